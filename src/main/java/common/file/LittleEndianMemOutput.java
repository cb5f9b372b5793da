/*
 * LittleEndianOutput into a growable in-memory buffer, which getByteArray returns.
 */
package common.file;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class LittleEndianMemOutput extends LittleEndianOutput
{	
	protected ByteArrayOutputStream childBuffer = null;
	
	public LittleEndianMemOutput()
	{
		// The buffer can only be created after super(), so stream is set here to write into
		// childBuffer.
		super(null);
		childBuffer = new ByteArrayOutputStream();
		stream = new DataOutputStream(childBuffer);
	}
	
	public ByteArrayOutputStream getByteArray()
	{
		return childBuffer;
	}
}
