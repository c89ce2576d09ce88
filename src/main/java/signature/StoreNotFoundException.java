/*
 * Checked exception that carries only a caller-supplied message.
 */
package signature;

public class StoreNotFoundException extends Exception 
{
	public StoreNotFoundException (String message)
    {
           super (message);
    }
}
