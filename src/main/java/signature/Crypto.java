/*
 * Decrypts XML-encrypted documents with a certificate's RSA private key, and protects passwords in
 * memory with a random AES key. Both decrypt paths parse the XML without namespaces or DTD
 * loading, take the RSA-encrypted key from KeyInfo and unwrap it. They then decrypt the Base64
 * payload with Triple DES or with AES. EncryptPassword and DecryptPassword form a pair: the
 * EncryptedPasswd from one holds the key, IV and ciphertext the other needs. Failures after
 * parsing surface as XmlDocumentException.
 */
package signature;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Crypto {
	/**
	 * GetSec sets this to the first 8 thumbprint characters as UTF-8 bytes.
	 */
	private byte[] salt;
	
	/**
	 * Only the strict path decrypts, by delegating to the Triple DES overload. SecurityStrict
	 * false always throws, and a null Boolean throws NullPointerException when unboxed.
	 */
	public static byte[] Decrypt(KeyStore.PrivateKeyEntry pkEntry, byte[] data, Boolean SecurityStrict) throws Exception {
		if(SecurityStrict)
		{
			return Decrypt(pkEntry, data);
		}
		else
		{
			throw new XmlDocumentException("Decryption method not supported! Use another ecryption method for MdSigJava implementation!");
		}
	}
	
	/**
	 * Returns 32 bytes taken from the start of the public key encoding, zero-filled if the
	 * encoding is shorter. A 20-byte encoding gives those 20 bytes followed by 12 zeros. It also
	 * stores the salt as a side effect.
	 */
	private byte[] GetSec(KeyStore.PrivateKeyEntry pkEntry) throws Exception {
		// Get certificate
		X509Certificate cert = (X509Certificate) pkEntry.getCertificate();

		// generate salt
		String thumbPrint = CertFactory.getThumbPrint(cert);
		// A thumbprint is always 28 characters, so this always cuts it to 8.
		if(thumbPrint.length() > 8)
			thumbPrint = thumbPrint.substring(0, 8);
		this.salt = thumbPrint.getBytes("UTF-8");

		// generate 256 bit key
		byte[] publicKey = cert.getPublicKey().getEncoded();
		byte[] generatedSalt = new byte[256 / 8];
		for (int a = publicKey.length, i = 0; i < generatedSalt.length; i++) {
			generatedSalt[i] = i < a ? publicKey[i] : (byte) 0;
		}

		return generatedSalt;
	}

	/**
	 * Expects the first EncryptedData to hold a KeyInfo whose first child node is the encrypted
	 * key element. If whitespace sits between the tags, that first child is a text node and the
	 * cast fails, which ends in the not-well-formed error.
	 */
	public static byte[] Decrypt(KeyStore.PrivateKeyEntry pkEntry, byte[] encrypted) throws Exception {
		
		Document document = null;
		
		// Parse the xml
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With namespaces off, elements are matched by their literal tag names, so prefixed names
		// such as xenc:EncryptedData are not found.
		factory.setNamespaceAware(false);
		factory.setValidating(false);

		// disable namespace
		factory.setFeature("http://xml.org/sax/features/namespaces", false);
		factory.setFeature("http://xml.org/sax/features/validation", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
		// No external DTD is loaded, and external entities are not resolved, while parsing.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		document = builder.parse(new ByteArrayInputStream(encrypted));
		
		try {
			//get the <EncryptedData> node
			Element encryptedDataNode = (Element) document.getElementsByTagName("EncryptedData").item(0);
			
			//get the CipherValue from <KeyInfo> node
			Element keyInfoNode = (Element)encryptedDataNode.getElementsByTagName("KeyInfo").item(0);
			Element encryptedKeyNode = (Element)keyInfoNode.getChildNodes().item(0);
			Node keyCipherValue = encryptedKeyNode.getElementsByTagName("CipherValue").item(0);
			String keyData = keyCipherValue.getTextContent();
			byte[] keyCiphered = Base64.getDecoder().decode(keyData);
			
			//decrypt the symmetric key for decrypting file
			Cipher decryptRSA = null;
			// symKey gets a starting value only so that it is assigned. It is either replaced by
			// the unwrapped key or the method throws.
			byte[] symKey = keyCiphered;
			try {
				decryptRSA = Cipher.getInstance("RSA");
				decryptRSA.init(Cipher.DECRYPT_MODE, pkEntry.getPrivateKey());
				symKey = decryptRSA.doFinal(keyCiphered);
			} catch (Exception e) {
				e.printStackTrace();
				throw new XmlDocumentException("Error decrypting file. Error :" + e.getMessage());
			}
			
			//get the encrypted data
			Node dataCipherValue = encryptedDataNode.getElementsByTagName("CipherData").item(1 /* take the second from list */).getChildNodes().item(0);
			String data = dataCipherValue.getTextContent();
			byte[] dataCiphered = Base64.getDecoder().decode(data);
			
			byte[] dataPlain = null;
			
			//generate symmetric key from decrypted key 
			try {
				// DESedeKeySpec needs at least 24 bytes of unwrapped key and uses the first 24.
				DESedeKeySpec desKeySpec = new DESedeKeySpec(symKey);
				SecretKeyFactory factoryDES = SecretKeyFactory.getInstance("TripleDES");
				Key keySpec = factoryDES.generateSecret(desKeySpec);
				
				// NoPadding returns every decrypted byte, so any padding the sender added stays in
				// the result. The ciphertext length must be a multiple of the 8-byte block.
				Cipher decrypt = Cipher.getInstance("TripleDES/CBC/NoPadding");
				decrypt.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(
						new byte[8]));
				dataPlain = decrypt.doFinal(dataCiphered);
			} catch (Exception e) {
				e.printStackTrace();
				throw new XmlDocumentException("Error decrypting file. Error :" + e.getMessage());
			}


			return dataPlain;
		}
		catch(XmlDocumentException ex)
		{
			// Rethrown unchanged so the generic catch below does not replace the specific message.
			throw ex;
		}
		catch(Exception ex)
		{
			// Any other failure, such as a missing element, a null node or bad Base64, gets this
			// single message.
			throw new XmlDocumentException("Error decrypting file. <EncryptedData> node is not well formated.");
		}
	}

	/**
	 * Works like Decrypt, but KeyInfo must hold two child elements: the RSA-encrypted AES key,
	 * then the RSA-encrypted IV. The payload is the third CipherData, after the two under KeyInfo.
	 */
	public static byte[] DecryptAES(KeyStore.PrivateKeyEntry pkEntry, byte[] encrypted) throws Exception {
		Document document = null;
		
		// Parse the xml
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);

		// disable namespace
		factory.setFeature("http://xml.org/sax/features/namespaces", false);
		factory.setFeature("http://xml.org/sax/features/validation", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		document = builder.parse(new ByteArrayInputStream(encrypted));
		
		try {
			//get the <EncryptedData> node
			Element encryptedDataNode = (Element) document.getElementsByTagName("EncryptedData").item(0);
			
			//get the CipherValue from <KeyInfo> node
			Element keyInfoNode = (Element)encryptedDataNode.getElementsByTagName("KeyInfo").item(0);
			Element encryptedKeyNode = (Element)keyInfoNode.getChildNodes().item(0);
			Element encryptedIvNode = (Element)keyInfoNode.getChildNodes().item(1);
			Node keyCipherValue = encryptedKeyNode.getElementsByTagName("CipherValue").item(0);
			Node ivCipherValue = encryptedIvNode.getElementsByTagName("CipherValue").item(0);
			String keyData = keyCipherValue.getTextContent();
			String ivData = ivCipherValue.getTextContent();
			byte[] keyCiphered = Base64.getDecoder().decode(keyData);
			byte[] ivCiphered = Base64.getDecoder().decode(ivData);
			
			//decrypt the symmetric key for decrypting file
			Cipher decryptRSA = null;
			byte[] symKey = keyCiphered;
			byte[] ivKey = ivCiphered;
			try {
				decryptRSA = Cipher.getInstance("RSA");
				decryptRSA.init(Cipher.DECRYPT_MODE, pkEntry.getPrivateKey());
				symKey = decryptRSA.doFinal(keyCiphered);
				// doFinal leaves the cipher ready for reuse, so the IV is unwrapped with the same
				// private key.
				ivKey = decryptRSA.doFinal(ivCiphered);
			} catch (Exception e) {
				e.printStackTrace();
				throw new XmlDocumentException("Error decrypting file. Error :" + e.getMessage());
			}
			
			//get the encrypted data
			Node dataCipherValue = encryptedDataNode.getElementsByTagName("CipherData").item(2 /* take the third from list */).getChildNodes().item(0);
			String data = dataCipherValue.getTextContent();
			byte[] dataCiphered = Base64.getDecoder().decode(data);
			
			byte[] dataPlain = null;
			
			//generate symmetric key from decrypted key 
			try {
				// The unwrapped key length selects AES-128, 192 or 256 (16, 24 or 32 bytes). The
				// IV must be 16 bytes, and the PKCS5 padding is stripped from the result.
				SecretKeySpec secretKeySpec = new SecretKeySpec(symKey, "AES");
				
				Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
				decrypt.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(
						ivKey));
				dataPlain = decrypt.doFinal(dataCiphered);
			} catch (Exception e) {
				e.printStackTrace();
				throw new XmlDocumentException("Error decrypting file. Error :" + e.getMessage());
			}


			return dataPlain;
		}
		catch(XmlDocumentException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new XmlDocumentException("Error decrypting file. <EncryptedData> node is not well formated.");
		}
	}
	
	/**
	 * Encrypts under a fresh random AES-256 key and a random 16-byte IV. The caller's array is
	 * cleared as it is read, so Password is all zeros on return.
	 */
	public static EncryptedPasswd EncryptPassword(char[] Password) throws Exception {
		EncryptedPasswd encPass = new EncryptedPasswd();
		
		SecureRandom sr = new SecureRandom();
		
		//get key
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		kgen.init(256, sr);
		SecretKey skey = kgen.generateKey();
		encPass.Key = skey.getEncoded();
		
		//get iv
		KeyGenerator kgen2 = KeyGenerator.getInstance("AES");
		// A 128-bit AES key generator yields 16 random bytes, which is the AES block size needed
		// for the IV.
		kgen2.init(128, sr);
		SecretKey skey2 = kgen2.generateKey();
		encPass.IV = skey2.getEncoded();
		
		SecretKeySpec skeySpec = new SecretKeySpec(encPass.Key, "AES");
		
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(encPass.IV));
		
		// two bytes a char: any char comes back
		byte[] pass = new byte[Password.length * 2];
		for(int i=0;i<Password.length;i++)
		{
			pass[2 * i] = (byte)(Password[i] >> 8);
			pass[2 * i + 1] = (byte)Password[i];
			Password[i] = 0;
		}
		// PKCS5 always pads to the next multiple of 16, so 3 chars give 6 bytes and then 16 bytes
		// of ciphertext.
		encPass.Password = c.doFinal(pass);
		
		return encPass;
	}
	
	/**
	 * Reverses EncryptPassword with the stored key and IV, rebuilding each char from a byte pair.
	 */
	public static char[] DecryptPassword(EncryptedPasswd encPasswd) throws Exception {
		
		SecretKeySpec skeySpec = new SecretKeySpec(encPasswd.Key, "AES");
		
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(encPasswd.IV));
		
		byte[] pass = c.doFinal(encPasswd.Password);
		char[] retPass = new char[pass.length / 2];
		for(int i=0;i<retPass.length;i++)
		{
			// Masking with 0xff stops sign extension, so a byte 0xE9 contributes 233 rather than a
			// negative value, and 0x00, 0x41 rebuild 'A'.
			retPass[i] = (char)((pass[2 * i] & 0xff) << 8 | (pass[2 * i + 1] & 0xff));
			// Zeroes the plaintext bytes after use, which leaves the returned chars for the caller
			// to clear.
			pass[2 * i] = 0;
			pass[2 * i + 1] = 0;
		}

		return retPass;
	}
}
