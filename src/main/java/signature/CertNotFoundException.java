/*
 * Checked exception that carries only a message, for a certificate lookup that fails.
 */
package signature;

@SuppressWarnings("serial")
public class CertNotFoundException extends Exception {

	public CertNotFoundException(String msg) {
		super(msg);
	}
	
}
