/*
 * Defines the system packet type codes and the packet classes for the hello handshake, client
 * info, ping, pong and disconnect messages. Hello and MyInfo each have a builder constructor that
 * appends fields to the outgoing payload and a parser constructor that reads them back from
 * inbound data. Both constructors must keep the same field order and types.
 */
package daisy.net;

import common.net.ClientPacket;
import common.net.InboundPacketData;
import common.net.PacketHeader;
import common.net.ServerPacket;

import java.io.IOException;

public class Packets {
	/**
	 * Has the same value as HELLO, and the other system codes count up from it.
	 */
	public static final int SYSTEM_PACKET = 0x4000;// 16384
	public static final int HELLO = 0x4000;// 16384
	public static final int MY_INFO = 0x4001;// 16385
	public static final int PING = 0x4002;// 16386
	public static final int PONG = 0x4003;// 16387
	public static final int DISCONNECTED = 0x4004;// 16388
	public static final int COMPRESSED = 0x4005;// 16389

	public enum HelloStatusReplies {
		HELLO, WELCOME, SERVER_FULL, INCORRECT_VERSION, ERROR
	}

	public static class HelloPacket extends PacketHeader {
		public int clientId;
		public int clientStatus;
		public int clientEncryptionKey;

		public HelloPacket(int clientId, int clientStatus,
				int clientEncryptionKey) {
			super(HELLO);
			prioritized = true;
			appendInt(clientId);
			appendInt(clientStatus);
			appendInt(clientEncryptionKey);
		}

		/**
		 * Reads the three ints in the order the builder appended them; any change to one side
		 * shifts every field on the other.
		 */
		public HelloPacket(InboundPacketData data) throws IOException {
			super(data);
			clientId = incomingData.readInt();
			clientStatus = incomingData.readInt();
			clientEncryptionKey = incomingData.readInt();
		}

	}

	public static class MyInfoPacket extends PacketHeader {

		public static final int USERNAME_LENGTH = 32;
		public static final int VERSION_LENGTH = 32;

		// parser fields
		public String userName;
		public String gameVersion;

		// parser
		public MyInfoPacket(InboundPacketData data) throws IOException {
			super(data);
			// Wide string then plain string, mirroring appendWideString and appendString in the
			// builder.
			userName = incomingData.readWideString();
			gameVersion = incomingData.readString();
		}

		// builder
		public MyInfoPacket(String userName, String gameVersion) {
			super(MY_INFO);
			prioritized = true;
			appendWideString(userName);
			appendString(gameVersion);
		}

	}

	public static class PingPacket extends ServerPacket {

		/**
		 * Carries no fields beyond its type code.
		 */
		public PingPacket() {
			super(PING,true);
		}

	}

	public static class PongPacket extends PacketHeader {
		public PongPacket() {
			super(PONG);
		}

		/**
		 * Reads no payload, only the header.
		 */
		public PongPacket(InboundPacketData incomingData) {
			super(incomingData);
		}
	}

	public static class DisconnectPacket extends ClientPacket {
		public DisconnectPacket(InboundPacketData incomingData) {
			super(incomingData);
		}
	}

}
