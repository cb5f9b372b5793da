package common.net;

import common.compress.SimplePress;
import daisy.net.Packets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;

/**
 * Batches outgoing packets and compresses any batch over 48 payload bytes into one COMPRESSED
 * packet. preOutput is shared by sending and decompression, both synchronized on this.
 */
public abstract class ConnectionStatus extends ConnectionStatusBase {
	/** Compression to use for incoming information from the other host */
	protected SimplePress myCompression = new SimplePress();
	/** Compression to use for outgoing information to the other host */
	protected SimplePress hostCompression = new SimplePress();
	/** The output buffer */
	protected ByteArrayOutputStream preOutput = new ByteArrayOutputStream();
	/** Calculates how many bytes that have been saved by the compression */
	protected int hostCompressSave = 0;

	/**
	 * C'tor
	 * @param socket The socket connecting to the host
	 */
	public ConnectionStatus(Socket socket) {
		super(socket);
	}
	
	@Override
	protected synchronized SendSizeInfo sendPackets(BufferedOutputStream output, int maxSize) throws IOException {
		int nSent = 0;
		int actualSend = 0;
		
		// Generate uncompressed data
		preOutput.reset();
		BufferedOutputStream bOut = new BufferedOutputStream(this.preOutput);
		
		// Send packets (compressed if the uncompressed size exceeds 48 bytes)
		if (!super.outList.isEmpty()) {
			Iterator<PacketHeader> citer = super.outList.iterator();
			while (citer.hasNext()) {
				PacketHeader outgoing = citer.next();
				// The budget is checked before writing, so the last packet may overshoot maxSize.
				// Once it is spent, unprioritized packets are dropped and prioritized ones wait
				// for the next call.
				if (actualSend < maxSize) {
					// Counts payload bytes only; the 4-byte headers written into bOut are not
					// included.
					actualSend += outgoing.outputPacket(bOut);
					citer.remove();
				}
				else {
					if (!outgoing.isPrioritized()) {
						citer.remove();
					}
				}
			}
			
			// Write it to the TCP buffer
			bOut.flush();
			if (actualSend > 48) {
				ByteArrayInputStream bIn = new ByteArrayInputStream(this.preOutput.toByteArray());
				this.preOutput.reset();
				
				// Compress
				this.hostCompression.compress(this.preOutput, bIn);
				// Running total of bytes saved; it goes down when compression makes the batch
				// larger.
				this.hostCompressSave += actualSend - this.preOutput.size() - PacketHeader.MINIMUM_SIZE;
				
				// Wire size is the compressed bytes plus the 4-byte COMPRESSED header, e.g. 30
				// compressed bytes give nSent 34.
				nSent = this.preOutput.size() + PacketHeader.MINIMUM_SIZE;
				// Writes the packet header by hand, low byte first: id, then size.
				output.write(Packets.COMPRESSED & 0xFF);
				output.write((Packets.COMPRESSED & 0xFF00) >> 8);
				output.write(nSent & 0xFF);
				output.write((nSent & 0xFF00) >> 8);
				output.write(this.preOutput.toByteArray());
			}
			else {
				output.write(this.preOutput.toByteArray());
				nSent = actualSend;
			}
			output.flush();
			super.mySocket.getOutputStream().flush();
		}
		
		return new SendSizeInfo(nSent, actualSend);
	}
	
	@Override
	protected synchronized boolean fetchPackets(BufferedInputStream input) throws IOException {
		// Nothing to read counts as success.
		if (input.available() <= 0) return true;
		// finishUncompletePacket returns false in both cases; a stored packet means still waiting,
		// none means handling failed.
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
				else {
					if (!handleCompletePacket(incoming)) return false; // The packet is invalid and/or the processing of it failed
				}
			}
			// Any complete packet counts as activity and allows a new ping.
			this.lastPingTime = System.currentTimeMillis();
			this.pingSent = false;
		} while (incoming != null);
		
		return true;
	}
	
	/**
	 * Decompresses a compressed packet and fetches the packets in it;
	 * any other packet goes to "handlePacket"
	 * @param incoming The complete packet
	 */
	@Override
	protected boolean handleCompletePacket(InboundPacketData incoming) throws IOException {
		if (incoming.getId() != Packets.COMPRESSED)
			return handlePacket(incoming);
		// The decompressed batch is parsed by a nested fetchPackets call; the lock on this is
		// reentrant, so the nested synchronized call proceeds.
		this.preOutput.reset();
		this.myCompression.decompress(this.preOutput, incoming.getData().stream);
		BufferedInputStream bInput = new BufferedInputStream(new ByteArrayInputStream(this.preOutput.toByteArray()));
		return fetchPackets(bInput);
	}
}
