/*
 * Tests masking of secrets in log lines, forwarding of log calls to a listener, and the order of
 * results from MetadataSource.getAllTables. Target records each line as level, category and
 * message. It reports a fixed log level of 2 and lets each test choose whether masking is on.
 */
package BraneTra;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoggerAndMetadataTest {

    private static final class Target implements LogTarget {
        final List<String> lines = new ArrayList<>();
        final boolean masking;

        Target(boolean masking) {
            this.masking = masking;
        }

        /**
         * Lines above this level are dropped, which is why the write at level 3 records nothing.
         */
        public int getLogLevel() {
            return 2;
        }

        public boolean isMaskingEnabled() {
            return masking;
        }

        public void log(int level, String message, String category) {
            lines.add(level + " " + category + " " + message);
        }
    }

    @Test
    public void secretMaskingLoggerMasksSecrets() {
        String line = "{\"accessToken\":\"t1\",\"accessToken\":\"t2\",\"refreshToken\":null,\"x\":\"pw9\"}"
                + "<clientSecret>abc</clientSecret><sessionToken>z</sessionToken>";
        Target target = new Target(true);
        SecretMaskingLogger logger = new SecretMaskingLogger(target);
        // setMask registers one more value to hide wherever it appears in a line.
        logger.setMask("pw9");
        logger.write(2, line, "Auth");
        logger.write(3, line, "Auth");
        Target plain = new Target(false);
        SecretMaskingLogger unmasked = new SecretMaskingLogger(plain);
        unmasked.setMask("pw9");
        unmasked.write(1, line, "Auth");
        // The category Auth is written as SSOAuth. The masked token values, the registered value
        // and the XML element texts become six asterisks, while the null refreshToken is left as
        // it is.
        assertEquals(List.of("2 SSOAuth {\"accessToken\":\"******\",\"accessToken\":\"t2\",\"refreshToken\":null,\"x\":\"******\"}"
                + "<clientSecret>******</clientSecret><sessionToken>******</sessionToken>"), target.lines);
        // With masking off, the line passes through unchanged apart from the category prefix.
        // Level 1 is within level 2, so it is recorded.
        assertEquals(List.of("1 SSOAuth " + line), plain.lines);
    }

    @Test
    public void forwardingLoggerForwardsToListenerOnly() {
        List<String> got = new ArrayList<>();
        // A LogListener receives the level and the message. A plain Object as the first argument
        // receives nothing, and no error is raised.
        new ForwardingLogger((LogListener) (level, message) -> got.add(level + message), null).log(3, "x");
        new ForwardingLogger(new Object(), null).log(3, "y");
        assertEquals(List.of("3x"), got);
    }

    private static TableInfo[] tables(String... names) {
        TableInfo[] t = new TableInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            // Catalog, schema and type are fixed, so only the name tells the tables apart.
            t[i] = new TableInfo("db", "dbo", names[i], "TABLE", null, null, false, null);
        }
        return t;
    }

    @Test
    public void getAllTablesGivesUserThenSystemTables() throws Exception {
        // Only the two table methods return data. The other methods exist only to satisfy the
        // abstract type.
        MetadataSource source = new MetadataSource("s", "db") {
            public void open() {}
            public void close() {}
            public TableInfo[] getTables(String c, String s, String t) { return tables("b", "a"); }
            public TableInfo[] getSystemTables(String c, String s, String t) { return tables("sys" + t); }
            public ColumnInfo[] getColumns(String c, String s, String t) { return null; }
            public ProcedureColumnInfo[] getProcedureColumns(String c, String s, String p) { return null; }
            public ProcedureInfo[] getProcedures(String c, String s) { return null; }
            public QueryResult executeStatement(SqlQuery q, ParameterList p, int m) { return null; }
            public int executeUpdate(SqlQuery q, ParameterList p) { return 0; }
            public QueryResult prepareStatement(String q, ParameterList p) { return null; }
            public SqlQuery bind(SqlQuery q, ParameterList p) { return q; }
        };
        List<String> names = new ArrayList<>();
        for (TableInfo t : source.getAllTables("db", "%", "x")) {
            names.add(t.getTableName());
        }
        // User tables come first, in the order the source returns them, followed by system tables.
        // The last argument x reaches getSystemTables as the table name, giving sysx.
        assertEquals(List.of("b", "a", "sysx"), names);
    }
}
