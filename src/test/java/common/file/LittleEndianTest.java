/*
 * Writes one sequence of values and reads it back through both the in-memory pair and the file
 * pair, then checks the byte order of shorts, ints and longs directly. writeAll and readAll must
 * stay in step: each read expects exactly the value, at the same position, that the matching write
 * produced. The final read of -1 shows that nothing extra was written.
 */
package common.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LittleEndianTest {
	@TempDir
	Path dir;

	private static void writeAll(LittleEndianOutput out) throws IOException {
		out.writeShort((short) -2);
		out.writeInt(-123456789);
		out.writeLong(-1234567890123456789L);
		out.writeFloat(-1.25f);
		out.writeDouble(Math.PI);
		out.writeString("plain é");
		out.writeFixedString("pad", 6);
		out.writeFixedString("too long", 4);
		out.writeWideString("wide ω");
		out.writeFixedWideString("ab", 4);
		out.writeFixedWideString("abcdef", 3);
		// Flushing pushes the buffered bytes to the array or file before anything reads them back.
		out.stream.flush();
	}

	private static void readAll(LittleEndianInput in) throws IOException {
		assertEquals(-2, in.readShort());
		assertEquals(-123456789, in.readInt());
		assertEquals(-1234567890123456789L, in.readLong());
		assertEquals(-1.25f, in.readFloat());
		assertEquals(Math.PI, in.readDouble());
		assertEquals("plain é", in.readString());
		assertEquals("pad", in.readFixedString(6));
		// A 4-byte fixed field holding "too long" gives back three characters. In the same way, a
		// 3-unit wide field holding "abcdef" gives back "ab".
		assertEquals("too", in.readFixedString(4));
		assertEquals("wide ω", in.readWideString());
		assertEquals("ab", in.readFixedWideString(4));
		assertEquals("ab", in.readFixedWideString(3));
		assertEquals(-1, in.stream.read());
	}

	@Test
	public void valuesComeBackInMemoryAndThroughAFile() throws IOException {
		LittleEndianMemOutput mem = new LittleEndianMemOutput();
		writeAll(mem);
		readAll(new LittleEndianMemInput(mem.getByteArray().toByteArray()));

		String file = dir.resolve("values.bin").toString();
		LittleEndianFileOutput out = new LittleEndianFileOutput(file);
		writeAll(out);
		out.stream.close();
		readAll(new LittleEndianFileInput(file));
	}

	@Test
	public void lowestByteComesFirst() throws IOException {
		LittleEndianMemOutput out = new LittleEndianMemOutput();
		out.writeShort((short) 0x0102);
		out.writeInt(0x03040506);
		out.writeLong(0x0708090A0B0C0D0EL);
		// Each value comes out lowest byte first: 0x0102 as 2, 1; 0x03040506 as 6, 5, 4, 3; the
		// long as 14 down to 7.
		assertArrayEquals(new byte[] {2, 1, 6, 5, 4, 3, 14, 13, 12, 11, 10, 9, 8, 7}, out.getByteArray().toByteArray());
	}
}
