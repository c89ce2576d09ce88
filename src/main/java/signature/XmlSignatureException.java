/*
 * Checked exception Signature throws when building, signing or locating the XML signature fails.
 */
package signature;

public class XmlSignatureException extends Exception 
{	
	public XmlSignatureException (String message)
        {
           super (message);
        }
}
