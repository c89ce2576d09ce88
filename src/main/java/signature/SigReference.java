/*
 * Holds a node name and description for one XAdES signature reference.
 */
package signature;

public class SigReference {
	public String NodeName;
	public String ReferenceDesc;
}
