/*
 * Checks through the driver that a procedure returning two result sets comes back whole when
 * called by EXEC, by execute with named arguments, by a prepared EXEC and by CALL. It also checks
 * that an unknown procedure fails with its name in the message, and that statement and prepared
 * batches give one count per entry. The procedure and table are created once per class, after the
 * inherited startServer, so all tests share them; the batch test needs bat to start empty.
 */
package BraneTra;

import static org.junit.Assert.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.BeforeClass;
import org.junit.Test;

/** Stored procedures (EXEC, CALL, several results) and batches against the stand-in. */
public class ProcedureAndBatchTest extends StandInTestBase {
    @BeforeClass
    public static void createProcedure() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            // Each cursor selects from a one-row VALUES table, so the first set is the single row
            // (n, s) and the second the single value n * 2; DYNAMIC RESULT SETS 2 lets both reach
            // the caller.
            s.execute("create procedure two_sets(in n int, in s varchar(10)) reads sql data dynamic result sets 2 "
                    + "begin atomic declare c1 cursor with return for select n as num, s as txt from (values(0)) as t(x); "
                    + "declare c2 cursor with return for select n * 2 as doubled from (values(0)) as t(x); open c1; open c2; end");
            // The primary key on id is what makes the third prepared batch entry fail.
            s.execute("create table bat (id int primary key, name varchar(10))");
        }
    }

    /**
     * hasRows is execute's return value. The order checked is first set, second set, then the end
     * of results (getMoreResults false and getUpdateCount -1), so an update count between or after
     * the sets fails the check. Callers must pass 'x' as the second argument.
     */
    private static void assertBothSets(Statement s, boolean hasRows, int n) throws SQLException {
        assertTrue(hasRows);
        try (ResultSet rs = s.getResultSet()) {
            assertTrue(rs.next());
            assertEquals(n, rs.getInt("num"));
            assertEquals("x", rs.getString("txt"));
            assertFalse(rs.next());
        }
        assertTrue(s.getMoreResults());
        try (ResultSet rs = s.getResultSet()) {
            assertTrue(rs.next());
            assertEquals(2 * n, rs.getInt(1));
        }
        assertFalse(s.getMoreResults());
        assertEquals(-1, s.getUpdateCount());
    }

    @Test
    public void execGivesEveryResultSet() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            assertBothSets(s, s.execute("EXEC two_sets 1, 'x'"), 1);
            // The named arguments come in reverse declaration order, and 3 must still reach n.
            assertBothSets(s, s.execute("execute two_sets @s='x', @n=3"), 3);
            try (PreparedStatement p = c.prepareStatement("EXEC two_sets ?, ?")) {
                p.setInt(1, 5);
                p.setString(2, "x");
                assertBothSets(p, p.execute(), 5);
            }
        }
    }

    @Test
    public void callIsRewrittenToExec() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            assertBothSets(s, s.execute("call two_sets(7, 'x')"), 7);
        }
    }

    @Test
    public void missingProcedureGivesTheServerMessage() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            // fail() throws AssertionError, not SQLException, so reaching it fails the test
            // instead of being caught below.
            s.execute("EXEC no_such_proc 1");
            fail();
        } catch (SQLException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().toLowerCase().contains("no_such_proc"));
        }
    }

    @Test
    public void batchesGiveOneCountPerEntry() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement();
                PreparedStatement p = c.prepareStatement("insert into bat values (?, ?)")) {
            s.addBatch("insert into bat values (1, 'a')");
            s.addBatch("update bat set name = 'b' where id = 1");
            assertArrayEquals(new int[] {1, 1}, s.executeBatch());
            s.addBatch("delete from bat");
            s.clearBatch();
            assertArrayEquals(new int[0], s.executeBatch());
            // The entries are (2,'p2'), (3,'p3'), then (2,'p4') for id 4, which repeats key 2 and
            // fails.
            for (int id = 2; id <= 4; id++) {
                p.setInt(1, id == 4 ? 2 : id);
                p.setString(2, "p" + id);
                p.addBatch();
            }
            try {
                p.executeBatch();
                fail();
            } catch (BatchUpdateException ex) {
                assertArrayEquals(new int[] {1, 1}, ex.getUpdateCounts());
            }
            try (ResultSet rs = s.executeQuery("select count(*) from bat")) {
                rs.next();
                // The three rows are id 1 from the first batch, since the cleared delete never
                // ran, plus ids 2 and 3, which stay after the failure.
                assertEquals(3, rs.getInt(1));
            }
        }
    }
}
