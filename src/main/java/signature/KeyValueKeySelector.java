/*
 * Picks the key used to validate an XML signature. It walks each X509Data in KeyInfo, rejects a
 * blocked certificate, and returns the public key of the first certificate whose algorithm fits
 * the signature method. getThumbPrint and hexify produce the lowercase SHA-1 fingerprint that is
 * compared with the blocked value. A rejection shows a dialog on appStage, so appStage should be
 * set before validation runs.
 */
package signature;

import application.DlgMessage;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import javafx.stage.Stage;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

public class KeyValueKeySelector extends KeySelector {
	
	/**
	 * Owner window for the rejection dialog shown in select.
	 */
	public Stage appStage;
	
	/**
	 * SHA-1 over the certificate's DER encoding, returned as 40 lowercase hex characters.
	 */
	private String getThumbPrint(X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		byte[] der = cert.getEncoded();
		md.update(der);
		byte[] digest = md.digest();
		return hexify(digest);		
	}
	
    private String hexify (byte bytes[]) {	 
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};	 
        StringBuffer buf = new StringBuffer(bytes.length * 2);	 
        for (int i = 0; i < bytes.length; ++i) {
            // Each byte becomes two characters, high nibble first. Masking avoids sign extension,
            // so (byte)0xF0 gives "f0" and 0x3C gives "3c".
            buf.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
            buf.append(hexDigits[bytes[i] & 0x0f]);
        }	 
        return buf.toString();
    }
	
    public KeySelectorResult select(KeyInfo keyInfo, KeySelector.Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) throws KeySelectorException {

		if (keyInfo == null) {
		  throw new KeySelectorException("Null KeyInfo object!");
		}
		// The cast assumes the method is a SignatureMethod; any other AlgorithmMethod throws
		// ClassCastException.
		SignatureMethod sm = (SignatureMethod) method;
		List list = keyInfo.getContent();			
		X509Certificate cert;
		
		for (int i = 0; i < list.size(); i++) {				
			XMLStructure xmlStructure = (XMLStructure) list.get(i);			
			if (xmlStructure instanceof X509Data) {
				cert = null;
				X509Data x509Data = (X509Data) xmlStructure;
				List p = x509Data.getContent();
				for (int j = 0; j < p.size(); j++) {
					if (p.get(j) instanceof X509Certificate) {							
						cert = (X509Certificate) p.get(j);
						
						try {
							BigInteger serial = cert.getSerialNumber();
							// The serial is formatted as uppercase hex with no leading zeros. A
							// certificate with the listed serial skips the fingerprint check.
							String strSerialNo = serial.toString(16).toUpperCase();
						
							if (!strSerialNo.equals("917879469F873A78")) {
								String certPrint = getThumbPrint(cert);
								String BadPrint1 = "98f6d98adc076f403656593f619eabcbad2e1776";								
								// A fingerprint match throws after the dialog, which ends
								// selection even if later certificates would match.
								if (certPrint.equals(BadPrint1)) { 
									DlgMessage.ShowMessageDialog(appStage, "Request for digital signature has been received from untrusted sourrce!", true);
									throw new KeySelectorException("Request for digital signature has been received from untrusted sourrce!");
								}
							}
						}
						catch (NoSuchAlgorithmException e) {
							// A digest or encoding failure is treated as a rejection too, not as a
							// skipped certificate.
							throw new KeySelectorException("Request for digital signature has been received from untrusted sourrce. NoSuchAlgorithmException.");													
						} catch (CertificateEncodingException e) {
							throw new KeySelectorException("Request for digital signature has been received from untrusted sourrce. CertificateEncodingException.");							
						}
						
						PublicKey key = cert.getPublicKey();
						// Make sure the algorithm is compatible
						// with the method.
						if (algEquals(sm.getAlgorithm(), key.getAlgorithm())) {
						  return new SimpleKeySelectorResult(key);
						}
					}
				}
			}
		}
		// Also reached when certificates exist but none has a key algorithm compatible with the
		// signature method.
		throw new KeySelectorException("No X509Certificate element found!");
    }
    
    static boolean algEquals(String algURI, String algName) {
		// Case-insensitive comparison: DSA keys accept only the dsa-sha1 URI, and RSA keys accept
		// rsa-sha1 or ExtSigMethod.RSA_SHA256. Any other pairing, such as an EC key, returns
		// false.
		if (algName.equalsIgnoreCase("DSA")
				&& algURI.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#dsa-sha1")) {
			return true;
		} 
		else if (algName.equalsIgnoreCase("RSA")
				   && (algURI.equalsIgnoreCase("http://www.w3.org/2000/09/xmldsig#rsa-sha1") || algURI.equalsIgnoreCase(ExtSigMethod.RSA_SHA256))) {
			return true;
		} 
		else {
		    return false;
		}
    }	
}
