/*
 * Stand-in for the signing web service, which can't be had here (see README.md).
 * It serves each document of a sign request from a folder and stores the signed documents
 * it is sent, over HTTPS, as HttpsClient talks to the real service.
 *
 * java -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=...
 *      -Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=...
 *      stubs/SignServer.java <port> <folder> [otp]
 *
 * GET /<name>  answers with <folder>/<name> as it is, or 404.
 * POST /<name> stores the body as <folder>/uploaded-<name>; started with an otp, an upload
 *              whose otp header does not decode to it gets <error>...</error>.
 */

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

public class SignServer {

	public static void main(String[] args) throws Exception {
		
		Path folder = Paths.get(args[1]);
		String otp = args.length > 2 ? args[2] : null;
		
		HttpsServer server = HttpsServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters sslParams = getSSLContext().getDefaultSSLParameters();
				sslParams.setWantClientAuth(true);
				params.setSSLParameters(sslParams);
			}
		});
		server.createContext("/", exchange -> {
			try {
				Handle(exchange, folder, otp);
			} catch (Exception ex) {
				ex.printStackTrace();
				Answer(exchange, 500, ex.toString());
			}
		});
		server.start();
		System.out.println("Sign service stub on https port " + args[0] + ", folder " + folder.toAbsolutePath());
	}
	
	private static void Handle(HttpExchange exchange, Path folder, String otp) throws IOException {
		
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		try {
			X509Certificate client = (X509Certificate) ((HttpsExchange) exchange).getSSLSession().getPeerCertificates()[0];
			System.out.println("  client certificate: " + client.getSubjectX500Principal());
		} catch (SSLPeerUnverifiedException ex) {
			System.out.println("  no client certificate");
		}
		
		Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		
		if (exchange.getRequestMethod().equals("GET")) {
			if (!Files.isRegularFile(file)) {
				Answer(exchange, 404, "No document " + file.getFileName());
				return;
			}
			Answer(exchange, 200, Files.readAllBytes(file));
			return;
		}
		
		String sentOtp = null;
		if (exchange.getRequestHeaders().getFirst("otp") != null)
			sentOtp = new String(Base64.getDecoder().decode(exchange.getRequestHeaders().getFirst("otp")), StandardCharsets.UTF_8);
		System.out.println("  cookie: " + exchange.getRequestHeaders().getFirst("Cookie") + ", otp: " + sentOtp);
		
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (otp != null && !otp.equals(sentOtp)) {
			Answer(exchange, 200, "<error>One-time password " + sentOtp + " is not valid</error>");
			return;
		}
		
		Path uploaded = folder.resolve("uploaded-" + file.getFileName());
		Files.write(uploaded, body);
		System.out.println("  stored " + body.length + " bytes in " + uploaded);
		Answer(exchange, 200, "Stored " + uploaded.getFileName());
	}
	
	private static void Answer(HttpExchange exchange, int status, String text) throws IOException {
		Answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}
	
	private static void Answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
