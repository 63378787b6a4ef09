/*
 * Reads a two-row table through the driver: row 1 fills every column and row 2 only id, so the
 * tests can check metadata, getter conversions and NULL handling. Other tests check that maxRows
 * cuts results short, that server errors throw while printed text arrives as a warning, and that
 * the BooleanAsBit and MinimumDateTime connection options change what the driver reports.
 */
package BraneTra;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.*;
import org.junit.BeforeClass;
import org.junit.Test;

/** Reading rows through the driver's result sets (issue 5 item 2). */
public class ResultSetTest extends StandInTestBase {
    @BeforeClass
    public static void createRows() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            // Column positions used below are 1 id (the only NOT NULL column), 2 name, 3 amount
            // and 5 flag.
            s.execute("create table vals (id int not null, name varchar(20), amount decimal(10,2), ratio double, "
                    + "flag bit, data varbinary(4), d date, t time, ts timestamp)");
            s.executeUpdate("insert into vals values (1, 'one', 12.50, 0.5, 1, 0x0a0b, '2024-02-29', '10:11:12', "
                    + "'2024-02-29 10:11:12.5')");
            s.executeUpdate("insert into vals (id) values (2)");
        }
    }

    @Test
    public void gettersConvertValuesAndMetadataDescribesColumns() throws Exception {
        try (Connection c = connect(""); ResultSet rs = c.createStatement().executeQuery("select * from vals order by id")) {
            final ResultSetMetaData md = rs.getMetaData();
            // Unquoted names come back in upper case.
            assertEquals("NAME", md.getColumnName(2));
            assertEquals(Types.INTEGER, md.getColumnType(1));
            assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
            assertEquals(ResultSetMetaData.columnNullable, md.isNullable(2));
            assertEquals(20, md.getPrecision(2));
            assertEquals(Types.BIT, md.getColumnType(5));
            assertTrue(md.isSigned(3));
            assertTrue(rs.next());
            // Ties the reported class name to the class getObject actually returns, without fixing
            // which class that is.
            assertEquals(rs.getObject("amount").getClass().getName(), md.getColumnClassName(3));
            assertEquals(1, rs.getInt("ID"));
            assertEquals("1", rs.getString(1));
            assertEquals("one", rs.getString("name"));
            // BigDecimal.equals compares scale, so the value must keep both decimals; getInt then
            // drops the fraction, turning 12.50 into 12.
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("amount"));
            assertEquals(12, rs.getInt("amount"));
            assertEquals(BigDecimal.ONE, rs.getBigDecimal("id"));
            assertEquals(0.5, rs.getDouble("ratio"), 0);
            assertTrue(rs.getBoolean("flag"));
            assertArrayEquals(new byte[] {10, 11}, rs.getBytes("data"));
            assertEquals(Date.valueOf("2024-02-29"), rs.getDate("d"));
            assertEquals("2024-02-29", rs.getString("d"));
            assertEquals(Time.valueOf("10:11:12"), rs.getTime("t"));
            assertEquals(Timestamp.valueOf("2024-02-29 10:11:12.5"), rs.getTimestamp("ts"));
            // Time.toString shows only hours, minutes and seconds, so this checks the time part of
            // the timestamp without its .5 second.
            assertEquals("10:11:12", rs.getTime("ts").toString());
            assertTrue(rs.next());
            assertNull(rs.getString("name"));
            assertTrue(rs.wasNull());
            // Row 2 holds NULL here, and getInt gives 0 for NULL.
            assertEquals(0, rs.getInt("amount"));
            assertNull(rs.getDate("d"));
            assertFalse(rs.next());
        }
        try (Connection c = connect("BooleanAsBit=false")) {
            // Without this option the same column reports BIT, as asserted above.
            assertEquals(Types.BOOLEAN, c.createStatement().executeQuery("select flag from vals").getMetaData().getColumnType(1));
        }
    }

    @Test
    public void maxRowsEndsTheResultSetsOfTheStatement() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            s.setMaxRows(1);
            assertEquals(1, s.getMaxRows());
            final ResultSet rs = s.executeQuery("select id from vals order by id");
            assertTrue(rs.next());
            // A further call must also stay false once the one-row limit is reached.
            assertFalse(rs.next());
            assertFalse(rs.next());
        }
    }

    @Test
    public void serverErrorsThrowAndMessagesBecomeWarnings() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            try {
                s.executeQuery("select * from no_such_table");
                fail();
            }
            catch (SQLException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().toUpperCase().contains("NO_SUCH_TABLE"));
            }
            // execute returns false because PRINT yields no result set, and its text becomes the
            // statement's first warning.
            assertFalse(s.execute("print 'just saying'"));
            assertEquals("just saying", s.getWarnings().getMessage());
        }
    }

    @Test
    public void minimumDateTimeTurnsNullDatesIntoTheFirstDay() throws Exception {
        try (Connection c = connect("MinimumDateTime=true");
             ResultSet rs = c.createStatement().executeQuery("select d, ts from vals where id = 2")) {
            assertTrue(rs.next());
            // Row 2 has NULL in d and ts, and with this option both read as the first day of year
            // 1 instead of null.
            assertEquals("0001-01-01", rs.getDate(1).toString());
            assertEquals("0001-01-01 00:00:00.0", rs.getTimestamp(2).toString());
        }
    }
}
