/*
 * Wraps one JDBC Connection and runs SELECT, COUNT, existence, UPDATE, DELETE and INSERT
 * statements built by joining caller-supplied SQL fragments. Every public method is synchronized
 * on the instance, so callers and the keep-alive thread never use the connection at the same time.
 * Each successful operation records the time through setKeepAlive; SqlKeepAliveThread polls
 * getKeepAlive and, after an idle interval, calls testConnection, which reconnects when the
 * connection has closed. Apart from the constructor, failures are logged through StaticLog and
 * reported as null, 0, false or a ResultStatement with a null sqlRow instead of exceptions.
 */
package common.sql;

import common.log.StaticLog;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlConnection {
  
  /**
   * Milliseconds, because the keep-alive thread adds it to System.currentTimeMillis() values.
   */
  public static final long SQL_KEEP_ALIVE = 300000; // keep connection alive for 5 minutes of inactivity
    
  protected String databaseString;
  protected Connection sqlConnection = null;
  /**
   * Time in milliseconds of the last successful use, read by the keep-alive thread under the lock.
   */
  protected long keepAliveTime;
  
  public SqlConnection(String databaseString, boolean keepSqlAlive) throws SQLException {
    this.databaseString = databaseString;
    // MySql.getConnection reports failure as null, which becomes an exception here.
    sqlConnection = MySql.getConnection(this.databaseString);
    if (sqlConnection == null) {
      throw new SQLException("Unable to connect to SQL database: "+this.databaseString);
    }
    setKeepAlive();
    if (keepSqlAlive) {
      // The thread keeps a reference to this object, and nothing here stops it.
      new SqlKeepAliveThread(SQL_KEEP_ALIVE, this).start();
    }
  }
			
  /**
   * The caller owns the returned statement and must close it; the result is null if creation
   * failed, yet the keep-alive time is refreshed either way.
   */
  public synchronized Statement getNewStatement() {
    Statement sqlStatement = null;
    try {
      sqlStatement = sqlConnection.createStatement();
      } catch (SQLException ex) {
      StaticLog.append("getNewStatement() SQL Exception: "+ex.getMessage());
      }
    setKeepAlive();
    return sqlStatement;
    }

  public synchronized PreparedStatement getNewPreparedStatement(String preparedStatement, boolean needsUpdatable) {
    PreparedStatement sqlStatement = null;
    try {
      // The scroll-insensitive, updatable type lets result sets be repositioned and edited in
      // place.
      if (needsUpdatable) {
        sqlStatement = sqlConnection.prepareStatement(preparedStatement,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
      } else{
        sqlStatement = sqlConnection.prepareStatement(preparedStatement);
      }
    } catch (SQLException ex) {
      StaticLog.append("getNewPreparedStatement() SQL Exception: "+ex.getMessage());
      return null;
    }
    setKeepAlive();
    return sqlStatement;
  }

  /**
   * Same as getNewPreparedStatement, but prepares a stored procedure call.
   */
  public synchronized CallableStatement getNewCallableStatement(String preparedStatement, boolean needsUpdatable) {
    CallableStatement sqlStatement = null;
    try {
      if (needsUpdatable) {
        sqlStatement = sqlConnection.prepareCall(preparedStatement,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
      } else{
        sqlStatement = sqlConnection.prepareCall(preparedStatement);
      }
    } catch (SQLException ex) {
      StaticLog.append("getNewPreparedStatement() SQL Exception: "+ex.getMessage());
      return null;
    }
    setKeepAlive();
    return sqlStatement;
  }

  
  
  /**
   * The caller must release the result with tryClose. On failure sqlRow stays null while statement
   * may already be set, and displayError decides whether to log.
   */
  public synchronized ResultStatement select(String tableName, String selector, boolean displayError) {
    if (sqlConnection == null) {
      return null;
    }
    ResultStatement resultRow = new ResultStatement();
    String query = "SELECT "+selector+" FROM "+tableName;
    try {
      resultRow.statement = sqlConnection.createStatement();
      resultRow.sqlRow = resultRow.statement.executeQuery(query);
      setKeepAlive();
      } catch (SQLException ex) {
      if (displayError) {
        StaticLog.append("SELECT query issued the following exception: "+ex.getMessage());
      }
      }
    return resultRow;
    }
   
  /**
   * Example: select("users","*","id=5",true) runs "SELECT * FROM users WHERE id=5".
   */
  public synchronized ResultStatement select(String tableName, String selector, String whereClause, boolean scrollable) {
    if (sqlConnection == null) {
      return null;
    }
    String query = "SELECT "+selector+" FROM "+tableName+" WHERE "+whereClause;
    ResultStatement resultRow = new ResultStatement();
    try {
      resultRow.statement = null;
      // An updatable, scrollable result is what SqlObject needs, because it calls first() and
      // updateRow().
      if (scrollable) { resultRow.statement = sqlConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE); }
      else { resultRow.statement = sqlConnection.createStatement(); }
      resultRow.sqlRow = resultRow.statement.executeQuery(query);
      setKeepAlive();
      } catch (SQLException ex) {
      StaticLog.append("SELECT query issued the following exception: "+ex.getMessage());
      }
    return resultRow;
    }
  
  /**
   * trailingStatements follow after one space: with "ORDER BY name LIMIT 10" the query ends "WHERE
   * <clause> ORDER BY name LIMIT 10".
   */
  public synchronized ResultStatement select(String tableName, String selector, String whereClause, String trailingStatements) {
    if (sqlConnection == null) {
      return null;
    }
    String query = "SELECT "+selector+" FROM "+tableName+" WHERE "+whereClause+" "+trailingStatements;
    ResultStatement resultRow = new ResultStatement();
    try {
      resultRow.statement = sqlConnection.createStatement();
      resultRow.sqlRow = resultRow.statement.executeQuery(query);
      setKeepAlive();
      } catch (SQLException ex) {
      StaticLog.append("SELECT query issued the following exception: "+ex.getMessage());
      }
    return resultRow;
    }
   
  /**
   * A null or empty whereClause counts the whole table. A result of 0 also covers errors, an empty
   * result and a missing connection.
   */
  public synchronized int count(String tableName, String whereClause) {
    if (sqlConnection == null) {
      return 0;
    }
    String query = "SELECT COUNT(*) FROM "+tableName;
    if (whereClause!=null && whereClause.length()>0) {
      query+= " WHERE "+whereClause;
    }
    ResultSet resultRow = null;
    // Closing the statement here also closes its result set.
    try (Statement statement = sqlConnection.createStatement()) {
      resultRow = statement.executeQuery(query);
      if (resultRow.first()) {
        int rowCount = resultRow.getInt(1);
        setKeepAlive();
        return rowCount;
      }
      } catch (SQLException ex) {
      StaticLog.append("SELECT query issued the following exception: "+ex.getMessage());
      }
    return 0;
    }
    
  /**
   * Fetches the matching rows but reads only whether a first row exists.
   */
  public synchronized boolean exists(String tableName, String whereClause) {
    if (sqlConnection == null) {
      return false;
    }
    String query = "SELECT * FROM "+tableName;
    if (whereClause!=null && whereClause.length()>0) {
      query+= " WHERE "+whereClause;
    }
    ResultSet resultRow = null;
    boolean rowExists = false;
    try (Statement statement = sqlConnection.createStatement()) {
      resultRow = statement.executeQuery(query);
      rowExists = resultRow.next();
      setKeepAlive();
      } catch (SQLException ex) {
      StaticLog.append("SELECT query issued the following exception: "+ex.getMessage());
      }
    return rowExists;
    }
    
  /**
   * true means the statement ran without error, even when no row matched; unlike count, the WHERE
   * clause is always added.
   */
  public synchronized boolean update(String tableName, String setClause, String whereClause) {
    if (sqlConnection == null) {
      return false;
    }
    String query = "UPDATE "+tableName+" SET "+setClause+" WHERE "+whereClause;
    try (Statement statement = sqlConnection.createStatement()) {
      statement.executeUpdate(query);
      setKeepAlive();
      return true;
      } catch (SQLException ex) {
      StaticLog.append("UPDATE query issued the following exception: "+ex.getMessage());
      }
    return false;
    }
    
  public synchronized boolean delete(String tableName, String whereClause) {
    if (sqlConnection == null) {
      return false;
    }
    String query = "DELETE FROM "+tableName+" WHERE "+whereClause;
    try (Statement statement = sqlConnection.createStatement()) {
      statement.executeUpdate(query);
      setKeepAlive();
      return true;
      } catch (SQLException ex) {
      StaticLog.append("DELETE query issued the following exception: "+ex.getMessage());
      }
    return false;
    }
    
  /**
   * Example: insert("t","a,b","1,'x'") runs "INSERT INTO t (a,b) VALUES (1,'x')".
   */
  public synchronized boolean insert(String tableName, String nameSelector, String valueSelector) {
    if (sqlConnection == null) {
      return false;
    }
    String query = "INSERT INTO "+tableName+" ("+nameSelector+") VALUES ("+valueSelector+")";
    Statement statement = null;
    boolean inserted = true;
    try {
      statement = sqlConnection.createStatement();
      statement.executeUpdate(query);
      setKeepAlive();
      } catch (SQLException ex) {
      StaticLog.append("INSERT query issued the following exception: "+ex.getMessage());
      inserted = false;
      }
    // The statement is created outside a try-with-resources, so it is closed here; close errors
    // are ignored and do not change the result.
    try {
      if (statement != null) {
        statement.close();
      }
      } catch (SQLException sql) {
      // not handled
      }
    return inserted;
    }
 
  /**
   * Not synchronized itself; its only callers are the constructor and synchronized methods.
   */
  private void setKeepAlive() {
    keepAliveTime = System.currentTimeMillis();
    }
  
  public synchronized long getKeepAlive() {
    return keepAliveTime;
    }

  /**
   * Runs a throwaway query with logging off and closes it, then checks isClosed. If isClosed
   * throws, sqlClosed stays true, so that case also reconnects, and a failed reconnect ends the
   * JVM with status 1.
   */
  public synchronized void testConnection() {
    select("SomeTable","*",false).tryClose();
    boolean sqlClosed = true;
    try {
      sqlClosed = sqlConnection.isClosed();
      } catch (SQLException sqlException) {
      }
    if (sqlClosed) {
      sqlConnection = MySql.getConnection(databaseString);
      if (sqlConnection == null) {
        StaticLog.append("ERROR: Sql connection was lost and we were unable to regain it!");
        StaticLog.append("ERROR: This is the death to us! Woe woe woe!");
        System.exit(1);
      }
    }
    setKeepAlive();
    }
    
}
