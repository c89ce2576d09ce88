/*
 * Accepts an HTTPS host when the CN in the subject of the server's first peer certificate equals
 * the requested hostname. If they differ, or no certificate can be read, it shows a modal yes/no
 * question owned by appStage and accepts only when the user answers Yes.
 */
package application;

import java.security.cert.X509Certificate;

import javafx.stage.Stage;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class CustomHostnameVerifier implements HostnameVerifier {

	/**
	 * Owner of the question dialog; it must be set before a handshake calls verify.
	 */
	public Stage appStage;
	
	private boolean DialogShown = false;
	private boolean DialogConfirmed = false;
	
	@Override
	public boolean verify(String hostname, SSLSession session) {

		Boolean bOK = false;
		X509Certificate cert = null;
		try {
			cert = (X509Certificate) session.getPeerCertificates()[0];
		} catch (Exception e) {
			bOK = false;
		}
		
		if (cert != null) {	
			bOK = getValByAttributeTypeFromDN(cert.getSubjectDN().getName(), "CN=").equals(hostname);
		}
	
		if (!bOK) {
			
			if (!DlgMessage.ShowQuestionDialog(appStage, "Vsebino za podpis boste prevzeli/poslali na stran, za katero se uporablja napacen certifikat.", "To lahko predstavlja varnostni problem. Vseeno nadaljujem?")) { 
				bOK = false;
			} else {					
				bOK = true;
			}
		}
		
		return bOK;
	}
	
	/**
	 * Splits the DN on commas and takes the value of the first part containing AttributeType, so
	 * "CN=host, O=Org" with "CN=" gives "host". It returns "" when no part matches, which never
	 * equals a hostname.
	 */
	private String getValByAttributeTypeFromDN(String dn, String AttributeType) {
		String[] strs = dn.split(",");
		for (String str : strs) {
			if (str.contains(AttributeType)) {
				String[] strs1 = str.trim().split("=");
				if (strs1[1] != null) return strs1[1].trim();
			}
		}
		return "";
	}
	
}
