/*
 * Returns the CRC-32 of a whole file, read in 4096-byte chunks through a checksumming stream; the
 * 32-bit value comes back as a long.
 */
package common.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class FileCrc
{
	public static long getFileCrc(String filename) throws IOException
	{
		final CheckedInputStream cis = new CheckedInputStream(new FileInputStream(filename), new CRC32());
		final byte[] buf = new byte[4096];
		while(cis.read(buf) >= 0) ;
		cis.close();
		return cis.getChecksum().getValue();
	}
}
