package common.net;

import java.io.IOException;
import java.net.ServerSocket;

public class ListenThread extends Thread {
	/** For the server */
	protected ServerSocket serverSocket = null;
	public static final int RESET_ATTEMPTS = 100;
	public static final int RESET_DELAY = 5000;
	
	/**
	 * Starts listening on the server socket
	 * @return True if success
	 */
	public boolean startServer(int listenPort) {
		try {
			serverSocket = new ServerSocket(listenPort);
		}
		catch(IOException e) {
			System.err.println("Unable to start server on port " + listenPort + ". Exception message: " + e.getMessage());
		}
		// Stays null on failure, so the result shows whether the bind succeeded.
		return serverSocket != null;
	}
	
	/**
	 * Stubbornly attempts to start a server
	 * @return True if the server could be started.
	 */
	public boolean stubbornlyStartServer(int listenPort) {
		// One attempt, then up to 100 retries 5 s apart, about 500 s of waiting at most.
		if (!startServer(listenPort)) {
			System.out.println("Unable to start server, waiting 5 seconds...");
			int counter = 1;
			do {
				try {
					// Interrupts during the wait are ignored and the retries go on.
					sleep(RESET_DELAY);
				}
				catch (InterruptedException e) { }
				System.out.println("Server reset attempt " + counter + " (out of " + RESET_ATTEMPTS + ")...");
			} while (!startServer(listenPort) && ++counter <= RESET_ATTEMPTS);
		}
		
		return serverSocket != null;
	}
}
