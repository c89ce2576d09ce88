/*
 * Runs Main end to end against a local HTTPS server. The server answers GET with an AES-encrypted
 * envelope addressed to the user's certificate, and for POST records the password, body and
 * cookie. The robot answers each dialog in the order Main opens them: the question about an
 * unsigned request, the store password, the certificate, the one-time password, then the final
 * message. ClickWhenShown and AnswerAlert are shared with DialogRulesTest.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

import com.sun.net.httpserver.HttpsServer;

import signature.TestKeys;

public class MainTest {

	/** Waits until a node that the query finds is shown, then clicks it. */
	static void ClickWhenShown(FxRobot robot, String query) throws Exception {
		// Polls for at most 20 seconds for a visible match and throws if none shows; waiting for
		// FX events next lets the layout settle so the click lands on the node.
		WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> robot.lookup(query).tryQuery().filter(Node::isVisible).isPresent());
		WaitForAsyncUtils.waitForFxEvents();
		robot.clickOn(query);
	}

	/** Waits for an alert, answers it with the button and gives its header (the last one ends the program: no waiting on it). */
	static String AnswerAlert(FxRobot robot, String button) throws Exception {
		// Answers the first dialog pane the lookup finds, so it expects only one alert at a time.
		WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> robot.lookup(".dialog-pane").tryQuery().isPresent());
		DialogPane alert = robot.lookup(".dialog-pane").queryAs(DialogPane.class);
		// The button is found by its text inside this pane only; it fires later on the FX thread,
		// and the header is read straight away.
		Platform.runLater(robot.from(alert).lookup(button).queryAs(Button.class)::fire);
		return alert.getHeaderText();
	}

	@Test
	void SignsAnEncryptedDocumentAndUploadsItWithTheOtp(@TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		KeyStore userStore = TestKeys.MakeStore(home.resolve(".java/deployment/security/trusted.clientcerts"), "user", "CN=Test User, O=Example, C=SI");
		X509Certificate userCert = (X509Certificate) userStore.getCertificate("user");
		KeyStore serverStore = TestKeys.MakeStore(home.resolve("server.jks"), "server", "CN=localhost");
		TestKeys.Trust(home.resolve("trust.jks"), serverStore.getCertificate("server"));

		// The serial is written in lowercase hex and the method is AES, so Main finds the key by
		// serial and issuer and calls DecryptAES.
		String envelope = "<Document xmlns:e=\"http://www.mojdenar.si/xsd/signature/2013/10/Envelope.xsd\"><e:Encrypted>true</e:Encrypted>"
				+ "<e:Certificate><e:Serial>" + userCert.getSerialNumber().toString(16) + "</e:Serial><e:Issuer>" + userCert.getIssuerDN() + "</e:Issuer><e:Method>AES</e:Method></e:Certificate>"
				+ "<e:Content>" + Base64.getEncoder().encodeToString(TestKeys.Encrypt(userCert.getPublicKey(), "<Order><Data>Order 42</Data></Order>".getBytes(), true)) + "</e:Content></Document>";
		Map<String, String> received = new ConcurrentHashMap<String, String>();
		// Cookies are stored under keys such as GET cookie and POST cookie, so the download and
		// the upload can each be checked.
		HttpsServer server = TestKeys.StartHttps(serverStore, exchange -> {
			received.put(exchange.getRequestMethod() + " cookie", exchange.getRequestHeaders().getFirst("Cookie"));
			if (exchange.getRequestMethod().equals("POST")) {
				received.put("otp", new String(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("otp")), StandardCharsets.UTF_8));
				received.put(exchange.getRequestURI().getPath(), new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
			byte[] answer = (exchange.getRequestMethod().equals("GET") ? envelope : "OK").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		String url = "https://localhost:" + server.getAddress().getPort();
		// UseCertInEnvelope4Access is true, so the decryption key comes from the envelope's
		// certificate. The XAdES signature references the Data element, and the one-time password
		// must be 6 characters without password protection.
		Path request = Files.writeString(home.resolve("request.xml"), "<Document xmlns:r=\"http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd\">"
				+ "<r:Version>1</r:Version><r:Files2Sign><r:UseCertInEnvelope4Access>true</r:UseCertInEnvelope4Access>"
				+ "<r:Files><r:DownloadURL>" + url + "/order.xml</r:DownloadURL><r:UploadURL>" + url + "/signed/order.xml</r:UploadURL></r:Files></r:Files2Sign>"
				+ "<r:Cookie><r:Name>session</r:Name><r:Value>4f2a9c</r:Value></r:Cookie><r:Transform><r:Enable>false</r:Enable></r:Transform>"
				+ "<r:Signature><r:CertificateSearchOption>All</r:CertificateSearchOption><r:SignatureType>XAdES</r:SignatureType>"
				+ "<r:DetachedSignature><r:AppendSignature2NodeName>Order</r:AppendSignature2NodeName><r:References><r:Reference>Data</r:Reference></r:References></r:DetachedSignature>"
				+ "<r:SignatureMethod>http://www.w3.org/2001/04/xmldsig-more#rsa-sha256</r:SignatureMethod><r:DigestMethod>http://www.w3.org/2001/04/xmlenc#sha256</r:DigestMethod></r:Signature>"
				+ "<r:OTP><r:DisplayText>Enter the code</r:DisplayText><r:Signing>false</r:Signing><r:Length>6</r:Length><r:Style>Default</r:Style><r:PasswordProtected>false</r:PasswordProtected></r:OTP>"
				+ "</Document>");

		// The primary stage is registered before setupApplication, which starts Main with the
		// request path as its raw argument.
		FxToolkit.registerPrimaryStage();
		// start() runs the whole request, so setupApplication gives up waiting long before it ends
		new Thread(() -> {
			try {
				FxToolkit.setupApplication(Main.class, request.toString());
			} catch (Exception ex) {
			}
		}).start();
		FxRobot robot = new FxRobot();
		// The request file carries no signature, so verification asks first; answering Yes lets
		// the run continue.
		assertEquals("The request for signature has been received from anonymous source and is not signed.", AnswerAlert(robot, "Yes"));
		ClickWhenShown(robot, ".password-field");
		robot.write("changeit").clickOn("OK");
		ClickWhenShown(robot, "Test User");
		robot.clickOn("OK");
		ClickWhenShown(robot, ".text-field");
		robot.write("123456").clickOn("OK");
		assertEquals("Documents were signed and sent.", AnswerAlert(robot, "OK"));
		// The final message comes only after every upload, so every request has been recorded by
		// now.
		server.stop(0);

		String signed = received.get("/signed/order.xml");
		// The XAdES reference gives the Data element an Id attribute equal to its name.
		assertTrue(signed.contains("<Data Id=\"Data\">Order 42</Data>"));
		// Validates with the user certificate's public key, because Main signs with the key chosen
		// in the dialog.
		assertTrue(TestKeys.Validates(signed.getBytes(StandardCharsets.UTF_8), userCert.getPublicKey()));
		assertEquals("123456", received.get("otp"));
		assertEquals("session=4f2a9c", received.get("GET cookie"));
		assertEquals("session=4f2a9c", received.get("POST cookie"));
	}
}
