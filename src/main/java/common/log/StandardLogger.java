/*
 * Logger implementation that forwards every message to the shared static log.
 */
package common.log;

public class StandardLogger implements Logger {
	
	public void addLog(String s) {
		StaticLog.append(s);
	}
}
