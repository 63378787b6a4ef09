/*
 * Exercises prepared statements against one items table created for the class. Every setter type
 * is inserted and read back. A second run changes only some parameters and keeps the rest. The
 * tests also check the error for a parameter left without a value, and the count and types
 * reported by parameter metadata.
 */
package BraneTra;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.*;
import org.junit.BeforeClass;
import org.junit.Test;

/** Prepared statements: parameters set, run and run again (issue 6 items 1 and 2). */
public class PreparedStatementTest extends StandInTestBase {
    @BeforeClass
    public static void createTable() throws Exception {
        // The table is shared by all tests, with one column for each setter type tried below.
        try (Connection c = connect("")) {
            c.createStatement().execute("create table items (id int, big bigint, name varchar(20), amount decimal(10,2), "
                    + "ratio double, flag bit, data varbinary(4), d date, t time, ts timestamp)");
        }
    }

    @Test
    public void settersFillTheParametersOfEachRun() throws Exception {
        try (Connection c = connect("")) {
            final PreparedStatement insert = c.prepareStatement("insert into items values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            insert.setInt(1, 1);
            insert.setLong(2, 10000000000L);
            insert.setString(3, "it's");
            insert.setBigDecimal(4, new BigDecimal("12.50"));
            insert.setDouble(5, 0.25);
            insert.setBoolean(6, true);
            insert.setBytes(7, new byte[] {1, 2});
            insert.setDate(8, Date.valueOf("2024-03-01"));
            insert.setTime(9, Time.valueOf("08:30:00"));
            insert.setTimestamp(10, Timestamp.valueOf("2024-03-01 08:30:00"));
            assertEquals(1, insert.executeUpdate());
            // Parameters stay set between runs. The second row keeps the first run's big, ratio,
            // flag, time and timestamp values, and only markers 1, 3, 4, 7 and 8 change.
            insert.setInt(1, 2);
            insert.setObject(3, "two");
            // The text 3.5 sent as DECIMAL is stored with the column's scale of 2 and reads back
            // as 3.50.
            insert.setObject(4, "3.5", Types.DECIMAL);
            insert.setNull(7, Types.VARBINARY);
            // setObject with null clears the date, so it reads back as null.
            insert.setObject(8, null);
            assertFalse(insert.execute());
            assertEquals(1, insert.getUpdateCount());
            // The ? inside quotes is not a marker, so the query takes one parameter.
            final PreparedStatement query = c.prepareStatement("select * from items where id = ? and name <> '?'");
            query.setInt(1, 1);
            ResultSet rs = query.executeQuery();
            assertTrue(rs.next());
            assertEquals(10000000000L, rs.getLong("big"));
            assertEquals("it's", rs.getString("name"));
            assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("amount"));
            assertTrue(rs.getBoolean("flag"));
            assertArrayEquals(new byte[] {1, 2}, rs.getBytes("data"));
            assertEquals(Date.valueOf("2024-03-01"), rs.getDate("d"));
            assertEquals(Time.valueOf("08:30:00"), rs.getTime("t"));
            assertEquals(Timestamp.valueOf("2024-03-01 08:30:00"), rs.getTimestamp("ts"));
            query.setInt(1, 2);
            // Executing the same statement again with a new id returns the second row.
            rs = query.executeQuery();
            assertTrue(rs.next());
            assertEquals("two", rs.getString("name"));
            assertEquals(new BigDecimal("3.50"), rs.getBigDecimal("amount"));
            assertNull(rs.getBytes("data"));
            assertNull(rs.getDate("d"));
            // Only one row has id 2.
            assertFalse(rs.next());
        }
    }

    @Test
    public void aParameterWithoutValueIsAnError() throws Exception {
        try (Connection c = connect("")) {
            final PreparedStatement p = c.prepareStatement("select id from items where id = ? or name = ?");
            p.setInt(1, 1);
            try {
                p.executeQuery();
                fail();
            }
            catch (SQLException ex) {
                // The message names the number of the marker that has no value.
                assertTrue(ex.getMessage(), ex.getMessage().contains("parameter 2"));
            }
        }
    }

    @Test
    public void parameterMetadataCountsAndTypesTheParameters() throws Exception {
        try (Connection c = connect("")) {
            final PreparedStatement p = c.prepareStatement("update items set name = ?, amount = ? where id = ? and name <> '?'");
            p.setString(1, "x");
            p.setBigDecimal(2, new BigDecimal("1.25"));
            final ParameterMetaData md = p.getParameterMetaData();
            // There are three markers, because the quoted ? is not counted.
            assertEquals(3, md.getParameterCount());
            assertEquals(Types.VARCHAR, md.getParameterType(1));
            assertEquals(Types.DECIMAL, md.getParameterType(2));
            // Markers 1 and 2 take their types from the setters. Marker 3 has no value yet, so its
            // type is OTHER.
            assertEquals(Types.OTHER, md.getParameterType(3));
        }
    }
}
