/*
 * Signs XML documents with a key-store private key in three layouts, and verifies an incoming
 * signed request. SignXADES first calls AddTimeStampToRoot to append XAdES QualifyingProperties to
 * the root. It then serializes and reparses the document, signs the caller's referenced elements
 * plus SignedProperties, and moves QualifyingProperties into an Object inside the new Signature.
 * SignEnveloped signs the whole document, while SignDetached signs elements found by attribute
 * value through GetElementByAttributeValue. The fields propId and qualifyingPropertiesElem carry
 * state from AddTimeStampToRoot into SignXADES, so AddTimeStampToRoot must run first within a
 * call, and each signing method returns the serialized document bytes.
 */
package signature;

import application.AbortException;
import application.DlgMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javafx.stage.Stage;

import javax.xml.bind.DatatypeConverter;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Signature
{
	/**
	 * Id given to the new SignedProperties element. AddTimeStampToRoot sets it and SignXADES uses
	 * it to build the "#propId" reference URI; each call replaces the previous value.
	 */
	private String propId ;
	/**
	 * Holds first the QualifyingProperties element built in the original DOM. SignXADES then
	 * reassigns it to the matching element in the reparsed DOM, and that element is the one moved
	 * into the Signature.
	 */
	private Element qualifyingPropertiesElem ;
    
	/**
	 * Returns the document with an enveloped XAdES signature over each SigReference node and over
	 * SignedProperties. For each entry only the first element whose tag name equals NodeName is
	 * signed. It gets Id=ReferenceDesc unless it already has an Id with exactly that value; a
	 * different Id value is overwritten. Example: NodeName "Invoice" and ReferenceDesc "data" give
	 * reference "#data" over the first <Invoice>, which now has Id="data".
	 */
	public byte[] SignXADES (final PrivateKeyEntry keyEntry, final byte [] documentData, final List<SigReference> sigReferences , 
	    final String description, final ExtSigMethod sigMethod) throws Exception
	{
		try
		{
			//***************
			//Kreiraj dokument, ga zapisi v byte array iz njega parsaj nov dokument
			//***************
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    // Namespace awareness lets the parsed attributes report local names, which the Id
		    // checks below rely on, and is needed by the DOM signature API.
		    dbf.setNamespaceAware(true);
		    //Disable external entities
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    DocumentBuilder builder = dbf.newDocumentBuilder();
		    Document xmlDoc = builder.parse(new ByteArrayInputStream (documentData));
		    
		    //V dokument dodaj XADES QualifyingProperties
		    String signatureId = "Signature-" + UUID.randomUUID().toString().toUpperCase();
		    // Must run before serialization: it adds QualifyingProperties to xmlDoc and sets
		    // propId, which the SignedProperties reference below needs.
		    AddTimeStampToRoot(xmlDoc, keyEntry, signatureId);
		    
		    // Serializing and reparsing turns the plain xmlns attributes added by
		    // AddTimeStampToRoot into real default-namespace declarations, so the new elements
		    // carry the ETSI and XMLDSig namespaces in the DOM that gets signed.
		    ByteArrayOutputStream _xadesData = new ByteArrayOutputStream ();
		 	Transformer t = TransformerFactory.newInstance().newTransformer();
		    t.transform(new DOMSource(xmlDoc), new StreamResult(_xadesData));  
		    byte [] signingData = _xadesData.toByteArray();
		    
		    //Ponovno preberi dokument
			DocumentBuilderFactory dbf2 = DocumentBuilderFactory.newInstance();
		    dbf2.setNamespaceAware(true);
		    DocumentBuilder builder2 = dbf2.newDocumentBuilder();
		    Document signingXmlDoc = builder2.parse(new ByteArrayInputStream (signingData));
		                        
		    //Sign the XML
		    XMLSignatureFactory sigFactory = XMLSignatureFactory.getInstance("DOM");
		    PrivateKey priv = keyEntry.getPrivateKey();
	        // With the root as parent, sign() appends the Signature as the root's last child,
	        // after QualifyingProperties.
	        DOMSignContext sigContext = new DOMSignContext(priv, signingXmlDoc.getDocumentElement());
	        
	        // One digest algorithm, taken from the URI in sigMethod, serves every reference,
	        // including SignedProperties.
	        DigestMethod digMethod = sigFactory.newDigestMethod(sigMethod.ExtDigestMethod, null) ;

	        //Reference 
	        List refs = new ArrayList();
	        // An empty sigReferences list still leaves the SignedProperties reference, so
	        // SignedInfo always has at least one reference.
	        for (int i = 0; i < sigReferences.size(); i++)
	        {
	        	String nodeName = sigReferences.get(i).NodeName;
	        	String refDesc = sigReferences.get(i).ReferenceDesc;
	        	NodeList l = signingXmlDoc.getElementsByTagName(nodeName);
	        	// A missing node aborts the whole signature; when several elements match, only
	        	// item(0) is used.
	        	if (l == null || l.getLength() <= 0)
	        		throw new XmlDocumentException("Ne najdem ustreznega vozlišča <" + nodeName + ">!");
	        		
	        	//Nastavi reference Id, ce ka nima
	        	Boolean hasReferenceId = false;
                NamedNodeMap	attributes = l.item(0).getAttributes();
                // Looks for an attribute whose local name is Id, in any namespace, and whose value
                // already equals refDesc; an Id with any other value does not count.
                for (int j = 0; j < attributes.getLength(); j++) 
                {
                      Node attribute = attributes.item(j);
                      if (attribute.getLocalName() != null && attribute.getLocalName().equals("Id") && 
                    		  attribute.getNodeValue() != null && attribute.getNodeValue().equals(refDesc))
                    	  hasReferenceId = true;                
                 } 
                 // Adds, or overwrites, the unqualified Id attribute with refDesc.
                 if (!hasReferenceId)
                	 ((Element)l.item(0)).setAttribute("Id", refDesc);
	        	
	        	refs.add(sigFactory.newReference("#" + refDesc, digMethod, null, null,null));
	        	// Registers Id as an ID attribute so the "#refDesc" URI resolves when sign()
	        	// digests the references.
	        	sigContext.setIdAttributeNS((Element) l.item(0), null, "Id");	        	
	        }
	        // The reference to SignedProperties carries the XAdES SignedProperties type URI, so
	        // the signing time and certificate data are covered by the signature value.
	        refs.add(sigFactory.newReference("#" + propId, digMethod, null, "http://uri.etsi.org/01903/v1.1.1#SignedProperties", null));
	        NodeList l = signingXmlDoc.getElementsByTagName("SignedProperties");
	        if (l == null || l.getLength() < 1)
		       throw new XmlDocumentException("Ne najdem ustreznega vozlišča <SignedProperties>!");
	        // Takes the last match because QualifyingProperties was appended as the root's last
	        // child, so its SignedProperties follows any that the input already contained in
	        // document order.
	        sigContext.setIdAttributeNS((Element) l.item(l.getLength() - 1), null, "Id");

	        // Inclusive Canonical XML without comments, combined with the signature algorithm URI
	        // from sigMethod.
	        SignedInfo si = sigFactory.newSignedInfo(sigFactory.newCanonicalizationMethod(
                   "http://www.w3.org/TR/2001/REC-xml-c14n-20010315",  (C14NMethodParameterSpec) null), 
                   sigFactory.newSignatureMethod(sigMethod.ExtSignatureMethod, null), refs);
	            
	        //Prepare ceritficate information
	        KeyInfoFactory kif = sigFactory.getKeyInfoFactory();
	        X509Certificate cert = (X509Certificate) keyEntry.getCertificate();
	        // KeyInfo carries only the signing certificate itself.
	        List x509Content = new ArrayList ();
	        x509Content.add(cert);
	        X509Data x509d = kif.newX509Data(x509Content);
	        KeyInfo keyInfo = kif.newKeyInfo(Collections.singletonList(x509d));
	            
	        // signatureId becomes the Signature's Id attribute, matching the Target="#signatureId"
	        // already set on QualifyingProperties.
	        XMLSignature signature = sigFactory.newXMLSignature(si, keyInfo, null, signatureId, null);
	
	        //Sign        
	        signature.sign(sigContext);

	        //Locate QualifyingProperties
	        l = signingXmlDoc.getElementsByTagName("QualifyingProperties");
	        if (l == null || l.getLength() < 1)
		       throw new XmlDocumentException("Ne najdem ustreznega vozlišča <QualifyingProperties>!");
	        // Reassigned to the reparsed DOM's element, because the one saved by
	        // AddTimeStampToRoot belongs to xmlDoc and could not be removed from signingXmlDoc.
	        // The last match is the added one for the same reason as SignedProperties.
	        qualifyingPropertiesElem = (Element)l.item(l.getLength() - 1);
	        	        
	        //Locate correct signature
			l = signingXmlDoc.getElementsByTagName("Signature");
			Element signatureElem = null;
			// Matches on Id because the input may already contain other Signature elements.
			for (int i = 0; i < l.getLength(); i++)
			{
				//Prebrskaj vse atribute in poglej če najdeš Id
				String id = ((Element) l.item(i)).getAttribute("Id");
				if (signatureId.equals(id))
				{
					signatureElem = (Element) l.item(i);
					break;
				}
			}
	        	        
	        // Null only if no Signature with this Id exists after signing; that case is reported
	        // as XmlSignatureException.
	        if (signatureElem != null)
	        {
	        	// Created and filled only after sign(), so the reference digests were computed
	        	// while QualifyingProperties was still a child of the root.
	        	Element objectElem = signingXmlDoc.createElement("Object");
	        	signatureElem.appendChild(objectElem);
	        	
	        	//Remove QualifyingProperties and append it
	        	signingXmlDoc.getDocumentElement().removeChild(qualifyingPropertiesElem);
	        	objectElem.appendChild(qualifyingPropertiesElem);
	        	
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream ();
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.transform(new DOMSource(signingXmlDoc), new StreamResult(byteOut));  
				return byteOut.toByteArray();	        	
	        }
	        else
	        	throw new XmlSignatureException("Unable to find Signature element with Id: " + signatureId);
		}
		catch (ParserConfigurationException pce)
		{
			// Parser and signing-library exceptions are logged with flag false and rethrown as
			// XmlDocumentException or XmlSignatureException, keeping only the original message
			// text.
			Common.ConsoleLogIt (pce, false);
			throw new XmlDocumentException("Error parsing xml document (ParserConfigurationException): " + pce.getMessage());
		}
		catch (SAXException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlDocumentException("Error parsing xml document (SAXException):" + pce.getMessage());
		}
		catch (XMLSignatureException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlSignatureException("Error signing xml document (XMLSignatureException):" + pce.getMessage());
		}
		catch (MarshalException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlSignatureException("Error signing xml document (MarshalException):" + pce.getMessage());
		}
		catch (TransformerException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlDocumentException("Error serializing signed document (TransformerException):" + pce.getMessage());
		}
        catch (Exception ex)
        {
           // Anything else is logged with flag true and rethrown unchanged. This includes the
           // XmlDocumentException and XmlSignatureException thrown inside the try body.
           Common.ConsoleLogIt(ex, true);
           throw ex;
        }
	}
	
	/**
	 * Creates a new Attr on each call because a DOM attribute can be attached to only one element;
	 * reusing one would raise an in-use error. It is a plain xmlns attribute that acts as a
	 * namespace declaration only after SignXADES serializes and reparses the document.
	 */
	private Attr GetUriEtsiNS (Document xmlDoc)
	{
		Attr n = xmlDoc.createAttribute("xmlns") ;
		n.setValue("http://uri.etsi.org/01903/v1.1.1#");
		return n ;
	}	
	
	/**
	 * Same as GetUriEtsiNS but with the XMLDSig namespace; it is used only for the X509IssuerName
	 * and X509SerialNumber elements.
	 */
	private Attr GetXmlDsigNS (Document xmlDoc)
	{
		Attr n = xmlDoc.createAttribute("xmlns") ;
		n.setValue("http://www.w3.org/2000/09/xmldsig#");
		return n ;
	}	
	
	/**
	 * Builds the XAdES tree under the root. QualifyingProperties holds SignedProperties
	 * (Id=propId), which holds SignedSignatureProperties with SigningTime, SigningCertificate and
	 * an implied SignaturePolicyIdentifier. Every element except the two IssuerSerial children
	 * gets the ETSI default namespace, and both fields are set as a side effect.
	 */
	private void AddTimeStampToRoot (Document xmlDoc, final PrivateKeyEntry keyEntry, final String signatureId)  throws Exception
	{
		Element rootElem = xmlDoc.getDocumentElement();
		Element qualProps = xmlDoc.createElement("QualifyingProperties");
	        qualProps.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    //Save reference for adding to signature
		qualifyingPropertiesElem = qualProps;
	    // Target points at the Id that SignXADES later gives the Signature element.
	    qualProps.setAttribute("Target", "#" + signatureId);
	    rootElem.appendChild(qualProps);
	    Element sigProps = xmlDoc.createElement("SignedProperties");
	    sigProps.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    // A fresh upper-cased UUID on each call, so the value is "SigProp-" followed by 36 hex
	    // digits and dashes.
	    propId = "SigProp-" + UUID.randomUUID().toString().toUpperCase();
	    sigProps.setAttribute("Id", propId);
	    qualProps.appendChild(sigProps);
	    Element signedProps = xmlDoc.createElement("SignedSignatureProperties");
	    signedProps.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    sigProps.appendChild(signedProps);
	    Element signinTime = xmlDoc.createElement("SigningTime");
	    signinTime.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    //Set local computer date
	    Calendar cal = Calendar.getInstance();   
	    GregorianCalendar c = new GregorianCalendar();
	    c.setTime(cal.getTime());
		// Gives the lexical xsd:dateTime of the current local time, including milliseconds and the
		// local time-zone offset taken from the GregorianCalendar.
		XMLGregorianCalendar xmlCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
	    signinTime.setTextContent(xmlCalendar.toString());
	    signedProps.appendChild(signinTime);		
	    //Save spot for signing certificate information
	    Element signingCert = xmlDoc.createElement("SigningCertificate");
	    signingCert.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    signedProps.appendChild(signingCert);		
	    
	    //Get certificate
	    X509Certificate cert = (X509Certificate) keyEntry.getCertificate();
	    Element certElem = xmlDoc.createElement("Cert");
	    certElem.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    signingCert.appendChild(certElem);
	    Element certDigest = xmlDoc.createElement("CertDigest");
	    certDigest.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    certElem.appendChild(certDigest);
	    Element certDigestMethod = xmlDoc.createElement("DigestMethod");
	    certDigestMethod.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    // The certificate digest method is declared as SHA-1, whatever sigMethod holds.
	    certDigestMethod.setAttribute("Algorithm", "http://www.w3.org/2000/09/xmldsig#sha1");
	    certDigest.appendChild(certDigestMethod);
	    Element certDigestValue = xmlDoc.createElement("DigestValue");
	    certDigestValue.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    // The text is whatever CertFactory.getThumbPrint returns for the signing certificate.
	    certDigestValue.setTextContent(CertFactory.getThumbPrint(cert));
	    certDigest.appendChild(certDigestValue);
	    
	    Element certIssuerSerial = xmlDoc.createElement("IssuerSerial");
	    certIssuerSerial.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    certElem.appendChild(certIssuerSerial);
	    Element certIssuerName = xmlDoc.createElement("X509IssuerName");
	    certIssuerName.setAttributeNodeNS(GetXmlDsigNS (xmlDoc));
	    // The issuer DN is written in X500Principal toString form, and the serial number in
	    // decimal from BigInteger.toString.
	    certIssuerName.setTextContent(cert.getIssuerX500Principal().toString());
	    certIssuerSerial.appendChild(certIssuerName);
	    Element certIssuerSerialNumber = xmlDoc.createElement("X509SerialNumber");
	    certIssuerSerialNumber.setAttributeNodeNS(GetXmlDsigNS (xmlDoc));
	    certIssuerSerialNumber.setTextContent(cert.getSerialNumber().toString());
	    certIssuerSerial.appendChild(certIssuerSerialNumber);
	    
	    //Signature policy
	    Element signPolicy = xmlDoc.createElement("SignaturePolicyIdentifier");
	    signPolicy.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    signedProps.appendChild(signPolicy);
	    Element impliedPolicy = xmlDoc.createElement("SignaturePolicyImplied");
	    impliedPolicy.setAttributeNodeNS(GetUriEtsiNS (xmlDoc));
	    // An empty SignaturePolicyImplied states that no explicit signature policy document is
	    // referenced.
	    signPolicy.appendChild(impliedPolicy);
	}
        
        /**
         * Returns the document with an enveloped signature appended as the root's last child. The
         * single reference has URI "" and the enveloped transform, so it digests the whole
         * document except the Signature element itself.
         */
        public byte [] SignEnveloped (final PrivateKeyEntry keyEntry, final byte [] documentData, final ExtSigMethod sigMethod) throws Exception
        {
            try
            {
               //Sign the XML
                XMLSignatureFactory sigFactory = XMLSignatureFactory.getInstance("DOM");
                Transform envTransform = sigFactory.newTransform(Transform.ENVELOPED,
                                               (TransformParameterSpec) null);     
                Reference ref = sigFactory.newReference("", sigFactory.newDigestMethod(sigMethod.ExtDigestMethod, null), 
                        Collections.singletonList(envTransform), null, null);       
                SignedInfo si = sigFactory.newSignedInfo(sigFactory.newCanonicalizationMethod(
                    "http://www.w3.org/TR/2001/REC-xml-c14n-20010315", (C14NMethodParameterSpec) null), 
                    sigFactory.newSignatureMethod(sigMethod.ExtSignatureMethod, null),
                    Collections.singletonList(ref));
                    
                //Prepare Certificate
                KeyInfoFactory kif = sigFactory.getKeyInfoFactory();
                X509Certificate cert = (X509Certificate) keyEntry.getCertificate();
                // X509Data lists the subject DN string from getName, the certificate, and issuer
                // plus serial. The issuer here comes from getIssuerDN().toString().
                List <Object> x509Content = new ArrayList <Object> ();
                x509Content.add(cert.getSubjectX500Principal().getName());
                x509Content.add(cert);
                x509Content.add(kif.newX509IssuerSerial(cert.getIssuerDN().toString(), cert.getSerialNumber()));
          
                X509Data xd = kif.newX509Data(x509Content);
                KeyInfo ki = kif.newKeyInfo(Collections.singletonList(xd));
                     
	        //Parse document
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        dbf.setNamespaceAware(true);
	        //Disable external entities
	        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        DocumentBuilder builder = dbf.newDocumentBuilder();
	        Document xmlDoc = builder.parse(new ByteArrayInputStream(documentData));

                DOMSignContext dsc = new DOMSignContext(keyEntry.getPrivateKey(), xmlDoc.getDocumentElement());
                XMLSignature sig = sigFactory.newXMLSignature(si, ki);
                // sign() digests the document as it is at this point, then appends the Signature
                // under the root.
                sig.sign(dsc);
	        //Seriailize document
	        ByteArrayOutputStream byteOut = new ByteArrayOutputStream ();
	        Transformer t2 = TransformerFactory.newInstance().newTransformer();
	        t2.transform(new DOMSource(xmlDoc), new StreamResult(byteOut));  
	        return byteOut.toByteArray ();
            }
            catch (ParserConfigurationException pce)
            {
	        // The exception mapping here is the same as in SignXADES.
	        Common.ConsoleLogIt (pce, false);
	        throw new XmlDocumentException("Error parsing xml document (ParserConfigurationException): " + pce.getMessage());
            }
            catch (SAXException pce)
            {
	        Common.ConsoleLogIt (pce, false);
	        throw new XmlDocumentException("Error parsing xml document (SAXException):" + pce.getMessage());
            }
            catch (XMLSignatureException pce)
            {
	        Common.ConsoleLogIt (pce, false);
	        throw new XmlSignatureException("Error signing xml document (XMLSignatureException):" + pce.getMessage());
            }
            catch (MarshalException pce)
            {
	        Common.ConsoleLogIt (pce, false);
	        throw new XmlSignatureException("Error signing xml document (MarshalException):" + pce.getMessage());
            }
            catch (TransformerException pce)
            {
	        Common.ConsoleLogIt (pce, false);
	        throw new XmlDocumentException("Error serializing signed document (TransformerException):" + pce.getMessage());
            }
            catch (Exception ex)
            {
                Common.ConsoleLogIt(ex, true);
                throw ex;
            }            
        }
	
	/**
	 * Searches depth-first in pre-order from parent, parent included, for the first element with
	 * any attribute whose value equals id, whatever the attribute's name; namespace declarations
	 * count too. Example: id "A1" matches <item ref="A1"> as well as <item Id="A1">. Returns null
	 * when nothing matches.
	 */
	public Element GetElementByAttributeValue (Element parent, String id)
	{
		NamedNodeMap attributes = parent.getAttributes();
		for (int j = 0; j < attributes.getLength(); j++) 
		{
			Node attribute = attributes.item(j);
			// Attributes with a null local name are skipped; parsing namespace-aware gives parsed
			// attributes local names.
			if (attribute.getLocalName() != null && attribute.getNodeValue() != null && attribute.getNodeValue().equals(id))
				return parent;
                }
		
		// Only element children are searched; text and comment nodes are skipped.
		for (int i = 0; i < parent.getChildNodes().getLength(); i++)
		{
			Node n = parent.getChildNodes().item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				Element e = GetElementByAttributeValue((Element)n, id);
				if (e != null)
					return e;
			}
		}
		return null;
	}
	
	
	/**
	 * Signs the elements whose attribute values equal each entry of includedIds and places the
	 * Signature as the last child of signatureParent. That parent is the root when
	 * signedElementName is null. Otherwise it is the first element with that tag name, looked up
	 * namespace-qualified when namespace is non-null.
	 */
	public byte [] SignDetached (final PrivateKeyEntry keyEntry, final byte [] documentData, final List<String> includedIds, String signedElementName, final String namespace, final ExtSigMethod sigMethod ) throws Exception
	{
		try
		{
			//Sign the XML
		    XMLSignatureFactory sigFactory = XMLSignatureFactory.getInstance("DOM");
		    DigestMethod digMethod = sigFactory.newDigestMethod(sigMethod.ExtDigestMethod, null) ;
		                        	        
	        //Parse document
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        dbf.setNamespaceAware(true);
	        //Disable external entities
	        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        DocumentBuilder builder = dbf.newDocumentBuilder();
	        Document xmlDoc = builder.parse(new ByteArrayInputStream(documentData));
	        
	        Element signatureParent;
	        try
	        {
	        	if (signedElementName == null)
		        	signatureParent = xmlDoc.getDocumentElement();
		        else if (namespace == null)
		        {
		        	//Try to find 
		        	signatureParent = (Element)xmlDoc.getElementsByTagName(signedElementName).item(0);
		        }
		        else
		        {
		        	//Try to find 
		        	signatureParent = (Element)xmlDoc.getElementsByTagNameNS(namespace, signedElementName).item(0);
		        }
		        // item(0) yields null when nothing matches, so requireNonNull throws and the catch
		        // below reports it as XmlDocumentException naming signedElementName.
		        Objects.requireNonNull(signatureParent);
	        }
	        catch (Exception ex)
	        {
	        	throw new XmlDocumentException("Can not find element to append Signature: " + signedElementName);
	        }
		                
		    DOMSignContext signContext = new DOMSignContext(keyEntry.getPrivateKey(), signatureParent);
		    
	        //Reference 
	        List<Reference >refs = new ArrayList();
	        // Duplicate ids give duplicate references. An empty includedIds list makes
	        // newSignedInfo reject the empty reference list.
	        for (String id : includedIds)
	        {
	        	
	        	refs.add(sigFactory.newReference("#" + id, digMethod, null, null,null));
	        	
	        	//Prebrskaj vse elemente, poisci ker ima mogoce atribut Id
	        	Element idElement = GetElementByAttributeValue(xmlDoc.getDocumentElement(), id);
	        	if (idElement == null)
	        		throw new XmlDocumentException("Attribute not found with value: " + id);
	        		        	
	        	//Prebrskaj vse atribute in poglej če najdeš Id
	        	String idName = null;
	        	String idNamespace = null;
	        	NamedNodeMap	attributes = idElement.getAttributes();
	        	// There is no break, so if several attributes of the element hold the value, the
	        	// last one becomes the ID attribute. idName never stays null, because
	        	// GetElementByAttributeValue applied the same test.
	        	for (int j = 0; j < attributes.getLength(); j++) 
	        	{
	        		Node attribute = attributes.item(j);
	        		if (attribute.getLocalName() != null && attribute.getNodeValue() != null && attribute.getNodeValue().equals(id))
	        		{
	        			idName = attribute.getLocalName();
	        			idNamespace = attribute.getNamespaceURI();
	        		}
                }
	        	// Registers that attribute as an ID so "#id" resolves during sign(), whatever its
	        	// name or namespace. Example: id "A1" on <item ref="A1"> registers ref.
	        	signContext.setIdAttributeNS(idElement, idNamespace, idName);	        		        			
	        }
	        
	        SignedInfo si = sigFactory.newSignedInfo(sigFactory.newCanonicalizationMethod(
                   "http://www.w3.org/TR/2001/REC-xml-c14n-20010315",  (C14NMethodParameterSpec) null), 
                   sigFactory.newSignatureMethod(sigMethod.ExtSignatureMethod, null), refs);
	            
	        //Prepare ceritficate information
	        KeyInfoFactory kif = sigFactory.getKeyInfoFactory();
                X509Certificate cert = (X509Certificate) keyEntry.getCertificate();
                // The X509Data content is the same as in SignEnveloped.
                List <Object> x509Content = new ArrayList <Object>();
                x509Content.add(cert.getSubjectX500Principal().getName());
                x509Content.add(cert);
                x509Content.add(kif.newX509IssuerSerial(cert.getIssuerDN().toString(), cert.getSerialNumber()));
                X509Data xd = kif.newX509Data(x509Content);
                KeyInfo keyInfo = kif.newKeyInfo(Collections.singletonList(xd));
                
		// Unlike SignXADES, this Signature is given no Id.
		XMLSignature signature = sigFactory.newXMLSignature(si, keyInfo);
		//Sign
		signature.sign(signContext);

            //Prepare document for storage
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream ();
            Transformer t2 = TransformerFactory.newInstance().newTransformer();
            t2.transform(new DOMSource(xmlDoc), new StreamResult(byteOut));  
            return byteOut.toByteArray ();
        }
		catch (ParserConfigurationException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlDocumentException("Error parsing xml document (ParserConfigurationException): " + pce.getMessage());
		}
		catch (SAXException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlDocumentException("Error parsing xml document (SAXException):" + pce.getMessage());
		}
		catch (XMLSignatureException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlSignatureException("Error signing xml document (XMLSignatureException):" + pce.getMessage());
		}
		catch (MarshalException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlSignatureException("Error signing xml document (MarshalException):" + pce.getMessage());
		}
		catch (TransformerException pce)
		{
			Common.ConsoleLogIt (pce, false);
			throw new XmlDocumentException("Error serializing signed document (TransformerException):" + pce.getMessage());
		}
        catch (Exception ex)
        {
           Common.ConsoleLogIt(ex, true);
           throw ex;
        }
	}
	
	/**
	 * Checks an incoming request. If it is unsigned, the user is asked whether to continue, and
	 * more than one XMLDSig Signature aborts. Otherwise the signature is validated with the public
	 * key of the embedded certificate, and that certificate's SHA-1 thumbprint must equal a fixed
	 * value. Each refusal shows a dialog and throws AbortException.
	 */
	public void VerifySignature (final Stage parent, final byte [] xmlData) throws Exception
	{
		try
		{
	        //Parse document
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        dbf.setNamespaceAware(true);
	        //Disable external entities
	        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        DocumentBuilder builder = dbf.newDocumentBuilder();
	        Document xmlDoc = builder.parse(new ByteArrayInputStream(xmlData));
	        
	        // The lookup is namespace-qualified, so only XMLDSig Signature elements count.
	        NodeList nl = xmlDoc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
	
	        //No signature
	        if (nl.getLength() <= 0)
	        {
	        	// If the user chooses to continue with an unsigned request, the method returns
	        	// without any further checks.
	        	if (!DlgMessage.ShowQuestionDialog(parent, "The request for signature has been received from anonymous source and is not signed.", "This could be a security problem. Do you want to continue?"))
	        		throw new AbortException ();
	        	return;
	        }
               
	        if (nl.getLength() > 1)
	        {
	        	DlgMessage.ShowMessageDialog(parent, "MDSIGN file is signed more than once!", true);
	    		throw new AbortException();
	        }
	
	        Node signatureElem = nl.item(0);

	        //Get public key
	        Node certValue = xmlDoc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate").item(0);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			String certStringValue = certValue.getTextContent();
			X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certStringValue)));
			// The validating key comes from the certificate inside the document, so validity alone
			// does not identify the signer; the thumbprint check below does that.
			DOMValidateContext valContext = new DOMValidateContext(cert.getPublicKey(), signatureElem);
	
			//Validate signature
			Boolean isValid = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(valContext).validate(valContext);
			if (!isValid)
			{
				DlgMessage.ShowMessageDialog(parent, "MDSIGN file signature is not valid!", true);
				throw new AbortException();
			}
	        
	        //Check for a acceptable certificate
	        if (!getThumbprint(cert).equals ("98f6d98adc076f403656593f619eabcbad2e1776"))
	        {
	        	DlgMessage.ShowMessageDialog(parent, "Request for digital signature has been received from untrusted sourrce. Operation aborted!", true);
	    		throw new AbortException();
	        }	        
        }
        catch (Exception ex)
        {
           // AbortException from the checks above also reaches this catch and is logged before
           // being rethrown.
           Common.ConsoleLogIt(ex, true);
           throw ex;
        }
	}
	
	/**
	 * SHA-1 over the DER-encoded certificate, giving 40 lowercase hex characters. printHexBinary
	 * emits uppercase, so bytes 0xAB 0x01 become "AB01" and then "ab01".
	 */
	private String getThumbprint (X509Certificate cert) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(cert.getEncoded());
		return DatatypeConverter.printHexBinary(md.digest()).toLowerCase();
	}
}
