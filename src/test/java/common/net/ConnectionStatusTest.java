/*
 * Drives ConnectionStatus over a real loopback socket pair. A ClientListenThread on a free port
 * hands the accepted socket to a ConnectionMonitor. Each test posts packets on one peer, sends
 * them through the client socket and fetches them on the server side. Peer records every packet
 * passed to it and accepts or refuses it by its accept flag, while PlainPeer sends through
 * ConnectionStatusWithoutCompression. The tests cover when batches travel compressed, a compressed
 * burst read in two pieces, a size cap on sending, refused packets and the ping timeout.
 */
package common.net;

import static org.junit.jupiter.api.Assertions.*;

import daisy.net.Packets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ConnectionStatusTest {
	static class Peer extends ConnectionStatus {
		List<InboundPacketData> received = new ArrayList<>();
		/**
		 * handlePacket returns this flag, so setting it false makes the peer refuse every packet.
		 */
		boolean accept = true;

		Peer(Socket socket) { super(socket); }
		public boolean checkActivity() { return true; }
		public boolean isActive() { return true; }
		public boolean handlePacket(InboundPacketData packet) { received.add(packet); return accept; }
	}

	static class PlainPeer extends ConnectionStatusWithoutCompression {
		PlainPeer(Socket socket) { super(socket); }
		public boolean checkActivity() { return true; }
		public boolean isActive() { return true; }
		public boolean handlePacket(InboundPacketData packet) { return true; }
	}

	private ClientListenThread listener;
	private Socket client, server;
	private BufferedOutputStream clientOut;
	private BufferedInputStream serverIn;

	@BeforeEach
	public void connect() throws Exception {
		ConnectionMonitor monitor = new ConnectionMonitor();
		// Port 0 lets the system choose a free port. The real port can only be read once the
		// listener has bound its server socket.
		listener = new ClientListenThread(0, monitor);
		listener.start();
		while (listener.serverSocket == null) Thread.sleep(10);
		client = new Socket(InetAddress.getLoopbackAddress(), listener.serverSocket.getLocalPort());
		while ((server = monitor.getPendingClient()) == null) Thread.sleep(10);
		clientOut = new BufferedOutputStream(client.getOutputStream());
		serverIn = new BufferedInputStream(server.getInputStream());
	}

	@AfterEach
	public void close() throws IOException {
		// Closing the server socket, besides interrupting the thread, releases the port for the
		// next test's listener.
		listener.interrupt();
		listener.serverSocket.close();
		client.close();
		server.close();
	}

	/** Sends what the sender has queued, and returns the id of the first packet on the wire. */
	private int deliver(ConnectionStatusBase sender, Peer receiver, int count) throws Exception {
		sender.sendPackets(clientOut, ConnectionStatusBase.UNLIMITED_OUTPUT_SIZE);
		while (serverIn.available() < 4) Thread.sleep(10);
		// Once at least four bytes have arrived, mark and reset let the two id bytes be read
		// little-endian while fetchPackets still sees the whole stream.
		serverIn.mark(2);
		int id = serverIn.read() | serverIn.read() << 8;
		serverIn.reset();
		// Polls up to 500 times, 10 ms apart. Every fetch must succeed until the receiver holds
		// the expected number of packets.
		for (int i = 0; receiver.received.size() < count && i < 500; i++) {
			assertTrue(receiver.fetchPackets(serverIn));
			Thread.sleep(10);
		}
		assertEquals(count, receiver.received.size());
		return id;
	}

	@Test
	public void batchesOver48BytesTravelCompressed() throws Exception {
		Peer sender = new Peer(client), receiver = new Peer(server);
		// Repeating the batch checks that later compressed batches still decode after earlier ones
		// on the same sender and receiver.
		for (int batch = 0; batch < 3; batch++) {
			receiver.received.clear();
			sender.postPacket(new Packets.HelloPacket(batch, 1, 2));
			sender.postPacket(new Packets.MyInfoPacket("user number " + batch, "version " + batch));
			assertEquals(Packets.COMPRESSED, deliver(sender, receiver, 2));
			assertEquals(batch, new Packets.HelloPacket(receiver.received.get(0)).clientId);
			Packets.MyInfoPacket info = new Packets.MyInfoPacket(receiver.received.get(1));
			assertEquals("user number " + batch, info.userName);
			assertEquals("version " + batch, info.gameVersion);
		}
		receiver.received.clear();
		// With shorter strings the batch is expected to travel uncompressed, so the first id on
		// the wire is HELLO itself.
		sender.postPacket(new Packets.HelloPacket(9, 1, 2));
		sender.postPacket(new Packets.MyInfoPacket("short", "1"));
		assertEquals(Packets.HELLO, deliver(sender, receiver, 2));
	}

	@Test
	public void compressedBurstSplitInTwoGivesThePacketsOfTheWholeBurst() throws Exception {
		// whole and split are separate receivers fed the same bytes. split gets each burst as two
		// halves, and both fetches must succeed.
		Peer sender = new Peer(client), whole = new Peer(server), split = new Peer(server);
		for (int burst = 0; burst < 2; burst++) {
			for (int i = 0; i < 5; i++)
				sender.postPacket(new Packets.MyInfoPacket("user " + burst + "." + i, "1"));
			ByteArrayOutputStream wire = new ByteArrayOutputStream();
			sender.sendPackets(new BufferedOutputStream(wire), ConnectionStatusBase.UNLIMITED_OUTPUT_SIZE);
			byte[] bytes = wire.toByteArray();
			// The first two bytes hold the id, lowest byte first.
			assertEquals(Packets.COMPRESSED, bytes[0] & 0xFF | (bytes[1] & 0xFF) << 8);
			assertTrue(whole.fetchPackets(new BufferedInputStream(new ByteArrayInputStream(bytes))));
			int half = bytes.length / 2;
			assertTrue(split.fetchPackets(new BufferedInputStream(new ByteArrayInputStream(Arrays.copyOf(bytes, half)))));
			assertTrue(split.fetchPackets(new BufferedInputStream(new ByteArrayInputStream(Arrays.copyOfRange(bytes, half, bytes.length)))));
		}
		// Two bursts of five packets each give ten packets on both receivers, in the order they
		// were posted.
		assertEquals(10, whole.received.size());
		assertEquals(10, split.received.size());
		for (int i = 0; i < 10; i++) {
			assertEquals("user " + i / 5 + "." + i % 5, new Packets.MyInfoPacket(whole.received.get(i)).userName);
			assertEquals("user " + i / 5 + "." + i % 5, new Packets.MyInfoPacket(split.received.get(i)).userName);
		}
	}

	@Test
	public void sendingStopsAtMaxSizeAndKeepsOnlyPrioritizedPackets() throws Exception {
		Peer receiver = new Peer(server);
		// Both senders write on the client socket, so the compressing and the plain sender are
		// held to the same capped behavior.
		ConnectionStatusBase[] senders = {new Peer(client), new PlainPeer(client)};
		for (ConnectionStatusBase sender : senders) {
			receiver.received.clear();
			sender.postPacket(new Packets.HelloPacket(1, 1, 1));
			sender.postPacket(new Packets.MyInfoPacket("waits", "1"));
			sender.postPacket(new Packets.PongPacket());
			// The cap stops the send at exactly 12 bytes of packet data. Afterwards only the
			// MyInfo packet is still queued.
			assertEquals(12, sender.sendPackets(clientOut, 12).getActualBytes());
			assertEquals(1, sender.outList.size());
			assertEquals(Packets.MY_INFO, sender.outList.get(0).getId());
			// The next send carries the queued MyInfo, so the receiver ends with Hello followed by
			// MyInfo and no Pong.
			deliver(sender, receiver, 2);
			assertEquals(Packets.HELLO, receiver.received.get(0).getId());
			assertEquals(Packets.MY_INFO, receiver.received.get(1).getId());
		}
	}

	@Test
	public void refusedPacketsFailTheFetch() throws IOException {
		BufferedInputStream compressed = new BufferedInputStream(new ByteArrayInputStream(new byte[] {0x05, 0x40, 5, 0, 0}));
		// A PlainPeer is expected to fail the fetch on this input, and a Peer whose handler
		// refuses fails the next one.
		assertFalse(new PlainPeer(server).fetchPackets(compressed));

		Peer refusing = new Peer(server);
		refusing.accept = false;
		assertFalse(refusing.fetchPackets(new BufferedInputStream(new ByteArrayInputStream(new byte[] {0x03, 0x40, 4, 0}))));
	}

	@Test
	public void silentHostIsPingedOnceThenDropped() {
		Peer peer = new Peer(client);
		// Silent for 150 s: two checks both keep the host, and only one PING is queued between
		// them. After 190 s the check drops it.
		peer.lastPingTime = System.currentTimeMillis() - 150_000;
		assertTrue(peer.checkPingPong());
		assertTrue(peer.checkPingPong());
		assertEquals(1, peer.outList.size());
		assertEquals(Packets.PING, peer.outList.get(0).getId());
		peer.lastPingTime = System.currentTimeMillis() - 190_000;
		assertFalse(peer.checkPingPong());
	}
}
