/*
 * Sends GET requests and POST uploads over HTTP or HTTPS and returns the whole response body as
 * bytes. Post and UploadFile both get their connection from PrepareConnection, which normalises
 * the URI with Encode and sets the method, timeouts, cookie and optional otp header. For https it
 * also installs a TLS socket factory and a CustomHostnameVerifier. sslKeyStore and keyPassword
 * must be set before any https call with Secure true, since they feed the client key manager, and
 * appStage is handed to the verifier. A 200 body starting with <error> and any other status both
 * end in HttpRequestException.
 */
package application;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Base64;

import javafx.stage.Stage;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpsClient {
	public  KeyStore sslKeyStore;
	public  char[] keyPassword;
	public Stage appStage;
	
	/**
	 * Splits the URL into parts and rebuilds it through the multi-argument URI constructor, which
	 * percent-escapes illegal characters in each part, and toASCIIString also escapes non-ASCII
	 * characters, so a space in the path comes back as %20. A malformed string throws here.
	 */
	private String Encode(String Uri) throws Exception
	{
		URL url;
		url = new URL(Uri);
		
		return new URI(url.getProtocol(),
				url.getUserInfo(),
				url.getHost(),
				url.getPort(),
				url.getPath(),
				url.getQuery(),
				url.getRef()).toASCIIString();
	}
	
    /**
     * Despite its name this issues a GET, because Prepare is false, with no body and no otp
     * header, and it returns the body only on status 200.
     */
    public byte[] Post(String Uri, Boolean UseCookies, String Cookie, Boolean Secure) throws Exception 
    {    	
    	HttpURLConnection con = PrepareConnection(Uri, UseCookies, Cookie, Secure, false, null);
    	
    	try
    	{
    		con.setRequestProperty ("MdPlatform", "JAVA");
    		
    		// getResponseCode sends the request, so every header must be set before this line.
    		int status = con.getResponseCode();
        
	        InputStream in = null;
	        
	        try
	        {
        	
	        	switch(status) {
				case HttpURLConnection.HTTP_OK:

			        in = con.getInputStream();
			        
			        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			        int nRead;
			        byte[] data = new byte[1024];
			        
			        // Copies in 1024-byte chunks until read returns -1, so a body of any length is
			        // collected whole.
			        while ((nRead = in.read(data, 0, data.length)) != -1) {
			          buffer.write(data, 0, nRead);
			        }

					byte[] response = buffer.toByteArray();
					
					//check for a error response
					Charset encoding = Charset.forName("UTF-8");
			        String strResponse = new String(response, encoding);
			        // A 200 reply can still carry a server error. If the UTF-8 text starts with
			        // <error>, the tags are stripped and the rest becomes the message, so
			        // <error>Bad file</error> gives Bad file.
			        if(strResponse.startsWith("<error>"))
			        {
						throw new HttpRequestException(strResponse.replace("<error>", "").replace("</error>", ""));
			        }
					return response;
				// Any status other than 200, other 2xx codes included, reads the error stream line
				// by line, joins the lines without separators and throws with the status and that
				// text.
				default:
					in = con.getErrorStream();
					
					String msg = "";
					
					BufferedReader rd = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line = rd.readLine()) != null) {
						msg += line;
					}
					
					throw new HttpRequestException("HTTP Response: " + Integer.toString(status) + ", Message: " + msg);
				}
	        }
	        finally
	        {
				// Closes whichever stream was opened, on both the return and the throw paths.
				if(in != null) in.close();
	        }
        
    	}
    	finally
    	{
    		// Runs after the inner finally has closed the stream.
    		con.disconnect();
    	}
    }

	/**
	 * Prepare true gives a POST with output enabled, and false gives a GET. A non-empty Otp is
	 * sent Base64-encoded from its UTF-8 bytes. The connection is returned unsent, and the caller
	 * triggers the request.
	 */
	private HttpURLConnection PrepareConnection(String Uri, Boolean UseCookies, String Cookie, Boolean Secure, Boolean Prepare, String Otp) throws Exception 
    {
    	URL url = null;
    	HttpURLConnection con = null;
    	Boolean IsSecured = false;
	        
    	//Encode Uri
    	Uri = this.Encode(Uri);

		url = new URL(Uri);

		// Only the https scheme, in any letter case, takes the TLS path, and every other scheme
		// gets a plain HttpURLConnection.
		if(url.getProtocol().toLowerCase().equals("https"))
			IsSecured = true;
	        
		if(IsSecured)
			con = (HttpsURLConnection)url.openConnection();
		else
			con = (HttpURLConnection)url.openConnection();
	    	
		con.setRequestProperty("Connection", "close");
		con.setDoInput(true);
		if(Prepare) {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
		}
		else {
			con.setRequestMethod("GET");
		}
	        
		con.setUseCaches(false);
		//set timeouts
		con.setConnectTimeout(15000);
		// Both connect and read give up after 15000 ms, that is 15 seconds.
		con.setReadTimeout(15000);
                
		// UseCookies, Secure and Prepare are unboxed, so a null Boolean throws
		// NullPointerException.
		if(UseCookies)
			con.setRequestProperty("Cookie", Cookie);
                
		if(Otp != null && Otp.length() > 0)
		{
			con.setRequestProperty("otp", Base64.getEncoder().encodeToString(Otp.getBytes("UTF-8")));
		}

       	if(IsSecured)
       	{
        	KeyManagerFactory kmf = null;
	     	// With Secure true, the key store and password supply a client certificate for the TLS
	     	// handshake. With false no key managers are passed and no client certificate is
	     	// offered.
	     	if (Secure)
        	{
            		//load our identity
            		kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(this.sslKeyStore, this.keyPassword);
        	}

			SSLContext ctx = SSLContext.getInstance("TLS");

			KeyManager[] keyManagers = null;			
			if(kmf != null)
		   		keyManagers = kmf.getKeyManagers();

			// null trust managers: server certificate is checked against the default trust store
			ctx.init(keyManagers, null, new java.security.SecureRandom());
			javax.net.ssl.SSLSocketFactory factory = ctx.getSocketFactory();
			((HttpsURLConnection)con).setSSLSocketFactory(factory);  
			
			// Replaces the default hostname check for this connection only.
			CustomHostnameVerifier verifier = new CustomHostnameVerifier();
			verifier.appStage = this.appStage;
			((HttpsURLConnection)con).setHostnameVerifier(verifier);
	    }
	    
	    return con;
    }

    /**
     * Sends file as the body of a POST with Content-Type text/xml and an explicit Content-Length,
     * then handles the reply the same way Post does.
     */
    public byte[] UploadFile(String Uri, Boolean UseCookies, String Cookie, Boolean Secure, byte[] file, String Otp) throws Exception 
    {   
    	
        HttpURLConnection con = PrepareConnection(Uri, UseCookies, Cookie, Secure, true, Otp);
        
        try {
	        // Send request
			con.setRequestProperty("Content-Type", "text/xml");
			con.setRequestProperty ("MdPlatform", "JAVA");
			con.setRequestProperty("Content-Length", Integer.toString(file.length));
	        
			// The body must be written and the stream closed before getResponseCode completes the
			// request.
			OutputStream os = con.getOutputStream();
			os.write(file);
			os.close();
	        
			int status = con.getResponseCode();
	        
	        InputStream in = null;
	        
	        try
	        {
	        	
	        	switch(status) {
				case HttpURLConnection.HTTP_OK:

			        in = con.getInputStream();
			        
			        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			        int nRead;
			        byte[] data = new byte[1024];
			        
			        while ((nRead = in.read(data, 0, data.length)) != -1) {
			          buffer.write(data, 0, nRead);
			        }

					byte[] response = buffer.toByteArray();
					
					//check for a error response
					Charset encoding = Charset.forName("UTF-8");
			        String strResponse = new String(response, encoding);
			        if(strResponse.startsWith("<error>"))
			        {
		        		throw new HttpRequestException(
		        				strResponse.replace("<error>", "")
		        				.replace("</error>", ""));
			        }
					return response;
				default:
					in = con.getErrorStream();
					
					String msg = "";
					
					BufferedReader rd = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line = rd.readLine()) != null) {
						msg += line;
					}
					
					throw new HttpRequestException("HTTP Response: " + Integer.toString(status) + ", Message: " + msg);
				}
	        }
	        finally
	        {
				if(in != null) in.close();
	        }
       
        }
        finally
        {
        	con.disconnect();
        }
    }

}
