package common.compress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SimplePress {
	/**
	 * Sized to cover every indexPos result: the largest, older 255 and last 255, gives 32640 ^ 255
	 * = 32639.
	 */
	protected static byte[] indices = new byte[128 << 8]; // 32768 entries
	private byte[] localIndices = new byte[128 << 8]; // 32768 entries
	private byte[] localDecompressIndices = new byte[128 << 8]; // 32768 entries, the decoder's own
	
	public void compress(OutputStream out, InputStream data) throws IOException {
		compressData(out, data, localIndices);
	}
	
	public void decompress(OutputStream out, InputStream data) throws IOException {
		decompressData(out, data, localDecompressIndices);
	}
	
	/**
	 * Zeroes the shared table first, so the decoder starts from the same predictions the encoder
	 * did.
	 */
	public static void compressData(OutputStream out, InputStream data) throws IOException {
		resetIndices();
		compressData(out, data, indices);
	}
	
	public static void decompressData(OutputStream out, InputStream data) throws IOException {
		resetIndices();
		decompressData(out, data, indices);
	}
	
	/**
	 * Each group of eight bytes becomes one prefix byte, followed by only the unpredicted bytes of
	 * that group.
	 */
	public static void compressData(OutputStream out, InputStream data, byte[] indices) throws IOException {
		short older = 0, last = 0; // two previous bytes in the stream
		int prefix = 0;
		int bit = 0; // position of the current byte within the group of eight
		byte[] buf = new byte[8];
		int pos = 0; // number of unpredicted bytes in the buffer
		
		for (int next = data.read(); next != -1; next = data.read()) {
			byte b = (byte)next;
			// The table is updated only on a miss, and the decoder makes the same updates in the
			// same order.
			if (indices[indexPos(older,last)] == b) { // if the byte is predictable, set the appropriate prefix bit
				prefix ^= 1 << bit;
			} else {
				indices[indexPos(older,last)] = b; // adjust index to the next predictable value
				buf[pos++] = b; // add the actual value to a temporary buffer
			}
			
			// write the compressed sequence to our output stream
			if (++bit == 8) {
				out.write(prefix & 0xFF);
				for (int i = 0; i < pos; i++) { out.write(buf[i]); }
				bit = 0;
				pos = 0;
				prefix = 0;
			}
			older = last; // adjust previous byte in indexing
			last = makeUnsigned(b);
		}
		
		// write any remaining bytes to our output stream
		if (bit > 0) {
			out.write(prefix & 0xFF);
			for (int i = 0; i < pos; i++) { out.write(buf[i]); }
		}
		out.flush();
	}
	
	public static void decompressData(OutputStream out, InputStream data, byte[] indices) throws IOException {
		short older = 0, last = 0; // two previous bytes in the stream
		int bit = 0;
		byte prefix = 0;
		
		for (int next = data.read(); next != -1; next = data.read()) {
			prefix = (byte)next;
			byte b = 0;
			for (bit = 0; bit < 8; bit++) {
				// A set bit means the byte was predicted and takes no space in the input.
				if ((prefix & 1 << bit) != 0) {
					b = indices[indexPos(older,last)];
				} else {
					int actual = data.read();
					if (actual != -1) {
						b = (byte)actual;
					} else {
						return;
					}
					indices[indexPos(older,last)] = b;
				}
				out.write(b);
				older = last; // adjust previous byte in indexing
				last = makeUnsigned(b);
			}
		}
	}
	
	private static void resetIndices() {
		for (int i = 0; i < indices.length; i++) { indices[i] = 0; }
	}
	
	private static int indexPos(short older, short last) {
		return older << 7 ^ last;
	}
	
	private static short makeUnsigned(byte signed) {
		// Maps a signed byte to 0..255, so -1 becomes 255.
		return (signed < 0) ? (short)(signed+256) : signed;
	}
}
