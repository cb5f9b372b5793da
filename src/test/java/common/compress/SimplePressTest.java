package common.compress;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
		assertTrue(packed.length < text.length);
		assertArrayEquals(text, decompress(packed));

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
}
