package signreq;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "version", "files2Sign", "cookie",
		"transform", "signature", "signaturePDF", "otp",
		"certificateChangeRequest", "silentMode", "minWinVer", "minUxVer",
		"minMacVer" })
@XmlRootElement(name = "Document")
public class Document {

	// Version is a primitive int. A document without a Version element leaves it at 0, and
	// marshalling always writes it because an int cannot be null. A reader cannot tell a missing
	// Version from an explicit 0. Output element order is fixed by propOrder on the class, not by
	// field order. Renaming a field here means renaming it in propOrder too, or creating the
	// JAXBContext fails.
	@XmlElement(name = "Version", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected int version;
	// The required flag only shapes a schema generated from this class. Unmarshalling by itself
	// does not reject a document lacking Files2Sign unless a schema is set on the unmarshaller, so
	// this field can still be null.
	@XmlElement(name = "Files2Sign", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
	protected Files2Sign files2Sign;
	@XmlElement(name = "Cookie", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected Cookie cookie;
	// Transform is marked required but can be null for the same reason as Files2Sign.
	@XmlElement(name = "Transform", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
	protected Transform transform;
	@XmlElement(name = "Signature", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected Signature signature;
	@XmlElement(name = "SignaturePDF", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected SignaturePDF signaturePDF;
	@XmlElement(name = "OTP", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected OTP otp;
	@XmlElement(name = "CertificateChangeRequest", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected CertificateChangeRequest certificateChangeRequest;
	@XmlElement(name = "SilentMode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected Boolean silentMode;
	// MinWinVer, MinUxVer and MinMacVer are each null when their element is absent, and there is
	// no default in this class.
	@XmlElement(name = "MinWinVer", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected Integer minWinVer;
	@XmlElement(name = "MinUxVer", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected Integer minUxVer;
	@XmlElement(name = "MinMacVer", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
	protected Integer minMacVer;

	/**
	 * Gets the value of the version property.
	 * 
	 
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 
	 */
	public void setVersion(int value) {
		this.version = value;
	}

	/**
	 * Gets the value of the files2Sign property.
	 * 
	 
	 */
	public Files2Sign getFiles2Sign() {
		return files2Sign;
	}

	/**
	 * Sets the value of the files2Sign property.
	 * 
	 
	 */
	public void setFiles2Sign(Files2Sign value) {
		this.files2Sign = value;
	}

	/**
	 * Gets the value of the cookie property.
	 * 
	 
	 */
	public Cookie getCookie() {
		return cookie;
	}

	/**
	 * Sets the value of the cookie property.
	 * 
	 
	 */
	public void setCookie(Cookie value) {
		this.cookie = value;
	}

	/**
	 * Gets the value of the transform property.
	 * 
	 
	 */
	public Transform getTransform() {
		return transform;
	}

	/**
	 * Sets the value of the transform property.
	 * 
	 
	 */
	public void setTransform(Transform value) {
		this.transform = value;
	}

	/**
	 * Gets the value of the signature property.
	 * 
	 
	 */
	public Signature getSignature() {
		return signature;
	}

	/**
	 * Sets the value of the signature property.
	 * 
	 
	 */
	public void setSignature(Signature value) {
		this.signature = value;
	}

	/**
	 * Gets the value of the signaturePDF property.
	 * 
	 
	 */
	public SignaturePDF getSignaturePDF() {
		return signaturePDF;
	}

	/**
	 * Sets the value of the signaturePDF property.
	 * 
	 
	 */
	public void setSignaturePDF(SignaturePDF value) {
		this.signaturePDF = value;
	}

	/**
	 * Gets the value of the otp property.
	 * 
	 
	 */
	public OTP getOTP() {
		return otp;
	}

	/**
	 * Sets the value of the otp property.
	 * 
	 
	 */
	public void setOTP(OTP value) {
		this.otp = value;
	}

	/**
	 * Gets the value of the certificateChangeRequest property.
	 * 
	 
	 */
	public CertificateChangeRequest getCertificateChangeRequest() {
		return certificateChangeRequest;
	}

	/**
	 * Sets the value of the certificateChangeRequest property.
	 * 
	 
	 */
	public void setCertificateChangeRequest(CertificateChangeRequest value) {
		this.certificateChangeRequest = value;
	}

	/**
	 * Gets the value of the silentMode property.
	 * 
	 
	 */
	public Boolean isSilentMode() {
		// This returns the wrapper, which is null when SilentMode was absent. Unboxing it straight
		// into a condition throws NullPointerException, so compare it with Boolean.TRUE instead.
		return silentMode;
	}

	/**
	 * Sets the value of the silentMode property.
	 * 
	 
	 */
	public void setSilentMode(Boolean value) {
		this.silentMode = value;
	}

	/**
	 * Gets the value of the minWinVer property.
	 * 
	 
	 */
	public Integer getMinWinVer() {
		return minWinVer;
	}

	/**
	 * Sets the value of the minWinVer property.
	 * 
	 
	 */
	public void setMinWinVer(Integer value) {
		this.minWinVer = value;
	}

	/**
	 * Gets the value of the minUxVer property.
	 * 
	 
	 */
	public Integer getMinUxVer() {
		return minUxVer;
	}

	/**
	 * Sets the value of the minUxVer property.
	 * 
	 
	 */
	public void setMinUxVer(Integer value) {
		this.minUxVer = value;
	}

	/**
	 * Gets the value of the minMacVer property.
	 * 
	 
	 */
	public Integer getMinMacVer() {
		return minMacVer;
	}

	/**
	 * Sets the value of the minMacVer property.
	 * 
	 
	 */
	public void setMinMacVer(Integer value) {
		this.minMacVer = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "namespace", "serialStrNode",
			"issuerStrNode", "subjectStrNode", "nameStrNode",
			"validFromDateNode", "validToDateNode", "publicKeyBase64StrNode" })
	public static class CertificateChangeRequest {

		// This type is anonymous, so it has no type name of its own and only appears nested under
		// Document. Only SerialStrNode and IssuerStrNode are marked required. The other strings
		// are null when their elements are absent.
		@XmlElement(name = "Namespace", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String namespace;
		@XmlElement(name = "SerialStrNode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String serialStrNode;
		@XmlElement(name = "IssuerStrNode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String issuerStrNode;
		@XmlElement(name = "SubjectStrNode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String subjectStrNode;
		@XmlElement(name = "NameStrNode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String nameStrNode;
		// Both dates are held as unparsed strings. No format is enforced here.
		@XmlElement(name = "ValidFromDateNode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String validFromDateNode;
		@XmlElement(name = "ValidToDateNode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String validToDateNode;
		// The value is stored exactly as received, and no decoding or checking happens in this
		// class.
		@XmlElement(name = "PublicKeyBase64StrNode", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String publicKeyBase64StrNode;

		/**
		 * Gets the value of the namespace property.
		 * 
		 
		 */
		public String getNamespace() {
			return namespace;
		}

		/**
		 * Sets the value of the namespace property.
		 * 
		 
		 */
		public void setNamespace(String value) {
			this.namespace = value;
		}

		/**
		 * Gets the value of the serialStrNode property.
		 * 
		 
		 */
		public String getSerialStrNode() {
			return serialStrNode;
		}

		/**
		 * Sets the value of the serialStrNode property.
		 * 
		 
		 */
		public void setSerialStrNode(String value) {
			this.serialStrNode = value;
		}

		/**
		 * Gets the value of the issuerStrNode property.
		 * 
		 
		 */
		public String getIssuerStrNode() {
			return issuerStrNode;
		}

		/**
		 * Sets the value of the issuerStrNode property.
		 * 
		 
		 */
		public void setIssuerStrNode(String value) {
			this.issuerStrNode = value;
		}

		/**
		 * Gets the value of the subjectStrNode property.
		 * 
		 
		 */
		public String getSubjectStrNode() {
			return subjectStrNode;
		}

		/**
		 * Sets the value of the subjectStrNode property.
		 * 
		 
		 */
		public void setSubjectStrNode(String value) {
			this.subjectStrNode = value;
		}

		/**
		 * Gets the value of the nameStrNode property.
		 * 
		 
		 */
		public String getNameStrNode() {
			return nameStrNode;
		}

		/**
		 * Sets the value of the nameStrNode property.
		 * 
		 
		 */
		public void setNameStrNode(String value) {
			this.nameStrNode = value;
		}

		/**
		 * Gets the value of the validFromDateNode property.
		 * 
		 
		 */
		public String getValidFromDateNode() {
			return validFromDateNode;
		}

		/**
		 * Sets the value of the validFromDateNode property.
		 * 
		 
		 */
		public void setValidFromDateNode(String value) {
			this.validFromDateNode = value;
		}

		/**
		 * Gets the value of the validToDateNode property.
		 * 
		 
		 */
		public String getValidToDateNode() {
			return validToDateNode;
		}

		/**
		 * Sets the value of the validToDateNode property.
		 * 
		 
		 */
		public void setValidToDateNode(String value) {
			this.validToDateNode = value;
		}

		/**
		 * Gets the value of the publicKeyBase64StrNode property.
		 * 
		 
		 */
		public String getPublicKeyBase64StrNode() {
			return publicKeyBase64StrNode;
		}

		/**
		 * Sets the value of the publicKeyBase64StrNode property.
		 * 
		 
		 */
		public void setPublicKeyBase64StrNode(String value) {
			this.publicKeyBase64StrNode = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "name", "value" })
	public static class Cookie {

		// Name and Value are both marked required, yet either can be null after unmarshalling
		// without schema validation.
		@XmlElement(name = "Name", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String name;
		@XmlElement(name = "Value", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String value;

		/**
		 * Gets the value of the name property.
		 * 
		 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the value property.
		 * 
		 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 
		 */
		public void setValue(String value) {
			this.value = value;
		}

	}

	
	// Field access means JAXB reads and writes the fields directly, so logic added to these
	// getters or setters is bypassed during marshalling and unmarshalling. Every bound field must
	// be listed in propOrder, or creating the JAXBContext fails.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "useCertInEnvelope4Access", "files" })
	public static class Files2Sign {

		// This flag is a separate field from the one with the same element name in Transform.
		// Setting one never changes the other.
		@XmlElement(name = "UseCertInEnvelope4Access", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected Boolean useCertInEnvelope4Access;
		// Each list item becomes its own repeated Files element rather than one wrapper around all
		// of them. Each item carries one download and upload URL pair.
		@XmlElement(name = "Files", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected List<Files> files;

		/**
		 * Gets the value of the useCertInEnvelope4Access property.
		 * 
		 
		 */
		public Boolean isUseCertInEnvelope4Access() {
			return useCertInEnvelope4Access;
		}

		/**
		 * Sets the value of the useCertInEnvelope4Access property.
		 * 
		 
		 */
		public void setUseCertInEnvelope4Access(Boolean value) {
			this.useCertInEnvelope4Access = value;
		}

		/**
		 * Gets the value of the files property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the files property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getFiles().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Files }
		 * 
		 * 
		 */
		public List<Files> getFiles() {
			// The list is created on first access, so callers can add to it without a null check,
			// and this getter never returns null. The list returned is the field itself, so
			// changes made through it are what gets marshalled. An empty list produces no Files
			// elements at all, even though the element is marked required.
			if (files == null) {
				files = new ArrayList<Files>();
			}
			return this.files;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "downloadURL", "uploadURL" })
		public static class Files {

			// Both URLs are kept as plain strings. Nothing in this class checks their form, and
			// despite the required flag either may be null after unmarshalling without schema
			// validation.
			@XmlElement(name = "DownloadURL", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
			protected String downloadURL;
			@XmlElement(name = "UploadURL", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
			protected String uploadURL;

			/**
			 * Gets the value of the downloadURL property.
			 * 
			 
			 */
			public String getDownloadURL() {
				return downloadURL;
			}

			/**
			 * Sets the value of the downloadURL property.
			 * 
			 
			 */
			public void setDownloadURL(String value) {
				this.downloadURL = value;
			}

			/**
			 * Gets the value of the uploadURL property.
			 * 
			 
			 */
			public String getUploadURL() {
				return uploadURL;
			}

			/**
			 * Sets the value of the uploadURL property.
			 * 
			 
			 */
			public void setUploadURL(String value) {
				this.uploadURL = value;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "displayText", "signing", "length",
			"style", "passwordProtected", "signHash" })
	public static class OTP {

		// Five OTP elements are marked required and SignHash is optional. Signing and
		// PasswordProtected are wrappers, so they can still be null. Length is a primitive and is
		// never null.
		@XmlElement(name = "DisplayText", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String displayText;
		@XmlElement(name = "Signing", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected Boolean signing;
		// Length is a primitive int, so a missing element reads as 0. Code that uses it as a count
		// must allow for 0 meaning absent.
		@XmlElement(name = "Length", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected int length;
		@XmlElement(name = "Style", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String style;
		@XmlElement(name = "PasswordProtected", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected Boolean passwordProtected;
		@XmlElement(name = "SignHash", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String signHash;

		/**
		 * Gets the value of the displayText property.
		 * 
		 
		 */
		public String getDisplayText() {
			return displayText;
		}

		/**
		 * Sets the value of the displayText property.
		 * 
		 
		 */
		public void setDisplayText(String value) {
			this.displayText = value;
		}

		/**
		 * Gets the value of the signing property.
		 * 
		 
		 */
		public Boolean isSigning() {
			return signing;
		}

		/**
		 * Sets the value of the signing property.
		 * 
		 
		 */
		public void setSigning(Boolean value) {
			this.signing = value;
		}

		/**
		 * Gets the value of the length property.
		 * 
		 
		 */
		public int getLength() {
			return length;
		}

		/**
		 * Sets the value of the length property.
		 * 
		 
		 */
		public void setLength(int value) {
			this.length = value;
		}

		/**
		 * Gets the value of the style property.
		 * 
		 
		 */
		public String getStyle() {
			return style;
		}

		/**
		 * Sets the value of the style property.
		 * 
		 
		 */
		public void setStyle(String value) {
			this.style = value;
		}

		/**
		 * Gets the value of the passwordProtected property.
		 * 
		 
		 */
		public Boolean isPasswordProtected() {
			return passwordProtected;
		}

		/**
		 * Sets the value of the passwordProtected property.
		 * 
		 
		 */
		public void setPasswordProtected(Boolean value) {
			this.passwordProtected = value;
		}

		/**
		 * Gets the value of the signHash property.
		 * 
		 
		 */
		public String getSignHash() {
			return signHash;
		}

		/**
		 * Sets the value of the signHash property.
		 * 
		 
		 */
		public void setSignHash(String value) {
			this.signHash = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "certificateSearchOption",
			"signatureType", "detachedSignature", "signatureMethod",
			"digestMethod", "includeCertPublicKey" })
	public static class Signature {

		// CertificateSearchOption and SignatureType are free strings, and this class enforces no
		// set of allowed values.
		@XmlElement(name = "CertificateSearchOption", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String certificateSearchOption;
		@XmlElement(name = "SignatureType", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
		protected String signatureType;
		// DetachedSignature is optional. When it is null, no DetachedSignature element is written.
		@XmlElement(name = "DetachedSignature", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected DetachedSignature detachedSignature;
		@XmlElement(name = "SignatureMethod", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String signatureMethod;
		@XmlElement(name = "DigestMethod", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String digestMethod;
		@XmlElement(name = "IncludeCertPublicKey", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected Boolean includeCertPublicKey;

		/**
		 * Gets the value of the certificateSearchOption property.
		 * 
		 
		 */
		public String getCertificateSearchOption() {
			return certificateSearchOption;
		}

		/**
		 * Sets the value of the certificateSearchOption property.
		 * 
		 
		 */
		public void setCertificateSearchOption(String value) {
			this.certificateSearchOption = value;
		}

		/**
		 * Gets the value of the signatureType property.
		 * 
		 
		 */
		public String getSignatureType() {
			return signatureType;
		}

		/**
		 * Sets the value of the signatureType property.
		 * 
		 
		 */
		public void setSignatureType(String value) {
			this.signatureType = value;
		}

		/**
		 * Gets the value of the detachedSignature property.
		 * 
		 
		 */
		public DetachedSignature getDetachedSignature() {
			return detachedSignature;
		}

		/**
		 * Sets the value of the detachedSignature property.
		 * 
		 
		 */
		public void setDetachedSignature(DetachedSignature value) {
			this.detachedSignature = value;
		}

		/**
		 * Gets the value of the signatureMethod property.
		 * 
		 
		 */
		public String getSignatureMethod() {
			return signatureMethod;
		}

		/**
		 * Sets the value of the signatureMethod property.
		 * 
		 
		 */
		public void setSignatureMethod(String value) {
			this.signatureMethod = value;
		}

		/**
		 * Gets the value of the digestMethod property.
		 * 
		 
		 */
		public String getDigestMethod() {
			return digestMethod;
		}

		/**
		 * Sets the value of the digestMethod property.
		 * 
		 
		 */
		public void setDigestMethod(String value) {
			this.digestMethod = value;
		}

		/**
		 * Gets the value of the includeCertPublicKey property.
		 * 
		 
		 */
		public Boolean isIncludeCertPublicKey() {
			return includeCertPublicKey;
		}

		/**
		 * Sets the value of the includeCertPublicKey property.
		 * 
		 
		 */
		public void setIncludeCertPublicKey(Boolean value) {
			this.includeCertPublicKey = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "appendSignature2NodeName",
				"appendSignature2NodeNamespace", "references" })
		public static class DetachedSignature {

			// The target node name is marked required and its namespace is optional. A null
			// namespace just leaves that element out.
			@XmlElement(name = "AppendSignature2NodeName", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
			protected String appendSignature2NodeName;
			@XmlElement(name = "AppendSignature2NodeNamespace", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
			protected String appendSignature2NodeNamespace;
			// Each item marshals as its own References element holding a single Reference string.
			// n items produce n References elements, in list order.
			@XmlElement(name = "References", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
			protected List<References> references;

			/**
			 * Gets the value of the appendSignature2NodeName property.
			 * 
			 
			 */
			public String getAppendSignature2NodeName() {
				return appendSignature2NodeName;
			}

			/**
			 * Sets the value of the appendSignature2NodeName property.
			 * 
			 
			 */
			public void setAppendSignature2NodeName(String value) {
				this.appendSignature2NodeName = value;
			}

			/**
			 * Gets the value of the appendSignature2NodeNamespace property.
			 * 
			 
			 */
			public String getAppendSignature2NodeNamespace() {
				return appendSignature2NodeNamespace;
			}

			/**
			 * Sets the value of the appendSignature2NodeNamespace property.
			 * 
			 
			 */
			public void setAppendSignature2NodeNamespace(String value) {
				this.appendSignature2NodeNamespace = value;
			}

			/**
			 * Gets the value of the references property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the references property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getReferences().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link References }
			 * 
			 * 
			 */
			public List<References> getReferences() {
				// This works the same way as the lazy list in Files2Sign. It never returns null
				// and hands back the stored list itself. An empty list writes no References
				// elements.
				if (references == null) {
					references = new ArrayList<References>();
				}
				return this.references;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "reference" })
			public static class References {

				// Each References element carries exactly one string. How many there are is
				// decided by the list in DetachedSignature.
				@XmlElement(name = "Reference", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd", required = true)
				protected String reference;

				/**
				 * Gets the value of the reference property.
				 * 
				 
				 */
				public String getReference() {
					return reference;
				}

				/**
				 * Sets the value of the reference property.
				 * 
				 
				 */
				public void setReference(String value) {
					this.reference = value;
				}

			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "visible", "page", "posX", "posY",
			"height", "width", "fontSize", "cryptoStandard", "hashing" })
	public static class SignaturePDF {

		// Visible is a wrapper and is null when absent, unlike the int fields after it.
		@XmlElement(name = "Visible", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected Boolean visible;
		// Page and the position, size and font fields after it are primitive ints. Each defaults
		// to 0 when its element is absent and is always written when marshalling, even though none
		// is marked required.
		@XmlElement(name = "Page", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected int page;
		@XmlElement(name = "PosX", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected int posX;
		@XmlElement(name = "PosY", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected int posY;
		@XmlElement(name = "Height", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected int height;
		@XmlElement(name = "Width", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected int width;
		@XmlElement(name = "FontSize", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected int fontSize;
		// CryptoStandard and Hashing are free strings. They are null when absent and left out on
		// output.
		@XmlElement(name = "CryptoStandard", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String cryptoStandard;
		@XmlElement(name = "Hashing", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String hashing;

		/**
		 * Gets the value of the visible property.
		 * 
		 
		 */
		public Boolean getVisible() {
			return visible;
		}

		/**
		 * Sets the value of the visible property.
		 * 
		 
		 */
		public void setVisible(Boolean value) {
			this.visible = value;
		}

		/**
		 * Gets the value of the page property.
		 * 
		 
		 */
		public int getPage() {
			return page;
		}

		/**
		 * Sets the value of the page property.
		 * 
		 
		 */
		public void setPage(int value) {
			this.page = value;
		}

		/**
		 * Gets the value of the posX property.
		 * 
		 
		 */
		public int getPosX() {
			return posX;
		}

		/**
		 * Sets the value of the posX property.
		 * 
		 
		 */
		public void setPosX(int value) {
			this.posX = value;
		}

		/**
		 * Gets the value of the posY property.
		 * 
		 
		 */
		public int getPosY() {
			return posY;
		}

		/**
		 * Sets the value of the posY property.
		 * 
		 
		 */
		public void setPosY(int value) {
			this.posY = value;
		}

		/**
		 * Gets the value of the height property.
		 * 
		 
		 */
		public int getHeight() {
			return height;
		}

		/**
		 * Sets the value of the height property.
		 * 
		 
		 */
		public void setHeight(int value) {
			this.height = value;
		}

		/**
		 * Gets the value of the width property.
		 * 
		 
		 */
		public int getWidth() {
			return width;
		}

		/**
		 * Sets the value of the width property.
		 * 
		 
		 */
		public void setWidth(int value) {
			this.width = value;
		}

		public void setFontSize(int value) {
			this.fontSize = value;
		}

		public int getFontSize() {
			return fontSize;
		}

		public void setCryptoStandard(String value) {
			this.cryptoStandard = value;
		}

		public String getCryptoStandard() {
			return this.cryptoStandard;
		}

		public String getHashing() {
			return hashing;
		}

		public void setHashing(String value) {
			this.hashing = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "enable", "useCertInEnvelope4Access",
			"useGenericVisualizationFromURL" })
	public static class Transform {

		// Enable is a primitive boolean. A missing element unmarshals as false, and the element is
		// always written on output, never omitted.
		@XmlElement(name = "Enable", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected boolean enable;
		// This flag is independent of Files2Sign's flag of the same element name. Both may be
		// null.
		@XmlElement(name = "UseCertInEnvelope4Access", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected Boolean useCertInEnvelope4Access;
		@XmlElement(name = "UseGenericVisualizationFromURL", namespace = "http://www.mojdenar.si/xsd/signature/2013/10/SignReq.xsd")
		protected String useGenericVisualizationFromURL;

		/**
		 * Gets the value of the enable property.
		 * 
		 */
		public boolean isEnable() {
			return enable;
		}

		/**
		 * Sets the value of the enable property.
		 * 
		 */
		public void setEnable(boolean value) {
			this.enable = value;
		}

		/**
		 * Gets the value of the useCertInEnvelope4Access property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public Boolean isUseCertInEnvelope4Access() {
			return useCertInEnvelope4Access;
		}

		/**
		 * Sets the value of the useCertInEnvelope4Access property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setUseCertInEnvelope4Access(Boolean value) {
			this.useCertInEnvelope4Access = value;
		}

		/**
		 * Gets the value of the useGenericVisualizationFromURL property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getUseGenericVisualizationFromURL() {
			return useGenericVisualizationFromURL;
		}

		/**
		 * Sets the value of the useGenericVisualizationFromURL property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setUseGenericVisualizationFromURL(String value) {
			this.useGenericVisualizationFromURL = value;
		}

	}

}
