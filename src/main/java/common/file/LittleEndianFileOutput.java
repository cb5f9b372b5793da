/*
 * LittleEndianOutput onto a named file, which is created or truncated; bytes reach the file only
 * when stream is flushed or closed.
 */
package common.file;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LittleEndianFileOutput extends LittleEndianOutput
{	
	public LittleEndianFileOutput(String filename) throws IOException
	{
		super(new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename))));
	}
}
