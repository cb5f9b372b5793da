/*
 * Encodes numbers and strings in little-endian order onto a DataOutputStream that subclasses
 * supply, in the layouts LittleEndianInput reads back.
 */
package common.file;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class LittleEndianOutput
{
	public DataOutputStream stream = null;
	
	protected LittleEndianOutput(DataOutputStream streamIn)
	{
		stream = streamIn;
	}
	
	public void writeInt(int value) throws IOException
	{
		// Writes the lowest byte first, so 0x12345678 is written as 78 56 34 12.
		stream.writeByte((byte)(value & 0xFF));
		stream.writeByte((byte)((value & 0xFF00) >> 8));
		stream.writeByte((byte)((value & 0xFF0000) >> 16));
		stream.writeByte((byte)((value & 0xFF000000) >> 24));	
	}
	
	public void writeLong(long value) throws IOException
	{
		stream.writeByte((byte)(value & 0xFF));
		stream.writeByte((byte)((value & 0xFF00) >> 8));
		stream.writeByte((byte)((value & 0xFF0000) >> 16));
		// From here on the masks are long literals, since the int 0xFF000000 is negative and would
		// widen to a mask that covers every upper byte.
		stream.writeByte((byte)((value & 0xFF000000L) >> 24));
		stream.writeByte((byte)((value & 0xFF00000000L) >> 32));
		stream.writeByte((byte)((value & 0xFF0000000000L) >> 40));
		stream.writeByte((byte)((value & 0xFF000000000000L) >> 48));
		stream.writeByte((byte)((value & 0xFF00000000000000L) >> 56));	
	}
	
	public void writeFloat(float value) throws IOException
	{
		writeInt(Float.floatToIntBits(value));
	}
	
	public void writeDouble(double value) throws IOException
	{
		writeLong(Double.doubleToLongBits(value));
	}
	
	public void writeShort(short value) throws IOException
	{
		stream.writeByte((byte)(value & 0xFF));
		stream.writeByte((byte)((value & 0xFF00) >> 8));
	}
	
	public void writeString(String str) throws IOException
	{
		// writeBytes keeps only the low byte of each char, then a zero byte ends the string for
		// readString.
		stream.writeBytes(str);
		stream.writeByte((byte)0);
	}
	
	public void writeFixedString(String str, int length) throws IOException
	{
		byte[] buffer = str.getBytes("ISO-8859-1");
		
		// A string that is too long is cut to length bytes with the last byte set to zero, so
		// "abcdef" with length 4 writes "abc" and a 0; shorter strings are padded with zeros.
		if(buffer.length > length)
		{
			buffer[length-1] = 0;
			stream.write(buffer, 0, length);
		}
		else
		{
			stream.write(buffer);
			
			for(int x = buffer.length ; x < length ; x++)
				stream.writeByte(0);
		}
	}
	
	public void writeWideString(String str) throws IOException
	{
		byte[] buffer = str.getBytes("UTF-16LE");
		stream.write(buffer);
		writeShort((short)0);
	}
	
	public void writeFixedWideString(String str, int length) throws IOException
	{
		byte[] buffer = str.getBytes("UTF-16LE");
		
		// length counts two-byte characters, so the field is length*2 bytes and truncation zeroes
		// the last pair.
		if(buffer.length > length*2)
		{
			buffer[length*2-1] = 0;
			buffer[length*2-2] = 0;
			stream.write(buffer, 0, length*2);
		}
		else
		{
			stream.write(buffer);
			
			for(int x = buffer.length ; x < (length*2) ; x++)
				stream.writeByte(0);
		}
	}
}
