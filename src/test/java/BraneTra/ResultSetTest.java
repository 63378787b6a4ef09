package BraneTra;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import org.junit.BeforeClass;
import org.junit.Test;

/** Reading rows through the driver's result sets (issue 5 item 2). */
public class ResultSetTest extends StandInTestBase {
    @BeforeClass
    public static void createRows() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            s.execute("create table vals (id int not null, name varchar(20), amount decimal(10,2), ratio double, "
                    + "flag bit, data varbinary(4), d date, t time, ts timestamp)");
            s.executeUpdate("insert into vals values (1, 'one', 12.50, 0.5, 1, 0x0a0b, '2024-02-29', '10:11:12', "
                    + "'2024-02-29 10:11:12.345')");
            s.executeUpdate("insert into vals (id) values (2)");
        }
    }

    @Test
    public void gettersConvertValuesAndMetadataDescribesColumns() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select * from vals order by id")) {
            final ResultSetMetaData md = rs.getMetaData();
            assertEquals(9, md.getColumnCount());
            assertEquals("NAME", md.getColumnName(2).toUpperCase());
            assertEquals(Types.INTEGER, md.getColumnType(1));
            assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
            assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
            assertEquals(20, md.getPrecision(2));
            assertEquals(Types.BIT, md.getColumnType(5));
            assertEquals(Types.DATE, md.getColumnType(7));

            assertTrue(rs.next());
            assertEquals(1, rs.getInt("ID"));
            assertEquals("1", rs.getString(1));
            assertEquals("one", rs.getString("name"));
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("amount"));
            assertEquals(12, rs.getInt("amount"));
            assertEquals("12.50", rs.getString("amount"));
            assertEquals(new BigDecimal("1"), rs.getBigDecimal("id"));
            assertEquals(0.5, rs.getDouble("ratio"), 0);
            assertTrue(rs.getBoolean("flag"));
            assertEquals(1, rs.getInt("flag"));
            assertArrayEquals(new byte[] {10, 11}, rs.getBytes("data"));
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate("d"));
            assertEquals("2024-02-29", rs.getString("d"));
            assertEquals(Timestamp.valueOf("2024-02-29 00:00:00"), rs.getTimestamp("d"));
            assertEquals(Time.valueOf("10:11:12"), rs.getTime("t"));
            assertEquals(Timestamp.valueOf("2024-02-29 10:11:12.345"), rs.getTimestamp("ts"));
            assertEquals(Time.valueOf("10:11:12").toString(), rs.getTime("ts").toString());
            assertFalse(rs.wasNull());

            assertTrue(rs.next());
            assertNull(rs.getString("name"));
            assertTrue(rs.wasNull());
            assertEquals(0, rs.getInt("amount"));
            assertTrue(rs.wasNull());
            assertNull(rs.getDate("d"));
            assertFalse(rs.next());
        }
        try (Connection c = connect("BooleanAsBit=false"); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select flag from vals")) {
            assertEquals(Types.BOOLEAN, rs.getMetaData().getColumnType(1));
        }
    }

    @Test
    public void serverErrorsThrowAndMessagesBecomeWarnings() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            try {
                s.executeQuery("select * from no_such_table");
                fail("the server's error is thrown");
            }
            catch (SQLException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().toUpperCase().contains("NO_SUCH_TABLE"));
            }
            assertFalse(s.execute("print 'just saying'"));
            final SQLWarning warning = s.getWarnings();
            assertNotNull(warning);
            assertEquals("just saying", warning.getMessage());
            s.clearWarnings();
            assertNull(s.getWarnings());
        }
    }

    @Test
    public void minimumDateTimeTurnsNullDatesIntoTheFirstDay() throws Exception {
        try (Connection c = connect("MinimumDateTime=true"); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select d, ts from vals where id = 2")) {
            assertTrue(rs.next());
            assertEquals("0001-01-01", rs.getDate(1).toString());
            assertEquals("0001-01-01 00:00:00.0", rs.getTimestamp(2).toString());
        }
    }
}
