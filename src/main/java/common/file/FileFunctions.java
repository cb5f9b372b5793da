/*
 * Copies a file byte for byte in 4096-byte chunks, creating or overwriting the destination; both
 * streams close on exit, even on failure.
 */
package common.file;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileFunctions
{
	public static void copyFile(String from, String to) throws IOException
	{
		try(FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to))
		{
			byte[] bt = new byte[4096];
			int count = 0;
			
			while((count = in.read(bt)) > 0)
				out.write(bt,0,count);
		}
	}
}
