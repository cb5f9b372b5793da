/*
 * Checks EncryptedPacket with a test subclass that writes one string under a fixed key and reads
 * it back with the same key. It also checks what the class's main demo prints. The first test
 * writes the packet to a byte array and checks that the bytes after the four-byte header differ
 * from the plain string followed by a zero byte. It then parses those bytes back through
 * PacketFactory.
 */
package common.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class EncryptedPacketTest {
	private static final int KEY = 0x1234ABCD;

	static class SecretPacket extends EncryptedPacket {
		String text;

		SecretPacket(String text) {
			super(0x100, KEY);
			appendString(text);
		}

		SecretPacket(InboundPacketData data) throws IOException {
			super(data, KEY);
			// The payload is read from incomingData, which the superclass constructor prepares
			// using the key.
			text = incomingData.readString();
		}
	}

	@Test
	public void payloadIsHiddenOnTheWireAndComesBackWithTheKey() throws IOException {
		String text = "a secret payload";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(bytes);
		new SecretPacket(text).outputPacket(out);
		out.flush();
		byte[] sent = bytes.toByteArray();
		assertFalse(Arrays.equals((text + "\0").getBytes(), Arrays.copyOfRange(sent, 4, sent.length)));
		InboundPacketData data = PacketFactory.readPacket(new BufferedInputStream(new ByteArrayInputStream(sent)));
		assertEquals(text, new SecretPacket(data).text);
	}

	@Test
	public void demoPrintsTheXorAndItsReversal() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Captures System.out while main runs. finally restores the console even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			EncryptedPacket.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String[] lines = printed.toString().split(System.lineSeparator());
		assertTrue(lines[0].startsWith("Original: Hello world! turned into "));
		assertFalse(lines[0].endsWith("Hello world!"));
		String a30 = "A".repeat(30);
		// The test expects the demo's second line to show thirty A's unchanged on both sides.
		assertEquals("Original: " + a30 + " turned into " + a30, lines[1]);
	}
}
