/*
 * Checked exception with no message or cause, which Main catches and then ends without showing
 * anything more.
 */
package application;

public class AbortException extends Exception {

	public AbortException() {

		super();
	}
	
}
