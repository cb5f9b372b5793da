/*
 * Base for wire packets, built either for sending or from a parsed InboundPacketData. Outbound
 * packets start with an empty buffer that the append methods fill. outputPacket then writes a
 * header holding the id and total size as two shorts, followed by the payload. Inbound packets
 * keep the parsed payload for reading. The append methods log any IOException instead of throwing
 * it, so packet construction carries on after a failed write.
 */
package common.net;

import common.file.LittleEndianMemInput;
import common.file.LittleEndianMemOutput;
import common.log.StaticLog;

import java.io.BufferedOutputStream;
import java.io.IOException;

public class PacketHeader {
	/** Constants */
	public static final int MINIMUM_SIZE = 4;
	/**
	 * Largest total size, header included, that InboundPacketData.readHeader accepts.
	 */
	public static final int MAXIMUM_SIZE = 8192;
	
	/** Data */
	protected LittleEndianMemOutput outgoingData = null;
	protected LittleEndianMemInput incomingData = null;
	protected int id = 0;
	protected int readSize = 0;
	/**
	 * In the send loops, a prioritized packet stays queued once the size limit is reached, while
	 * other packets are dropped.
	 */
	protected boolean prioritized = false;
	
	/**
	 * C'tor
	 * @param id The packet id
	 */
	protected PacketHeader(int id) {
		createPacket(id);
	}
	
	/**
	 * C'tor
	 * @param inData The incoming packet
	 */
	protected PacketHeader(InboundPacketData inData) {
		this.id = inData.getId();
		// outgoingData stays null here, so outputPacket writes nothing and returns 0 unless a
		// subclass sets it.
		this.incomingData = inData.getData();
	}

	/**
	 * Accessors
	 */
	public int getId() {
		return this.id;
	}
	
	public int getRemainingReadSize() {
		// Total read size minus the 4-byte header.
		return this.readSize - PacketHeader.MINIMUM_SIZE;
	}
	
	public int getTotalReadSize() {
		return this.readSize;
	}
	
	public void setPrioritized(boolean prioritized) {
		this.prioritized = prioritized;
	}
	
	public boolean isPrioritized() {
		return this.prioritized;
	}

	/**
	 * Reads the total outgoing data (including protocol header)
	 * @return Total size of the packet
	 */
	public int getOutgoingSize() {
		// Header plus payload; e.g. 6 payload bytes give 10, the value the receiver checks against
		// its 4..8192 range.
		return PacketHeader.MINIMUM_SIZE + this.outgoingData.getByteArray().size();
	}
	
	/**
	 * Generates and outputs this packet to a stream
	 * @param output The underlying (possibly a socket) stream
	 * @return Number of payload bytes written (excluding the header)
	 * @throws IOException
	 */
	public int outputPacket(BufferedOutputStream output) throws IOException {
		int nOut = 0;
		if (this.outgoingData != null) {
			LittleEndianMemOutput lOut = new LittleEndianMemOutput();
			lOut.writeShort((short) this.id);
			// The receiver takes this field as the whole packet length, header included, and
			// subtracts 4 to get the payload size.
			lOut.writeShort((short) this.getOutgoingSize());
			lOut.getByteArray().writeTo(output);
			// Only payload bytes are counted in the return value; the 4 header bytes are not.
			nOut = this.outgoingData.getByteArray().size();
			if (nOut > 0) {
				this.outgoingData.getByteArray().writeTo(output);
			}
		}
		return nOut;
	}
	
	/**
	 * Called from constructor
	 */
	private void createPacket(int id) {
		this.outgoingData = new LittleEndianMemOutput();
		this.id = id;
		this.readSize = 0;
	}
	
	/* Append methods */

	protected void appendInt(int s) {
		try {
			this.outgoingData.writeInt(s);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendLong(long l) {
		try {
			this.outgoingData.writeLong(l);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendFloat(float f) {
		try {
			this.outgoingData.writeFloat(f);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendShort(short s) {
		try {
			this.outgoingData.writeShort(s);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendByte(byte b) {
		try {
			// Bypasses the typed writer and writes the byte straight to the underlying stream.
			this.outgoingData.stream.write(b);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendBytes(byte[] arr) {
		try {
			this.outgoingData.stream.write(arr);
		}
		catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendString(String s) {
		try {
			this.outgoingData.writeString(s);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}

	protected void appendWideString(String s) {
		try {
			this.outgoingData.writeWideString(s);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendFixedWidthString(String s, int width) {
		try {
			this.outgoingData.writeFixedString(s, width);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	protected void appendFixedWidthWideString(String s, int width) {
		try {
			this.outgoingData.writeFixedWideString(s, width);
		} catch (IOException e) {
			this.handleIOException(e);
		}
	}
	
	/**
	 * Logs the message and stack trace through the shared log, then returns normally, so the
	 * calling append method does not fail.
	 */
	private void handleIOException(IOException ioe) {
		StaticLog.append("FATAL ERROR! IOException when creating packet! " + ioe.getMessage());
		StaticLog.appendStackTrace(ioe);
	}
}
