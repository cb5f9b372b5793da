/*
 * Base for packets decoded only from incoming data; building one outbound throws.
 */
package common.net;

public abstract class ClientPacket extends PacketHeader {

	public ClientPacket() {
		super(0);
		throw new RuntimeException("This packet is from the client only");
	}
	
	public ClientPacket(InboundPacketData data) {
		super(data);	
	}
}
