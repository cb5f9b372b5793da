package common.sql;

import java.sql.SQLException;
import java.sql.Statement;

/** The test database that .ci/run creates; -Dsql.url points the tests at another one. */
final class TestDatabase {
	static final String URL = System.getProperty("sql.url", "jdbc:mysql://localhost:3306/common_test?useSSL=false");
	/**
	 * Joined with "&", so a -Dsql.url value must already carry a query part.
	 */
	static final String USER_URL = URL + "&user=common&password=common";

	/** Connects and lays out the table "people" anew, with Al (id 1, score 10) and Bo (id 2, score 20). */
	static SqlConnection connect(boolean keepAlive) throws SQLException {
		MySql.createMySqlDriver();
		SqlConnection sql = new SqlConnection(USER_URL, keepAlive);
		Statement statement = sql.getNewStatement();
		// Dropping first gives every test the same two rows, whatever earlier tests changed.
		statement.executeUpdate("DROP TABLE IF EXISTS people");
		statement.executeUpdate("CREATE TABLE people (id INT PRIMARY KEY, name VARCHAR(40), score INT)");
		statement.close();
		sql.insert("people", "id, name, score", "1, 'Al', 10");
		sql.insert("people", "id, name, score", "2, 'Bo', 20");
		return sql;
	}
}
