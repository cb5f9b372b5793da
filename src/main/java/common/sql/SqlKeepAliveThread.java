/*
 * Background thread that calls testConnection on one SqlConnection whenever it has gone
 * intervalTime milliseconds unused.
 */
package common.sql;

public class SqlKeepAliveThread extends Thread {
    
  protected long intervalTime = 50000;
  protected SqlConnection monitoredConnection = null;
  
  public SqlKeepAliveThread(long sleepTime, SqlConnection mySqlConnection) {
    intervalTime = sleepTime;
    monitoredConnection = mySqlConnection;
    }


  @Override
  public void run() {
    setPriority(Thread.MIN_PRIORITY);
    while (! isInterrupted() && monitoredConnection!=null) {
      // The deadline is recomputed on each pass, so use during a five-second sleep pushes the
      // check later.
      while (System.currentTimeMillis()<(monitoredConnection.getKeepAlive()+intervalTime)) {
        try {
          sleep(5000);
          } catch (InterruptedException ex) {
          }
        }
      monitoredConnection.testConnection();
      }
    }
    
}
