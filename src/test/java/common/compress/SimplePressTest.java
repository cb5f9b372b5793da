/*
 * Round-trips data through SimplePress in two ways: its static compressData and decompressData,
 * and instances whose compress and decompress calls are paired. In the instance tests a sender and
 * a receiver handle several chunks in sequence, so the test passes only if the two stay in step
 * from chunk to chunk. The last test splits its input across a SequenceInputStream, so both
 * directions meet a stream that reports no bytes available before its real end.
 */
package common.compress;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class SimplePressTest {
	private static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SimplePress.compressData(out, new ByteArrayInputStream(data));
		return out.toByteArray();
	}

	private static byte[] decompress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SimplePress.decompressData(out, new ByteArrayInputStream(data));
		return out.toByteArray();
	}

	@Test
	public void staticRoundTrip() throws IOException {
		byte[] text = "the quick brown fox jumps over the lazy dog, ".repeat(20).getBytes();
		byte[] packed = compress(text);
		// Twenty copies of the 45-byte phrase make 900 bytes, and that repetition must come out
		// smaller.
		assertTrue(packed.length < text.length);
		assertArrayEquals(text, decompress(packed));

		// Random bytes are only checked to survive the round trip, not to shrink. The fixed seed
		// makes the data the same on every run.
		byte[] random = new byte[1001];
		new Random(1).nextBytes(random);
		assertArrayEquals(random, decompress(compress(random)));
	}

	@Test
	public void instancesCarryTheirTablesFromChunkToChunk() throws IOException {
		SimplePress sender = new SimplePress(), receiver = new SimplePress();
		for (int i = 0; i < 4; i++) {
			byte[] chunk = ("chunk " + i + " of a message that repeats itself. ").repeat(3).getBytes();
			ByteArrayOutputStream packed = new ByteArrayOutputStream(), unpacked = new ByteArrayOutputStream();
			sender.compress(packed, new ByteArrayInputStream(chunk));
			receiver.decompress(unpacked, new ByteArrayInputStream(packed.toByteArray()));
			assertArrayEquals(chunk, unpacked.toByteArray());
		}
	}

	@Test
	public void oneInstanceDecompressesWhatItCompressed() throws IOException {
		SimplePress press = new SimplePress();
		// One instance compresses and then decompresses, so the test passes only if the state left
		// by compress doesn't spoil the decompress that follows.
		byte[] text = "\0\0\0\0 a message whose zeros the empty table predicts".getBytes();
		ByteArrayOutputStream packed = new ByteArrayOutputStream(), unpacked = new ByteArrayOutputStream();
		press.compress(packed, new ByteArrayInputStream(text));
		press.decompress(unpacked, new ByteArrayInputStream(packed.toByteArray()));
		assertArrayEquals(text, unpacked.toByteArray());
	}

	@Test
	public void streamsThatReportNothingAvailableBeforeTheirEndAreReadWhole() throws IOException {
		byte[] text = "the quick brown fox jumps over the lazy dog, ".repeat(4).getBytes();
		ByteArrayOutputStream packed = new ByteArrayOutputStream(), unpacked = new ByteArrayOutputStream();
		SimplePress.compressData(packed, inTwoParts(text));
		SimplePress.decompressData(unpacked, inTwoParts(packed.toByteArray()));
		assertArrayEquals(text, unpacked.toByteArray());
	}

	/** A stream that reports no bytes available at the end of its first part. */
	private static SequenceInputStream inTwoParts(byte[] data) {
		// For the 180-byte text the cut falls at 90. At the end of the first part,
		// SequenceInputStream's available() reports the exhausted stream's zero, even though more
		// bytes follow.
		int half = data.length / 2;
		return new SequenceInputStream(new ByteArrayInputStream(data, 0, half), new ByteArrayInputStream(data, half, data.length - half));
	}
}
