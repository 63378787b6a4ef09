package BraneTra;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import org.junit.BeforeClass;
import org.junit.Test;

/** Prepared statements: parameters set, run and run again (issue 6 items 1 and 2). */
public class PreparedStatementTest extends StandInTestBase {
    @BeforeClass
    public static void createTable() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            s.execute("create table items (id int, big bigint, name varchar(20), amount decimal(10,2), ratio double, "
                    + "flag bit, data varbinary(4), d date, t time, ts timestamp)");
        }
    }

    @Test
    public void settersFillTheParametersOfEachRun() throws Exception {
        try (Connection c = connect(""); PreparedStatement insert = c.prepareStatement(
                "insert into items values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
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
            insert.setInt(1, 2);
            insert.setObject(3, "two");
            insert.setObject(4, "3.5", Types.DECIMAL);
            insert.setNull(7, Types.VARBINARY);
            insert.setObject(8, null);
            assertFalse(insert.execute());
            assertEquals(1, insert.getUpdateCount());
        }
        try (Connection c = connect(""); PreparedStatement query = c.prepareStatement(
                "select name, big, amount, flag, data, d, t, ts from items where id = ? and name <> '?'")) {
            query.setInt(1, 1);
            try (ResultSet rs = query.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("it's", rs.getString(1));
                assertEquals(10000000000L, rs.getLong(2));
                assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(3));
                assertTrue(rs.getBoolean(4));
                assertArrayEquals(new byte[] {1, 2}, rs.getBytes(5));
                assertEquals(Date.valueOf("2024-03-01"), rs.getDate(6));
                assertEquals(Time.valueOf("08:30:00"), rs.getTime(7));
                assertEquals(Timestamp.valueOf("2024-03-01 08:30:00"), rs.getTimestamp(8));
            }
            query.setInt(1, 2);
            try (ResultSet rs = query.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("two", rs.getString(1));
                assertEquals(new BigDecimal("3.50"), rs.getBigDecimal(3));
                assertNull(rs.getBytes(5));
                assertNull(rs.getDate(6));
                assertFalse(rs.next());
            }
        }
    }

    @Test
    public void aParameterWithoutValueIsAnError() throws Exception {
        try (Connection c = connect(""); PreparedStatement p = c.prepareStatement(
                "select id from items where id = ? or name = ?")) {
            p.setInt(1, 1);
            try {
                p.executeQuery();
                fail("parameter 2 has no value");
            }
            catch (SQLException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains("parameter 2"));
            }
        }
    }

    @Test
    public void parameterMetadataCountsAndTypesTheParameters() throws Exception {
        try (Connection c = connect(""); PreparedStatement p = c.prepareStatement(
                "update items set name = ?, amount = ? where id = ? and name <> '?'")) {
            p.setString(1, "x");
            p.setBigDecimal(2, new BigDecimal("1.25"));
            final ParameterMetaData md = p.getParameterMetaData();
            assertEquals(3, md.getParameterCount());
            assertEquals(Types.VARCHAR, md.getParameterType(1));
            assertEquals(Types.DECIMAL, md.getParameterType(2));
            assertEquals(2, md.getScale(2));
            assertEquals(Types.OTHER, md.getParameterType(3));
        }
    }
}
