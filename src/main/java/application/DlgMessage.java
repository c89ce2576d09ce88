/*
 * Static helpers that show modal JavaFX alerts for information or errors, a yes/no question, and
 * an exception with its stack trace. Each call blocks until the alert is closed.
 */
package application;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class DlgMessage {

	/**
	 * Appended to message and exception titles; if it is not set, the titles show "null".
	 */
	public static String AppVer;

	/**
	 * A negative posX or posY leaves that coordinate to JavaFX; ShowMessageDialog passes -1 for
	 * both.
	 */
	public static void ShowMessageDialogPos(Stage owner, String message, Boolean error, double posX, double posY) {
		    
		String title = "Info";
		if (error) title = "Error";
		title = title + " ver. " + AppVer;
		    
		Alert alert;
		if (error) {
			alert = new Alert(Alert.AlertType.ERROR, null, ButtonType.OK);
		} else {
			alert = new Alert(Alert.AlertType.INFORMATION, null, ButtonType.OK);
		}
		    
		alert.setTitle(title);
		alert.setHeaderText(message);
		alert.initOwner(owner);
		
		if (posX >= 0) alert.setX(posX); 
		if (posY >= 0) alert.setY(posY); 
		  
		alert.initModality(Modality.APPLICATION_MODAL);
		alert.showAndWait();
	}
	
	public static void ShowMessageDialog(Stage owner, String message, Boolean error) {
		ShowMessageDialogPos(owner, message, error, -1, -1);
	}
	
	public static Boolean ShowQuestionDialog(Stage owner, String header, String content) {
		  
		String title = "Question";		    
		    
		Alert alert = new Alert(Alert.AlertType.WARNING, null, ButtonType.YES, ButtonType.NO);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(content);
		
		alert.initOwner(owner);		
		alert.initModality(Modality.APPLICATION_MODAL);
		
		Optional<ButtonType> result = alert.showAndWait();
		
		Boolean bRet = false;
		// No, or closing the alert without a button, gives false.
		if ( result.isPresent() && (result.get() == ButtonType.YES) ) bRet = true;
		
		return bRet;
	}
	
	public static void ShowExceptionDialog(Stage owner, Exception e) {
		
        Alert alert = new Alert(Alert.AlertType.ERROR, null, ButtonType.OK);
      
        alert.setTitle("Exception ver. " + AppVer + ": " + e.getClass().toString());
        alert.setHeaderText(e.getMessage());
        
    	// Prints the stack trace into an in-memory stream so the whole trace becomes the alert's
    	// content text.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	PrintStream ps = new PrintStream(baos);
    	e.printStackTrace(ps);
    	
    	alert.setContentText(baos.toString());          

        alert.initOwner(owner);
        alert.initModality(Modality.APPLICATION_MODAL);
      	alert.showAndWait();
	}

}
