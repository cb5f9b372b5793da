/*
 * Thread-safe FIFO queue of accepted sockets; adding wakes waiting threads, and polling an empty
 * queue returns null.
 */
package common.net;

import java.net.Socket;
import java.util.LinkedList;

public class ConnectionMonitor {
	protected LinkedList<Socket> pendingClients = new LinkedList<Socket>();
	
	public ConnectionMonitor() { }
	
	public synchronized void addPendingClient(Socket client) {
		pendingClients.add(client);
		notifyAll();
	}
	
	public synchronized Socket getPendingClient() {
		if (pendingClients.isEmpty()) return null;
		return pendingClients.removeFirst();
	}

}
