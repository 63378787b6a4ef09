package BraneTra;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** QueryPassthrough=false: SELECTs are parsed and written back, other statements sent as text. */
public class PassthroughOffTest extends StandInTestBase {
    private static final String OFF = "QueryPassthrough=false";

    @BeforeClass
    public static void createTables() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            s.execute("create table pt_dept (id int, title varchar(10))");
            s.execute("create table pt_emp (id int, name varchar(10), dept int)");
            s.execute("insert into pt_dept values (1, 'ops'), (2, 'dev'), (3, 'hr')");
            s.execute("insert into pt_emp values (1, 'a', 1), (2, 'b', 2), (3, 'c', 2), (4, 'd', 3), (5, 'e', 1)");
        }
    }

    @Test
    public void selectIsRewrittenAndGivesTheSameRows() throws Exception {
        String sql = "SELECT d.title, COUNT(*) AS n, CASE WHEN TRUE THEN UPPER(d.title) END t, CASE WHEN NOT FALSE THEN 1 ELSE 0 END f"
                + " FROM pt_emp e INNER JOIN pt_dept d ON e.dept = d.id WHERE e.id > ? AND CURRENT_DATE IS NOT NULL"
                + " GROUP BY d.title ORDER BY d.title DESC LIMIT 2 OFFSET 1";
        assertTrue(new RowLimitSyntax().format(QueryStatement.parse(sql)).endsWith(
                "CASE WHEN 1 = 1 THEN UPPER(d.title) END AS t, CASE WHEN NOT 1 <> 1 THEN 1 ELSE 0 END AS f FROM pt_emp e INNER JOIN pt_dept d"
                + " ON e.dept = d.id WHERE e.id > ? AND CURRENT_DATE() IS NOT NULL GROUP BY d.title ORDER BY d.title DESC ROWS LIMIT 2 OFFSET 1"));
        List<String> off = rows(OFF, sql);
        assertEquals("[hr 1 HR 1, dev 2 DEV 1]", off.toString());
        assertEquals(rows("", sql), off);
    }

    @Test
    public void nativeQueryRunsOnlyAlone() throws Exception {
        assertEquals("[b 2 2]", rows(OFF, "SELECT * FROM NativeQuery('select name, id, dept from pt_emp where id = 2')").toString());
        try {
            rows(OFF, "SELECT * FROM NativeQuery('select name from pt_emp') WHERE 1 = 1");
            fail();
        } catch (SQLException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("only SELECT * FROM NativeQuery() is allowed"));
        }
    }

    @Test
    public void updatesAndProceduresRunWithParameters() throws Exception {
        try (Connection c = connect(OFF); Statement s = c.createStatement()) {
            s.execute("create procedure pt_names(in d int) reads sql data dynamic result sets 1 begin atomic"
                    + " declare r cursor with return for select name from pt_emp where dept = d order by id; open r; end");
            assertEquals(1, update(c, "INSERT INTO pt_emp (id, name, dept) VALUES (?, ?, ?)", 6, "f", 9));
            assertEquals(1, update(c, "UPDATE pt_emp SET name = ? WHERE id = ?", "g", 6));
            try (PreparedStatement p = c.prepareStatement("EXEC pt_names ?")) {
                p.setInt(1, 9);
                try (ResultSet rs = p.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("g", rs.getString(1));
                }
            }
            assertEquals(1, update(c, "DELETE FROM pt_emp WHERE dept = ?", 9));
        }
    }

    private static int update(Connection c, String sql, Object... values) throws SQLException {
        try (PreparedStatement p = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                p.setObject(i + 1, values[i]);
            }
            return p.executeUpdate();
        }
    }

    private static List<String> rows(String options, String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection c = connect(options); PreparedStatement p = c.prepareStatement(sql)) {
            if (sql.contains("?")) {
                p.setInt(1, 1);
            }
            try (ResultSet rs = p.executeQuery()) {
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.append(i > 1 ? " " : "").append(rs.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }
}
