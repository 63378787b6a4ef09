// Test stand-in for the Sybase IQ server, not the product: one client connection. Reads TDS 5.0 requests,
// runs their SQL in the embedded engine (HSQLDB) and answers with the engine's results and messages.
package iqstub;

import java.io.*;
import java.net.Socket;
import java.nio.charset.*;
import java.sql.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

final class Session implements Runnable {
    private static final Pattern USE = Pattern.compile("(?is)use\\s+[\"\\[]?([^\"\\]\\s;]+)[\"\\]]?");
    private static final Pattern SET = Pattern.compile(
            "(?is)set\\s+(textsize|rowcount|quoted_identifier|chained|transaction)\\s+(?:isolation\\s+level\\s+)?(.+?)");
    private static final Pattern IF_TRANCOUNT = Pattern.compile("(?is)if\\s+@@trancount\\s*>\\s*0\\s+(.+)");
    private static final Pattern TRAN = Pattern.compile("(?is)(begin|commit|rollback)(?:\\s+(?:tran|transaction|work))?(?:\\s+\\w+)?");
    private static final Pattern PRINT = Pattern.compile("(?is)print\\s+(.+)");
    // EXEC [@ret =] [db.][owner.]name args
    private static final Pattern EXEC = Pattern.compile(
            "(?is)exec(?:ute)?\\s+(?:@\\w+\\s*=\\s*)?((?:\"[^\"]+\"|[\\w#$]+)(?:\\.(?:\"[^\"]*\"|[\\w#$]*))*)\\s*(.*)");
    private static final Pattern NAMED_ARG = Pattern.compile("(?s)@?([A-Za-z_][\\w$#]*)\\s*=\\s*(.*)");
    /**
     * SQLStates missing here become 102 in class 42, and otherwise the engine's error code (50000
     * when it is 0), so many errors share one msgno, where a Sybase server gives each error its
     * own number.
     */
    private static final Map<String, Integer> MSGNO = Map.of("42501", 208, "42504", 2714, "23505", 2601, "23503", 547,
            "23502", 233, "22012", 3607);

    private final StandInServer server;
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> StandInServer.daemon(r, "iqstub-worker"));
    private Charset charset = StandardCharsets.ISO_8859_1;
    private String database = "master";
    private Connection db;
    private boolean chained;
    private int tranDepth, rowCount, textSize = Integer.MAX_VALUE, isolation = Connection.TRANSACTION_READ_COMMITTED;
    private volatile Request current = new Request();

    /** One client request; a cancel marks it so that its reply is dropped (the ack goes out instead). */
    private static final class Request {
        volatile boolean cancelled;
        volatile Statement running;
    }

    Session(StandInServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.in = socket.getInputStream();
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
        } catch (IOException ignored) {
        } finally {
            close();
        }
    }

    /** The next message: packet type, then the bodies up to the last packet; cancels are answered on the way. */
    private byte[] readMessage() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            byte[] h = in.readNBytes(8);
            if (h.length < 8) return null;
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
        w.loginAck(ok);
        w.send(out);
        return ok;
    }

    /** A login text field: 30 bytes, then its length. */
    private static String field(byte[] msg, int off) {
        return new String(msg, 1 + off, Math.min(msg[1 + off + 30] & 255, 30), StandardCharsets.ISO_8859_1);
    }

    private void cancel() throws IOException {
        Request r = current;
        synchronized (out) {
            r.cancelled = true;
            try {
                Statement s = r.running;
                if (s != null) s.cancel();
            } catch (SQLException ignored) {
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
            } else if (msg[0] == 15 && token == 0x21) { // LANGUAGE: length(4), status(1), text
                batch(r, new String(msg, 7, msg.length - 7, charset), w);
            } else if (!logout) {
                // Only language requests and logout are served here, and an RPC request gets error
                // 7, where a Sybase server would run it.
                w.message(7, 16, "The stand-in takes only language commands, not token 0x" + Integer.toHexString(token));
            }
            synchronized (out) {
                if (!r.cancelled) w.send(out);
            }
            if (logout) close();
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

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

    /** The Sybase msgno, from which jTDS derives the SQLState (the stand-in's own errors have none). */
    private static int msgno(SQLException e) {
        String s = String.valueOf(e.getSQLState());
        int code = MSGNO.getOrDefault(s, s.startsWith("42") ? 102 : Math.abs(e.getErrorCode()));
        return code == 0 ? 50000 : code;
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
        StandInServer.closeQuietly(db);
        db = null;
    }

    private int trancount() { return tranDepth > 0 ? tranDepth : chained ? 1 : 0; }

    private String translate(String sql) { return SqlTranslator.translate(sql, trancount(), textSize, database); }

    private void statement(Request r, String sql, TdsWriter w) throws SQLException {
        Matcher m;
        if ((m = USE.matcher(sql)).matches()) {
            w.envChange(1, m.group(1), database);
            closeDb();
            database = m.group(1);
        } else if ((m = SET.matcher(sql)).matches()) {
            set(m.group(1).toLowerCase(Locale.ROOT), m.group(2).trim());
        } else if ((m = IF_TRANCOUNT.matcher(sql)).matches()) {
            if (trancount() > 0) statement(r, m.group(1), w);
        } else if ((m = TRAN.matcher(sql)).matches()) {
            transaction(m.group(1).toLowerCase(Locale.ROOT));
        } else if ((m = PRINT.matcher(sql)).matches()) {
            try (Statement st = db().createStatement(); ResultSet rs = st.executeQuery("VALUES (" + translate(m.group(1)) + ")")) {
                w.message(0, 10, rs.next() ? rs.getString(1) : null);
            }
        } else if ((m = EXEC.matcher(sql)).matches()) {
            exec(r, m.group(1).replace("\"", "").split("\\."), m.group(2).trim(), w);
        } else {
            execute(r, db().createStatement(), translate(sql), w);
        }
    }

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
            case "transaction": // isolation level
                isolation = 1 << Integer.parseInt(value); // levels 0..3 as the JDBC constants
                db().setTransactionIsolation(isolation);
                break;
            // set quoted_identifier off has no effect here, unlike Sybase IQ, where it makes
            // double-quoted text a string literal.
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

    /** EXEC: arguments positional or @name=value / name=value, optionally in parentheses; missing ones NULL. */
    private void exec(Request r, String[] path, String args, TdsWriter w) throws SQLException {
        String name = path[path.length - 1], routine = null, specific = null;
        List<String> names = new ArrayList<>(), types = new ArrayList<>();
        // the named owner's first, then the login's, then the system owner dbo's
        try (PreparedStatement ps = db().prepareStatement("SELECT '\"' || ROUTINE_SCHEMA || '\".\"' || ROUTINE_NAME || '\"',"
                + " SPECIFIC_NAME, PARAMETER_NAME, p.DATA_TYPE FROM INFORMATION_SCHEMA.ROUTINES LEFT JOIN INFORMATION_SCHEMA.PARAMETERS p"
                + " USING (SPECIFIC_SCHEMA, SPECIFIC_NAME) WHERE UPPER(ROUTINE_NAME) = UPPER(?) ORDER BY CASE UPPER(ROUTINE_SCHEMA)"
                + " WHEN UPPER(?) THEN 0 WHEN UPPER(CURRENT_SCHEMA) THEN 1 WHEN 'DBO' THEN 2 ELSE 3 END, SPECIFIC_NAME, ORDINAL_POSITION")) {
            ps.setString(1, name);
            ps.setString(2, path.length > 1 ? path[path.length - 2] : null);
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
        if (routine == null) throw new SQLException("Stored procedure '" + name + "' not found.", null, 2812);
        if (args.startsWith("(") && args.endsWith(")")) args = args.substring(1, args.length() - 1);
        List<String> argList = SqlTranslator.split(args, ',');
        Object[] values = new Object[names.size()];
        for (int i = 0; i < argList.size(); i++) {
            Matcher namedArg = NAMED_ARG.matcher(argList.get(i));
            boolean named = namedArg.matches();
            int k = named ? names.indexOf(namedArg.group(1).toUpperCase(Locale.ROOT)) : i;
            if (k < 0 || k >= values.length) {
                throw new SQLException("Procedure " + name + " has no parameter " + (named ? "@" + namedArg.group(1) : i + 1), null, 8145);
            }
            values[k] = SqlTranslator.literal(named ? namedArg.group(2).trim() : argList.get(i));
        }
        String call = "CALL " + routine + "(" + String.join(",", Collections.nCopies(values.length, "?")) + ")";
        try (CallableStatement cs = db().prepareCall(call)) {
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                cs.setObject(i + 1, "BOOLEAN".equals(types.get(i)) && ("1".equals(v) || "0".equals(v)) ? "1".equals(v) : v);
            }
            execute(r, cs, null, w);
        }
        w.procDone();
    }

    synchronized void close() {
        if (worker.isShutdown()) return;
        StandInServer.closeQuietly(socket);
        worker.execute(this::closeDb);
        worker.shutdown();
        server.sessions.remove(this);
    }
}
