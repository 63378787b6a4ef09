// Test stand-in for the Sybase IQ server, not the product: a TDS 5.0 server for jTDS 1.3.1 (Sybase mode) with one
// in-memory HSQLDB database per database name. Run: java iqstub.StandInServer [port] [user] [password] [--mda].
package iqstub;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer implements Closeable {
    private static final AtomicInteger INSTANCES = new AtomicInteger();

    final String user, password;
    final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final boolean withMda;
    private final String prefix = "jdbc:hsqldb:mem:iqstub" + INSTANCES.incrementAndGet() + "_";
    private final Map<String, String> urls = new HashMap<>();
    private final ServerSocket listener;

    private StandInServer(int port, String user, String password, boolean withMda) throws IOException {
        this.user = user;
        this.password = password;
        this.withMda = withMda;
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept, "iqstub-accept").start();
    }

    /** Starts a stand-in on localhost (port 0: a free port). */
    public static StandInServer start(int port, String user, String password, boolean withMda) throws IOException {
        return new StandInServer(port, user, password, withMda);
    }

    public int getPort() { return listener.getLocalPort(); }

    @Override
    public synchronized void close() {
        closeQuietly(listener);
        sessions.forEach(Session::close);
        for (String url : urls.values()) {
            try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement st = c.createStatement()) {
                st.execute("SHUTDOWN");
            } catch (SQLException ignored) {
            }
        }
    }

    static void closeQuietly(AutoCloseable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }

    static Thread daemon(Runnable task, String name) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        return t;
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                if (listener.isClosed()) { // accepted while closing
                    socket.close();
                    break;
                }
                socket.setTcpNoDelay(true);
                Session session = new Session(this, socket);
                sessions.add(session);
                daemon(session, "iqstub-reader").start();
            } catch (IOException ignored) { // closed, or a failed accept
            }
        }
    }

    /** A new engine connection to the named database, created on first use. */
    synchronized Connection connect(String database) throws SQLException {
        String key = database.toLowerCase(Locale.ROOT), url = urls.get(key);
        if (url == null) {
            url = prefix + urls.size();
            // an in-memory database lives until SHUTDOWN, also without open connections
            try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement st = c.createStatement()) {
                st.execute("SET DATABASE TRANSACTION CONTROL MVCC");
                st.execute("SET DATABASE SQL SYNTAX MSS TRUE");
                st.execute("ALTER CATALOG PUBLIC RENAME TO \"" + database.replace("\"", "\"\"") + "\"");
                runScript(st, "/iqstub/sysprocs.sql");
                if (withMda) runScript(st, "/iqstub/sp_mda.sql");
                // what the login creates without an owner belongs to an owner named after it (dba: DBA)
                String owner = "\"" + user.toUpperCase(Locale.ROOT).replace("\"", "\"\"") + "\"";
                st.execute("CREATE SCHEMA " + owner);
                st.execute("SET DATABASE DEFAULT INITIAL SCHEMA " + owner);
            }
            urls.put(key, url);
        }
        return DriverManager.getConnection(url, "SA", "");
    }

    /** Runs a classpath script whose statements are separated by lines holding only GO. */
    private static void runScript(Statement st, String resource) {
        try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
            if (in == null) return;
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?im)^\\s*GO\\s*$")) {
                try {
                    if (!sql.isBlank()) st.execute(sql.trim());
                } catch (SQLException e) {
                    System.err.println("iqstub: " + resource + ": " + e.getMessage() + " in: " + sql.trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> positional = new ArrayList<>(List.of(args));
        boolean mda = positional.removeIf(s -> s.equalsIgnoreCase("--mda"));
        StandInServer server = start(positional.size() > 0 ? Integer.parseInt(positional.get(0)) : 2638, positional.size() > 1 ? positional.get(1) : "dba",
                positional.size() > 2 ? positional.get(2) : "sql", mda);
        System.out.println("listening on " + server.getPort());
        Thread.currentThread().join(); // serves until killed
    }
}
