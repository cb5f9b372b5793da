/*
 * Base for packets this side builds and sends, with priority fixed at construction; decoding one
 * from incoming data logs a warning.
 */
package common.net;

import common.log.StaticLog;

public abstract class ServerPacket extends PacketHeader {
	public ServerPacket(int id, boolean prioritized) {
		super(id);
		this.prioritized = prioritized;
	}
	
	public ServerPacket(InboundPacketData incomingData) {
		super(incomingData);
		StaticLog.append("WARNING: Received a packet from the client that should be SERVER ONLY! Packet id = " + this.getId());
	}
}
