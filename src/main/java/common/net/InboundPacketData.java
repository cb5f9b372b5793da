/*
 * Parses one received packet. readHeader reads the id and total size as two shorts. readRemaining
 * then collects the payload, possibly over several calls as more bytes arrive, until remainingSize
 * reaches zero and the payload becomes readable through getData. createInboundData runs the same
 * two steps over a buffer built locally.
 */
package common.net;

import common.file.LittleEndianMemInput;
import common.file.LittleEndianMemOutput;
import common.log.StaticLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class InboundPacketData {
	protected short packetId = 0;
	protected int totalSize = 0;
	protected int remainingSize = 0;
	private byte[] tempBuffer = null;
	protected LittleEndianMemInput remainingData = null;
	
	private InboundPacketData(short packetId, short totalSize) {
		this.packetId = packetId;
		this.totalSize = totalSize;
		// Payload bytes still to read; e.g. a total size of 10 leaves 6 after the 4-byte header.
		this.remainingSize = totalSize - PacketHeader.MINIMUM_SIZE; // Remove header size
	}
	
	/**
	 * Reads the header from a stream
	 * @param stream The input stream
	 * @return A new instance or null if reading was unsuccessful
	 */
	public static InboundPacketData readHeader(BufferedInputStream stream) throws IOException {
		if (stream.available() >= PacketHeader.MINIMUM_SIZE) {
			byte[] array = new byte[PacketHeader.MINIMUM_SIZE];
			stream.read(array);
			LittleEndianMemInput headerData = new LittleEndianMemInput(array);
			short pId = headerData.readShort();
			short pSize = headerData.readShort();
			// Rejects negative ids and sizes outside 4..8192. On this path the four header bytes
			// are already consumed, unlike the too-short case, which reads nothing.
			if (pId < 0 || pSize < PacketHeader.MINIMUM_SIZE || pSize > PacketHeader.MAXIMUM_SIZE) {
				StaticLog.append("Incorrect packet header: " + pId + ", " + pSize);
				return null;
			}
			return new InboundPacketData(pId, pSize);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Reads the rest of the packet (if not all in buffer yet)
	 * @param stream The input stream
	 */
	public void readRemaining(BufferedInputStream stream) throws IOException {
		int avail = stream.available();
		// Never reads past this packet, so bytes of a following packet stay in the stream.
		if (this.remainingSize < avail) avail = this.remainingSize;
		
		if (this.tempBuffer != null) { // Already a part of the buffer
			// Resumes at the first unfilled slot: with an 8-byte buffer and 3 bytes remaining,
			// writing starts at index 5.
			stream.read(this.tempBuffer, this.tempBuffer.length - this.remainingSize, avail);
			this.remainingSize -= avail;
		}
		else {
			if (this.remainingSize == 0) {
				// A header-only packet gets an empty payload and is complete at once.
				this.tempBuffer = new byte[0];
			}
			else {
				this.tempBuffer = new byte[this.remainingSize];
				stream.read(this.tempBuffer, 0, avail);
				this.remainingSize -= avail;
			}
		}
		
		if (this.remainingSize == 0) {
			this.remainingData = new LittleEndianMemInput(this.tempBuffer);
		}
	}

	/* In and out */
	public int getId() {
		return this.packetId;
	}
	
	public boolean isCompletePacket() {
		return this.remainingSize == 0;
	}
	
	public LittleEndianMemInput getData() {
		return this.remainingData;
	}
	
	public static InboundPacketData createInboundData(LittleEndianMemOutput source) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(source.getByteArray().toByteArray());
		BufferedInputStream bStream = new BufferedInputStream(bais);
		
		InboundPacketData result = InboundPacketData.readHeader(bStream);
		result.readRemaining(bStream);
		
		return result;
	}
}
