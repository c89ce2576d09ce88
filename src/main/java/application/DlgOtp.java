/*
 * Asks in a modal dialog for a one-time password of exactly otpLength characters. Callers set the
 * public fields first: signing with a non-empty signHash adds a bold line showing the hash, and
 * passwordProtected picks a masked field or a plain field. GetOtp returns the entered text after
 * OK and throws AbortException after Cancel or when the window is closed.
 */
package application;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import signature.Common;

public class DlgOtp {

	/**
	 * Both fields exist on every instance, but GetOtp places only one of them, chosen by
	 * passwordProtected.
	 */
	private final PasswordField otp = new PasswordField();
	private final TextField otpPlain = new TextField();
	private Stage dialog;
	private Rectangle2D screenSize;
	private Stage appStage;
	
	public Boolean done;
	public Boolean signing = false;
	public String signHash;
	public String displayText = "Enter one time password";
	/**
	 * OK refuses any other length. With 8, "1234567" triggers an error alert and the dialog stays
	 * open.
	 */
	public int otpLength = 8;
	public String style;
	public Boolean passwordProtected = true;
	
	/**
	 * Blocks until the dialog closes. The result comes from the same field that was shown.
	 */
	public String GetOtp(Stage owner, Common.OsType osType) throws Exception {
		
		String title = "One Time Password";
		
		dialog = new Stage();
        dialog.initStyle(StageStyle.UTILITY);
        dialog.setResizable(false);
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initOwner(owner);
        
		screenSize = Screen.getPrimary().getVisualBounds();
		this.appStage = owner;
		
		AnchorPane root = new AnchorPane();		
        Scene scene = new Scene(root, 370, 170);
        dialog.setScene(scene);
        dialog.setTitle(title);
        
    	if (osType != Common.OsType.Mac) {
    		dialog.getIcons().add(new Image("/resources/mojdenar.png"));
    	}
        
    	// Centres the 370x170 scene: on 1920x1040 visual bounds that gives x 775, y 435.
    	dialog.setX((screenSize.getWidth()-scene.getWidth()) / 2);
		dialog.setY((screenSize.getHeight()-scene.getHeight()) / 2);

		GridPane aboutPane = new GridPane();
		
		aboutPane.setHgap(10);
		aboutPane.setVgap(10);
		
    	aboutPane.setPadding(new Insets(0, 10, 0, 10));
    	
		Label lblOtp = new Label(displayText);
		
		lblOtp.setWrapText(true);
		lblOtp.setTextAlignment(TextAlignment.CENTER);	
		lblOtp.setMaxWidth(Double.MAX_VALUE);
		lblOtp.setPrefWidth(350);
		
		AnchorPane.setLeftAnchor(lblOtp, 0.0);
		AnchorPane.setRightAnchor(lblOtp, 0.0);
		
		lblOtp.setAlignment(Pos.CENTER);
		
		aboutPane.add(lblOtp, 0, 1);
		
		// The hash row appears only when signing is true and signHash is non-null and non-empty;
		// the same test later moves the grid down.
		if (signing && !(signHash == null) && (signHash.length() > 0)) {
			Label lblSignHash = new Label(signHash);
			
			lblSignHash.setWrapText(true);
			lblSignHash.setTextAlignment(TextAlignment.CENTER);
			
			// Bold, two points larger than the label's current font size.
			lblSignHash.setFont(Font.font(lblSignHash.getFont().toString(), FontWeight.BOLD, lblSignHash.getFont().getSize() + 2));
				
			lblSignHash.setMaxWidth(Double.MAX_VALUE);
			
			AnchorPane.setLeftAnchor(lblSignHash, 0.0);
			AnchorPane.setRightAnchor(lblSignHash, 0.0);			
			
			lblSignHash.setAlignment(Pos.CENTER);
			
			aboutPane.add(lblSignHash, 0, 2);
		} 
		
		if (passwordProtected) {
			otp.setPromptText("One Time Password");
			
			otp.setFont(Font.font(otp.getFont().toString(), FontWeight.BOLD, otp.getFont().getSize() + 2));
			otp.setAlignment(Pos.CENTER);
			
			AnchorPane.setLeftAnchor(otp, 0.0);
			AnchorPane.setRightAnchor(otp, 0.0);
			
			aboutPane.add(otp, 0, 3);
		} else {			
			otpPlain.setPromptText("One Time Password");
			
			otpPlain.setAlignment(Pos.CENTER);
			otpPlain.setFont(Font.font(otpPlain.getFont().toString(), FontWeight.BOLD, otpPlain.getFont().getSize() + 2));
			
			AnchorPane.setLeftAnchor(otpPlain, 0.0);
			AnchorPane.setRightAnchor(otpPlain, 0.0);
			
			aboutPane.add(otpPlain, 0, 3);
		}
		
		// Resizes the owner window, not this dialog, to the label's preferred width plus 20, that
		// is 370.
		appStage.setWidth(lblOtp.getPrefWidth() + 20);
		
		GridPane authenticationGrid = new GridPane();
		authenticationGrid.setHgap(10);
		authenticationGrid.setVgap(10);
		authenticationGrid.setPadding(new Insets(0, 10, 0, 10));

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
 	        	 
 	        		String fieldVal;
 	        		if (passwordProtected) {
 	        			fieldVal = otp.getText();
 	        		} else {
 	        			fieldVal = otpPlain.getText();
 	        		}
 	        	 
 	        		// The length check counts characters. The error alert opens at the dialog's
 	        		// position, 25 pixels lower, so it covers the input field.
 	        		if (fieldVal == null || fieldVal.length() != otpLength) {
 	        			DlgMessage.ShowMessageDialogPos(appStage, "Insert correct One Time Password (length " + otpLength + " characters)!", true, dialog.getX(), dialog.getY()+25);
 	        		} else {
 	        			done = true;
 	        			dialog.close();
 	        		}
 	             }
 	         });
        
        cancelButton.setOnAction(new EventHandler<ActionEvent>() {
  	         @Override
  	             public void handle(ActionEvent ae) {
	        		done = false;
	        		dialog.close();
 	        	}        	
	        });

		HBox hbox = new HBox();
		hbox.setPadding(new Insets(8, 8, 8, 8));
		hbox.setSpacing(10);
		hbox.getChildren().addAll(okButton, cancelButton);
		
		root.getChildren().addAll(aboutPane, authenticationGrid, hbox);
		
		AnchorPane.setRightAnchor(aboutPane, 8.0);
		AnchorPane.setTopAnchor(aboutPane, 8.0);
		AnchorPane.setLeftAnchor(aboutPane, 8.0);
		AnchorPane.setBottomAnchor(aboutPane, 45.0);
				
		AnchorPane.setRightAnchor(authenticationGrid, 8.0);
		
		// The extra 20 pixels leave room for the hash row when it is shown.
		if (signing && !(signHash == null) && (signHash.length() > 0)) {
			AnchorPane.setTopAnchor(authenticationGrid, 108.0);
		} else {
			AnchorPane.setTopAnchor(authenticationGrid, 88.0);
		}
		
		AnchorPane.setLeftAnchor(authenticationGrid, 8.0);
		AnchorPane.setBottomAnchor(authenticationGrid, 45.0);
		
		AnchorPane.setBottomAnchor(hbox, 2.0);
		AnchorPane.setRightAnchor(hbox, 0.0);
		
		// Reset before showing so that closing with the title-bar button counts as a cancel.
		done = false;
		dialog.showAndWait();
		
		if (done) {
			if (passwordProtected) {
				return otp.getText();
			} else {
				return otpPlain.getText();
			}			
		} else {
			throw new AbortException();
		}
		
	}
}
