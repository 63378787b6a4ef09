/*
 * Gives each test class one local server on a free port (port 0), shared by all its tests and
 * closed after them, and connects with a fixed URL whose user and password match the server's.
 * extra is appended last, as more Key=Value settings.
 */
package BraneTra;

import iqstub.StandInServer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the stand-in server once per test class and opens driver connections to it. */
public abstract class StandInTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, "dba", "sql", false);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    protected static String url(String extra) {
        return "jdbc:sybaseiq:Server=localhost;Port=" + server.getPort() + ";Database=demo;User=dba;Password=sql;" + extra;
    }

    protected static Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection(url(extra));
    }
}
