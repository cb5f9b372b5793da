/*
 * Pairs a query's ResultSet with its Statement so that the caller can release both through
 * tryClose, which ignores a null statement and close errors.
 */
package common.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ResultStatement {
    
  public ResultSet sqlRow = null;
  public Statement statement = null;
    
  public void tryClose() {
    if (statement==null) { return; }
    try {
      statement.close();
      } catch (SQLException ex) {
      }
    }
}
