/*
 * Checked exception type that carries only a message string.
 */
package application;

public class HttpRequestException extends Exception {

	public HttpRequestException(String msg) {

		super(msg);
	}
	
}
