/*
 * Thread that opens a server socket on the given port, retrying through the inherited stubborn
 * start. It then accepts connections in a loop and queues each socket on a shared
 * ConnectionMonitor for another thread to pick up.
 */
package common.net;

import common.log.StaticLog;

import java.io.IOException;
import java.net.Socket;

public class ClientListenThread extends ListenThread {
	protected ConnectionMonitor connectionMonitor = null;
	protected int listenPort = 0;
	
	public ClientListenThread(int listenPort, ConnectionMonitor monitor) {
		this.listenPort = listenPort;
		this.connectionMonitor = monitor;
	}
	
	@Override
	public void run() {
		// Start listening on server
		if (!stubbornlyStartServer(listenPort)) {
			StaticLog.append("Fatal error: Unable to start client listener thread");
			return;
		}
		
		// Loop until interrupted, accepting incoming connections
		while(!isInterrupted()) {
			try {
				// Accept new connection
				Socket socket = serverSocket.accept();
				// Only queues the socket, so the accept loop can return to waiting at once.
				connectionMonitor.addPendingClient(socket);
			} catch(IOException e) {
	        	StaticLog.append("Error: IOException when handling a connecting server: " + e.getMessage());
	        }
		}
	}
}
