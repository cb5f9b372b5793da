/*
 * The library's example: a client and a server in one program shake hands with the daisy packets
 * over a localhost connection. Run it after the build:
 *   java -cp target/classes example/NetworkExample.java
 */
import common.net.ClientListenThread;
import common.net.ConnectionMonitor;
import common.net.ConnectionStatus;
import common.net.InboundPacketData;
import common.net.SendSizeInfo;
import daisy.net.Packets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class NetworkExample {
	/**
	 * The listener and the client both use this fixed port; if nothing accepts on it, main's
	 * connect loop gives up after its retries.
	 */
	static final int PORT = 47611;

	/** One side of the connection: prints what it receives, and the server answers MyInfo with a welcome. */
	static class Peer extends ConnectionStatus {
		final String name;
		final BufferedInputStream in;
		final BufferedOutputStream out;
		/**
		 * Counts every packet passed to handlePacket, including ones it refuses; receive() polls
		 * until this count reaches its target.
		 */
		int received = 0;

		Peer(String name, Socket socket) throws IOException {
			super(socket);
			this.name = name;
			in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());
		}

		public boolean checkActivity() { return checkPingPong(); }
		/**
		 * The peer counts as active for as long as its own socket is open.
		 */
		public boolean isActive() { return !mySocket.isClosed(); }

		public boolean handlePacket(InboundPacketData data) throws IOException {
			received++;
			if (data.getId() == Packets.HELLO) {
				Packets.HelloPacket hello = new Packets.HelloPacket(data);
				// clientStatus carries an enum ordinal, as main sends it, so indexing values()
				// turns it back into the reply constant.
				System.out.println(name + " received Hello: client " + hello.clientId + ", status "
						+ Packets.HelloStatusReplies.values()[hello.clientStatus]);
			} else if (data.getId() == Packets.MY_INFO) {
				Packets.MyInfoPacket info = new Packets.MyInfoPacket(data);
				System.out.println(name + " received MyInfo: " + info.userName + ", version " + info.gameVersion);
				// The welcome is only queued here, and nothing goes out until the server calls
				// send() after its receive finishes.
				postPacket(new Packets.HelloPacket(1, Packets.HelloStatusReplies.WELCOME.ordinal(), generateSessionKey()));
			} else {
				// A refusing handler makes fetchPackets report failure, as ConnectionStatusTest
				// expects, and receive() then throws.
				return false;
			}
			return true;
		}

		void send() throws IOException {
			// The two counts can differ when the batch travels compressed, so printing both shows
			// what compression saved.
			SendSizeInfo size = sendPackets(out, UNLIMITED_OUTPUT_SIZE);
			System.out.println(name + " sent " + size.getBytesSent() + " bytes for " + size.getActualBytes() + " bytes of packet data");
		}

		void receive(int count) throws IOException, InterruptedException {
			// i counts polls: 500 fetches with 10 ms between them, about five seconds. After that
			// the loop throws instead of waiting forever.
			for (int i = 0; received < count; i++) {
				if (i == 500 || !fetchPackets(in)) throw new IOException(name + " did not receive its packets");
				Thread.sleep(10);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		ConnectionMonitor monitor = new ConnectionMonitor();
		ClientListenThread listener = new ClientListenThread(PORT, monitor);
		// As a daemon, the listener thread does not keep the JVM running after main returns.
		listener.setDaemon(true);
		listener.start();

		Socket clientSocket = null;
		// The listener thread may not have bound the port yet, so the connect is tried up to 101
		// times, 50 ms apart. On the last failure the exception is rethrown.
		for (int i = 0; clientSocket == null; i++) {
			try {
				clientSocket = new Socket(InetAddress.getLoopbackAddress(), PORT);
			} catch (IOException e) {
				if (i == 100) throw e;
				Thread.sleep(50);
			}
		}
		// The accepted server-side socket arrives through the monitor, which the loop below polls
		// every 10 ms.
		Socket serverSocket;
		while ((serverSocket = monitor.getPendingClient()) == null) Thread.sleep(10);

		Peer client = new Peer("client", clientSocket), server = new Peer("server", serverSocket);
		// Both packets are queued and then written together by one send(). The fixed order is
		// client send, server receive, server send, client receive, and each step depends on the
		// one before it.
		client.postPacket(new Packets.HelloPacket(0, Packets.HelloStatusReplies.HELLO.ordinal(), 0));
		client.postPacket(new Packets.MyInfoPacket("Zoë Andersson", "example 1.0"));
		client.send();
		server.receive(2);
		server.send();
		client.receive(1);
		clientSocket.close();
		serverSocket.close();
	}
}
