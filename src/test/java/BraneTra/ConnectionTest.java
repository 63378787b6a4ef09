/*
 * Runs the driver through DriverManager against a local server whose port comes from the base
 * class. The tests open, validate and close connections with settings taken from both the URL and
 * a Properties object. They also cover refused logins, update counts and generated keys, commit
 * and rollback, and a log file whose content depends on the verbosity level. Each test opens its
 * own connections and works on its own table names.
 */
package BraneTra;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import org.junit.Test;

/** Connect, update and transactions through DriverManager against the stand-in. */
public class ConnectionTest extends StandInTestBase {
    @Test
    public void connectsTestsAndCloses() throws Exception {
        Properties props = new Properties();
        props.setProperty("User", "dba");
        props.setProperty("Password", "sql");
        // The credentials come from props, not the URL. The textsize option in the URL is read
        // back through @@textsize below, which shows that URL options reach the session.
        String url = "jdbc:sybaseiq:Server=localhost;Port=" + server.getPort() + ";Database=demo;ConnectOnOpen=true;textsize=4096";
        // Two rounds show that after one connection is closed, a new one opens from the same URL
        // and properties.
        for (int i = 0; i < 2; i++) {
            Connection c = DriverManager.getConnection(url, props);
            assertTrue(c.isValid(5));
            try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("select @@textsize")) {
                assertTrue(rs.next());
                assertEquals(4096, rs.getInt(1));
            }
            c.close();
            assertTrue(c.isClosed());
        }
    }

    @Test
    public void refusedLoginsGiveTheReason() throws Exception {
        try {
            // The helper URL's password is swapped for a wrong one. The message must mention the
            // login, so the caller can see why the connection was refused.
            DriverManager.getConnection(url("ConnectOnOpen=true").replace("Password=sql", "Password=bad"));
            fail();
        } catch (SQLException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().toLowerCase().contains("login"));
        }
        try {
            // Nothing is expected to answer on port 1, so this attempt fails before any login.
            // Only a non-null message is checked.
            DriverManager.getConnection("jdbc:sybaseiq:Server=localhost;Port=1;User=dba;Password=sql;ConnectOnOpen=true");
            fail();
        } catch (SQLException ex) {
            assertNotNull(ex.getMessage());
        }
    }

    @Test
    public void updatesReportTheirCountsAndKeys() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            s.execute("create table upd (id int identity primary key, name varchar(20))");
            assertEquals(1, s.executeUpdate("insert into upd (name) values ('a'), ('b'), ('c')"));
            // With RETURN_GENERATED_KEYS the identity of the new row can be read back. Three rows
            // were inserted before it, so its key is 4.
            assertEquals(1, s.executeUpdate("insert into upd (name) values ('d')", Statement.RETURN_GENERATED_KEYS));
            try (ResultSet keys = s.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals(4, keys.getInt(1));
            }
            assertEquals(2, s.executeUpdate("update upd set name = 'x' where id <= 2"));
            // execute returns false when there is no result set, and the count then comes from
            // getUpdateCount. Rows 1 and 2 were both renamed to 'x', so the count is 2.
            assertFalse(s.execute("delete from upd where name = 'x'"));
            assertEquals(2, s.getUpdateCount());
        }
    }

    @Test
    public void transactionsCommitAndRollBack() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            s.execute("create table tx (v int)");
            // Autocommit must be off for the commit and rollback below to have any effect. The
            // isolation level set next must read back unchanged.
            c.setAutoCommit(false);
            assertFalse(c.getAutoCommit());
            c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
            s.executeUpdate("insert into tx values (1)");
            c.commit();
            s.executeUpdate("insert into tx values (2)");
            // The rollback discards only the second insert, because the first was already
            // committed. The table ends with one row whose max is 1.
            c.rollback();
            c.setAutoCommit(true);
            try (ResultSet rs = s.executeQuery("select count(*), max(v) from tx")) {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals(1, rs.getInt(2));
            }
        }
    }

    @Test
    public void logLinesGoToLogfileUpToVerbosity() throws Exception {
        Path log = Files.createTempFile("driver", ".log");
        // Verbosity 3 is high enough to log both the connection check done by isValid and the
        // server's print output.
        try (Connection c = connect("Logfile=" + log + ";Verbosity=3"); Statement s = c.createStatement()) {
            assertTrue(c.isValid(5));
            s.execute("print 'hello from the server'");
        }
        String text = new String(Files.readAllBytes(log));
        assertTrue(text, text.contains("Connection tested successfully"));
        assertTrue(text, text.contains("hello from the server"));
        Path quiet = Files.createTempFile("driver", ".log");
        // At verbosity 2 the print output is left out. The file still exists, because
        // createTempFile made it before the connection opened.
        try (Connection c = connect("Logfile=" + quiet + ";Verbosity=2"); Statement s = c.createStatement()) {
            s.execute("print 'not logged'");
        }
        assertFalse(new String(Files.readAllBytes(quiet)).contains("not logged"));
    }
}
