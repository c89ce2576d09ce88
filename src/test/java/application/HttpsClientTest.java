/*
 * Runs HttpsClient against a plain HTTP server on a free localhost port; the handler records the
 * method, Cookie header, otp header and body of the latest request. The path chooses the answer:
 * /broken returns 500 with disk full, /refused returns 200 with an error element, and any other
 * path is echoed inside a Document element. The assertions show that Post issues a GET and
 * UploadFile a POST of the bytes, with the password sent Base64-encoded in an otp header. A 200
 * answer made of an error element still throws.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpsClientTest {

	private HttpServer server;
	private String base;
	/**
	 * Each request overwrites every key, so only the last request's values can be read back.
	 */
	private final Map<String, String> received = new HashMap<String, String>();

	@BeforeEach
	void StartServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			received.put("method", exchange.getRequestMethod());
			received.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
			received.put("otp", exchange.getRequestHeaders().getFirst("otp"));
			received.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			int status = path.equals("/broken") ? 500 : 200;
			byte[] answer = (path.equals("/broken") ? "disk full" : path.equals("/refused") ? "<error>OTP not valid</error>" : "<Document>" + path + "</Document>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@AfterEach
	void StopServer() {
		server.stop(0);
	}

	@Test
	void DownloadsAndUploadsWithCookieAndOtp() throws Exception {
		HttpsClient client = new HttpsClient();

		// A URL with a space still reaches the server, and the decoded path /doc 1.xml is echoed
		// back.
		assertArrayEquals("<Document>/doc 1.xml</Document>".getBytes(), client.Post(base + "/doc 1.xml", true, "session=4f2a9c", false));
		assertEquals("GET", received.get("method"));
		assertEquals("session=4f2a9c", received.get("cookie"));

		// The cookie flag is false here, so no Cookie header is sent, though the cookie was sent
		// on the previous request.
		client.UploadFile(base + "/doc1.xml", false, null, false, "<Signed/>".getBytes(), "123456");
		assertEquals("POST", received.get("method"));
		assertEquals("<Signed/>", received.get("body"));
		// The otp header carries the password Base64-encoded, so it is decoded before comparing.
		assertEquals("123456", new String(Base64.getDecoder().decode(received.get("otp")), StandardCharsets.UTF_8));
		assertEquals(null, received.get("cookie"));
	}

	@Test
	void ServerErrorsAreHttpRequestExceptions() {
		HttpsClient client = new HttpsClient();

		// A 200 answer whose body is an error element fails with that element's text as the
		// message, for UploadFile and Post alike.
		assertEquals("OTP not valid", assertThrows(HttpRequestException.class,
				() -> client.UploadFile(base + "/refused", true, "s=1", false, "<Signed/>".getBytes(), "1")).getMessage());
		assertEquals("OTP not valid", assertThrows(HttpRequestException.class,
				() -> client.Post(base + "/refused", false, null, false)).getMessage());
		// For a non-success status, the message joins the code and the response body, e.g. 500 and
		// disk full.
		assertEquals("HTTP Response: 500, Message: disk full", assertThrows(HttpRequestException.class,
				() -> client.Post(base + "/broken", false, null, false)).getMessage());
		assertEquals("HTTP Response: 500, Message: disk full", assertThrows(HttpRequestException.class,
				() -> client.UploadFile(base + "/broken", false, null, false, "<Signed/>".getBytes(), null)).getMessage());
	}
}
