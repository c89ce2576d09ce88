/*
 * Tests Signature's three signing modes with one RSA key that is made once for the whole class.
 * Each signed output is checked with the JDK's XML signature validator against the signer's public
 * key. A second test checks that an absent target node, an absent Id, or unparseable XML each
 * raise XmlDocumentException, and it checks the first two messages word for word.
 */
package signature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SignatureTest {

	/**
	 * The Data element has no Id attribute, and o:Sign sits in namespace urn:order; the XAdES
	 * check expects Signature to add Id="Data" to Data.
	 */
	private static final byte[] ORDER = "<Order xmlns:o=\"urn:order\"><Data>Order 42</Data><o:Sign/></Order>".getBytes(StandardCharsets.UTF_8);
	/**
	 * Set once in MakeKey and shared by both tests, so the tests only read it.
	 */
	private static KeyStore.PrivateKeyEntry key;

	@BeforeAll
	static void MakeKey(@TempDir Path dir) throws Exception {
		// The @TempDir folder is injected into this static @BeforeAll method, so keytool writes
		// the JKS there once per class.
		key = TestKeys.Key(TestKeys.MakeStore(dir.resolve("user.jks"), "user", "CN=Test User, O=Example, C=SI"), "user");
	}

	/**
	 * Sets NodeName and ReferenceDesc to the same name; the XAdES check shows that the Id added to
	 * the node takes this name.
	 */
	private static SigReference Reference(String name) {
		SigReference ref = new SigReference();
		ref.NodeName = name;
		ref.ReferenceDesc = name;
		return ref;
	}

	@Test
	void EachSignatureTypeValidatesWithTheSignersKey() throws Exception {
		Signature signature = new Signature();

		byte[] enveloped = signature.SignEnveloped(key, ORDER, TestKeys.Sha256());
		assertTrue(TestKeys.Validates(enveloped, key.getCertificate().getPublicKey()));

		String xades = new String(signature.SignXADES(key, ORDER, List.of(Reference("Data")), null, TestKeys.Sha256()), StandardCharsets.UTF_8);
		assertTrue(xades.contains("<Data Id=\"Data\">Order 42</Data>"));
		assertTrue(xades.contains("<QualifyingProperties"));
		assertTrue(TestKeys.Validates(xades.getBytes(StandardCharsets.UTF_8), key.getCertificate().getPublicKey()));

		// This input already carries Id="d1" and is referenced by that id; the signature is to be
		// placed inside the element with local name "Sign" in namespace "urn:order".
		byte[] order = "<Order xmlns:o=\"urn:order\"><Data Id=\"d1\">Order 42</Data><o:Sign/></Order>".getBytes(StandardCharsets.UTF_8);
		String detached = new String(signature.SignDetached(key, order, List.of("d1"), "Sign", "urn:order", TestKeys.Sha256()), StandardCharsets.UTF_8);
		assertTrue(detached.contains("<o:Sign><Signature"));
		assertTrue(TestKeys.Validates(detached.getBytes(StandardCharsets.UTF_8), key.getCertificate().getPublicKey()));
	}

	@Test
	void MissingNodeIsADocumentError() throws Exception {
		Signature signature = new Signature();
		XmlDocumentException xades = assertThrows(XmlDocumentException.class,
				() -> signature.SignXADES(key, ORDER, List.of(Reference("Invoice")), null, TestKeys.Sha256()));
		// The exact message text is asserted, so rewording it in Signature breaks this test.
		assertEquals("Ne najdem ustreznega vozlišča <Invoice>!", xades.getMessage());
		XmlDocumentException detached = assertThrows(XmlDocumentException.class,
				() -> signature.SignDetached(key, ORDER, List.of("nope"), null, null, TestKeys.Sha256()));
		assertEquals("Attribute not found with value: nope", detached.getMessage());
		// "<Order>" is never closed and so cannot be parsed, which must also surface as
		// XmlDocumentException.
		assertThrows(XmlDocumentException.class, () -> signature.SignEnveloped(key, "<Order>".getBytes(), TestKeys.Sha256()));
	}
}
