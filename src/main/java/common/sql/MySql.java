/*
 * Opens JDBC connections to MySQL. createMySqlDriver loads the driver class so that DriverManager
 * can find it, and getConnection logs any failure and returns null instead of throwing.
 */
package common.sql;

import common.log.StaticLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySql {
       
  public static void createMySqlDriver() {
    try {
      // Loading the class runs its static initializer, which registers the driver; a failure is
      // only logged.
      Class.forName("com.mysql.jdbc.Driver").newInstance();
      } catch (Exception ex) {
      StaticLog.append("Project error, unable to locate Driver class: "+ex.getMessage());
      }
    }
    
  
  public static Connection getConnection(String dbString) {
    try {
      return DriverManager.getConnection(dbString);
      } catch (SQLException ex) {
      StaticLog.append("SQLException: "+ex.getMessage());
      StaticLog.append("SQLState: "+ex.getSQLState());
      StaticLog.append("VendorError: "+ex.getErrorCode());
      return null;
      }
    }

}
