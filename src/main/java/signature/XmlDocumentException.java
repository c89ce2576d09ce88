package signature;

/**
 * Exception signaling that there was an problem reading xml document for signing/parsing
 */
public class XmlDocumentException extends Exception 
{	
	public XmlDocumentException (String message)
        {
           super (message);
        }
}
