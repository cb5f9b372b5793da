/*
 * Decodes little-endian numbers and strings from a DataInputStream that subclasses supply over a
 * file or a byte array, in the layouts LittleEndianOutput writes.
 */
package common.file;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class LittleEndianInput
{
	public DataInputStream stream;
	
	protected LittleEndianInput(DataInputStream streamIn)
	{
		stream = streamIn;
	}
	
	public short readShort() throws IOException
	{
		// Masking with 0xFF stops sign extension; bytes 0x34 then 0x12 give 0x1234.
		int b1 = stream.readByte() & 0xFF;
		int b2 = stream.readByte() & 0xFF;

		return (short)(b1 | b2 << 8);
	}

	public int readInt() throws IOException
	{
		int b1 = stream.readByte() & 0xFF;
		int b2 = stream.readByte() & 0xFF;
		int b3 = stream.readByte() & 0xFF;
		int b4 = stream.readByte() & 0xFF;
		
		return b1 + (b2 << 8) + (b3 << 16) + (b4 << 24);
	}
	
	public long readLong() throws IOException
	{
		// Each byte is widened to long before shifting, since an int shift of 32 or more would
		// wrap instead of reaching the upper half.
		long b1 = stream.readByte() & 0xFF;
		long b2 = stream.readByte() & 0xFF;
		long b3 = stream.readByte() & 0xFF;
		long b4 = stream.readByte() & 0xFF;
		long b5 = stream.readByte() & 0xFF;
		long b6 = stream.readByte() & 0xFF;
		long b7 = stream.readByte() & 0xFF;
		long b8 = stream.readByte() & 0xFF;
		
		return b1 + (b2 << 8) + (b3 << 16) + (b4 << 24) + (b5 << 32) + (b6 << 40) + (b7 << 48) + (b8 << 56);
	}
	
	public float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}
	
	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}
	
	public String readString() throws IOException
	{
		// Reads bytes up to a zero terminator and maps each byte to the char of the same value, so
		// the text is Latin-1.
		String value = "";
		byte bt = 0;
		
		do {
			bt = this.stream.readByte();
			if(bt != 0)
				value += (char)(bt & 0xFF);
		} while(bt != 0);
		
		return value;
	}
	
	public String readFixedString(int length) throws IOException
	{
		byte[] bt = new byte[length];
		
		stream.read(bt);
		
		String text = new String(bt,"ISO-8859-1");
		
		// A fixed field may hold shorter text; the text stops at the first zero character.
		int index = text.indexOf(0);
		if(index >= 0)
			text = text.substring(0, index);
		
		return text;
	}
	
	public String readWideString() throws IOException
	{
		String value = "";
		byte[] bt = new byte[2];
		
		do {
			bt[0] = this.stream.readByte();
			bt[1] = this.stream.readByte();
			
			// Reads two bytes per character until a zero pair; each pair is decoded on its own as
			// UTF-16LE.
			if(bt[0] != 0 || bt[1] != 0)
				value += new String(bt,"UTF-16LE");
		} while(bt[0] != 0 || bt[1] != 0);
		
		return value;
	}
	
	public String readFixedWideString(int length) throws IOException
	{
		byte[] bt = new byte[length*2];
		
		stream.read(bt);
		
		String text = new String(bt,"UTF-16LE");
		
		int index = text.indexOf(0);
		if(index >= 0)
			text = text.substring(0, index);
		
		return text;
	}	
}
