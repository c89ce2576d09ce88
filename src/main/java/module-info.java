/**
 * Open module, so every package allows deep reflection at run time; it exports four packages and
 * reads the JavaFX, JAXB and XML signature modules.
 */
open module mdSigJavaFX {
	
	/* module access */
	exports application;
	exports envelope;
	exports signature;
	exports signreq;
	
	/* JavaFX */
	requires javafx.controls;
	requires javafx.web;
	requires javafx.base;
	requires javafx.graphics;
		
	/* JAXB */
	requires java.xml.bind;
	
	/* XMLDSig */
	requires java.xml.crypto;
	
	/* mandated */
	requires java.base;	
}
