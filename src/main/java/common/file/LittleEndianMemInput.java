/*
 * LittleEndianInput that reads from an in-memory byte array.
 */
package common.file;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class LittleEndianMemInput extends LittleEndianInput
{	
	public LittleEndianMemInput(byte[] buffer)
	{
		super(new DataInputStream(new ByteArrayInputStream(buffer)));
	}
}
