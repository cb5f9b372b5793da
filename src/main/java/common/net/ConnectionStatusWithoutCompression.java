package common.net;

import daisy.net.Packets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;

/**
 * Writes packets straight to the socket stream and refuses compressed packets.
 */
abstract public class ConnectionStatusWithoutCompression extends ConnectionStatusBase {

	/**
	 * C'tor
	 * @param socket The socket connecting to the host
	 */
	public ConnectionStatusWithoutCompression(Socket socket) {
		super(socket);
	}

	@Override
	protected synchronized SendSizeInfo sendPackets(BufferedOutputStream output,
			int maxSize) throws IOException {
		// Send packets
		int bytesSent = 0; // The real data size
		if (!super.outList.isEmpty()) {
			Iterator<PacketHeader> citer = super.outList.iterator();
			while (citer.hasNext()) {
				PacketHeader outgoing = citer.next();
				int nSent = 0;
				// The budget is checked before each write. Past it, unprioritized packets are
				// dropped and prioritized ones stay queued.
				if (bytesSent < maxSize) {
					nSent = outgoing.outputPacket(output);
					bytesSent += nSent;
					citer.remove();
				}
				else {
					if (!outgoing.isPrioritized()) {
						citer.remove();
					}
				}
			}
			
			output.flush();
			super.mySocket.getOutputStream().flush();
		}
		
		// Without compression the wire count and payload count are equal.
		return new SendSizeInfo(bytesSent, bytesSent);
	}

	@Override
	protected synchronized boolean fetchPackets(BufferedInputStream input)
			throws IOException {
		if (input.available() <= 0) return true;
		if (!finishUncompletePacket(input)) return this.uncompletePacket != null; // Still incomplete, or else it failed
		
		// Fetch all incoming packets
		InboundPacketData incoming = null;
		do {
			// Read next packet
			incoming = PacketFactory.readPacket(input);
			if (incoming == null) { // No more packets
				return true;
			}
			else {
				// Check if it's a complete or compressed packet
				if (!incoming.isCompletePacket()) {
					addUncompletePacket(incoming);
					return true;
				}
				else if (incoming.getId() == Packets.COMPRESSED) {
					// A COMPRESSED packet here fails the connection.
					System.err.println("Received compressed packet in ConnectionStatusWithoutCompression");
					return false;
				}
				else {
					if (!handlePacket(incoming)) {
						return false; // The packet is invalid and/or the processing of it failed
					}
				}
			}
			// Any complete packet resets the silence timer and allows a new ping.
			this.lastPingTime = System.currentTimeMillis();
			this.pingSent = false;
		} while (incoming != null);
		
		return true;
	}
}
