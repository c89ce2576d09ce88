/*
 * Handles one signing request: reads the request file named by the first program argument, checks
 * its signature, lets the user pick a certificate, then downloads, decrypts if needed and signs
 * each listed document. Every document is downloaded and signed before the optional one-time
 * password dialog and before any upload, so one password goes with all uploads. A zero-size stage
 * owns every dialog. An AbortException ends the run quietly; any other exception is logged and
 * shown. The application exits in every case.
 */
package application;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.xml.bind.JAXBContext;

import signature.CertFactory;
import signature.CertNotFoundException;
import signature.Common;
import signature.Crypto;
import signature.ExtSigMethod;
import signature.SigReference;
import signature.Signature;
import signature.XmlSignatureException;

public class Main extends Application {

	public static void main(String[] args) {
		launch(args);
	}
	
	@Override
	public void start(Stage appStage) {
		
		// the dialogs take the stage as their owner, which needs a scene, and are placed on it:
		// it stays hidden in the middle of the screen
		Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();
		appStage.setX(screenSize.getWidth() / 2);
		appStage.setY(screenSize.getHeight() / 3);
		appStage.setWidth(0);
		appStage.setHeight(0);
		appStage.setScene(new Scene(new Group()));
		
		try {
			Properties props = new Properties();
			props.load(Main.class.getResourceAsStream("/version.properties"));
			// Set before any dialog opens, from the version property of the bundled resource.
			DlgMessage.AppVer = props.getProperty("version");
			
			// With no program argument, get(0) throws IndexOutOfBoundsException, which the generic
			// handler below logs and shows.
			SignRequest(appStage, Files.readAllBytes(Paths.get(getParameters().getRaw().get(0))));
			
		} catch (AbortException ex) {
			// the user has been told by a dialog
		} catch (Exception ex) {
			Common.LogIt(ex, true);
			DlgMessage.ShowExceptionDialog(appStage, ex);
		}
		
		// Reached after success, abort or error, so start never leaves the application running.
		Platform.exit();
	}
	
	private void SignRequest(Stage appStage, byte[] request) throws Exception {
		
		Common.OsType osType = Common.GetOsType();
		
		// Runs on the raw bytes before unmarshalling, so a refused request stops the run before
		// any certificate is asked for.
		new Signature().VerifySignature(appStage, request);
		signreq.Document req = (signreq.Document) JAXBContext.newInstance(signreq.Document.class).createUnmarshaller().unmarshal(new ByteArrayInputStream(request));
		
		DlgCert dlgCert = new DlgCert();
		dlgCert.osType = osType;
		// GetCert gives false on cancel or on a key that cannot be read; SignRequest then returns
		// without a message and start exits.
		if (!dlgCert.GetCert(appStage)) return;
		
		KeyStore store = dlgCert.store;
		
		HttpsClient client = new HttpsClient();
		client.appStage = appStage;
		client.sslKeyStore = store;
		client.keyPassword = dlgCert.storePasswd;
		
		// The cookie header is built as name=value, e.g. Name session and Value 4f2a9c give
		// session=4f2a9c, and it is sent with every download and upload.
		Boolean useCookies = req.getCookie() != null;
		String cookie = null;
		if (useCookies) cookie = req.getCookie().getName() + "=" + req.getCookie().getValue();
		
		CertFactory certFactory = new CertFactory();
		certFactory.osType = osType;
		JAXBContext envelopeContext = JAXBContext.newInstance(envelope.Document.class);
		
		List<signreq.Document.Files2Sign.Files> files = req.getFiles2Sign().getFiles();
		List<byte[]> signedFiles = new ArrayList<byte[]>();
		for (signreq.Document.Files2Sign.Files file : files) {
			
			// One download per listed file, in list order; each response must unmarshal as an
			// envelope document.
			byte[] data = client.Post(file.getDownloadURL(), useCookies, cookie, true);
			envelope.Document env = (envelope.Document) envelopeContext.createUnmarshaller().unmarshal(new ByteArrayInputStream(data));
			byte[] content = env.getContent();
			
			if (env.isEncrypted()) {
				// By default the key chosen in the dialog decrypts; a null or false
				// UseCertInEnvelope4Access keeps it.
				KeyStore.PrivateKeyEntry key = dlgCert.selectedKey;
				if (Boolean.TRUE.equals(req.getFiles2Sign().isUseCertInEnvelope4Access())) {
					// Looks up the envelope's serial and issuer in the same store; no match stops
					// the whole request before anything is uploaded.
					String alias = certFactory.FindCert(store, env.getCertificate().getSerial(), env.getCertificate().getIssuer());
					if (alias == null)
						throw new CertNotFoundException("Certificate not found: " + env.getCertificate().getSerial() + ", " + env.getCertificate().getIssuer());
					key = certFactory.GetPrivateKey(store, alias, dlgCert.storePasswd, DlgCert.GenMacOsRandomPass());
				}
				
				// Only the method AES selects DecryptAES; a missing certificate element or any
				// other method falls back to Decrypt.
				if (env.getCertificate() != null && "AES".equals(env.getCertificate().getMethod()))
					content = Crypto.DecryptAES(key, content);
				else
					content = Crypto.Decrypt(key, content);
			}
			
			// Signing always uses the key selected in the dialog, even when another key decrypted
			// the content. signedFiles grows in step with files, so index i pairs with the i-th
			// upload URL.
			signedFiles.add(Sign(dlgCert.selectedKey, content, req.getSignature()));
		}
		
		String otp = null;
		signreq.Document.OTP reqOtp = req.getOTP();
		if (reqOtp != null) {
			DlgOtp dlgOtp = new DlgOtp();
			dlgOtp.displayText = reqOtp.getDisplayText();
			dlgOtp.signing = Boolean.TRUE.equals(reqOtp.isSigning());
			// A length of zero or less keeps the dialog's own default length.
			if (reqOtp.getLength() > 0) dlgOtp.otpLength = reqOtp.getLength();
			dlgOtp.style = reqOtp.getStyle();
			// A missing PasswordProtected element leaves the dialog's default unchanged.
			if (reqOtp.isPasswordProtected() != null) dlgOtp.passwordProtected = reqOtp.isPasswordProtected();
			dlgOtp.signHash = reqOtp.getSignHash();
			otp = dlgOtp.GetOtp(appStage, osType);
		}
		
		for (int i = 0; i < files.size(); i++) {
			// Every upload carries the same otp, which is null when the request has no OTP
			// element.
			client.UploadFile(files.get(i).getUploadURL(), useCookies, cookie, true, signedFiles.get(i), otp);
		}
		
		DlgMessage.ShowMessageDialog(appStage, "Documents were signed and sent.", false);
	}
	
	/**
	 * Chooses one of three signing calls from the request's signature type and passes the
	 * references listed under DetachedSignature, or an empty list when that element is absent.
	 * Signature and digest methods that are not given keep the defaults of a new ExtSigMethod.
	 */
	private byte[] Sign(KeyStore.PrivateKeyEntry key, byte[] content, signreq.Document.Signature reqSig) throws Exception {
		
		ExtSigMethod sigMethod = new ExtSigMethod();
		if (reqSig.getSignatureMethod() != null) sigMethod.ExtSignatureMethod = reqSig.getSignatureMethod();
		if (reqSig.getDigestMethod() != null) sigMethod.ExtDigestMethod = reqSig.getDigestMethod();
		
		signreq.Document.Signature.DetachedSignature detached = reqSig.getDetachedSignature();
		List<String> references = new ArrayList<String>();
		if (detached != null) {
			for (signreq.Document.Signature.DetachedSignature.References ref : detached.getReferences()) {
				references.add(ref.getReference());
			}
		}
		
		String signatureType = reqSig.getSignatureType();
		Signature signature = new Signature();
		// Type names are compared case-sensitively, and a null type matches none of them, so it
		// reaches the exception below.
		if ("XAdES".equals(signatureType)) {
			List<SigReference> sigReferences = new ArrayList<SigReference>();
			for (String ref : references) {
				SigReference sigReference = new SigReference();
				// Each reference serves as both the node name and its description, e.g. Data gives
				// a reference whose NodeName and ReferenceDesc are both Data.
				sigReference.NodeName = ref;
				sigReference.ReferenceDesc = ref;
				sigReferences.add(sigReference);
			}
			return signature.SignXADES(key, content, sigReferences, null, sigMethod);
		} else if ("Enveloped".equals(signatureType)) {
			// Enveloped signing ignores the reference list.
			return signature.SignEnveloped(key, content, sigMethod);
		} else if ("Detached".equals(signatureType)) {
			return signature.SignDetached(key, content, references, detached.getAppendSignature2NodeName(), detached.getAppendSignature2NodeNamespace(), sigMethod);
		}
		throw new XmlSignatureException("Signature type not supported: " + signatureType);
	}
}
