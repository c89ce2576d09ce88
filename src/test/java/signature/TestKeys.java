/*
 * Builds the test fixtures at run time. MakeStore runs keytool to make a JKS, and Key reads its
 * private key entry. Sha256 selects RSA-SHA256 with SHA-256 digests. Trust and StartHttps set up
 * the client and server sides of TLS, Encrypt builds EncryptedData XML, and Validates checks a
 * signed document. Every store and key entry uses the single password PASSWD, so a store from
 * MakeStore can go straight to Key or StartHttps with no other settings.
 */
package signature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** Keys, envelopes and servers that the tests make at run time. */
public class TestKeys {

	/**
	 * Must stay equal to the "changeit" literals passed to keytool and set as the trust store
	 * password.
	 */
	public static final char[] PASSWD = "changeit".toCharArray();

	/** A JKS with one RSA key made by the JDK's keytool; the key password is the store password. */
	public static KeyStore MakeStore(Path file, String alias, String dname) throws Exception {
		// toAbsolutePath keeps getParent from being null when the path is a bare file name.
		Files.createDirectories(file.toAbsolutePath().getParent());
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-storetype", "JKS", "-keystore", file.toString(), "-storepass", "changeit", "-keypass", "changeit",
				"-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", dname).redirectErrorStream(true).start();
		// Reading the merged output to its end before waitFor keeps keytool from blocking on a
		// full pipe. The exit code of 0 is asserted so that a failed key generation stops here
		// rather than at load.
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(Files.newInputStream(file), PASSWD);
		return store;
	}

	public static KeyStore.PrivateKeyEntry Key(KeyStore store, String alias) throws Exception {
		// Returns null when the alias is absent, and throws ClassCastException when the entry
		// holds no private key.
		return (KeyStore.PrivateKeyEntry) store.getEntry(alias, new KeyStore.PasswordProtection(PASSWD));
	}

	public static ExtSigMethod Sha256() {
		ExtSigMethod method = new ExtSigMethod();
		method.ExtSignatureMethod = ExtSigMethod.RSA_SHA256;
		method.ExtDigestMethod = ExtSigMethod.SHA256;
		return method;
	}

	/** Makes the JDK's default trust store hold only this certificate. */
	public static void Trust(Path file, Certificate cert) throws Exception {
		KeyStore trust = KeyStore.getInstance("JKS");
		// load(null, null) initialises an empty store, which setCertificateEntry requires.
		trust.load(null, null);
		trust.setCertificateEntry("server", cert);
		try (OutputStream out = Files.newOutputStream(file)) {
			trust.store(out, PASSWD);
		}
		// JSSE reads these properties when the default SSLContext is first created, so Trust must
		// run before any default TLS use in the JVM.
		System.setProperty("javax.net.ssl.trustStore", file.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	public static HttpsServer StartHttps(KeyStore store, HttpHandler handler) throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(store, PASSWD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Null trust managers and null randomness take the provider defaults; the server only
		// presents its key.
		ctx.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, which callers read from getAddress(); a backlog
		// of 0 takes the system default.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/", handler);
		server.start();
		return server;
	}

	/**
	 * EncryptedData in the form that Crypto parses: the symmetric key (and for AES the IV) RSA-wrapped
	 * in KeyInfo, then the data; TripleDES runs CBC with a zero IV and no padding.
	 */
	public static byte[] Encrypt(PublicKey publicKey, byte[] plain, boolean aes) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, publicKey);
		// A 32-byte key gives AES-256 and a 24-byte key gives three-key TripleDES; only the AES
		// branch fills the IV, so TripleDES keeps it all zero.
		byte[] key = new byte[aes ? 32 : 24];
		byte[] iv = new byte[aes ? 16 : 8];
		new SecureRandom().nextBytes(key);
		String keyInfo = EncryptedKey(rsa.doFinal(key));
		Cipher cipher;
		if (aes) {
			new SecureRandom().nextBytes(iv);
			// For AES a second EncryptedKey carries the IV, wrapped by the same RSA cipher;
			// doFinal resets that cipher, so it can wrap twice.
			keyInfo += EncryptedKey(rsa.doFinal(iv));
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		} else {
			// With NoPadding the plain length must be a multiple of 8, for example 16 bytes; any
			// other length makes doFinal throw IllegalBlockSizeException.
			cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		}
		return ("<EncryptedData><EncryptionMethod/><KeyInfo>" + keyInfo + "</KeyInfo><CipherData><CipherValue>"
				+ Base64.getEncoder().encodeToString(cipher.doFinal(plain)) + "</CipherValue></CipherData></EncryptedData>").getBytes("UTF-8");
	}

	private static String EncryptedKey(byte[] wrapped) {
		return "<EncryptedKey><EncryptionMethod/><CipherData><CipherValue>" + Base64.getEncoder().encodeToString(wrapped)
				+ "</CipherValue></CipherData></EncryptedKey>";
	}

	/** Validates the document's (first) XML signature with the key, its Id attributes registered. */
	public static boolean Validates(byte[] signed, PublicKey key) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(signed));
		// Namespace-aware parsing is needed for getElementsByTagNameNS to match. If there is no
		// Signature element, item(0) is null and the context constructor throws
		// NullPointerException.
		DOMValidateContext ctx = new DOMValidateContext(key, doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			// Nothing declares Id as an ID type, so each Id attribute is registered here; without
			// it, "#id" reference URIs would not resolve during validation.
			if (((Element) all.item(i)).hasAttribute("Id")) ctx.setIdAttributeNS((Element) all.item(i), null, "Id");
		}
		// A digest or signature mismatch makes validate return false rather than throw.
		return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx);
	}
}
