/*
 * With QueryPassthrough=false, the driver parses a SELECT and writes it out again before it is
 * run. The tests compare the rewritten text, compare results with passthrough on and off, check
 * that NativeQuery must stand alone, and run other statements with parameters. run binds the
 * values in order and returns either the update count or the rows as text.
 */
package BraneTra;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import org.junit.Test;

/** QueryPassthrough=false: SELECTs are parsed and written back. */
public class PassthroughOffTest extends StandInTestBase {
    @Test
    public void selectIsRewritten() throws Exception {
        String sql = "SELECT d.t, COUNT(*) n, CASE WHEN TRUE THEN UPPER(d.t) END, CASE WHEN NOT FALSE THEN 1 END FROM pt_e e JOIN pt_d d"
                + " ON e.d = d.id WHERE e.id > ? AND CURRENT_DATE IS NOT NULL GROUP BY d.t ORDER BY d.t DESC LIMIT 2 OFFSET 1";
        // The rewrite turns TRUE into 1 = 1, FALSE into 1 <> 1, CURRENT_DATE into CURRENT_DATE(),
        // and LIMIT into ROWS LIMIT.
        assertTrue(new RowLimitSyntax().format(QueryStatement.parse(sql)).endsWith("CASE WHEN 1 = 1 THEN UPPER(d.t) END, CASE WHEN NOT 1 <> 1"
                + " THEN 1 END FROM pt_e e JOIN pt_d d ON e.d = d.id WHERE e.id > ? AND CURRENT_DATE() IS NOT NULL GROUP BY d.t ORDER BY d.t DESC ROWS LIMIT 2 OFFSET 1"));
        try (Connection on = connect(""); Connection off = connect("QueryPassthrough=false")) {
            run(on, "create table pt_d (id int, t varchar(9))");
            run(on, "create table pt_e (id int, d int)");
            run(on, "insert into pt_d values (1, 'ops'), (2, 'dev'), (3, 'hr')");
            run(on, "insert into pt_e values (1, 1), (2, 2), (3, 2), (4, 3), (5, 1)");
            // With e.id > 1, ops keeps one employee (5), dev two (2 and 3) and hr one (4). Ordered
            // by t descending this gives ops, hr, dev. OFFSET 1 skips ops and LIMIT 2 keeps hr and
            // dev.
            assertEquals("[hr 1 HR 1, dev 2 DEV 1]", run(off, sql, 1));
            // The rewritten query must return exactly what the server returns for the original.
            assertEquals(run(on, sql, 1), run(off, sql, 1));
        }
    }

    @Test
    public void nativeQueryRunsOnlyAlone() throws Exception {
        try (Connection c = connect("QueryPassthrough=false")) {
            // The inner text is passed on as written, with its doubled quotes standing for one
            // quote.
            assertEquals("[7 x]", run(c, "SELECT * FROM NativeQuery('select 7, ''x'' from (values(0))')"));
            // Any clause around NativeQuery is refused. fail runs only if no exception is thrown,
            // and the exception is caught outside the try-with-resources.
            run(c, "SELECT * FROM NativeQuery('x') WHERE 1 = 1");
            fail();
        } catch (SQLException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("only SELECT * FROM NativeQuery() is"));
        }
    }

    @Test
    public void otherStatementsRunWithParameters() throws Exception {
        try (Connection c = connect("QueryPassthrough=false")) {
            run(c, "create table pt_p (id int, v varchar(9))");
            run(c, "create procedure pt_get(in k int) reads sql data dynamic result sets 1 begin atomic"
                    + " declare r cursor with return for select v from pt_p where id = k; open r; end");
            assertEquals("1", run(c, "INSERT INTO pt_p (id, v) VALUES (?, ?)", 1, "a"));
            assertEquals("1", run(c, "UPDATE pt_p SET v = ? WHERE id = ?", "b", 1));
            // EXEC with a bound parameter runs the procedure, and its cursor comes back as the
            // result set.
            assertEquals("[b]", run(c, "EXEC pt_get ?", 1));
            assertEquals("1", run(c, "DELETE FROM pt_p WHERE id = ?", 1));
        }
    }

    /**
     * Binds the values to markers 1, 2 and so on. Returns the update count as text, or each row as
     * space-joined values inside a list.
     */
    private static String run(Connection c, String sql, Object... values) throws SQLException {
        try (var p = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                p.setObject(i + 1, values[i]);
            }
            if (!p.execute()) {
                return "" + p.getUpdateCount();
            }
            var rows = new ArrayList<String>();
            for (var rs = p.getResultSet(); rs.next(); ) {
                var row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(i > 1 ? " " : "").append(rs.getString(i));
                }
                rows.add(row.toString());
            }
            return rows.toString();
        }
    }
}
