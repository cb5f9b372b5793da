/*
 * Builds each daisy packet, writes it to a byte array, reads it back with PacketFactory.readPacket
 * and parses it with the matching constructor, so every field has to survive the trip. The second
 * test expects null for two malformed four-byte inputs. It also expects a packet cut after 10
 * bytes to be completed by readRemaining, and a RuntimeException when a ClientPacket subclass is
 * built directly.
 */
package daisy.net;

import static org.junit.jupiter.api.Assertions.*;

import common.net.ClientPacket;
import common.net.InboundPacketData;
import common.net.PacketFactory;
import common.net.PacketHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class PacketsTest {
	private static byte[] bytesOf(PacketHeader packet) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(bytes);
		packet.outputPacket(out);
		out.flush();
		return bytes.toByteArray();
	}

	private static BufferedInputStream streamOf(byte[] bytes) {
		return new BufferedInputStream(new ByteArrayInputStream(bytes));
	}

	private static InboundPacketData send(PacketHeader packet) throws IOException {
		return PacketFactory.readPacket(streamOf(bytesOf(packet)));
	}

	@Test
	public void eachPacketIsParsedAsItWasBuilt() throws IOException {
		Packets.HelloPacket hello = new Packets.HelloPacket(send(new Packets.HelloPacket(7, 1, -5)));
		assertEquals(Packets.HELLO, hello.getId());
		assertEquals(7, hello.clientId);
		assertEquals(1, hello.clientStatus);
		assertEquals(-5, hello.clientEncryptionKey);

		Packets.MyInfoPacket info = new Packets.MyInfoPacket(send(new Packets.MyInfoPacket("Zoë", "1.2")));
		assertEquals("Zoë", info.userName);
		assertEquals("1.2", info.gameVersion);

		assertEquals(Packets.PONG, new Packets.PongPacket(send(new Packets.PongPacket())).getId());
		// An anonymous PacketHeader subclass supplies the DISCONNECTED packet for DisconnectPacket
		// to parse.
		PacketHeader disconnect = new PacketHeader(Packets.DISCONNECTED) { };
		assertEquals(Packets.DISCONNECTED, new Packets.DisconnectPacket(send(disconnect)).getId());
		Packets.PingPacket ping = new Packets.PingPacket();
		assertTrue(ping.isPrioritized());
		assertEquals(Packets.PING, send(ping).getId());
	}

	@Test
	public void badHeadersSplitPacketsAndClientOnlyBuilders() throws IOException {
		assertNull(PacketFactory.readPacket(streamOf(new byte[] {0x03, 0x40, 3, 0})));
		assertNull(PacketFactory.readPacket(streamOf(new byte[] {0x03, 0x40, 0x01, 0x20})));

		byte[] whole = bytesOf(new Packets.HelloPacket(1, 2, 3));
		// With only the first 10 bytes the packet is incomplete. readRemaining adds the rest, and
		// then the last field reads 3.
		InboundPacketData part = PacketFactory.readPacket(streamOf(Arrays.copyOf(whole, 10)));
		assertFalse(part.isCompletePacket());
		part.readRemaining(streamOf(Arrays.copyOfRange(whole, 10, whole.length)));
		assertTrue(part.isCompletePacket());
		assertEquals(3, new Packets.HelloPacket(part).clientEncryptionKey);

		assertThrows(RuntimeException.class, () -> new ClientPacket() { });
	}
}
