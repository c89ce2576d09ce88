/*
 * Signs with the default ExtSigMethod and with SHA-256, then validates each signature through the
 * JDK's DOM XML signature API using KeyValueKeySelector. The key it selects must equal the
 * certificate's public key. Key info that holds only a key name, or no key info at all, must make
 * select throw KeySelectorException.
 */
package signature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

public class KeyValueKeySelectorTest {

	@Test
	void SelectsTheCertificatesKeyOfRsaSha1AndRsaSha256Signatures(@TempDir Path dir) throws Exception {
		KeyStore.PrivateKeyEntry key = TestKeys.Key(TestKeys.MakeStore(dir.resolve("user.jks"), "user", "CN=Test User"), "user");
		for (ExtSigMethod method : List.of(new ExtSigMethod(), TestKeys.Sha256())) {
			byte[] signed = new Signature().SignEnveloped(key, "<Order><Data>Order 42</Data></Order>".getBytes(), method);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// Parsing must be namespace-aware, or getElementsByTagNameNS below finds no Signature
			// element.
			Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(signed));
			DOMValidateContext ctx = new DOMValidateContext(new KeyValueKeySelector(), doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
			// the JDK's secure validation refuses SHA-1
			ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);

			assertTrue(signature.validate(ctx));
			// Checks that the selector returned the signer certificate's public key, not merely
			// some key that validates.
			assertEquals(key.getCertificate().getPublicKey(), signature.getKeySelectorResult().getKey());
		}
	}

	@Test
	void KeyInfoWithoutCertificateIsRefused() throws Exception {
		KeyInfoFactory kif = XMLSignatureFactory.getInstance("DOM").getKeyInfoFactory();
		SignatureMethod rsaSha1 = XMLSignatureFactory.getInstance("DOM").newSignatureMethod(SignatureMethod.RSA_SHA1, null);
		KeyValueKeySelector selector = new KeyValueKeySelector();

		// Key info holding only a key name has nothing the selector can take a key from.
		assertThrows(KeySelectorException.class, () -> selector.select(kif.newKeyInfo(List.of(kif.newKeyName("user"))), KeySelector.Purpose.VERIFY, rsaSha1, null));
		assertThrows(KeySelectorException.class, () -> selector.select(null, KeySelector.Purpose.VERIFY, rsaSha1, null));
	}
}
