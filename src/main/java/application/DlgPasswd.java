/*
 * Prompts in a modal dialog for a password, worded for the certificate store when store is true
 * and for the private key otherwise. OK returns the typed characters and does no validation, so an
 * empty password is possible. Cancel or closing the window throws AbortException.
 */
package application;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import signature.Common;

public class DlgPasswd {

	/**
	 * One field per instance, placed into the grid on each GetPasswd call.
	 */
	private final PasswordField password = new PasswordField();
	private Stage dialog;
	private Rectangle2D screenSize;
	private Stage appStage;
	
	public Boolean done;
	
	/**
	 * store is unboxed, so a null value fails with a NullPointerException before any dialog
	 * appears.
	 */
	public char[] GetPasswd(Stage owner, Boolean store, Common.OsType osType) throws Exception {
		
		String title = "Private key password";
		String message = "Enter your password to access certificate private key.";
		if (store) {
			title = "Certificate store password";
			message = "Enter your password to access certificate store.";
		}
        
		dialog = new Stage();
        dialog.initStyle(StageStyle.UTILITY);
        dialog.setResizable(false);
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initOwner(owner);
        
		screenSize = Screen.getPrimary().getVisualBounds();
		this.appStage = owner;
		
		AnchorPane root = new AnchorPane();		
        Scene scene = new Scene(root, 300, 140);
        
        dialog.setScene(scene);
        dialog.setTitle(title);
        
    	if (osType != Common.OsType.Mac) {
    		dialog.getIcons().add(new Image("/resources/mojdenar.png"));
    	}
        
    	// Centres the 300x140 scene on the primary screen's visual bounds.
    	dialog.setX((screenSize.getWidth()-scene.getWidth()) / 2);
		dialog.setY((screenSize.getHeight()-scene.getHeight()) / 2);

		GridPane aboutPane = new GridPane();
		
		aboutPane.setHgap(10);
		aboutPane.setVgap(10);
		
    	aboutPane.setPadding(new Insets(0, 10, 0, 10));
    	
		Label lblMessage = new Label(message);		
		aboutPane.add(lblMessage, 0, 1);
		
		GridPane authenticationGrid = new GridPane();
		authenticationGrid.setHgap(10);
		authenticationGrid.setVgap(10);
		authenticationGrid.setPadding(new Insets(0, 10, 0, 10));
		
		password.setPromptText("Password");
		
		authenticationGrid.add(new Label("Password:"), 0, 1);
		authenticationGrid.add(password, 1, 1);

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
	        		dialog.close();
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
		// The 38-pixel top anchor puts the password row below the message line.
		AnchorPane.setTopAnchor(authenticationGrid, 38.0);
		AnchorPane.setLeftAnchor(authenticationGrid, 8.0);
		AnchorPane.setBottomAnchor(authenticationGrid, 45.0);
		
		AnchorPane.setBottomAnchor(hbox, 2.0);
		AnchorPane.setRightAnchor(hbox, 0.0);
		
		// Reset before showing so that a window closed without a button press counts as a cancel.
		done = false;
		dialog.showAndWait();
		
		if (done) {
			// Returns a fresh char array copied from the field's text.
			return password.getText().toCharArray();
		} else {
			throw new AbortException();
		}
		
	}
}
