/*
 * LittleEndianInput over a named file, buffered so that the many single-byte reads are not each a
 * call to the system.
 */
package common.file;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class LittleEndianFileInput extends LittleEndianInput
{	
	public LittleEndianFileInput(String filename) throws IOException
	{
		super(new DataInputStream(new BufferedInputStream(new FileInputStream(filename))));
	}
}
