/*
 * Loads one table row, chosen by a caller-supplied SQL condition, into an array of ColumnValue
 * holders, one per ColumnDefinition at the same position, and writes back only the holders marked
 * modified. loadColumnInfo must first fill each definition's column index from the table's
 * metadata, because the constructor reads values by those indexes. Subclasses use the protected
 * typed getters and setters by array position, and the setters mark values modified. saveChanges
 * turns the modified holders into one parameterized UPDATE, and close saves and then closes the
 * statement given to the constructor.
 */
package common.sql;

import common.log.StaticLog;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Objects;

public class DatabaseRowObject {

  /**
   * Runs the row query and supplies the connection for the UPDATE; close() closes it.
   */
  protected Statement sqlStatement;
  protected String sqlTable;
  protected ColumnValue[] columnValues;
  protected ColumnDefinition[] columnDefinitions;
  /**
   * Raw SQL condition text, such as "id=5", placed after WHERE in both the SELECT and the UPDATE.
   */
  protected String uniqueSqlIdentifier;
    
  /**
   * Reads the row at once, so construction throws SQLException when definitions are null or no row
   * matches.
   */
  public DatabaseRowObject(Statement statement, ColumnDefinition[] columnDefinitions, String sqlTableName, String uniqueSqlIdentifier) throws SQLException {
    sqlStatement = statement;
    this.columnDefinitions = columnDefinitions;
    sqlTable = sqlTableName;
    this.uniqueSqlIdentifier = uniqueSqlIdentifier;
    initializeValues();
  }
      
  public void close() {
    if (sqlStatement != null) {
      // The try-with-resources closes the statement even when saveChanges throws; that exception
      // is only logged, not passed on.
      try (Statement statement = sqlStatement) {
        saveChanges();
        } catch (SQLException sqlException) {
        StaticLog.appendStackTrace(sqlException);
        }
      }
  }

  private void initializeValues() throws SQLException {
    if (columnDefinitions == null) {
      throw new SQLException("Mission column definitions for table "+sqlTable);
    }
    ResultSet row = sqlStatement.executeQuery("SELECT * FROM "+sqlTable+" WHERE "+uniqueSqlIdentifier);
    // first() returns false when nothing matches; if several rows match, only the first is loaded.
    if (! row.first()) {
      throw new SQLException("Unable to locate row for "+uniqueSqlIdentifier+" in table "+sqlTable);
    }
    columnValues = new ColumnValue[columnDefinitions.length];
    // Each index stays 0 unless loadColumnInfo set it, while JDBC column numbers start at 1. Every
    // holder starts unmodified.
    for (int i=0; i<columnDefinitions.length; i++) {
      columnValues[i] = new ColumnValue();
      columnValues[i].value = row.getObject(columnDefinitions[i].index);
    }
  }
  

  // Please note that when searching for SQL types, the column names must match those in ColumnDefinitions.
  public static void loadColumnInfo(Statement sqlStatement, ColumnDefinition[] columnDefinitions, String sqlTable) throws SQLException {
    // The always-false condition returns no rows but still yields the table's column metadata.
    ResultSet resultSet = sqlStatement.executeQuery("SELECT * FROM "+sqlTable+" WHERE 1=0");
    ResultSetMetaData metaData = resultSet.getMetaData();
    for (int i=0; i<columnDefinitions.length; i++) {
      for (int sqlIndex=1; sqlIndex<=metaData.getColumnCount(); sqlIndex++) {
        // Names are compared exactly with equals; a definition with no matching column keeps its
        // old index and typeName.
        if (columnDefinitions[i].name.equals(metaData.getColumnName(sqlIndex))) {
          columnDefinitions[i].index = sqlIndex;
          columnDefinitions[i].typeName = metaData.getColumnTypeName(sqlIndex);
          break;
        }
      }
    }
  }
  
  /**
   * Returns how many columns were written, or 0 without running any statement. Example: with
   * columns 0 and 2 of three modified, the clause is "col0=?,col2=?", updateValues[0] and [1] bind
   * to parameters 1 and 2, and 2 is returned.
   */
  public int saveChanges() throws SQLException {
    String updateClause = "";
    int totalUpdates = 0;
    String[] updateValues = new String[columnValues.length];
    for (int i=0; i<columnValues.length; i++) {
      if (columnValues[i].isModified) {
        if (totalUpdates>0) {
          updateClause=updateClause+",";
        }
        updateClause=updateClause+columnDefinitions[i].name+"=?";
        // Every value is sent as text, so the database converts it to the column's type.
        updateValues[totalUpdates]=Objects.toString(columnValues[i].value, null); // null is saved as NULL
        totalUpdates++;
      }
    }
    if (totalUpdates==0) {
      return 0;
    }
    // values are bound as parameters so quotes in them cannot break the statement
    PreparedStatement updateStatement = sqlStatement.getConnection().prepareStatement("UPDATE "+sqlTable+" SET "+updateClause+" WHERE "+uniqueSqlIdentifier);
    try {
      for (int i=0; i<totalUpdates; i++) {
        updateStatement.setString(i+1, updateValues[i]);
      }
      updateStatement.executeUpdate();
      // only a saved change stops being pending
      for (ColumnValue columnValue : columnValues) {
        columnValue.isModified=false;
      }
    } finally {
      // If executeUpdate throws, the statement still closes and the modified flags stay set, so a
      // later call retries them.
      updateStatement.close();
    }
    return totalUpdates;
  }

  /**
   * Each getter casts whatever object the driver returned; a different type throws
   * ClassCastException, and a null value makes the int and long getters throw NullPointerException
   * when unboxing.
   */
  protected int getIntValue(int i) { return ( (Integer) columnValues[i].value).intValue(); }
  protected long getLongValue(int i) { return ( (Long) columnValues[i].value).longValue(); }
  protected String getStringValue(int i) { return (String) columnValues[i].value; }
  protected Date getDateValue(int i) { return (Date) columnValues[i].value; }
  protected Timestamp getTimestampValue(int i) { return (Timestamp) columnValues[i].value; }

  /**
   * Each setter marks the column modified even when the new value equals the old one.
   */
  protected void setIntValue(int i, int value) { columnValues[i].value = new Integer(value); columnValues[i].isModified = true; }
  protected void setLongValue(int i, long value) { columnValues[i].value = new Long(value); columnValues[i].isModified = true; }
  protected void setStringValue(int i, String value) { columnValues[i].value = value; columnValues[i].isModified = true; }
  protected void setDateValue(int i, Date value) { columnValues[i].value = value; columnValues[i].isModified = true; }
  protected void setTimestampValue(int i, Timestamp value) { columnValues[i].value = value; columnValues[i].isModified = true; }

  public static class ColumnValue {
    public Object value;
    public boolean isModified = false;
    public ColumnValue() { }
  }

  /**
   * name comes from the caller; index and typeName are filled by loadColumnInfo.
   */
  public static class ColumnDefinition {
    public ColumnDefinition() { }
    public ColumnDefinition(String name) {
      this.name = name;
    }
    public String name;
    public int index;
    public String typeName;
  }

}
