/*
 * Pair returned by sendPackets: bytes written to the socket, and uncompressed bytes produced
 * before any compression.
 */
package common.net;

public class SendSizeInfo {
	private int bytesSent, actualBytes;
	
	public SendSizeInfo(int bytesSent, int actualBytes) {
		super();
		this.bytesSent = bytesSent;
		this.actualBytes = actualBytes;
	}

	public int getActualBytes() {
		return actualBytes;
	}

	public int getBytesSent() {
		return bytesSent;
	}
}
