/*
 * Points StaticLog at a temporary file and checks three things: the logger and StaticLog both
 * append stamped lines, a stack trace adds one line per frame, and append with its last argument
 * true starts the file over.
 */
package common.log;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StaticLogTest {
	/**
	 * Matches a four-digit year with dashes in the date and dots in the time, inside angle
	 * brackets and followed by a space.
	 */
	private static final String STAMP = "<\\d{4}-\\d{2}-\\d{2} \\d{2}\\.\\d{2}\\.\\d{2}> ";

	@TempDir
	Path dir;

	@Test
	public void appendsStampedLines() throws Exception {
		Path file = dir.resolve("log.txt");
		StaticLog.LOG_FILENAME = file.toString();
		Logger logger = new StandardLogger();
		logger.addLog("through the logger");
		StaticLog.append("second");
		Exception e = new Exception();
		StaticLog.appendStackTrace(e);

		List<String> lines = Files.readAllLines(file);
		assertEquals(2 + e.getStackTrace().length, lines.size());
		assertTrue(lines.get(0).matches(STAMP + "through the logger"));
		assertTrue(lines.get(1).matches(STAMP + "second"));
		assertTrue(lines.get(2).matches(STAMP + ".*StaticLogTest\\.appendsStampedLines.*"));

		StaticLog.append("starts anew", file.toString(), true);
		assertEquals(1, Files.readAllLines(file).size());
		// Resets the static file name so that later code doesn't keep writing into this temporary
		// file.
		StaticLog.LOG_FILENAME = null;
	}
}
