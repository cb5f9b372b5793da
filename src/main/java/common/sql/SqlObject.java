/*
 * Base class for objects backed by the current row of a ResultStatement, reading and writing
 * columns by name and saving through updateRow. The constructor moves to the first row, so the
 * result set must be scrollable, and the setters need it updatable, as select with scrollable true
 * provides. Accessors log SQL errors and return "" or -1 instead of throwing, so -1 cannot be told
 * apart from a stored -1. Setters only stage changes in the result set until saveChanges writes
 * them.
 */
package common.sql;

import common.log.StaticLog;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlObject {
	
  protected ResultStatement result = null;
	
	/**
	 * Leaves result null, so a subclass must assign it before close or any accessor runs.
	 */
	protected SqlObject() {
		}

  public void close() {
    result.tryClose();
    }
	
	protected SqlObject(ResultStatement resultRow) throws SQLException {
		result = resultRow;
		// The boolean from first() is ignored; on an empty result there is no current row, and
		// later reads log warnings.
		result.sqlRow.first();
		}
		
	public ResultSet getRow() { return result.sqlRow; }
	
  
  
	protected String getValue(String column) { 
		try {
			return result.sqlRow.getString(column);
      } catch (SQLException ex) {
			StaticLog.append("WARNING: Unable to return SQL value \""+column+"\", "+ex.getMessage());
			return "";
      }
		}

	protected int getIntValue(String column) { 
		try {
			return result.sqlRow.getInt(column);
      } catch (SQLException ex) {
			StaticLog.append("WARNING: Unable to return SQL value \""+column+"\", "+ex.getMessage());
			return -1;
      }
		}
		
	protected long getLongValue(String column) { 
		try {
			return result.sqlRow.getLong(column);
      } catch (SQLException ex) {
			StaticLog.append("WARNING: Unable to return SQL value \""+column+"\", "+ex.getMessage());
			return -1;
      }
		}
	
	protected void setValue(String column, String value) {
		try {
			result.sqlRow.updateString(column,value);
      } catch (SQLException ex) {
			StaticLog.append("WARNING: Unable to set SQL value \""+column+"\", "+ex.getMessage());
      }
		}
	
	protected void setIntValue(String column, int value) {
		try {
			result.sqlRow.updateInt(column,value);
      } catch (SQLException ex) {
			StaticLog.append("WARNING: Unable to set SQL value \""+column+"\", "+ex.getMessage());
      }
		}
		
	protected void setLongValue(String column, long value) {
		try {
			result.sqlRow.updateLong(column,value);
      } catch (SQLException ex) {
			StaticLog.append("WARNING: Unable to set SQL value \""+column+"\", "+ex.getMessage());
      }
		}
		
	/**
	 * Returns false and logs the stack trace when the row cannot be written.
	 */
	public boolean saveChanges() {
		try {
			result.sqlRow.updateRow();
			return true;
      } catch (SQLException ex) {
			StaticLog.append("ERROR: Unable to save SQL changes for account!");
			StaticLog.appendStackTrace(ex);
			return false;
      }
		}
}
