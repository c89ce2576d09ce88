/*
 * Checks how GetOsType maps os.name: Windows 11 to Windows, Mac OS X to Mac, Linux to Unix and
 * OS/2 to Other. It also checks the headers the three logging calls print to System.out.
 */
package signature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class CommonTest {

	@Test
	void TellsTheOsAndLogsToTheConsole() {
		String osName = System.getProperty("os.name");
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		try {
			System.setProperty("os.name", "Windows 11");
			assertEquals(Common.OsType.Windows, Common.GetOsType());
			System.setProperty("os.name", "Mac OS X");
			assertEquals(Common.OsType.Mac, Common.GetOsType());
			System.setProperty("os.name", "Linux");
			assertEquals(Common.OsType.Unix, Common.GetOsType());
			System.setProperty("os.name", "OS/2");
			assertEquals(Common.OsType.Other, Common.GetOsType());

			// An auto-flushing stream ensures that every printed line is in the buffer before it
			// is read.
			System.setOut(new PrintStream(console, true));
			Common.LogIt(new IllegalStateException("store is gone"), true);
			Common.ConsoleLogIt(new IllegalStateException("bad request"), false);
			Common.ConsoleLogIt("request read");
		} finally {
			// Restoring os.name and System.out in finally keeps later tests unaffected even if an
			// assertion fails.
			System.setProperty("os.name", osName);
			System.setOut(out);
		}
		String log = console.toString();
		assertTrue(log.contains("UNHANDLED EXCEPTION:\nERROR TYPE:class java.lang.IllegalStateException\nMESSAGE: store is gone"));
		assertTrue(log.contains("ERROR DETAILS:\nERROR TYPE:class java.lang.IllegalStateException\nMESSAGE: bad request"));
		assertTrue(log.contains("INFO:\nrequest read"));
	}
}
