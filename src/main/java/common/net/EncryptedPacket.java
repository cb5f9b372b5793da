package common.net;

import common.file.LittleEndianMemInput;
import common.file.LittleEndianMemOutput;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Packet whose payload, but not its 4-byte header, is XORed with a key stream derived from
 * encryptionKey.
 */
public abstract class EncryptedPacket extends PacketHeader {
	/** The encryption key */
	protected int encryptionKey = 0;
	
	/**
	 * C'tor
	 * @param id The packet id
	 * @param key The encryption key (same for input as well as
	 * output)
	 */
	public EncryptedPacket(int id, int key) {
		super(id);
		encryptionKey = key;
	}
	
	/**
	 * C'tor
	 * @param data The data from the other person
	 * @param key The encryption key (same for input as well as
	 * output)
	 * @throws IOException 
	 */
	public EncryptedPacket(InboundPacketData data, int key) throws IOException {
		super(data);
		this.encryptionKey = key;
		
		// Decrypt data stream
		if (super.incomingData == null) throw new IOException("Incoming data is null");
		// Decrypts all remaining payload and replaces incomingData with the plain copy.
		byte[] array = new byte[super.incomingData.stream.available()];
		super.incomingData.stream.read(array);
		xorData(array, key);
		super.incomingData = new LittleEndianMemInput(array);
	}
	
	/**
	 * Adds encryption
	 */
	@Override
	public int outputPacket(BufferedOutputStream output)
	throws IOException {
		if (super.outgoingData == null) return 0;
		// Replaces outgoingData with the encrypted bytes, so each call XORs again; a second call
		// restores the plain payload.
		byte[] outBytes = super.outgoingData.getByteArray().toByteArray();
		xorData(outBytes, this.encryptionKey);
		super.outgoingData = new LittleEndianMemOutput();
		super.outgoingData.stream.write(outBytes);
		return super.outputPacket(output);
	}
	
	/**
	 * Encrypts/decrypts a byte array using XOR
	 * @param array The array to encrypt/decrypt in place
	 * @param key The encryption key
	 */
	public static void xorData(byte[] array, int key) {
		// Byte i uses key byte i&3, counting from the high end, and the key rotates right by one
		// after every fourth byte. E.g. key 0x12345678 gives 12 34 56 78, then key 0x091A2B3C.
		// Applying it twice restores the data.
		for (int i = 0; i < array.length; i++) {
			switch (i & 3) {
			case 0: array[i] ^= (key & ~0xFFFFFF) >> 24;
				break;
			case 1: array[i] ^= (key & 0xFF0000) >> 16;
				break;
			case 2: array[i] ^= (key & 0xFF00) >> 8;
				break;
			case 3: array[i] ^= (key & 0xFF);
				key = ((key >> 1) & 0x7FFFFFFF) | ((key & 1) << 31); // Rotate right
				break;
			}
		}
	}
	
	/**
	 * Prints a sample encryption, and a double XOR that returns the input unchanged.
	 */
	public static void main(String[] args) {
		String pure = "Hello world!";
		byte[] pureBytes = pure.getBytes();
		xorData(pureBytes, 0x26575664);
		String changed = new String(pureBytes);
		System.out.println("Original: " + pure + " turned into " + changed);
		String pure2 = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
		byte[] pureBytes2 = pure2.getBytes();
		xorData(pureBytes2, 0x26575664);
		xorData(pureBytes2, 0x26575664);
		changed = new String(pureBytes2);
		System.out.println("Original: " + pure2 + " turned into " + changed);
	}
}
