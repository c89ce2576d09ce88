/*
 * Holds algorithm URIs for XML signatures: constants for RSA with SHA-256 and for SHA-256 digests,
 * plus per-instance choices that default to SHA-1.
 */
package signature;

import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;

public class ExtSigMethod {
	
	public final static String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
	public final static String SHA256 = "http://www.w3.org/2001/04/xmlenc#sha256";
	
	//default settings
	public String ExtDigestMethod = DigestMethod.SHA1;
	public String ExtSignatureMethod = SignatureMethod.RSA_SHA1;
	
}
