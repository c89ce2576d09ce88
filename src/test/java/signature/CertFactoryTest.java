/*
 * Checks that FindCert finds a store alias from an upper-case hex serial and an issuer name, and
 * gives null when either one differs. It also checks getThumbPrint against Base64 of the SHA-1
 * digest of the certificate's encoding, and that GetCertificate with a null third argument returns
 * the stored certificate.
 */
package signature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CertFactoryTest {

	@Test
	void CertificateIsFoundBySerialAndIssuer(@TempDir Path dir) throws Exception {
		KeyStore store = TestKeys.MakeStore(dir.resolve("user.jks"), "user", "CN=Test User, O=Example, C=SI");
		X509Certificate cert = (X509Certificate) store.getCertificate("user");
		CertFactory factory = new CertFactory();
		factory.osType = Common.OsType.Unix;

		assertEquals("user", factory.FindCert(store, cert.getSerialNumber().toString(16).toUpperCase(), "CN=Test User, O=Example, C=SI"));
		// The serial matches but the issuer differs, so no alias is found.
		assertNull(factory.FindCert(store, cert.getSerialNumber().toString(16), "CN=Other, O=Example, C=SI"));
		assertNull(factory.FindCert(store, "1234", "CN=Test User, O=Example, C=SI"));

		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())), CertFactory.getThumbPrint(cert));
		assertEquals(cert, factory.GetCertificate(store, "user", null));
	}
}
