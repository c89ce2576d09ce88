/*
 * Holds one certificate's display fields as JavaFX string properties, so a UI can bind to them or
 * show them in a table, with getters and setters reading and writing each property. The expiry
 * Date is turned into dd.MM.yyyy text in the constructor, and setValidTo reformats a new Date the
 * same way.
 */
package signature;

import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.beans.property.SimpleStringProperty;

public class CertData {
	public SimpleStringProperty Subject;
	public SimpleStringProperty SerialNo;
	public SimpleStringProperty Issuer;
	public SimpleStringProperty ValidTo;
	public SimpleStringProperty Alias;
	public SimpleStringProperty Purpose;
	
    public CertData(String Subject, String SerialNo, String Issuer, Date ValidTo, String Alias, String Purpose) {
        this.Subject = new SimpleStringProperty(Subject);
        this.SerialNo = new SimpleStringProperty(SerialNo);
        this.Issuer = new SimpleStringProperty(Issuer);
        // Day and month are zero-padded to two digits and the year has four digits. A null Date
        // throws here.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        this.ValidTo = new SimpleStringProperty(sdf.format(ValidTo));
        this.Alias = new SimpleStringProperty(Alias);
        this.Purpose = new SimpleStringProperty(Purpose);
    }
 
    public String getSubject() {
        return Subject.get();
    }
 
    public void setSubject(String Subject) {
    	this.Subject.set(Subject);
    }
    
    public String getSerialNo() {
        return SerialNo.get();
    }
 
    public void setSerialNo(String SerialNo) {
    	this.SerialNo.set(SerialNo);
    }
    
    public String getIssuer() {
        return Issuer.get();
    }
 
    public void setIssuer(String Issuer) {
    	this.Issuer.set(Issuer);
    }
    
    public String getValidTo() {
        return ValidTo.get();
    }
 
    public void setValidTo(Date validTo) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    	this.ValidTo.set(sdf.format(validTo));
    }

}
