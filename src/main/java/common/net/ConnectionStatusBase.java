package common.net;

import daisy.net.Packets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.LinkedList;

/**
 * Per-connection state: outgoing queue, one partial inbound packet and ping timing. Subclasses
 * define the wire format.
 */
public abstract class ConnectionStatusBase {
	/** Constants */
	protected static final int UNLIMITED_OUTPUT_SIZE = 1024*16;
	/**
	 * 120000 ms without a received packet triggers one ping; 180000 ms drops the connection.
	 */
	protected static final long ACTIVATION_DO_PING = 2000*60;			// Send a PING packet if you haven't received anything the last two minutes
	protected static final long ACTIVATION_TIMEOUT = 3000*60;			// Drop the connection after 3 minutes if no response
	
	/** Background variables */
	protected long lastPingTime = 0;
	protected boolean pingSent = false;

	/** I/O */
	protected Socket mySocket = null;
	protected int clientEncryptionKey = 0;
	protected LinkedList<PacketHeader> outList = new LinkedList<PacketHeader>();
	protected InboundPacketData uncompletePacket = null;
	
	/**
	 * Checks whether this connection has played according to the rules;
	 * e.g. answered the ping when an operation timed out, etc.
	 * @return True if we should expect more activity from this connection,
	 * false if we should disconnect it.
	 */
	public abstract boolean checkActivity();
	
	/**
	 * Asks if this ConnectionStatus is active, or if it shall be 
	 * disconnected.
	 * @return False if it should be disconnected.
	 */
	public abstract boolean isActive();
	
	/**
	 * C'tor
	 * @param socket Socket to the other host
	 */
	public ConnectionStatusBase(Socket socket) {
		this.mySocket = socket;
		// Starts the silence timer when the connection is created.
		this.lastPingTime = System.currentTimeMillis();
	}
	
	/**
	 * Appends a packet for delayed sending
	 * @param packet The packet to send
	 */
	public synchronized void postPacket(PacketHeader packet) {
		// Packets posted while inactive, and null packets, are discarded.
		if (isActive()) {
			if (packet != null) {
				outList.add(packet);
			}
		}
	}
	
	/**
	 * Checks if we have to ping the host, or if the connection is dead.
	 * @return False if the connection is dead, otherwise true.
	 */
	protected boolean checkPingPong() {
		long tNow = System.currentTimeMillis();
		if (tNow >= (this.lastPingTime + ConnectionStatusBase.ACTIVATION_TIMEOUT)) {
			return false;
		}
		else if (tNow >= (this.lastPingTime + ConnectionStatusBase.ACTIVATION_DO_PING)) {
			// At most one ping per silent period; pingSent is cleared when a packet arrives.
			if (!this.pingSent) {
				this.postPacket(new Packets.PingPacket());
				this.pingSent = true;
			}
		}
		return true;
	}
	
	public abstract boolean handlePacket(InboundPacketData packet)
	throws IOException;
	
	/**
	 * Sends the packets (queued with "postPacket")
	 * @param output The socket's outputstream
	 */
	protected abstract SendSizeInfo sendPackets(BufferedOutputStream output, int maxSize)
	throws IOException;
	
	/**
	 * Extracts packets from buffer and calls "handlePacket" for every found.
	 * @param input The decrypted buffer
	 */
	protected abstract boolean fetchPackets(BufferedInputStream input)
	throws IOException;
	
	/**
	 * Attaches a saved incomplete packet and adds it to the buffer
	 * @param input The input stream
	 * @throws IOException
	 */
	protected boolean finishUncompletePacket(BufferedInputStream input) throws IOException {
		// Returns false both while the packet is still incomplete and when handling fails; callers
		// tell these apart by uncompletePacket.
		if (this.uncompletePacket != null) {
			this.uncompletePacket.readRemaining(input);
			if (!this.uncompletePacket.isCompletePacket())
				return false;
			InboundPacketData packet = this.uncompletePacket;
			// Cleared before handling, so a failure leaves no partial packet behind.
			this.uncompletePacket = null;
			return handleCompletePacket(packet);
		}
		return true;
	}
	
	/**
	 * Handles a packet that was completed by finishUncompletePacket
	 * @param packet The complete packet
	 */
	protected boolean handleCompletePacket(InboundPacketData packet) throws IOException {
		return handlePacket(packet);
	}
	
	protected void addUncompletePacket(InboundPacketData packet) {
		// Holds at most one partial packet; a new one replaces the old.
		this.uncompletePacket = packet;
	}
	
	/**
	 * Generates and saves the client's encryption key.
	 * @return The key
	 */
	protected final int generateSessionKey() {
		// Masking the sign bit keeps the key in 0..2147483647.
		this.clientEncryptionKey = new SecureRandom().nextInt() & 0x7FFFFFFF;
		return this.clientEncryptionKey;
	}
}
