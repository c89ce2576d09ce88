/*
 * Drives the real dialogs with TestFX: the one-time password length check, choosing and cancelling
 * a certificate, a key that cannot be read, refused signed requests, and the question about a
 * server certificate issued for another host. Each dialog call is started on the FX thread through
 * OnFx, so the test thread stays free to find alerts and click them. Results return through a
 * CompletableFuture that is waited on for at most 20 seconds. The certificate tests point
 * user.home at a temporary directory and build the keystore under
 * .java/deployment/security/trusted.clientcerts inside it.
 */
package application;

import static application.MainTest.AnswerAlert;
import static application.MainTest.ClickWhenShown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

import com.sun.net.httpserver.HttpsServer;

import signature.Common;
import signature.Signature;
import signature.TestKeys;

@ExtendWith(ApplicationExtension.class)
public class DialogRulesTest {

	/**
	 * The shown stage owns every dialog in these tests; its width is checked after the password
	 * dialog closes.
	 */
	private Stage stage;

	@Start
	void Start(Stage stage) {
		stage.setScene(new Scene(new Group(), 200, 100));
		stage.show();
		this.stage = stage;
	}

	/** Runs a dialog on the FX thread, as the program does, without waiting for it. */
	private static <T> CompletableFuture<T> OnFx(Callable<T> dialog) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		// runLater returns at once. Any throwable, AbortException included, completes the future
		// exceptionally, so get then throws ExecutionException with it as the cause.
		Platform.runLater(() -> {
			try {
				result.complete(dialog.call());
			} catch (Throwable ex) {
				result.completeExceptionally(ex);
			}
		});
		return result;
	}

	@Test
	void OtpOfWrongLengthIsRefusedAndTheDialogStays(FxRobot robot) throws Exception {
		DlgOtp dlgOtp = new DlgOtp();
		// With length 6, the three characters 123 are refused and the dialog stays open; the
		// double-click then selects 123, so typing replaces it with 123456.
		dlgOtp.otpLength = 6;
		dlgOtp.passwordProtected = false;
		CompletableFuture<String> otp = OnFx(() -> dlgOtp.GetOtp(stage, Common.OsType.Unix));

		ClickWhenShown(robot, ".text-field");
		robot.write("123").clickOn("OK");
		assertEquals("Insert correct One Time Password (length 6 characters)!", AnswerAlert(robot, "OK"));
		robot.doubleClickOn(".text-field").write("123456").clickOn("OK");
		assertEquals("123456", otp.get(20, TimeUnit.SECONDS));
		// the owner is as wide as the text of the dialog
		assertEquals(370, stage.getWidth());
	}

	@Test
	void CertificateMustBeSelectedAndCancelGivesFalse(FxRobot robot, @TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		// The password typed into the dialog, changeit, opens this store.
		TestKeys.MakeStore(home.resolve(".java/deployment/security/trusted.clientcerts"), "user", "CN=Test User, O=Example, C=SI");
		DlgCert dlgCert = new DlgCert();
		dlgCert.osType = Common.OsType.Unix;
		CompletableFuture<Boolean> chosen = OnFx(() -> dlgCert.GetCert(stage));

		ClickWhenShown(robot, ".password-field");
		robot.write("changeit").clickOn("OK");
		// the Subject column shows the certificate's CN
		ClickWhenShown(robot, "Serial");
		assertTrue(robot.lookup("Test User").tryQuery().isPresent());
		// Pressing OK before any row is selected brings the selection alert, and the certificate
		// dialog stays open so Cancel can be pressed next.
		robot.clickOn("OK");
		assertEquals("Please, select certificate!", AnswerAlert(robot, "OK"));
		ClickWhenShown(robot, "Cancel");
		assertEquals("Operacion canceled!", AnswerAlert(robot, "OK"));
		assertFalse(chosen.get(20, TimeUnit.SECONDS));
		// After a cancel no key is chosen, so selectedKey stays null.
		assertEquals(null, dlgCert.selectedKey);
	}

	@Test
	void KeyThatCanNotBeReadGivesFalse(FxRobot robot, @TempDir Path home) throws Exception {
		System.setProperty("user.home", home.toString());
		Path file = home.resolve(".java/deployment/security/trusted.clientcerts");
		KeyStore store = TestKeys.MakeStore(file, "user", "CN=Test User, O=Example, C=SI");
		// the key's own password is not the store password
		store.setKeyEntry("user", TestKeys.Key(store, "user").getPrivateKey(), "other".toCharArray(), store.getCertificateChain("user"));
		try (OutputStream out = Files.newOutputStream(file)) {
			// The store file is rewritten so the dialog reads the entry whose key password differs
			// from the store password.
			store.store(out, TestKeys.PASSWD);
		}
		DlgCert dlgCert = new DlgCert();
		dlgCert.osType = Common.OsType.Unix;
		CompletableFuture<Boolean> chosen = OnFx(() -> dlgCert.GetCert(stage));

		ClickWhenShown(robot, ".password-field");
		robot.write("changeit").clickOn("OK");
		ClickWhenShown(robot, "Test User");
		robot.clickOn("OK");
		// The alert header is the error message from key recovery, and GetCert then gives false
		// instead of throwing.
		assertEquals("Cannot recover key", AnswerAlert(robot, "OK"));
		assertFalse(chosen.get(20, TimeUnit.SECONDS));
	}

	@Test
	void SignedRequestIsRefusedUnlessItsSignatureIsValidAndTrusted(FxRobot robot, @TempDir Path dir) throws Exception {
		// The request's signer is a fresh key of its own, so its certificate is trusted nowhere
		// and only trust can refuse the untampered copy.
		KeyStore.PrivateKeyEntry key = TestKeys.Key(TestKeys.MakeStore(dir.resolve("other.jks"), "other", "CN=Other Signer"), "other");
		byte[] request = "<Document><Data>Order 42</Data></Document>".getBytes(StandardCharsets.UTF_8);
		// the request's certificate is read as one line of Base64
		String signed = new String(new Signature().SignEnveloped(key, request, TestKeys.Sha256()), StandardCharsets.UTF_8).replace("&#13;\n", "");
		String twice = new String(new Signature().SignEnveloped(key, signed.getBytes(StandardCharsets.UTF_8), TestKeys.Sha256()), StandardCharsets.UTF_8).replace("&#13;\n", "");
		// Every case has the same untrusted signer, yet the tampered and the twice-signed copies
		// get their own messages; so the validity and signature-count checks come before the trust
		// check.
		String[][] cases = {
				{ signed, "Request for digital signature has been received from untrusted sourrce. Operation aborted!" },
				{ signed.replace("Order 42", "Order 43"), "MDSIGN file signature is not valid!" },
				{ twice, "MDSIGN file is signed more than once!" } };

		for (String[] refused : cases) {
			// Each case must bring exactly one alert, and after OK the verification ends in
			// AbortException.
			CompletableFuture<Object> verified = OnFx(() -> {
				new Signature().VerifySignature(stage, refused[0].getBytes(StandardCharsets.UTF_8));
				return null;
			});
			assertEquals(refused[1], AnswerAlert(robot, "OK"));
			ExecutionException ex = assertThrows(ExecutionException.class, () -> verified.get(20, TimeUnit.SECONDS));
			assertInstanceOf(AbortException.class, ex.getCause());
		}
	}

	@Test
	void ServerCertificateForAnotherHostAsksAndTheAnswerDecides(FxRobot robot, @TempDir Path dir) throws Exception {
		KeyStore serverStore = TestKeys.MakeStore(dir.resolve("server.jks"), "server", "CN=localhost");
		// The server certificate is trusted, so a request to localhost, which matches its CN, gets
		// no question.
		TestKeys.Trust(dir.resolve("trust.jks"), serverStore.getCertificate("server"));
		HttpsServer server = TestKeys.StartHttps(serverStore, exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		HttpsClient client = new HttpsClient();
		client.appStage = stage;
		String path = ":" + server.getAddress().getPort() + "/doc.xml";
		try {
			// localhost matches CN=localhost, so this request goes through without any alert.
			assertEquals("OK", new String(OnFx(() -> client.Post("https://localhost" + path, false, null, false)).get(20, TimeUnit.SECONDS)));

			CompletableFuture<byte[]> refused = OnFx(() -> client.Post("https://127.0.0.1" + path, false, null, false));
			assertEquals("Vsebino za podpis boste prevzeli/poslali na stran, za katero se uporablja napacen certifikat.", AnswerAlert(robot, "No"));
			assertThrows(ExecutionException.class, () -> refused.get(20, TimeUnit.SECONDS));

			// The same URL asks again after the earlier No, and this time Yes lets the response
			// through.
			CompletableFuture<byte[]> accepted = OnFx(() -> client.Post("https://127.0.0.1" + path, false, null, false));
			AnswerAlert(robot, "Yes");
			assertEquals("OK", new String(accepted.get(20, TimeUnit.SECONDS)));
		} finally {
			// Stopped in finally so a failed assertion does not leave the port bound.
			server.stop(0);
		}
	}
}
