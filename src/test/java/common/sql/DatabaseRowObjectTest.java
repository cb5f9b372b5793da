/*
 * Runs DatabaseRowObject against the people table that TestDatabase recreates. Column metadata is
 * loaded into shared ColumnDefinition entries, a row is loaded by a WHERE clause, and typed
 * setters record values for saveChanges to write back. The test expects saveChanges to return how
 * many values it wrote, to keep changes pending after a failure, and expects a missing row to
 * raise SQLException.
 */
package common.sql;

import static org.junit.jupiter.api.Assertions.*;

import common.sql.DatabaseRowObject.ColumnDefinition;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class DatabaseRowObjectTest {
	static class Person extends DatabaseRowObject {
		static final int NAME = 0, SCORE = 1;

		Person(SqlConnection sql, ColumnDefinition[] columns, String where) throws SQLException {
			super(sql.getNewStatement(), columns, "people", where);
		}
	}

	@Test
	public void loadsARowAndSavesTheChangedValues() throws SQLException {
		SqlConnection sql = TestDatabase.connect(false);
		ColumnDefinition[] columns = {new ColumnDefinition("name"), new ColumnDefinition("score")};
		DatabaseRowObject.loadColumnInfo(sql.getNewStatement(), columns, "people");
		// The table's columns are id, name and score, and JDBC counts from 1, so name is column 2
		// and score column 3.
		assertEquals(2, columns[Person.NAME].index);
		assertEquals("VARCHAR", columns[Person.NAME].typeName);
		assertEquals(3, columns[Person.SCORE].index);
		assertEquals("INT", columns[Person.SCORE].typeName);

		Person al = new Person(sql, columns, "id = 1");
		assertEquals("Al", al.getStringValue(Person.NAME));
		assertEquals(10, al.getIntValue(Person.SCORE));
		al.setStringValue(Person.NAME, "Al 'the first'");
		al.setIntValue(Person.SCORE, 11);
		// Two changed values give 2. A second call right after has nothing pending and gives 0.
		assertEquals(2, al.saveChanges());
		assertEquals(0, al.saveChanges());
		assertTrue(sql.exists("people", "id = 1 AND name = 'Al \\'the first\\'' AND score = 11"));

		// A failed save keeps its changes pending; a null value is saved as NULL.
		al.setIntValue(Person.SCORE, 12);
		// 41 characters is one more than VARCHAR(40) holds, and the save is expected to fail.
		al.setStringValue(Person.NAME, "x".repeat(41));
		assertThrows(SQLException.class, al::saveChanges);
		al.setStringValue(Person.NAME, null);
		// The result is 2 because the score of 12 from the failed save is still pending alongside
		// the null name.
		assertEquals(2, al.saveChanges());
		assertTrue(sql.exists("people", "id = 1 AND name IS NULL AND score = 12"));

		assertThrows(SQLException.class, () -> new Person(sql, columns, "id = 99"));
	}
}
