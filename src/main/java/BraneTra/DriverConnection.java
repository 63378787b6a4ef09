/*
 * Owns the driver side of one JDBC connection and routes statement work to a ConnectionAdapter.
 * initialize must run before any other call that needs the adapter, since it builds the context
 * and the adapter. getProvider then connects lazily on first need and throws once close has run.
 * execute and addBatch both go through prepare, which classifies the SQL, and executeBatch turns
 * the first per-entry error into a BatchUpdateException.
 */
package BraneTra;

import cdata.jdbc.sybaseiq.SybaseIQConnection;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

/**
 * The driver side of one JDBC connection: its settings, its context and the ConnectionAdapter that
 * runs its statements. The server is connected at initialize when ConnectOnOpen is true, else on
 * the first call that needs it.
 */
public final class DriverConnection
{
    private final ConnectionConfig config;
    private DriverContext context;
    private ConnectionAdapter provider;
    /**
     * Set only after a successful connect, so a failed connect is tried again on the next
     * getProvider call, and close disconnects only a connection that was made.
     */
    private boolean connected;
    /**
     * Once true it stays true: getProvider then throws and a second close returns at once.
     */
    private boolean closed;
    private String url;
    private Object identity;
    private SybaseIQConnection connection;

    public DriverConnection(final ConnectionConfig config) {
        this.config = config;
    }

    public void initialize(final SybaseIQDriver driver, final Properties properties) throws Exception {
        this.context = new DriverContext(this, this.config);
        this.provider = new ConnectionAdapter(this.context);
        if (this.config.getBoolean("ConnectOnOpen", false)) {
            this.getProvider();
        }
    }

    public void setConnection(final SybaseIQConnection connection) {
        this.connection = connection;
    }

    public SybaseIQConnection getConnection() {
        return this.connection;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public ConnectionConfig getConfig() {
        return this.config;
    }

    public String getProperty(final String name) {
        return this.config.getProperty(name);
    }

    DriverContext getContext() {
        return this.context;
    }

    public ConnectionProvider getProvider() throws SQLException {
        if (this.closed) {
            // 08003 is the standard SQLState for a connection that does not exist.
            throw new SQLException("The connection is closed.", "08003");
        }
        if (!this.connected) {
            try {
                this.provider.connect();
            }
            catch (Exception ex) {
                throw DriverUtil.toSQLException(ex);
            }
            this.connected = true;
        }
        return this.provider;
    }

    private StatementHandle prepare(final String sql) throws Exception {
        final SqlCommandType type = SqlCommandType.of(sql);
        final boolean passthrough = this.config.getBoolean("QueryPassthrough", true);
        // A SELECT is parsed only when QueryPassthrough is off, which it is not by default; every
        // other command, and every query under passthrough, carries a null parse and is sent as
        // written.
        final QueryStatement parsed = (passthrough || type != SqlCommandType.SELECT) ? null : QueryStatement.parse(sql);
        return this.getProvider().prepareStatement(new SqlStatement(new SqlQuery(sql, parsed, type)));
    }

    /**
     * Runs one statement; flags as ExecuteOptions.
     */
    public ExecutionResult execute(final String sql, final ParameterList parameters, final int flags) throws SQLException {
        try {
            final StatementHandle handle = this.prepare(sql);
            try {
                // The finally closes the handle whether execute returns or throws.
                return this.provider.execute(handle, parameters, flags);
            }
            finally {
                this.provider.closeStatement(handle);
            }
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    void setIdentity(final Object identity) {
        this.identity = identity;
    }

    /**
     * The identity value of the last INSERT run with the generated-keys flag.
     */
    public Object getGeneratedKey() {
        return this.identity;
    }

    public void addBatch(final String sql, final ParameterList parameters) throws SQLException {
        try {
            final StatementHandle handle = this.prepare(sql);
            // Without parameters the plain query is queued; with them the query is queued together
            // with this parameter set.
            if (parameters == null) {
                this.provider.addBatch(handle, handle.getStatement().getQuery());
            }
            else {
                this.provider.addParameterBatch(handle, handle.getStatement().getQuery(), parameters);
            }
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    public void clearBatch() throws SQLException {
        try {
            // Called for its checks: it throws on a closed connection and connects if needed,
            // before provider is used directly.
            this.getProvider();
            this.provider.clearBatch();
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    /**
     * Throws BatchUpdateException with the counts of the entries before the first that failed.
     */
    public int[] executeBatch() throws SQLException {
        final int[] counts;
        try {
            this.getProvider();
            counts = this.provider.executeBatch();
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
        // Entries are scanned in order, so for example a failure at entry 2 throws with counts[0]
        // and counts[1] and that entry's error as the cause.
        for (int i = 0; i < this.provider.getBatchSize(); ++i) {
            final Exception error = this.provider.getError(i);
            if (error != null) {
                throw new BatchUpdateException(StringUtils.getMessage(error), Arrays.copyOf(counts, i), error);
            }
        }
        return counts;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void close() throws SQLException {
        if (this.closed) {
            return;
        }
        // Marked closed before disconnecting, so even when disconnect throws the connection stays
        // closed and no second disconnect is tried.
        this.closed = true;
        if (this.connected) {
            try {
                this.provider.disconnect();
            }
            catch (Exception ex) {
                throw DriverUtil.toSQLException(ex);
            }
        }
    }
}
