/*
 * Shows a modal certificate picker and turns the chosen row into a private key. GetCert builds the
 * table dialog and then calls FillData. FillData asks for the store password (except on Mac),
 * loads the key store through KeyStoreReader under AccessController.doPrivileged, and adds one
 * CertData row per usable alias. The OK handler passes the row's alias to
 * CertFactory.GetPrivateKey and keeps the result in selectedKey. store and storePasswd stay in
 * public fields for the caller, and GetCert returns the done flag the buttons leave behind.
 */
package application;

import java.security.AccessController;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import signature.CertData;
import signature.CertFactory;
import signature.Common;
import signature.KeyStoreReader;

public class DlgCert {

	/**
	 * Once true, FillData skips the password prompt and uses storePasswd as it is, so a caller may
	 * assign both fields before GetCert.
	 */
	public Boolean storePasswdAssigned = false;
	public char[] storePasswd;	
	public Common.OsType osType;
	
	private TableView<CertData> table = new TableView<CertData>(); 
	private ObservableList<CertData> data;
	
	private Stage appStage;
	private Stage dialog;
	/**
	 * Set by the button handlers and returned by GetCert after the dialog closes.
	 */
	private Boolean done = false;
	private Rectangle2D screenSize;
	
	/**
	 * Filled only by a successful OK; it keeps its previous value when key retrieval fails or is
	 * cancelled.
	 */
	public KeyStore.PrivateKeyEntry selectedKey;
	public KeyStore store;	
	
	/**
	 * Blocks in showAndWait until the dialog closes, so it must run on the JavaFX application
	 * thread. Exceptions from FillData propagate before the dialog is shown.
	 */
	public Boolean GetCert(Stage owner) throws Exception {
				
		dialog = new Stage();
        dialog.initStyle(StageStyle.UTILITY);
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initOwner(owner);
        
		screenSize = Screen.getPrimary().getVisualBounds();
		this.appStage = owner;
		
		AnchorPane root = new AnchorPane();		
        Scene scene = new Scene(root, 600, 500);		
        dialog.setScene(scene);
        dialog.setTitle("Select certificate");
        
    	if (osType != Common.OsType.Mac) {
    		dialog.getIcons().add(new Image("/resources/mojdenar.png"));
    	}
        
    	// Centres the dialog on the primary screen's visual bounds: for 1920x1040 bounds and a
    	// 600x500 scene it lands at x 660, y 270.
    	dialog.setX((screenSize.getWidth()-scene.getWidth()) / 2);
		dialog.setY((screenSize.getHeight()-scene.getHeight()) / 2);
		
		table.setEditable(true);
	    
        TableColumn SubjectNameCol = new TableColumn("Subject");	
    	// Column widths are bound as fractions of the table width (1/3, 1/6, 1/3, 1/7), which adds
    	// up to just under the full width, so no horizontal scroll bar is forced.
    	SubjectNameCol.prefWidthProperty().bind(table.widthProperty().divide(3));
    	SubjectNameCol.setSortable(false);
    	SubjectNameCol.setCellValueFactory(new PropertyValueFactory("Subject"));
        
    	TableColumn SerialCol = new TableColumn("Serial");	
    	SerialCol.prefWidthProperty().bind(table.widthProperty().divide(6));
    	SerialCol.setSortable(false);
    	SerialCol.setCellValueFactory(new PropertyValueFactory("SerialNo"));
        
        TableColumn IssuerCol = new TableColumn("Issuer");	
        IssuerCol.prefWidthProperty().bind(table.widthProperty().divide(3));
        IssuerCol.setSortable(false);
        IssuerCol.setCellValueFactory(new PropertyValueFactory("Issuer"));
        
        TableColumn ValidToCol = new TableColumn("Valid To");	
        ValidToCol.prefWidthProperty().bind(table.widthProperty().divide(7));
        ValidToCol.setSortable(false);
        ValidToCol.setCellValueFactory(new PropertyValueFactory("ValidTo"));	       					
	    
        Button cancelButton = new Button("Cancel");
        cancelButton.setMaxWidth(80);
        cancelButton.setMinWidth(80);
        cancelButton.setPrefWidth(80);
        
        Button okButton = new Button("OK");
        okButton.setMaxWidth(80);
        okButton.setMinWidth(80);
        okButton.setPrefWidth(80);
        okButton.setDefaultButton(true);
        okButton.setOnAction(new EventHandler<ActionEvent>() {
 	         @Override
 	             public void handle(ActionEvent ae) {
 	        	 
 	        		done = true;
 	        		CertData cd = table.getSelectionModel().getSelectedItem();
 	        		
 	        		// Without a selection the dialog stays open after a hint message, so the user
 	        		// can pick a row.
 	        		if (cd != null) {	        			
 	        			
 	        			try {
 	        				
 	        				CertFactory signCertFactory = new CertFactory();
 	        				signCertFactory.osType = osType;
 	        				
 	        				char[] macPasswd = null;
 	        				// On Mac the key password is a generated random value instead of a
 	        				// user prompt; on other systems macPasswd stays null.
 	        				if (osType == Common.OsType.Mac) {
 	        					macPasswd = getPasswd(false);
 	        				}
 	        					
 	        				selectedKey = signCertFactory.GetPrivateKey(store, cd.Alias.get(), storePasswd, macPasswd);
 	        				
 	        			} catch (AbortException ex) {
 	        				
 	        				done = false;
 	        	        	DlgMessage.ShowMessageDialog(appStage, "Operacion canceled!", true);
 	        				
 	        			} catch (Exception ex) {
 	        				done = false;
 	        	        	DlgMessage.ShowExceptionDialog(appStage, ex);
 	        			}	        		
	        		
 	        			// Reached after success and after either failure, so one OK press always
 	        			// ends the dialog once a row is selected.
 	        			dialog.close();
 	        			
 	        		} else {
 	        			
 	        			DlgMessage.ShowMessageDialog(appStage, "Please, select certificate!", false);
 	        		}
 	             }
 	         });
        
        cancelButton.setOnAction(new EventHandler<ActionEvent>() {
  	         @Override
  	             public void handle(ActionEvent ae) {
	        		done = false;
	        		DlgMessage.ShowMessageDialog(appStage, "Operacion canceled!", true);
	        		dialog.close();
 	        	}        	
	        });

		HBox hbox = new HBox();
		hbox.setPadding(new Insets(8, 8, 8, 8));
		hbox.setSpacing(10);
		hbox.getChildren().addAll(okButton, cancelButton);
		
		root.getChildren().addAll(table, hbox);
		
		AnchorPane.setRightAnchor(table, 8.0);
		AnchorPane.setTopAnchor(table, 8.0);
		AnchorPane.setLeftAnchor(table, 8.0);
		AnchorPane.setBottomAnchor(table, 45.0);
			
		AnchorPane.setBottomAnchor(hbox, 2.0);
		AnchorPane.setRightAnchor(hbox, 0.0);
				
		// Loads the rows before the dialog is shown; if it throws, the dialog never appears.
		FillData();			
		
		table.getColumns().addAll(SubjectNameCol, SerialCol, IssuerCol, ValidToCol);
		
		table.setItems(data);
		dialog.showAndWait();
		
		return done;
	}
	
	/**
	 * nextInt(89999) yields 0..89998, and adding 10000 gives a value that always has five digits,
	 * returned as its decimal characters.
	 */
	public static char[] GenMacOsRandomPass() {
				
	    // from 10000 to 99998
	    int ten_digit = 10000;
	    
	    int otp = new SecureRandom().nextInt((9*ten_digit)-1) + ten_digit;

		return Integer.toString(otp).toCharArray();
	}
	
	/**
	 * On Mac it returns a random value without prompting. Elsewhere DlgPasswd asks, with keyStore
	 * choosing the store wording or the private-key wording, and throws AbortException on cancel.
	 */
	private char[] getPasswd(boolean keyStore) throws Exception {
		
		if (osType == Common.OsType.Mac) return GenMacOsRandomPass();
		
		DlgPasswd dialogPasswd = new DlgPasswd();
		return dialogPasswd.GetPasswd(appStage, keyStore, osType);	
	}
	
	private void FillData() throws Exception {
		
		data = FXCollections.observableArrayList();
		String subjectName;

		KeyStoreReader ksReader = new KeyStoreReader();
		ksReader.osType = osType;
		
		// Prompts at most once per instance. The flag is set on Mac too, so later calls reuse
		// whatever storePasswd holds.
		if (!storePasswdAssigned && !(osType == Common.OsType.Mac)) storePasswd= getPasswd(true);
		storePasswdAssigned = true;
	
		ksReader.StorePasswd = storePasswd;
		
		store = AccessController.doPrivileged(ksReader);
			
		Enumeration<String> enumeration;
		enumeration = store.aliases();
			
		while (enumeration.hasMoreElements()) {
		
			String ksAlias = enumeration.nextElement();																		
			X509Certificate certificate = null;
			
			// on Mac only entries with a private key are listed
			if (osType == Common.OsType.Mac) {			         
		        if (store.isKeyEntry(ksAlias)) certificate = (X509Certificate) store.getCertificate(ksAlias);
			} else {
				// Off Mac, every alias with a certificate is listed, including entries that hold
				// no private key.
				certificate = (X509Certificate) store.getCertificate(ksAlias);
			}
		            
		    // Aliases without a certificate, such as non-key entries on Mac, get no row.
		    if (certificate != null) {

		    	subjectName = certificate.getSubjectX500Principal().getName();
		    	// Keeps only the CN value: "CN=Signer,O=Org,C=SI" becomes "Signer". A name without
		    	// CN is shown whole, and a CN at the end keeps everything after "CN=".
		    	int startIndex = subjectName.indexOf("CN=");
		    	if (startIndex >= 0) {
		    		startIndex = startIndex +3;
		    		subjectName = subjectName.substring(startIndex);
		    		int commaIndex = subjectName.indexOf(",");
		    		if (commaIndex > 0) {
		    			subjectName = subjectName.substring(0, commaIndex);
		    		}
		    	}
		    	
		    	String keyUsage;
		    	// getKeyUsage returns null when the certificate has no key usage extension. Index
		    	// 0 is the digitalSignature bit, so only that bit yields "Digital Signature".
		    	boolean[] keyUsageBits = certificate.getKeyUsage();
		    	if (keyUsageBits != null && keyUsageBits[0]) {
		    		keyUsage = "Digital Signature";
		    	}
		    	else {
		    		keyUsage = "Other";
		    	} 				    	
		    	// The serial number is shown in hex, for example 255 becomes "ff". The alias is
		    	// stored in the row so OK can look up the key.
		    	data.add(new CertData(subjectName, certificate.getSerialNumber().toString(16), certificate.getIssuerDN().getName(), certificate.getNotAfter(), ksAlias, keyUsage));
		    }
		}
	}
}
