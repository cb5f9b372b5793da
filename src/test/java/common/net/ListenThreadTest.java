/*
 * Checks that startServer returns false when another open ServerSocket already holds the port;
 * try-with-resources closes that socket afterwards.
 */
package common.net;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

public class ListenThreadTest {
	@Test
	public void portInUseCannotBeListenedOn() throws Exception {
		try (ServerSocket taken = new ServerSocket(0)) {
			assertFalse(new ListenThread().startServer(taken.getLocalPort()));
		}
	}
}
