package common.net;

import common.log.StaticLog;

import java.io.BufferedInputStream;
import java.io.IOException;

public class PacketFactory {
	/**
	 * Extracts a packet (if enough data arrived) from
	 * the underlying (assumed to be decrypted) buffer
	 * @return The packet instance or null if nothing
	 * in the queue
	 */
	public static synchronized InboundPacketData readPacket(BufferedInputStream stream) throws IOException {
		// Returns null both for too little data and for an invalid header. A partial packet is
		// returned with isCompletePacket false.
		try {
			if (stream.available() < PacketHeader.MINIMUM_SIZE) return null; // Header not arrived
			else {
				InboundPacketData packet = InboundPacketData.readHeader(stream);
				if (packet == null) return null;
				packet.readRemaining(stream);
				return packet;
			}
		} catch (IOException e) {
			StaticLog.append("IOException when reading packet: " + e.getMessage());
			throw e;
		}
	}
}
