/*
 * Checks driver work done before any query: which URL prefixes are accepted, and a system property
 * that narrows them to the long prefix. It also checks how getPropertyInfo merges URL values,
 * Properties and defaults, how unknown property names are refused unless the URL turns validation
 * off, and how the property-definitions cursor behaves. The last test covers connection-string
 * parsing and how parameter values are written into SQL as literals.
 */
package BraneTra;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import org.junit.Test;

/** The driver jobs that need no server: URLs, property info and names, connection strings. */
public class DriverTest {
    /**
     * The long URL prefix. Matching ignores case, as the upper-cased form below shows.
     */
    private static final String LONG_PREFIX = "jdbc:cdata:sybaseiq:";

    @Test
    public void acceptsItsUrlsOnly() throws Exception {
        Driver driver = DriverManager.getDriver("jdbc:sybaseiq:Server=x");
        assertTrue(driver instanceof SybaseIQDriver);
        assertTrue(driver.acceptsURL("JDBC:SybaseIQ:Server=x"));
        assertTrue(driver.acceptsURL(LONG_PREFIX.toUpperCase() + "Server=x"));
        assertFalse(driver.acceptsURL("jdbc:jtds:sybase://x"));
        assertFalse(driver.acceptsURL(null));
        assertFalse(driver.acceptsURL(""));
        // For a URL the driver does not own, connect returns null instead of throwing, as JDBC
        // requires, so DriverManager can try the next driver.
        assertNull(driver.connect("jdbc:other:x", new Properties()));
        assertThrows(SQLFeatureNotSupportedException.class, driver::getParentLogger);
        // While this system property is set, only the long prefix is accepted. It is cleared in
        // finally so that later tests see the default behaviour.
        System.setProperty("cdata.jdbc.useCDataPrefixOnly", "true");
        try {
            assertFalse(driver.acceptsURL("jdbc:sybaseiq:Server=x"));
            assertTrue(driver.acceptsURL(LONG_PREFIX + "Server=x"));
        } finally {
            System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
        }
    }

    @Test
    public void propertyInfoTakesUrlThenPropsThenDefault() throws Exception {
        Properties props = new Properties();
        props.setProperty("server", "fromprops");
        props.setProperty("port", "1");
        // Server is given only in props, Port in both places, and Database only in the URL. The
        // URL wins for Port (5000 over 1). The keys in props are lower-case and still match.
        DriverPropertyInfo[] infos = new SybaseIQDriver().getPropertyInfo("jdbc:sybaseiq:Port=5000;Database=demo", props);
        assertEquals("AuthScheme", infos[0].name);
        assertArrayEquals(new String[] {"Password", "Kerberos"}, infos[0].choices);
        assertEquals("Server", infos[1].name);
        assertEquals("fromprops", infos[1].value);
        assertEquals("5000", infos[2].value);
        assertEquals("demo", infos[3].value);
        assertEquals("User ", infos[4].name);
        assertEquals("Password ", infos[5].name);
        assertEquals("cp1252", value(infos, "Charset"));
        assertEquals("SybaseIQ", value(infos, "ConnectionType"));
        assertEquals("true", value(infos, "QueryPassthrough"));
        assertTrue(infos[2].required);
        // The upper-case prefix is parsed the same way, giving the same port.
        assertEquals("5000", new SybaseIQDriver().getPropertyInfo("JDBC:SybaseIQ:Port=5000", props)[2].value);
    }

    /**
     * Looks a property up by its exact name. If it is absent, it throws AssertionError carrying
     * the name, so the failure says which property was missing.
     */
    private static String value(DriverPropertyInfo[] infos, String name) {
        for (DriverPropertyInfo info : infos) {
            if (info.name.equals(name)) {
                return info.value;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void unknownPropertyNamesAreRefusedUnlessNotValidated() throws Exception {
        Properties props = new Properties();
        // Unknown names are refused whether they come from props or from the URL. The message
        // shows the name lower-cased with spaces and underscores dropped: Bogus Name becomes
        // bogusname, Other_Bad becomes otherbad.
        props.setProperty("Bogus Name", "1");
        try {
            DriverManager.getConnection("jdbc:sybaseiq:Server=localhost", props);
            fail();
        } catch (SQLException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("bogusname"));
        }
        try {
            DriverManager.getConnection("jdbc:sybaseiq:Server=localhost;Other_Bad=1");
            fail();
        } catch (SQLException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("otherbad"));
        }
        // The novalidation marker after the prefix lets both unknown names through. The
        // _persist_Token entry is kept in props for the next connection.
        props.setProperty("_persist_Token", "x");
        try (Connection c = DriverManager.getConnection("jdbc:sybaseiq:novalidation:Server=localhost;Other_Bad=1", props)) {
            assertNotNull(c);
        }
        // With Bogus Name gone, only _persist_Token is left, and normal validation accepts it.
        props.remove("Bogus Name");
        try (Connection c = DriverManager.getConnection("jdbc:sybaseiq:Server=localhost", props)) {
            assertNotNull(c);
        }
    }

    @Test
    public void definitionsListEachPropertyWithFreshCursors() throws Exception {
        // Each row of the cursor describes one property. Judging by the values checked, field 0 is
        // the name, 3 the default, 4 the choices, 5 the description and 6 the required flag.
        PropertyDefinitions defs = ProductRegistry.getDefinitions("jdbc");
        int rows = 0;
        while (defs.next()) {
            if (defs.getField(0).equals("Port")) {
                assertEquals("2638", defs.getField(3));
                assertEquals("true", defs.getField(6));
                assertEquals("The port of the SybaseIQ database.", defs.getField(5));
            }
            if (defs.getField(0).equals("ConnectionType")) {
                assertEquals("SybaseIQ,SQLAnywhere", defs.getField(4));
            }
            assertTrue(defs.isShared());
            rows++;
        }
        // The cursor yields one row for each property that getPropertyInfo reports for a bare URL.
        assertEquals(new SybaseIQDriver().getPropertyInfo("jdbc:sybaseiq:", new Properties()).length, rows);
        // A second getDefinitions call starts at the first row again, even though the cursor above
        // was read to the end.
        assertTrue(ProductRegistry.getDefinitions("jdbc").next());
    }

    @Test
    public void connectionStringsAndParameterLiterals() throws Exception {
        // Keys come back lower-cased, and spaces around '=' are trimmed. A quoted value may hold
        // ';' and '=', and a doubled quote inside it stands for one quote.
        Hashtable parsed = ConfigParser.parse("Server=localhost;Port=2638; Database = demo;User=dba;Password='a;b=''c'''");
        assertEquals("localhost", parsed.get("server"));
        assertEquals("2638", parsed.get("port"));
        assertEquals("demo", parsed.get("database"));
        assertEquals("a;b='c'", parsed.get("password"));
        ParameterList params = new ParameterList();
        // The type codes are java.sql.Types values: 12 VARCHAR, 4 INTEGER, -3 VARBINARY, 16
        // BOOLEAN.
        params.add(new Parameter("1", 12, 0, "it's"));
        params.add(new Parameter("2", 4, 0, 42));
        params.add(new Parameter("3", 12, 0, null));
        // Each ? outside quotes takes the next parameter in order. The string is quoted with its
        // inner quote doubled, the number is written bare, null becomes NULL, and the ? inside a
        // literal is left alone.
        assertEquals("select 'it''s', 42, '?' from t where x = NULL",
                ConfigParser.apply("select ?, ?, '?' from t where x = ?", params));
        ParameterList bytes = new ParameterList();
        bytes.add(new Parameter("1", -3, 0, new byte[] {1, (byte) 0xAB}));
        bytes.add(new Parameter("2", 16, 0, true));
        // The two builders differ in how bytes are written: a 0x hex literal versus X'..'. Boolean
        // true becomes 1 in both.
        assertEquals("select 0x01AB, 1", new SybaseParamSqlBuilder().build("select ?, ?", bytes));
        assertEquals("select X'01AB', 1", new DefaultParamSqlBuilder().build("select ?, ?", bytes));
        try {
            // Four markers but only three parameters must throw SQLException.
            ConfigParser.apply("select ?, ?, ?, ?", params);
            fail();
        } catch (SQLException expected) {
        }
    }
}
