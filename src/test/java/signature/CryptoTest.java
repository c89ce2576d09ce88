/*
 * Checks that content encrypted to a certificate's public key comes back through Decrypt and
 * DecryptAES. TestKeys.Encrypt with false makes the form Decrypt reads and with true the form
 * DecryptAES reads. A wrong key or a cut cipher text fails with a message that starts with the
 * same prefix. Passwords are encrypted into EncryptedPasswd and restored, and the char array
 * passed in is cleared.
 */
package signature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CryptoTest {

	@Test
	void EnvelopeContentIsDecryptedWithTheCertificatesKey(@TempDir Path dir) throws Exception {
		KeyStore.PrivateKeyEntry key = TestKeys.Key(TestKeys.MakeStore(dir.resolve("user.jks"), "user", "CN=Test User"), "user");
		// TripleDES runs without padding: a whole number of 8-byte blocks
		byte[] plain = "<Order><Data>Order 42</Data></Order>    ".getBytes(StandardCharsets.UTF_8);

		assertArrayEquals(plain, Crypto.Decrypt(key, TestKeys.Encrypt(key.getCertificate().getPublicKey(), plain, false)));
		assertArrayEquals(plain, Crypto.DecryptAES(key, TestKeys.Encrypt(key.getCertificate().getPublicKey(), plain, true)));

		// This three-argument form with false is refused with its own message before any
		// decryption is tried.
		XmlDocumentException notSupported = assertThrows(XmlDocumentException.class, () -> Crypto.Decrypt(key, plain, false));
		assertEquals("Decryption method not supported! Use another ecryption method for MdSigJava implementation!", notSupported.getMessage());
		// Plain XML with no encrypted content is refused as well.
		assertThrows(XmlDocumentException.class, () -> Crypto.DecryptAES(key, "<EncryptedData/>".getBytes()));
	}

	@Test
	void WrongCertificateOrBrokenDataIsADecryptionError(@TempDir Path dir) throws Exception {
		KeyStore.PrivateKeyEntry key = TestKeys.Key(TestKeys.MakeStore(dir.resolve("user.jks"), "user", "CN=Test User"), "user");
		KeyStore.PrivateKeyEntry other = TestKeys.Key(TestKeys.MakeStore(dir.resolve("other.jks"), "other", "CN=Other User"), "other");
		byte[] plain = "<Order><Data>Order 42</Data></Order>    ".getBytes(StandardCharsets.UTF_8);

		// the key of another certificate can not be unwrapped
		assertTrue(assertThrows(XmlDocumentException.class, () -> Crypto.Decrypt(key, TestKeys.Encrypt(other.getCertificate().getPublicKey(), plain, false)))
				.getMessage().startsWith("Error decrypting file. Error :"));
		assertTrue(assertThrows(XmlDocumentException.class, () -> Crypto.DecryptAES(key, TestKeys.Encrypt(other.getCertificate().getPublicKey(), plain, true)))
				.getMessage().startsWith("Error decrypting file. Error :"));
		// five bytes of TripleDES data: not a whole block
		String envelope = new String(TestKeys.Encrypt(key.getCertificate().getPublicKey(), plain, false), StandardCharsets.UTF_8);
		// The regex is anchored at the end of the document, so only the last CipherValue's text is
		// replaced.
		byte[] broken = envelope.replaceFirst("[^>]*</CipherValue></CipherData></EncryptedData>$", "AAAAAAA=</CipherValue></CipherData></EncryptedData>").getBytes(StandardCharsets.UTF_8);
		assertEquals("Error decrypting file. Error :Input length not multiple of 8 bytes", assertThrows(XmlDocumentException.class, () -> Crypto.Decrypt(key, broken)).getMessage());
	}

	@Test
	void PasswordComesBackFromItsEncryptedForm() throws Exception {
		char[] password = "store-Passw0rd".toCharArray();
		EncryptedPasswd encrypted = Crypto.EncryptPassword(password);
		// EncryptPassword overwrites the caller's array with zero chars, so the clear password
		// does not stay in memory there.
		assertArrayEquals(new char[password.length], password);
		assertArrayEquals("store-Passw0rd".toCharArray(), Crypto.DecryptPassword(encrypted));
		// Non-ASCII characters survive the round trip unchanged.
		assertArrayEquals("geslo-čšž-é".toCharArray(), Crypto.DecryptPassword(Crypto.EncryptPassword("geslo-čšž-é".toCharArray())));
	}
}
