package calvemex.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Table to database and back, on the MariaDB server that .ci/run starts. Where to connect comes
 * from CALVEMEX_DB_HOST and CALVEMEX_DB_PORT (or the system properties calvemex.db.host and
 * calvemex.db.port); without them the test tries localhost:3306 and is skipped when no server
 * answers there.
 */
public class DatabaseRoundTripTest {

	/**
	 * A system property wins over the environment variable; def is used only when both are absent.
	 */
	private static String setting(String property, String env, String def) {
		String v = System.getProperty(property, System.getenv(env));
		return v == null ? def : v;
	}

	private static Connection connect() throws SQLException {
		String host = setting("calvemex.db.host", "CALVEMEX_DB_HOST", null);
		String port = setting("calvemex.db.port", "CALVEMEX_DB_PORT", "3306");
		// Only the URL falls back to localhost, so the catch below can still tell whether a host
		// was configured.
		String url = "jdbc:mariadb://" + (host == null ? "localhost" : host) + ":" + port + "/calvemex_test?sslMode=disable";
		try {
			return DriverManager.getConnection(url, "calvemex", "calvemex");
		} catch (SQLException e) {
			// With no host configured, a failed connection skips the test; with a host set, the
			// exception is rethrown and fails it.
			Assumptions.assumeTrue(host != null, "no MariaDB server at " + url);
			throw e;
		}
	}

	@Test
	public void tableGoesToTheDatabaseAndBack() throws Exception {
		CartesianProduct cp = new CartesianProduct();
		cp.addColumn("name", new Domain("name", String.class, 20));
		cp.addColumn("age", new Domain("age", Integer.class));
		cp.addColumn("score", new Domain("score", Double.class));
		ListTable<Object> t = new ListTable<Object>(cp);
		// The null score checks that an empty cell comes back as null.
		Object[][] rows = { { "bob", 25, 1.5 }, { "anna", 30, null }, { "carl", 41, -2.25 } };
		for (Object[] row : rows) {
			DataRecord<Object> dr = new DataRecord<Object>(cp);
			for (int i = 0; i < row.length; i++) {
				dr.set(i, row[i]);
			}
			t.addRecord(dr);
		}
		try (Connection con = connect();
				Statement st = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
			// Dropping first lets the test rerun against a table left by an earlier run.
			st.executeUpdate("DROP TABLE IF EXISTS people");
			cp.createTableInDatabase(con, "people", "name");
			t.copyToDatabase(con, "people");
			// the unique key on name refuses the same rows a second time
			assertThrows(SQLException.class, () -> t.copyToDatabase(con, "people"));
			// Ordering by age fixes the row order that the string comparison below expects.
			SimpleTable<Object> back = new SimpleTable<Object>(cp, st.executeQuery("SELECT * FROM people ORDER BY age"));
			assertEquals("([bob, 25, 1.5], [anna, 30, null], [carl, 41, -2.25])", back.toString());
			assertEquals(3, back.size());
		}
	}
}
