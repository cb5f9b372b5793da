/*
 * Writes timestamped log lines to a file and echoes each message to standard output. The
 * one-argument methods use the shared LOG_FILENAME and firstCall, so the first write of a run
 * opens the file in write mode and later writes append. LOG_FILENAME must be set before logging;
 * while it is null, only the console line and an error message are printed. Stack traces are
 * written one frame per line.
 */
package common.log;

import common.file.TextFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class StaticLog {
	public static String LOG_FILENAME = null;
	/**
	 * Cleared after the first shared-file write, so only that write uses write mode.
	 */
	private static boolean firstCall = true;

	/**
	 * Appends s and a newline to the end of the specified file. The time stamp is automatically appended.
	 */
	public static void append(String s) {
		append(s, LOG_FILENAME, firstCall);
		firstCall = false;
	}
	
	/**
	 * Appends s and a newline to the end of the specified file. The time stamp is automatically appended.
	 */
	public static void append(String s, String file, boolean firstCall) {
		System.out.println(s);
		if (file == null) System.err.println("Set the logging filename before appending!");
		else {
			try {
				// Each line opens and closes the file; firstCall picks write mode instead of
				// append mode.
				TextFile aFile = new TextFile(file,
					firstCall ? TextFile.MODE_WRITE : TextFile.MODE_APPEND);
				aFile.writeLine(getTimeStamp() + s);
				aFile.closeFile();
			}
			catch (FileNotFoundException fnfe) {
				System.err.println(LOG_FILENAME + " could not be created");
				fnfe.printStackTrace();
			}
			catch (IOException io) {
				System.err.println("ioException: " + io.getMessage());
			}
		}
	}
	
	public static void appendStackTrace(Exception e) {
		appendStackTrace(e, LOG_FILENAME, firstCall);
		firstCall = false;
	}
	
	public static void appendStackTrace(Exception e, String file, boolean firstCall) {
		StackTraceElement[] stack = e.getStackTrace();
		for (StackTraceElement element : stack) {
			append(element.toString(), file, firstCall);
			// Only the first frame may use write mode, so later frames append after it.
			firstCall = false;
		}
	}
	
	private static String getTimeStamp() {
		int year, month, day, hours, minutes, seconds;
		Calendar cal = Calendar.getInstance();
			
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1; // Calendar months are zero-based
		day = cal.get(Calendar.DAY_OF_MONTH);
			
		hours = cal.get(Calendar.HOUR_OF_DAY);
		minutes = cal.get(Calendar.MINUTE);
		seconds = cal.get(Calendar.SECOND);
			
		// Zero-pads each field to two digits, e.g. month 3, day 5, 9:7:2 gives "-03-05 09.07.02>
		// ".
		return "<" + year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day + " "
				+ (hours < 10 ? "0" : "") + hours + "." + (minutes < 10 ? "0" : "") + minutes + "."
				+ (seconds < 10 ? "0" : "") + seconds + "> ";
	}
}
