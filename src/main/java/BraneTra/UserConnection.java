/*
 * Opens a jTDS connection in its Sybase mode from the host, port and database of the address and
 * the User, Password and Charset properties of the context, then loads the server's sp_mda
 * metadata queries into a map keyed by upper-cased name. setContext must run before open, because
 * open reads the context. The transaction calls pass straight to the open JDBC connection. The
 * channel and protocol objects are handed out to the code that runs statements, and protocol holds
 * the same settings object that setContext fills.
 */
package BraneTra;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

/**
 * The connection to the server, over the jTDS client in its Sybase mode. It also keeps the
 * named metadata queries of the server's sp_mda procedure, asked once when it opens.
 */
final class UserConnection implements SessionObject, ServerSession
{
    private final ServerAddress address;
    private final SocketOptions options;
    private final ConnectionOptions channel = new ConnectionOptions();
    private final DriverSettings settings = new DriverSettings();
    /**
     * Receives the settings object itself, so the values setContext writes later are seen through
     * protocol; settings must be declared above this line so that it is not null here.
     */
    private final ConnectionSettings protocol = new ConnectionSettings(0, -1.0, this.settings, null);
    /**
     * Keys are upper-cased mdinfo names; a later row with the same name replaces an earlier one.
     */
    private final HashMap<String, QueryDefinition> metadataQueries = new HashMap<String, QueryDefinition>();
    private DriverContext context;

    UserConnection(final DriverLogger logger, final ServerAddress address, final SocketOptions options, final String name, final int flags) {
        this.address = address;
        this.options = options;
        this.channel.logger = logger;
        // This timeout applies to the channel; the login timeout in the URL comes from
        // connectTimeout instead.
        this.channel.timeout = options.timeout;
    }

    void setContext(final DriverContext context) {
        this.context = context;
        this.settings.database = context.getProperty("Database");
        this.settings.queryPassthrough = StringUtils.toBoolean(context.getProperty("QueryPassthrough"), true);
        this.settings.showSystemOwners = StringUtils.toBoolean(context.getProperty("IncludeSystemObjects"), false);
        // Both are set to true here whatever the properties say.
        this.settings.stripSemicolon = true;
        this.settings.trimFunctionSuffix = true;
        this.channel.logLevel = StringUtils.toInt(context.getProperty("Verbosity"), 1);
    }

    void open() throws Exception {
        // Calling open again while the connection is still live does nothing and keeps the
        // metadata queries already read.
        if (this.channel.connection != null && !this.channel.connection.isClosed()) {
            return;
        }
        final Properties properties = new Properties();
        // An unset or empty User or Password becomes an empty string, because Properties rejects
        // null values.
        properties.setProperty("user", StringUtils.isNullOrEmpty(this.context.getProperty("User")) ? "" : this.context.getProperty("User"));
        properties.setProperty("password", StringUtils.isNullOrEmpty(this.context.getProperty("Password")) ? "" : this.context.getProperty("Password"));
        final String charset = this.context.getProperty("Charset");
        // A null database leaves nothing after the slash, and a blank Charset leaves out the
        // charset part; a set one is trimmed first.
        final String url = "jdbc:jtds:sybase://" + this.address.host + ":" + this.address.port + "/" + (this.address.database == null ? "" : this.address.database) + ";loginTimeout=" + this.options.connectTimeout + (StringUtils.isBlank(charset) ? "" : ";charset=" + charset.trim());
        final Connection connection = new net.sourceforge.jtds.jdbc.Driver().connect(url, properties);
        this.channel.connection = connection;
        // Runs on every fresh open, so the map matches the server just connected to.
        this.readMetadataQueries();
    }

    /**
     * A server without sp_mda answers with an error, which leaves the map empty.
     */
    private void readMetadataQueries() throws Exception {
        // Cleared first so that a reopen against a server without sp_mda leaves no entries from
        // before.
        this.metadataQueries.clear();
        final ResultCursor cursor = new SqlTask(this.channel, this.protocol, "EXEC sp_mda 0, 7").execute();
        try {
            SqlUtils.checkMessages(0, cursor.getMessages());
        }
        catch (SQLException ex) {
            // Any SQL error the procedure reports ends the read here, with the map still empty.
            return;
        }
        while (cursor.next()) {
            this.metadataQueries.put(SqlUtils.asText(cursor.getValue("mdinfo")).toUpperCase(), new QueryDefinition(SqlUtils.asText(cursor.getValue("querytype")), SqlUtils.asText(cursor.getValue("query"))));
        }
    }

    void close() throws SQLException {
        // The null check lets close run before open without failing.
        if (this.channel.connection != null) {
            this.channel.connection.close();
        }
    }

    /**
     * This and the transaction methods below need open to have run, since they use the JDBC
     * connection directly.
     */
    boolean getAutoCommit() throws SQLException {
        return this.channel.connection.getAutoCommit();
    }

    void setAutoCommit(final boolean autoCommit) throws SQLException {
        this.channel.connection.setAutoCommit(autoCommit);
    }

    void commit() throws SQLException {
        this.channel.connection.commit();
    }

    void rollback() throws SQLException {
        this.channel.connection.rollback();
    }

    void setTransactionIsolation(final int level) throws SQLException {
        this.channel.connection.setTransactionIsolation(level);
    }

    DriverSettings getSettings() {
        return this.settings;
    }

    @Override
    public ConnectionOptions getChannel() {
        return this.channel;
    }

    @Override
    public ConnectionSettings getProtocol() {
        return this.protocol;
    }

    HashMap<String, QueryDefinition> getMetadataQueries() {
        // Returns the live map, so changes made by callers show up here too.
        return this.metadataQueries;
    }
}
