/*
 * Loads row 2 of the people table into an SqlObject subclass, reads its columns by name as a
 * string, an int and a long, changes two of them, and expects saveChanges to write both back
 * before close.
 */
package common.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class SqlObjectTest {
	static class Person extends SqlObject {
		Person(ResultStatement row) throws SQLException { super(row); }
	}

	@Test
	public void readsARowAndSavesItsChanges() throws SQLException {
		SqlConnection sql = TestDatabase.connect(false);
		Person bo = new Person(sql.select("people", "*", "id = 2", true));
		assertEquals("Bo", bo.getValue("name"));
		assertEquals(20, bo.getIntValue("score"));
		assertEquals(2L, bo.getLongValue("id"));
		bo.setIntValue("score", 21);
		bo.setValue("name", "Bob");
		bo.saveChanges();
		bo.close();
		assertTrue(sql.exists("people", "id = 2 AND name = 'Bob' AND score = 21"));
	}
}
