/*
 * Runs IqMetaDataTest's catalog checks against a server started with withMda true, so the sp_mda
 * script is loaded into each database. Its static startServer hides the base one, so JUnit runs
 * only this one, and the inherited stopServer still closes the server.
 */
package BraneTra;

import static org.junit.Assert.assertTrue;

import cdata.jdbc.sybaseiq.SybaseIQConnection;
import iqstub.StandInServer;
import java.sql.Connection;
import org.junit.BeforeClass;
import org.junit.Test;

/** DatabaseMetaData through SybaseMetaData: a stand-in that answers sp_mda. */
public class SybaseMetaDataTest extends StandInTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, "dba", "sql", true);
        IqMetaDataTest.createObjects();
    }

    @Test
    public void readsTheSameCatalogThroughTheNamedQueries() throws Exception {
        try (Connection c = connect("")) {
            IqMetaDataTest.readBack(c);
            // ColumnInfo rows come from SybaseMetaData only.
            assertTrue(DriverUtil.getDriverConnection((SybaseIQConnection) c).getProvider().getColumns(null, "DBA", "PARENT", null) instanceof ColumnInfo[]);
        }
    }
}
