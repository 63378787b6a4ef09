// Test stand-in for the Sybase IQ server, not the product: a TDS 5.0 server that jTDS 1.3.1 connects to in
// its Sybase mode (jdbc:jtds:sybase://localhost:PORT/DB), with an embedded HSQLDB engine behind it: one
// in-memory database per database name and server instance, shared by that instance's connections.
// Start by hand: java iqstub.StandInServer [port] [user] [password] [database] [--mda]
// (defaults 2638 dba sql master); tests: StandInServer.start(0, user, password, withMda).
package iqstub;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer implements Closeable {
    private static final AtomicInteger INSTANCES = new AtomicInteger();

    final String user;
    final String password;
    final String defaultDatabase;
    final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final boolean withMda;
    private final String prefix = "jdbc:hsqldb:mem:iqstub" + INSTANCES.incrementAndGet() + "_";
    private final Map<String, String> urls = new HashMap<>();
    private final List<Connection> keepers = new ArrayList<>();
    private final ServerSocket listener;
    private final Thread acceptor;

    private StandInServer(final int port, final String user, final String password, final String database,
                          final boolean withMda) throws IOException {
        this.user = user;
        this.password = password;
        this.defaultDatabase = database;
        this.withMda = withMda;
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.acceptor = new Thread(this::accept, "iqstub-accept-" + listener.getLocalPort());
        this.acceptor.setDaemon(true);
        this.acceptor.start();
    }

    /** Starts a stand-in on localhost; port 0 picks a free port. Logins without a database use "master". */
    public static StandInServer start(final int port, final String user, final String password, final boolean withMda)
            throws IOException {
        return new StandInServer(port, user, password, "master", withMda);
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Stops listening, drops the connections and shuts the engine databases down. */
    @Override
    public void close() {
        try {
            listener.close();
        }
        catch (IOException e) {
            // already closed
        }
        for (final Session s : sessions) {
            s.close();
        }
        synchronized (this) {
            for (final Connection c : keepers) {
                try (Statement st = c.createStatement()) {
                    st.execute("SHUTDOWN");
                }
                catch (SQLException e) {
                    // already down
                }
            }
            keepers.clear();
            urls.clear();
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                final Socket socket = listener.accept();
                socket.setTcpNoDelay(true);
                final Session session = new Session(this, socket);
                sessions.add(session);
                final Thread t = new Thread(session, "iqstub-reader");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e) {
                // closed, or one failed accept
            }
        }
    }

    /** A new engine connection to the named database, created (with its system procedures) on first use. */
    synchronized Connection connect(final String database) throws SQLException {
        final String key = database.toLowerCase(Locale.ROOT);
        String url = urls.get(key);
        if (url == null) {
            url = prefix + urls.size();
            final Connection keeper = DriverManager.getConnection(url, "SA", "");
            try (Statement st = keeper.createStatement()) {
                st.execute("SET DATABASE TRANSACTION CONTROL MVCC");
                st.execute("SET DATABASE SQL SYNTAX MSS TRUE");
                runScript(st, "/iqstub/sysprocs.sql");
                if (withMda) {
                    runScript(st, "/iqstub/sp_mda.sql");
                }
            }
            keepers.add(keeper);
            urls.put(key, url);
        }
        return DriverManager.getConnection(url, "SA", "");
    }

    /** Runs a classpath script whose statements are separated by lines holding only GO. */
    private static void runScript(final Statement st, final String resource) {
        final String text;
        try (InputStream in = StandInServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                return;
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
        for (final String sql : text.split("(?im)^\\s*GO\\s*$")) {
            if (!sql.trim().isEmpty()) {
                try {
                    st.execute(sql.trim());
                }
                catch (SQLException e) {
                    System.err.println("iqstub: " + resource + ": " + e.getMessage() + " in: " + sql.trim());
                }
            }
        }
    }

    /** Arguments: [port] [user] [password] [database] [--mda]; prints "listening on PORT" and serves until stopped. */
    public static void main(final String[] args) throws Exception {
        final List<String> a = new ArrayList<>();
        boolean mda = false;
        for (final String s : args) {
            if (s.equalsIgnoreCase("--mda")) {
                mda = true;
            }
            else {
                a.add(s);
            }
        }
        final StandInServer server = new StandInServer(a.size() > 0 ? Integer.parseInt(a.get(0)) : 2638,
                a.size() > 1 ? a.get(1) : "dba", a.size() > 2 ? a.get(2) : "sql", a.size() > 3 ? a.get(3) : "master", mda);
        System.out.println("listening on " + server.getPort());
        server.acceptor.join();
    }
}
