/*
 * Contract for sinks that accept one log message per call.
 */
package common.log;

public interface Logger { 
	public void addLog(String s);
}
