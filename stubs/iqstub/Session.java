// Test stand-in for the Sybase IQ server, not the product: one client connection. Reads TDS 5.0 requests,
// runs their SQL in the embedded engine (HSQLDB) and answers with the engine's results and messages.
package iqstub;

import java.io.*;
import java.net.Socket;
import java.nio.*;
import java.nio.charset.*;
import java.sql.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.*;

final class Session implements Runnable {
    private static final String OWN_STATE = "IQSTB";
    private static final Pattern USE = Pattern.compile("(?is)use\\s+[\"\\[]?([^\"\\]\\s;]+)[\"\\]]?");
    private static final Pattern SET = Pattern.compile(
            "(?is)set\\s+(textsize|rowcount|quoted_identifier|chained|transaction\\s+isolation\\s+level)\\s+(.+?)");
    private static final Pattern IF_TRANCOUNT = Pattern.compile("(?is)if\\s+@@trancount\\s*>\\s*0\\s+(.+)");
    private static final Pattern TRAN = Pattern.compile(
            "(?is)(begin|commit|rollback)(?:\\s+(?:tran|transaction|work))?(?:\\s+\\w+)?");
    private static final Pattern PRINT = Pattern.compile("(?is)print\\s+(.+)");
    private static final Pattern EXEC = Pattern.compile("(?is)exec(?:ute)?\\s+(.+)");
    private static final List<String> LEVELS = List.of("read uncommitted", "read committed", "repeatable read",
            "serializable");

    private final StandInServer server;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> StandInServer.daemon(r, "iqstub-worker"));
    private final AtomicBoolean closed = new AtomicBoolean();
    private Charset charset = StandardCharsets.ISO_8859_1;
    private String database = "master";
    private Connection db;
    private boolean chained;
    private int tranDepth, rowCount, textSize = Integer.MAX_VALUE, isolation = Connection.TRANSACTION_READ_COMMITTED;
    private volatile Request current;

    /** One client request; a cancel marks it so that its reply is dropped (the ack already went out). */
    private static final class Request {
        volatile boolean cancelled, replied;
        volatile Statement running;
    }

    Session(StandInServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            byte[] login = readMessage();
            if (login != null && login(login)) {
                for (byte[] msg = readMessage(); msg != null; msg = readMessage()) {
                    Request r = current = new Request();
                    byte[] request = msg;
                    worker.execute(() -> handle(r, request));
                }
            }
        } catch (IOException ignored) { // the client went away
        } finally {
            close();
        }
    }

    /** Reads packets up to the last one of a message: [type] + body; cancels are handled on the way. */
    private byte[] readMessage() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] h = new byte[8];
        while (true) {
            try {
                in.readFully(h);
            } catch (EOFException e) {
                return null;
            }
            byte[] p = in.readNBytes(((h[2] & 255) << 8 | (h[3] & 255)) - 8);
            if (h[0] == 6) {
                cancel();
                continue;
            }
            if (body.size() == 0) body.write(h[0]);
            body.write(p);
            if ((h[1] & 1) != 0) return body.toByteArray();
        }
    }

    private boolean login(byte[] msg) throws IOException {
        String user = field(msg, 31), charsetName = field(msg, 525);
        String password = new String(msg, 1 + 204, msg[1 + 203] & 255, StandardCharsets.ISO_8859_1);
        try {
            charset = Charset.forName(charsetName.equalsIgnoreCase("iso_1") ? "ISO-8859-1" : charsetName);
        } catch (RuntimeException e) {
            charsetName = "iso_1";
        }
        boolean ok = msg[0] == 2 && server.user.equalsIgnoreCase(user) && server.password.equals(password);
        TdsWriter w = new TdsWriter(StandardCharsets.ISO_8859_1);
        if (ok) {
            w.envChange(1, database, "");
            w.envChange(3, charsetName, "iso_1");
        } else {
            w.message(4002, 14, "Login failed: invalid user ID or password for user '" + user + "'");
        }
        w.loginAck(ok, "Sybase IQ stand-in");
        send(w);
        if (!ok) { // answer the LOGOUT that jTDS sends next
            socket.setSoTimeout(2000);
            if (readMessage() != null) send(new TdsWriter(charset));
        }
        return ok;
    }

    /** A login text field: 30 bytes, then its length. */
    private static String field(byte[] msg, int off) {
        return new String(msg, 1 + off, Math.min(msg[1 + off + 30] & 255, 30), StandardCharsets.ISO_8859_1);
    }

    private void send(TdsWriter w) throws IOException {
        synchronized (out) {
            w.send(out);
        }
    }

    private void cancel() throws IOException {
        Request r = current;
        synchronized (out) {
            if (r != null && !r.replied) {
                r.cancelled = true;
                try {
                    Statement s = r.running;
                    if (s != null) s.cancel();
                } catch (SQLException ignored) { // the reply is dropped anyway
                }
            }
            TdsWriter w = new TdsWriter(charset);
            w.done(TdsWriter.DONE, TdsWriter.ATTN, 0);
            w.send(out);
        }
    }

    private void handle(Request r, byte[] msg) {
        TdsWriter w = new TdsWriter(charset);
        int token = msg.length > 1 ? msg[1] & 255 : 0;
        boolean logout = msg[0] == 15 && token == 0x71;
        try {
            if (msg[0] == 1) { // raw text: jTDS joins "SET ROWCOUNT n SET TEXTSIZE m" on one line
                batch(r, new String(msg, 1, msg.length - 1, charset).replaceAll("(?i)\\s+(?=SET\\s)", "\n"), w);
            } else if (msg[0] == 15 && token == 0x21) { // LANGUAGE: length (int4 LE, text + 1), status, text
                int n = ByteBuffer.wrap(msg, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                batch(r, new String(msg, 7, Math.min(n - 1, msg.length - 7), charset), w);
            } else if (!logout) {
                w.message(7, 16, "The stand-in takes SQL only as language commands, not token 0x" + Integer.toHexString(token));
            }
            synchronized (out) {
                if (!r.cancelled) w.send(out);
                r.replied = true;
            }
            if (logout) close();
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    /** Runs the statements of a batch up to the first error. */
    private void batch(Request r, String text, TdsWriter w) {
        for (String sql : SqlTranslator.split(text, ';')) {
            if (r.cancelled) return;
            try {
                statement(r, sql, w);
            } catch (SQLException e) {
                w.message(msgno(e), 16, e.getMessage());
                return;
            } catch (RuntimeException e) {
                w.message(50000, 16, e.toString());
                return;
            }
        }
    }

    private static int msgno(SQLException e) {
        String s = String.valueOf(e.getSQLState());
        switch (s) {
            case OWN_STATE: return e.getErrorCode();
            case "42501": return 208;
            case "42504": return 2714;
            case "23505": return 2601;
            case "23503": return 547;
            case "23502": return 233;
            case "22012": return 3607;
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

    private void closeDb() {
        try {
            if (db != null) db.close();
        } catch (SQLException ignored) { // the database may be shut down already
        }
        db = null;
    }

    private int trancount() { return tranDepth > 0 ? tranDepth : chained ? 1 : 0; }

    /** Runs one statement: a Sybase form handled here, else the translated text in the engine. */
    private void statement(Request r, String sql, TdsWriter w) throws SQLException {
        Matcher m;
        if ((m = USE.matcher(sql)).matches()) {
            String old = database;
            closeDb();
            database = m.group(1);
            w.envChange(1, database, old);
        } else if ((m = SET.matcher(sql)).matches()) {
            set(m.group(1).toLowerCase(Locale.ROOT).replaceAll("\\s+", " "), m.group(2).trim());
        } else if ((m = IF_TRANCOUNT.matcher(sql)).matches()) {
            if (trancount() > 0) statement(r, m.group(1), w);
        } else if ((m = TRAN.matcher(sql)).matches()) {
            transaction(m.group(1).toLowerCase(Locale.ROOT));
        } else if ((m = PRINT.matcher(sql)).matches()) {
            try (Statement st = db().createStatement();
                 ResultSet rs = st.executeQuery("VALUES (" + translate(m.group(1)) + ")")) {
                w.message(0, 10, rs.next() ? rs.getString(1) : null);
            }
        } else if ((m = EXEC.matcher(sql)).matches()) {
            exec(r, new SqlTranslator.Exec(m.group(1)), w);
        } else {
            execute(r, db().createStatement(), translate(sql), w);
        }
    }

    private String translate(String sql) { return SqlTranslator.translate(sql, trancount(), textSize, database); }

    private void set(String option, String value) throws SQLException {
        switch (option) {
            case "textsize":
                textSize = Integer.parseInt(value) <= 0 ? Integer.MAX_VALUE : Integer.parseInt(value);
                break;
            case "rowcount":
                rowCount = Math.max(0, Integer.parseInt(value));
                break;
            case "chained":
                chained = value.equalsIgnoreCase("on");
                if (tranDepth == 0) db().setAutoCommit(!chained);
                break;
            case "transaction isolation level":
                String v = value.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
                int level = v.matches("[0-3]") ? Integer.parseInt(v) : LEVELS.indexOf(v);
                if (level < 0) throw new SQLException("Invalid isolation level " + value, OWN_STATE, 102);
                isolation = 1 << level; // the JDBC constants for levels 0..3
                db().setTransactionIsolation(isolation);
                break;
            default: // quoted_identifier: the engine always takes double-quoted names as identifiers
        }
    }

    private void transaction(String verb) throws SQLException {
        if (verb.equals("begin")) {
            if (tranDepth++ == 0 && !chained) db().setAutoCommit(false);
        } else if (verb.equals("commit") && tranDepth > 1) {
            tranDepth--;
        } else {
            Connection c = db();
            if (!c.getAutoCommit() && verb.equals("commit")) c.commit();
            else if (!c.getAutoCommit()) c.rollback();
            if (tranDepth > 0 && !chained) c.setAutoCommit(true);
            tranDepth = 0;
        }
    }

    /** Runs sql (null: the prepared call of a procedure, whose zero counts are left out) and sends every result. */
    private void execute(Request r, Statement st, String sql, TdsWriter w) throws SQLException {
        int doneToken = sql == null ? TdsWriter.DONEINPROC : TdsWriter.DONE;
        r.running = st;
        try (st) {
            st.setMaxRows(rowCount);
            boolean rows = sql == null ? ((PreparedStatement) st).execute() : st.execute(sql);
            for (SQLWarning x = st.getWarnings(); x != null; x = x.getNextWarning()) {
                w.message(Math.abs(x.getErrorCode()), 10, x.getMessage());
            }
            for (; !r.cancelled; rows = st.getMoreResults()) {
                if (rows) {
                    try (ResultSet rs = st.getResultSet()) {
                        w.rows(rs, doneToken, database, textSize, () -> r.cancelled);
                    }
                } else if (st.getUpdateCount() == -1) {
                    break;
                } else if (sql != null || st.getUpdateCount() > 0) {
                    w.done(doneToken, TdsWriter.COUNT, st.getUpdateCount());
                }
            }
        } finally {
            r.running = null;
        }
    }

    /** EXEC of an engine procedure: arguments bound by position or by name, every result, then a return status. */
    private void exec(Request r, SqlTranslator.Exec e, TdsWriter w) throws SQLException {
        String routine = null, specific = null;
        List<String> names = new ArrayList<>(), types = new ArrayList<>();
        // the owner's schema first, then PUBLIC
        try (PreparedStatement ps = db().prepareStatement("SELECT '\"' || r.ROUTINE_SCHEMA || '\".\"' || r.ROUTINE_NAME"
                + " || '\"', r.SPECIFIC_NAME, p.PARAMETER_NAME, p.DATA_TYPE FROM INFORMATION_SCHEMA.ROUTINES r"
                + " LEFT JOIN INFORMATION_SCHEMA.PARAMETERS p ON (p.SPECIFIC_SCHEMA, p.SPECIFIC_NAME) = (r.SPECIFIC_SCHEMA,"
                + " r.SPECIFIC_NAME) WHERE UPPER(r.ROUTINE_NAME) = UPPER(?) ORDER BY CASE UPPER(r.ROUTINE_SCHEMA)"
                + " WHEN UPPER(?) THEN 0 WHEN 'PUBLIC' THEN 1 ELSE 2 END, r.SPECIFIC_NAME, p.ORDINAL_POSITION")) {
            ps.setString(1, e.name);
            ps.setString(2, e.owner);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next() && (specific == null || specific.equals(rs.getString(2)))) {
                    routine = rs.getString(1);
                    specific = rs.getString(2);
                    if (rs.getString(3) != null) {
                        names.add(rs.getString(3).toUpperCase(Locale.ROOT));
                        types.add(rs.getString(4));
                    }
                }
            }
        }
        if (routine == null) throw new SQLException("Stored procedure '" + e.name + "' not found.", OWN_STATE, 2812);
        Object[] values = new Object[names.size()];
        for (int i = 0; i < e.argNames.size(); i++) {
            String name = e.argNames.get(i);
            int k = name == null ? i : names.indexOf(name.toUpperCase(Locale.ROOT));
            if (k < 0) throw new SQLException("Procedure " + e.name + " has no parameter named @" + name, OWN_STATE, 8145);
            if (k >= values.length) throw new SQLException("Too many arguments for " + e.name, OWN_STATE, 8144);
            values[k] = e.argValues.get(i);
        }
        CallableStatement cs = db().prepareCall("CALL " + routine + "(" + String.join(",", Collections.nCopies(values.length, "?")) + ")");
        try {
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                if ("BOOLEAN".equals(types.get(i)) && ("1".equals(v) || "0".equals(v))) v = "1".equals(v);
                if (v == null) cs.setNull(i + 1, Types.NULL);
                else cs.setObject(i + 1, v);
            }
        } catch (SQLException x) {
            cs.close();
            throw x;
        }
        execute(r, cs, null, w);
        w.returnStatus(0);
        w.done(TdsWriter.DONEPROC, 0, 0);
    }

    void close() {
        if (!closed.compareAndSet(false, true)) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        worker.execute(this::closeDb);
        worker.shutdown();
        server.sessions.remove(this);
    }
}
