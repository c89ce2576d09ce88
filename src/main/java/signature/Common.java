/*
 * Detects the host operating system from the os.name property, and prints exceptions or info
 * messages to standard output under a fixed banner.
 */
package signature;

public class Common {

	public enum OsType
	{
		Windows,
		Mac,
		Unix,
		Other
	}

	/**
	 * Tests run in order and the first match wins, so a name containing win maps to Windows. Linux
	 * names are caught by nux.
	 */
	public static OsType GetOsType()
	{
		String os = System.getProperty("os.name").toLowerCase();
		
	      //windows
	      if (os.indexOf("win") >= 0)
		  {
	    	  return OsType.Windows;
		  }

	      //mac
	      else if (os.indexOf("mac") >= 0)
		  {
	    	  return OsType.Mac;
		  }

	      //linux
	      else if (os.indexOf( "nix") >= 0 || os.indexOf( "nux") >= 0)
		  {
	    	  return OsType.Unix;
		  }

	      //other
	      else
		  {
	    	  return OsType.Other;
		  }
		
	}
	
	/**
	 * Forwards to ConsoleLogIt, so this logging goes to standard output.
	 */
	public static void LogIt(Exception ex, boolean unhandled)
	{
		ConsoleLogIt(ex, unhandled);
	    
	}
	
	/**
	 * unhandled only chooses the heading, and the type, message and full stack trace follow either
	 * way.
	 */
	public static void ConsoleLogIt(Exception ex, boolean unhandled)
	{
		System.out.println();
		if(unhandled)
		{
			System.out.println("##################################################################");
			System.out.println("UNHANDLED EXCEPTION:");
		}
		else
		{
			System.out.println("##################################################################");
			System.out.println("ERROR DETAILS:");
		}
		
		//1. Print the exception type
		System.out.println("ERROR TYPE:" + ex.getClass().toString());
		
		//2. Message
		System.out.println("MESSAGE: " + ex.getMessage());
		
		//3. Present stack
		System.out.print("STACK TRACE: ");
		ex.printStackTrace(System.out);
		System.out.println();
	}
	
	public static void ConsoleLogIt(String msg)
	{
		System.out.println();
		System.out.println("##################################################################");
		System.out.println("INFO:");
		System.out.println(msg);
		System.out.println();
	}
}
