/*
 * Finds and reads certificate entries in a KeyStore, with behaviour chosen by osType, which the
 * caller must set before use. FindCert scans the aliases for a certificate matching a serial
 * number and issuer. GetPrivateKey and GetCertificate then read the entry under that alias.
 * getThumbPrint gives a Base64 SHA-1 digest of a certificate's DER encoding.
 */
package signature;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;

public class CertFactory {
	public Common.OsType osType;
	
	/**
	 * The SHA-1 digest is 20 bytes, so the Base64 result is always 28 characters.
	 */
	public static String getThumbPrint(X509Certificate cert)
            throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] der = cert.getEncoded();
        md.update(der);
        byte[] digest = md.digest();
        return new String(Base64.getEncoder().encode(digest), "UTF-8");
	}

	/**
	 * Returns the first alias whose certificate matches, or null if none does. The certificate
	 * serial, as lowercase hex, only has to occur somewhere inside SerialNumber, so serial 255
	 * becomes ff and matches 00ff. The issuer DN string must equal Issuer, ignoring case.
	 */
	public String FindCert(KeyStore keyStore, String SerialNumber, String Issuer)
			throws Exception {
		
		String retAlias = null;
		
		Enumeration<String> aliases = keyStore.aliases();
	    while (aliases.hasMoreElements()) {
	        String alias = aliases.nextElement();
	        
	    	// On Mac only key entries are tried. Elsewhere any alias with a certificate is tried,
	    	// trusted-certificate entries included.
	    	if(this.osType==Common.OsType.Mac)
	    	{
	    		//mac keystore handling
	    		if (!keyStore.isKeyEntry(alias)) continue;
	    		X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
		        if(cert==null) continue;
	
		        // Subject and Issuer
		        String certIssuer = cert.getIssuerDN().toString().toLowerCase();
		
		        String certSerial = cert.getSerialNumber().toString(16).toLowerCase();
		        if (SerialNumber.toLowerCase().contains(certSerial.trim()) && Issuer.toLowerCase().contentEquals(certIssuer)) {
		            retAlias = alias;
		            break;
		        }
	    	}
	    	else
	    	{
	    		// Subject and Issuer
		    	X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
		    	if(cert==null) continue;

		    	String certIssuer = cert.getIssuerDN().toString().toLowerCase();
		        
		    	String certSerial = cert.getSerialNumber().toString(16).toLowerCase();
		    	if (SerialNumber.toLowerCase().contains(certSerial.trim()) && Issuer.toLowerCase().contentEquals(certIssuer)) {
		    		retAlias = alias;
		    		break;
		    	}

	    	}
	    }

	    return retAlias;
		
	}

	/**
	 * Mac entries are unlocked with appPassword and all others with SCpassword. An alias holding a
	 * different entry type fails the cast, and an unknown alias yields null.
	 */
	public KeyStore.PrivateKeyEntry GetPrivateKey(KeyStore signStore, String alias,
			char[] SCpassword, char[] appPassword) throws Exception {

		  // Get private key
		KeyStore.PrivateKeyEntry pkEntry = null;
		if(this.osType==Common.OsType.Mac)
	    {
		  	pkEntry = (KeyStore.PrivateKeyEntry)signStore.getEntry(alias, new KeyStore.PasswordProtection(appPassword));
	    }
		else
		{
			pkEntry = (KeyStore.PrivateKeyEntry)signStore.getEntry(alias, new KeyStore.PasswordProtection(SCpassword));
		}
		  
		return pkEntry;
		
	}
	
	/**
	 * Returns the certificate stored under alias, or null when the store has none for it.
	 */
	public Certificate GetCertificate(KeyStore signStore, String alias,
			char[] appPassword) throws Exception {

		  // Get certificate
		Certificate cert;
		if(this.osType==Common.OsType.Mac)
	    {
		  	cert = signStore.getCertificate(alias);
	    }
		else
		{
			cert = signStore.getCertificate(alias);
		}
		  
		return cert;
		
	}
}
