/*
 * Exercises SqlConnection's helpers against the people table: insert, the select overloads, count,
 * exists, update, delete and a prepared statement. It then checks a failed login and the reopening
 * of a closed connection. Each ResultStatement is closed with tryClose once it has been read.
 */
package common.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class SqlConnectionTest {
	@Test
	public void queriesThroughOneConnection() throws SQLException {
		SqlConnection sql = TestDatabase.connect(true);
		assertTrue(sql.insert("people", "id, name, score", "3, 'Cy', 30"));
		// Inserting into a missing table is expected to return false rather than throw.
		assertFalse(sql.insert("missing_table", "id", "1"));

		ResultStatement all = sql.select("people", "name", true);
		int rows = 0;
		while (all.sqlRow.next()) rows++;
		all.tryClose();
		// Three rows: Al and Bo from TestDatabase plus the Cy just inserted.
		assertEquals(3, rows);
		ResultStatement where = sql.select("people", "name", "score = 20", false);
		assertTrue(where.sqlRow.next());
		assertEquals("Bo", where.sqlRow.getString(1));
		where.tryClose();
		// The fourth argument carries an ORDER BY and a LIMIT, so the single row returned is the
		// top score, Cy's 30.
		ResultStatement trailing = sql.select("people", "name", "score > 0", "ORDER BY score DESC LIMIT 1");
		assertTrue(trailing.sqlRow.next());
		assertEquals("Cy", trailing.sqlRow.getString(1));
		trailing.tryClose();

		assertEquals(3, sql.count("people", null));
		// Only Bo's 20 and Cy's 30 meet the condition.
		assertEquals(2, sql.count("people", "score >= 20"));
		assertTrue(sql.exists("people", "name = 'Cy'"));
		sql.update("people", "score = 31", "id = 3");
		assertEquals(1, sql.count("people", "score = 31"));
		sql.delete("people", "id = 3");
		assertFalse(sql.exists("people", "id = 3"));

		PreparedStatement prepared = sql.getNewPreparedStatement("SELECT name FROM people WHERE id = ?", false);
		prepared.setInt(1, 1);
		ResultSet row = prepared.executeQuery();
		assertTrue(row.next());
		assertEquals("Al", row.getString(1));
		prepared.close();
	}

	@Test
	public void wrongPasswordGivesNoConnection() {
		MySql.createMySqlDriver();
		String wrong = TestDatabase.URL + "&user=common&password=wrong";
		// getConnection is expected to return null on a failed login, while the SqlConnection
		// constructor throws.
		assertNull(MySql.getConnection(wrong));
		assertThrows(SQLException.class, () -> new SqlConnection(wrong, false));
	}

	@Test
	public void testConnectionReopensAClosedConnection() throws SQLException {
		SqlConnection sql = TestDatabase.connect(false);
		sql.sqlConnection.close();
		sql.testConnection();
		assertFalse(sql.sqlConnection.isClosed());
		// Al and Bo give 2, which shows the reopened connection can run queries.
		assertEquals(2, sql.count("people", null));
	}
}
