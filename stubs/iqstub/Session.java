// Test stand-in for the Sybase IQ server, not the product: one client connection. Reads TDS 5.0 requests,
// runs their SQL in the embedded engine (HSQLDB) and answers with the engine's results and messages.
package iqstub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.time.Instant;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Session implements Runnable {
    private static final String OWN_STATE = "IQSTB";
    private static final Pattern USE = Pattern.compile("(?is)use\\s+[\"\\[]?([^\"\\]\\s;]+)[\"\\]]?");
    private static final Pattern SET = Pattern.compile(
            "(?is)set\\s+(textsize|rowcount|quoted_identifier|chained|transaction\\s+isolation\\s+level)\\s+(.+?)");
    private static final Pattern TRAN = Pattern.compile(
            "(?is)(begin|commit|rollback)(?:\\s+(?:tran|transaction|work))?(?:\\s+\\w+)?");
    private static final Pattern PRINT = Pattern.compile("(?is)print\\s+(.+)");
    private static final Pattern WAITFOR = Pattern.compile("(?is)waitfor\\s+delay\\s+'(\\d+):(\\d+):(\\d+)(\\.\\d+)?'");
    private static final Pattern EXEC = Pattern.compile("(?is)exec(?:ute)?\\s+(.+)");
    private static final List<String> LEVELS = List.of("read uncommitted", "read committed", "repeatable read",
            "serializable");

    private final StandInServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "iqstub-session");
        t.setDaemon(true);
        return t;
    });
    private Charset charset = StandardCharsets.ISO_8859_1;
    private String database;
    private Connection db;
    private boolean chained;
    private int tranDepth;
    private int isolation = Connection.TRANSACTION_READ_COMMITTED;
    private int textSize = Integer.MAX_VALUE;
    private int rowCount;
    private volatile Request current;
    private final java.util.concurrent.atomic.AtomicBoolean closed = new java.util.concurrent.atomic.AtomicBoolean();

    /** One client request; a cancel marks it so that its reply is dropped (the ack already went out). */
    private static final class Request {
        volatile boolean cancelled;
        volatile boolean done;
        volatile Statement statement;
    }

    Session(final StandInServer server, final Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
        this.database = server.defaultDatabase;
    }

    @Override
    public void run() {
        try {
            final byte[] login = readMessage();
            if (login != null && login(login)) {
                for (byte[] msg = readMessage(); msg != null; msg = readMessage()) {
                    final Request r = new Request();
                    final byte[] m = msg;
                    current = r;
                    worker.execute(() -> handle(r, m));
                }
            }
        }
        catch (IOException e) {
            // the client went away
        }
        finally {
            close();
        }
    }

    /** Reads packets up to the last one of a message: [type] + body; cancels are handled on the way. */
    private byte[] readMessage() throws IOException {
        final java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        final byte[] h = new byte[8];
        while (true) {
            try {
                in.readFully(h);
            }
            catch (EOFException e) {
                return null;
            }
            final byte[] p = new byte[((h[2] & 255) << 8 | (h[3] & 255)) - 8];
            in.readFully(p);
            if (h[0] == 6) {
                cancel();
                continue;
            }
            if (body.size() == 0) {
                body.write(h[0]);
            }
            body.write(p);
            if ((h[1] & 1) != 0) {
                return body.toByteArray();
            }
        }
    }

    private static String field(final byte[] msg, final int off, final int size) {
        return new String(msg, 1 + off, Math.min(msg[1 + off + size] & 255, size), StandardCharsets.ISO_8859_1);
    }

    private boolean login(final byte[] msg) throws IOException {
        final String user = field(msg, 31, 30);
        final String password = new String(msg, 1 + 204, msg[1 + 203] & 255, StandardCharsets.ISO_8859_1);
        String charsetName = field(msg, 525, 30);
        try {
            charset = Charset.forName(charsetName.equalsIgnoreCase("iso_1") ? "ISO-8859-1" : charsetName);
        }
        catch (RuntimeException e) {
            charsetName = "iso_1";
        }
        final boolean ok = msg[0] == 2 && server.user.equalsIgnoreCase(user) && server.password.equals(password);
        final TdsWriter w = new TdsWriter(StandardCharsets.ISO_8859_1);
        if (ok) {
            w.envChange(1, database, "");
            w.envChange(3, charsetName, "iso_1");
        }
        else {
            w.message(4002, 14, "Login failed: invalid user ID or password for user '" + user + "'");
        }
        w.loginAck(ok, "Sybase IQ stand-in");
        synchronized (out) {
            w.send(out);
        }
        if (!ok) {
            socket.setSoTimeout(2000);
            if (readMessage() != null) {
                synchronized (out) {
                    new TdsWriter(charset).send(out);
                }
            }
        }
        return ok;
    }

    private void cancel() throws IOException {
        final Request r = current;
        synchronized (out) {
            if (r != null && !r.done) {
                r.cancelled = true;
                final Statement s = r.statement;
                try {
                    if (s != null) {
                        s.cancel();
                    }
                }
                catch (SQLException e) {
                    // the reply is dropped anyway
                }
            }
            final TdsWriter w = new TdsWriter(charset);
            w.done(TdsWriter.DONE, TdsWriter.ATTN, 0);
            w.send(out);
        }
    }

    private void handle(final Request r, final byte[] msg) {
        final TdsWriter w = new TdsWriter(charset);
        final int token = msg.length > 1 ? msg[1] & 255 : 0;
        try {
            if (msg[0] == 1) {
                batch(r, new String(msg, 1, msg.length - 1, charset), w);
            }
            else if (msg[0] == 15 && token == 0x21 && msg[6] != 0) {
                w.message(7, 16, "The stand-in takes no bound parameters: send the values as literals");
            }
            else if (msg[0] == 15 && token == 0x21) {
                final int n = (msg[2] & 255) | (msg[3] & 255) << 8 | (msg[4] & 255) << 16 | (msg[5] & 255) << 24;
                batch(r, new String(msg, 7, Math.min(n - 1, msg.length - 7), charset), w);
            }
            else if (msg[0] != 15 || token != 0x71) {
                w.message(7, 16, "The stand-in takes SQL only as language commands (request type " + msg[0]
                        + ", token 0x" + Integer.toHexString(token) + ")");
            }
            synchronized (out) {
                if (!r.cancelled) {
                    w.send(out);
                }
                r.done = true;
            }
            if (msg[0] == 15 && token == 0x71) {
                close();
            }
        }
        catch (IOException | RuntimeException e) {
            close();
        }
    }

    private void batch(final Request r, final String text, final TdsWriter w) {
        for (final String sql : SqlTranslator.split(text)) {
            try {
                if (r.cancelled) {
                    return;
                }
                statement(r, sql, w);
            }
            catch (SQLException e) {
                w.message(msgno(e), 16, e.getMessage());
                return;
            }
            catch (RuntimeException e) {
                w.message(50000, 16, e.toString());
                return;
            }
        }
    }

    private static int msgno(final SQLException e) {
        final String s = e.getSQLState() == null ? "" : e.getSQLState();
        switch (s) {
            case OWN_STATE: return e.getErrorCode();
            case "42501": return 208;
            case "42504": return 2714;
            case "23505": return 2601;
            case "23503": return 547;
            case "23502": return 233;
            case "22012": return 3607;
            case "22003": return 3606;
            case "40001": return 1205;
            default: return s.startsWith("42") ? 102 : e.getErrorCode() != 0 ? Math.abs(e.getErrorCode()) : 50000;
        }
    }

    private Connection db() throws SQLException {
        if (db == null) {
            db = server.connect(database);
            db.setAutoCommit(!chained && tranDepth == 0);
            db.setTransactionIsolation(isolation);
        }
        return db;
    }

    private int trancount() {
        return tranDepth > 0 ? tranDepth : chained ? 1 : 0;
    }

    private String translate(final String sql) throws SQLException {
        final java.sql.DatabaseMetaData md = db().getMetaData();
        final String version = "Sybase IQ stand-in 16.0 on " + md.getDatabaseProductName() + " "
                + md.getDatabaseProductVersion();
        return SqlTranslator.translate(sql, trancount(), version, database);
    }

    /** Runs one statement: a Sybase form handled here, else the translated text in the engine. */
    private void statement(final Request r, final String sql, final TdsWriter w) throws SQLException {
        Matcher m;
        if ((m = USE.matcher(sql)).matches()) {
            final String old = database;
            if (db != null) {
                db.close();
                db = null;
            }
            tranDepth = 0;
            database = m.group(1);
            db();
            w.envChange(1, database, old);
        }
        else if ((m = SET.matcher(sql)).matches()) {
            set(m.group(1).toLowerCase(Locale.ROOT).replaceAll("\\s+", " "), m.group(2).trim());
        }
        else if (SqlTranslator.word(sql, 0).equals("IF") && SqlTranslator.ifBody(sql) > 0) {
            final int body = SqlTranslator.ifBody(sql);
            if ("1".equals(scalar("VALUES (CASE WHEN " + translate(sql.substring(2, body)) + " THEN 1 ELSE 0 END)"))) {
                statement(r, sql.substring(body), w);
            }
        }
        else if ((m = TRAN.matcher(sql)).matches()) {
            transaction(m.group(1).toLowerCase(Locale.ROOT));
        }
        else if ((m = PRINT.matcher(sql)).matches()) {
            w.message(0, 10, scalar("VALUES (" + translate(m.group(1)) + ")"));
        }
        else if ((m = WAITFOR.matcher(sql)).matches()) {
            final long end = System.currentTimeMillis() + 1000L * (Integer.parseInt(m.group(1)) * 3600
                    + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3)))
                    + (m.group(4) == null ? 0 : Math.round(Double.parseDouble(m.group(4)) * 1000));
            while (!r.cancelled && System.currentTimeMillis() < end) {
                java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
            }
        }
        else if ((m = EXEC.matcher(sql)).matches()) {
            exec(r, SqlTranslator.Exec.parse(m.group(1)), w);
        }
        else {
            final Statement st = db().createStatement();
            r.statement = st;
            try {
                st.setMaxRows(rowCount);
                final boolean rows = st.execute(translate(sql));
                warnings(st.getWarnings(), w);
                results(r, st, rows, TdsWriter.DONE, false, w);
            }
            finally {
                r.statement = null;
                st.close();
            }
        }
    }

    private String scalar(final String sql) throws SQLException {
        try (Statement st = db().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private void set(final String option, final String value) throws SQLException {
        final boolean on = value.equalsIgnoreCase("on");
        switch (option) {
            case "textsize":
                textSize = Integer.parseInt(value) <= 0 ? Integer.MAX_VALUE : Integer.parseInt(value);
                break;
            case "rowcount":
                rowCount = Math.max(0, Integer.parseInt(value));
                break;
            case "chained":
                chained = on;
                if (tranDepth == 0) {
                    db().setAutoCommit(!on);
                }
                break;
            case "transaction isolation level": {
                final String v = value.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
                final int level = v.matches("[0-3]") ? Integer.parseInt(v) : LEVELS.indexOf(v);
                if (level < 0) {
                    throw new SQLException("Invalid isolation level " + value, OWN_STATE, 102);
                }
                isolation = 1 << level; // the JDBC constants for levels 0..3
                db().setTransactionIsolation(isolation);
                break;
            }
            default:
                // quoted_identifier: the engine always takes double-quoted names as identifiers
        }
    }

    private void transaction(final String verb) throws SQLException {
        if (verb.equals("begin")) {
            if (tranDepth++ == 0 && !chained) {
                db().setAutoCommit(false);
            }
            return;
        }
        if (verb.equals("commit") && tranDepth > 1) {
            tranDepth--;
            return;
        }
        if (!db().getAutoCommit()) {
            if (verb.equals("commit")) {
                db.commit();
            }
            else {
                db.rollback();
            }
        }
        if (tranDepth > 0 && !chained) {
            db.setAutoCommit(true);
        }
        tranDepth = 0;
    }

    private void warnings(SQLWarning warning, final TdsWriter w) {
        for (; warning != null; warning = warning.getNextWarning()) {
            w.message(warning.getErrorCode() != 0 ? Math.abs(warning.getErrorCode()) : 0, 10, warning.getMessage());
        }
    }

    /** Sends every result of an executed engine statement; in a procedure zero counts are left out. */
    private void results(final Request r, final Statement st, boolean rows, final int doneToken, final boolean proc,
                         final TdsWriter w) throws SQLException {
        while (!r.cancelled) {
            if (rows) {
                try (ResultSet rs = st.getResultSet()) {
                    rows(r, rs, doneToken, w);
                }
            }
            else {
                final int n = st.getUpdateCount();
                if (n == -1) {
                    break;
                }
                if (!proc || n > 0) {
                    w.done(doneToken, TdsWriter.COUNT, n);
                }
            }
            rows = st.getMoreResults();
        }
    }

    private void rows(final Request r, final ResultSet rs, final int doneToken, final TdsWriter w) throws SQLException {
        final ResultSetMetaData md = rs.getMetaData();
        final TdsWriter.Column[] cols = new TdsWriter.Column[md.getColumnCount()];
        final int bytesPerChar = (int) Math.ceil(charset.newEncoder().maxBytesPerChar());
        for (int i = 0; i < cols.length; i++) {
            cols[i] = TdsWriter.Column.of(md, i + 1, database, bytesPerChar);
        }
        w.rowFormat(cols);
        int count = 0;
        while (!r.cancelled && rs.next()) {
            w.b(0xD1);
            for (int i = 0; i < cols.length; i++) {
                w.value(cols[i], value(rs, i + 1, cols[i].type));
            }
            count++;
        }
        w.done(doneToken, TdsWriter.COUNT, count);
    }

    private Object value(final ResultSet rs, final int i, final int type) throws SQLException {
        final Object v;
        switch (type) {
            case TdsWriter.INTN: v = rs.getLong(i); break;
            case TdsWriter.FLTN: v = rs.getDouble(i); break;
            case TdsWriter.DECN:
            case TdsWriter.NUMN: v = rs.getBigDecimal(i); break;
            case TdsWriter.BIT:
            case TdsWriter.BITN: v = rs.getBoolean(i); break;
            case TdsWriter.DATEN: {
                final java.sql.Date d = rs.getDate(i);
                v = d == null ? null : d.toLocalDate();
                break;
            }
            case TdsWriter.TIMEN: {
                final java.sql.Time t = rs.getTime(i);
                v = t == null ? null : Instant.ofEpochMilli(t.getTime()).atZone(ZoneId.systemDefault()).toLocalTime();
                break;
            }
            case TdsWriter.DATETIMN: {
                final Timestamp t = rs.getTimestamp(i);
                v = t == null ? null : t.toLocalDateTime();
                break;
            }
            case TdsWriter.BINARY:
            case TdsWriter.VARBINARY:
            case TdsWriter.LONGBINARY: {
                final byte[] b = rs.getBytes(i);
                v = b == null || b.length <= textSize ? b : java.util.Arrays.copyOf(b, textSize);
                break;
            }
            default: {
                final String s = rs.getString(i);
                v = s == null || s.length() <= textSize ? s : s.substring(0, textSize);
            }
        }
        return rs.wasNull() ? null : v;
    }

    /** EXEC of an engine procedure: arguments bound by position or by name, every result, then a return status. */
    private void exec(final Request r, final SqlTranslator.Exec e, final TdsWriter w) throws SQLException {
        final Connection c = db();
        String schema = null;
        String routine = null;
        String specific = null;
        final List<String> names = new ArrayList<>();
        final List<String> modes = new ArrayList<>();
        final List<String> types = new ArrayList<>();
        // The owner counts only when it names a schema; the exact-case name and schema PUBLIC come first.
        try (PreparedStatement ps = c.prepareStatement("SELECT r.ROUTINE_SCHEMA, r.ROUTINE_NAME, r.SPECIFIC_NAME,"
                + " p.PARAMETER_NAME, p.PARAMETER_MODE, p.DATA_TYPE FROM INFORMATION_SCHEMA.ROUTINES r"
                + " LEFT JOIN INFORMATION_SCHEMA.PARAMETERS p ON p.SPECIFIC_SCHEMA = r.SPECIFIC_SCHEMA"
                + " AND p.SPECIFIC_NAME = r.SPECIFIC_NAME WHERE UPPER(r.ROUTINE_NAME) = UPPER(?)"
                + " AND (UPPER(r.ROUTINE_SCHEMA) = UPPER(?) OR NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.SCHEMATA"
                + " WHERE UPPER(SCHEMA_NAME) = UPPER(?))) ORDER BY CASE WHEN r.ROUTINE_NAME = ? THEN 0 ELSE 1 END,"
                + " CASE WHEN r.ROUTINE_SCHEMA = 'PUBLIC' THEN 0 ELSE 1 END, r.SPECIFIC_NAME, p.ORDINAL_POSITION")) {
            ps.setString(1, e.name);
            ps.setString(2, e.owner);
            ps.setString(3, e.owner);
            ps.setString(4, e.name);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next() && (specific == null || specific.equals(rs.getString(3)))) {
                    schema = rs.getString(1);
                    routine = rs.getString(2);
                    specific = rs.getString(3);
                    if (rs.getString(4) != null) {
                        names.add(rs.getString(4));
                        modes.add(rs.getString(5));
                        types.add(rs.getString(6));
                    }
                }
            }
        }
        if (routine == null) {
            throw new SQLException("Stored procedure '" + e.name + "' not found.", OWN_STATE, 2812);
        }
        final Object[] values = new Object[names.size()];
        for (int i = 0; i < e.argNames.size(); i++) {
            int k = i;
            if (e.argNames.get(i) != null) {
                k = -1;
                for (int j = 0; j < names.size(); j++) {
                    if (names.get(j).equalsIgnoreCase(e.argNames.get(i))) {
                        k = j;
                    }
                }
                if (k < 0) {
                    throw new SQLException("Procedure " + e.name + " has no parameter named @" + e.argNames.get(i),
                            OWN_STATE, 8145);
                }
            }
            if (k >= values.length) {
                throw new SQLException("Procedure " + e.name + " takes " + values.length + " arguments", OWN_STATE, 8144);
            }
            values[k] = e.argValues.get(i);
        }
        final StringBuilder call = new StringBuilder("CALL \"").append(schema.replace("\"", "\"\""))
                .append("\".\"").append(routine.replace("\"", "\"\"")).append("\"(");
        for (int i = 0; i < values.length; i++) {
            call.append(i == 0 ? "?" : ", ?");
        }
        try (CallableStatement cs = c.prepareCall(call.append(")").toString())) {
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                if ("BOOLEAN".equals(types.get(i)) && ("1".equals(v) || "0".equals(v))) {
                    v = "1".equals(v);
                }
                if (!"IN".equals(modes.get(i))) {
                    cs.registerOutParameter(i + 1, Types.OTHER);
                }
                if (v != null) {
                    cs.setObject(i + 1, v);
                }
                else if (!"OUT".equals(modes.get(i))) {
                    cs.setNull(i + 1, Types.NULL);
                }
            }
            r.statement = cs;
            cs.setMaxRows(rowCount);
            final boolean rows = cs.execute();
            warnings(cs.getWarnings(), w);
            results(r, cs, rows, TdsWriter.DONEINPROC, true, w);
        }
        finally {
            r.statement = null;
        }
        w.returnStatus(0);
        w.done(TdsWriter.DONEPROC, 0, 0);
    }

    void close() {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        try {
            socket.close();
        }
        catch (IOException e) {
            // closing anyway
        }
        worker.execute(() -> {
            try {
                if (db != null) {
                    db.close();
                }
            }
            catch (SQLException e) {
                // the database may be shut down already
            }
        });
        worker.shutdown();
        server.sessions.remove(this);
    }
}
