package signature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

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

		XmlDocumentException notSupported = assertThrows(XmlDocumentException.class, () -> Crypto.Decrypt(key, plain, false));
		assertEquals("Decryption method not supported! Use another ecryption method for MdSigJava implementation!", notSupported.getMessage());
		assertThrows(XmlDocumentException.class, () -> Crypto.DecryptAES(key, "<EncryptedData/>".getBytes()));
	}

	@Test
	void PasswordComesBackFromItsEncryptedForm() throws Exception {
		char[] password = "store-Passw0rd".toCharArray();
		EncryptedPasswd encrypted = Crypto.EncryptPassword(password);
		assertArrayEquals(new char[password.length], password);
		assertArrayEquals("store-Passw0rd".toCharArray(), Crypto.DecryptPassword(encrypted));
	}
}
