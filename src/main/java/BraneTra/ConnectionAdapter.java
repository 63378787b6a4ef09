/*
 * Adapts one server connection to the driver's connection, metadata and batch interfaces. A single
 * UserConnection is kept in the session store under "connectionobject"; it is created lazily by
 * getUserConnection, shared by every call, and removed by disconnect. connect opens it, applies
 * session settings, records the server type and builds the batch executor. execute turns a
 * statement into SQL text, runs it, and returns an update count, a cursor result or a procedure
 * result depending on the command type. Metadata calls go to a provider that is cached per
 * connection.
 */
package BraneTra;

public final class ConnectionAdapter implements ConnectionProvider, BatchExecution, ConnectionFeature
{
    private DriverContext context;
    /**
     * Created in connect(); the batch methods use it without a null check, so calling them before
     * connect throws NullPointerException.
     */
    private BatchExecution executor;
    /**
     * Built lazily by getCatalog and set back to null by disconnect.
     */
    private MetadataProvider catalog;
    /**
     * Set in connect(): server type 2 when ConnectionType is SQLAnywhere, 1 otherwise. While it is
     * null, execute uses the default parameter builder.
     */
    private ConnectionSettings connectionOptions;

    public ConnectionAdapter(final DriverContext context) {
        this.context = context;
    }

    @Override
    public StatementHandle prepareStatement(final SqlStatement statement) throws Exception {
        // Only wraps the statement; nothing is sent to the server until execute.
        return new PreparedQuery(this.context, statement);
    }

    @Override
    public boolean getAutoCommit() throws Exception {
        final UserConnection connection = this.getUserConnection();
        return connection.getAutoCommit();
    }

    @Override
    public void setAutoCommit(final boolean autoCommit) throws Exception {
        final UserConnection connection = this.getUserConnection();
        connection.setAutoCommit(autoCommit);
    }

    /**
     * Empty: nothing is sent here; commit and rollback act directly on the user connection.
     */
    @Override
    public void beginTransaction() throws Exception {
    }

    @Override
    public void commit() throws Exception {
        final UserConnection connection = this.getUserConnection();
        connection.commit();
    }

    @Override
    public void rollback() throws Exception {
        final UserConnection connection = this.getUserConnection();
        connection.rollback();
    }

    @Override
    public void setTransactionIsolation(final int level) throws Exception {
        final UserConnection connection = this.getUserConnection();
        connection.setTransactionIsolation(level);
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        final UserConnection connection = this.getUserConnection();
        // Reports exactly one catalog, the database named in the connection settings.
        return CatalogInfo.fromNames(new String[] { connection.getSettings().database });
    }

    @Override
    public SchemaInfo[] getSchemas(final String catalogName) throws Exception {
        return this.getCatalog().getSchemas(catalogName);
    }

    @Override
    public TableInfo[] getTables(final String catalogName, final String schema, final String table, final String[] types) throws Exception {
        return this.getCatalog().getTables(catalogName, schema, table, types);
    }

    @Override
    public ColumnMetadata[] getColumns(final String catalogName, final String schema, final String table, final String column) throws Exception {
        return this.getCatalog().getColumns(catalogName, schema, table, column);
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(final String catalogName, final String schema, final String table) throws Exception {
        return this.getCatalog().getPrimaryKeys(catalogName, schema, table);
    }

    @Override
    public ProcedureInfo[] getProcedures(final String catalogName, final String schema, final String name) throws Exception {
        return this.getCatalog().getProcedures(catalogName, schema, name);
    }

    @Override
    public ProcedureParameterInfo[] getProcedureParameters(final String catalogName, final String schema, final String name) throws Exception {
        return this.getCatalog().getProcedureParameters(catalogName, schema, name);
    }

    @Override
    public ProcedureInfo[] getFunctions(final String catalogName, final String schema, final String name) throws Exception {
        return this.getCatalog().getFunctions(catalogName, schema, name);
    }

    @Override
    public ProcedureParameterInfo[] getFunctionParameters(final String catalogName, final String schema, final String name) throws Exception {
        return this.getCatalog().getFunctionParameters(catalogName, schema, name);
    }

    @Override
    public void changeCatalog(final String catalogName) throws Exception {
        // Catalog switching is always rejected with an unsupported-operation error.
        throw ErrorFactory.unsupported(MessageText.create("The method '{0}' is not supported yet.", "changeCatalog").getText());
    }

    @Override
    public ForeignKeyInfo[] getForeignKeys(final String catalogName, final String schema, final String table) throws Exception {
        return this.getCatalog().getForeignKeys(catalogName, schema, table);
    }

    @Override
    public IndexInfo[] getIndexes(final String catalogName, final String schema, final String table, final int options) throws Exception {
        return this.getCatalog().getIndexes(catalogName, schema, table, options);
    }

    @Override
    public StatementMetadata getMetadata(final StatementHandle handle) throws Exception {
        // Always returns null; no statement metadata is offered here.
        return null;
    }

    @Override
    public ExecutionResult execute(final StatementHandle handle, final ParameterList parameters, final int flags) throws Exception {
        // The SQL text is built first; its result is then mapped by command type. Server messages
        // are logged and checked before any result is read.
        final UserConnection connection = this.getUserConnection();
        final SqlStatement statement = handle.getStatement();
        final SqlQuery query = statement.getQuery();
        String sql;
        // Passthrough mode sends the query text as written, with parameters substituted by a
        // builder chosen by server type: 1 selects the Sybase-style builder.
        if (connection.getSettings().queryPassthrough) {
            if (this.connectionOptions != null && this.connectionOptions.serverType == 1) {
                sql = new SybaseParamSqlBuilder().build(query.getText(), parameters);
            }
            else {
                sql = new DefaultParamSqlBuilder().build(query.getText(), parameters);
            }
            // Stored-procedure commands discard the substituted text and rebuild the SQL from the
            // query, the parameters and the connection settings.
            if (statement.getQuery().getCommandType() == SqlCommandType.SP) {
                sql = SqlUtils.buildSql(query, parameters, this.connectionOptions);
            }
            else if (statement.getQuery().getCommandType() == SqlCommandType.CALL) {
                // CALL is rewritten to EXEC by dropping everything up to and including the first
                // CALL. Example: "call p(1)" becomes "EXEC p(1)".
                final String upperCase = sql.toUpperCase();
                if (upperCase.trim().startsWith("CALL")) {
                    final int index = upperCase.indexOf("CALL");
                    sql = "EXEC" + sql.substring(index + 4);
                }
            }
        }
        else {
            // Without passthrough, a NativeQuery wrapper is unwrapped first, then the SQL is built
            // from the resulting query.
            sql = SqlUtils.buildSql(this.applyNativeQuery(statement, query), parameters, this.connectionOptions);
        }
        // SP and CALL commands go through runQuery, which wraps a multi-result cursor.
        if (statement.getQuery().getCommandType() == SqlCommandType.SP || statement.getQuery().getCommandType() == SqlCommandType.CALL) {
            return this.runQuery(connection, sql);
        }
        final ResultCursor cursor = new SqlTask(connection.getChannel(), connection.getProtocol(), sql).execute();
        SqlUtils.logMessages(connection.getChannel().logger, connection.getChannel().logLevel, 229, cursor.getMessages(), 3);
        SqlUtils.checkMessages(229, cursor.getMessages());
        // INSERT reports an update count of 1. The cursor is closed before the identity is fetched
        // over the same channel and protocol, and the fetch happens only when the flags ask for
        // generated keys.
        if (statement.getQuery().getCommandType() == SqlCommandType.INSERT) {
            cursor.close();
            if (ExecuteOptions.wantsGeneratedKeys(flags)) {
                this.context.getInsertState().setIdentity(SqlUtils.fetchIdentity(connection.getChannel(), connection.getProtocol(), this.context.getConnectionInfo(), this.context.getFormat()));
            }
            return new UpdateCountResult(1);
        }
        if (statement.getQuery().getCommandType() == SqlCommandType.DELETE) {
            // The long update count is cast to int before the cursor is closed.
            final int deleted = (int)cursor.getUpdateCount();
            cursor.close();
            return new UpdateCountResult(deleted);
        }
        if (statement.getQuery().getCommandType() == SqlCommandType.UPDATE) {
            final int updated = (int)cursor.getUpdateCount();
            cursor.close();
            return new UpdateCountResult(updated);
        }
        // Query results use a copy of the context format with BooleanAsBit applied; the property
        // defaults to true when unset.
        final CalendarFormat format = this.context.getFormat().copy();
        format.setBooleanAsBit(Boolean.valueOf(StringUtils.toBoolean(this.context.getProperty("BooleanAsBit"), true)));
        return new CursorResult(this.context.getConnectionInfo(), cursor, format);
    }

    /**
     * Runs procedure and CALL SQL. The cast requires the task to return a MultiResultCursor,
     * otherwise a ClassCastException is thrown. Results use default result options.
     */
    private ExecutionResult runQuery(final UserConnection userConnection, final String sql) throws Exception {
        final MultiResultCursor cursor = (MultiResultCursor)new SqlTask(userConnection.getChannel(), userConnection.getProtocol(), sql).execute();
        SqlUtils.logMessages(userConnection.getChannel().logger, userConnection.getChannel().logLevel, 229, cursor.getMessages(), 3);
        SqlUtils.checkMessages(229, cursor.getMessages());
        final CalendarFormat format = this.context.getFormat().copy();
        format.setBooleanAsBit(Boolean.valueOf(StringUtils.toBoolean(this.context.getProperty("BooleanAsBit"), true)));
        return new ProcedureResult(this.context.getConnectionInfo(), cursor, format, new ResultOptions().build());
    }

    /**
     * Unwraps SELECT * FROM NativeQuery('sql'): the string value of the single argument becomes a
     * new SELECT query, which also replaces the statement's query so later reads see the native
     * text. Statements that do not read from a function named NativeQuery (case-insensitive) are
     * returned unchanged.
     */
    private SqlQuery applyNativeQuery(final SqlStatement statement, final SqlQuery sqlQuery) throws Exception {
        if (statement.getQuery() != null && statement.getQuery().getParsedStatement() != null && statement.getQuery().getParsedStatement().getFrom() != null && statement.getQuery().getParsedStatement().getFrom().isFunction() && StringUtils.equalsIgnoreCase(statement.getQuery().getParsedStatement().getFrom().getName(), "NativeQuery")) {
            final QueryStatement parsed = statement.getQuery().getParsedStatement();
            // The only accepted shape is a plain SELECT * with one column and one function
            // argument, and no UNION, DISTINCT, joins, WHERE, GROUP BY, ORDER BY, LIMIT or OFFSET.
            if (!(parsed instanceof SelectStatement) || parsed.getUnion() != null || parsed.isDistinct() || parsed.getColumns().size() != 1 || !parsed.isSelectAll() || (parsed.getJoins() != null && parsed.getJoins().size() != 0) || ((SelectStatement)parsed).getWhere() != null || (parsed.getGroupBy() != null && parsed.getGroupBy().size() != 0) || (parsed.getOrderBy() != null && parsed.getOrderBy().size() != 0) || parsed.getLimit() != null || parsed.getOffset() != null || parsed.getFrom().getFunction().getParameters().size() != 1) {
                throw SyntaxError.create(MessageText.create("The query cannot be executed. When NativeQuery is used, only SELECT * FROM NativeQuery() is allowed.").getText());
            }
            final SqlExpression argument = (SqlExpression)parsed.getFrom().getFunction().getParameters().get(0);
            final String nativeSql = argument.getValue().asString("");
            final SqlQuery nativeQuery = new SqlQuery(nativeSql, null, SqlCommandType.SELECT);
            statement.setQuery(nativeQuery);
            return nativeQuery;
        }
        return sqlQuery;
    }

    @Override
    public void test() throws Exception {
        final UserConnection connection = this.getUserConnection();
        connection.open();
        this.testConnection(connection);
    }

    @Override
    public void connect() throws Exception {
        // Opening comes first because initSettings and the batch executor both use the
        // connection's channel.
        final UserConnection connection = this.getUserConnection();
        connection.open();
        this.initSettings(connection);
        // The ConnectionType property is compared case-insensitively; any other value, or none,
        // gives server type 1.
        if (StringUtils.equalsIgnoreCase(this.context.getProperty("ConnectionType"), "SQLAnywhere")) {
            this.connectionOptions = new ConnectionSettings(2, -1.0, null, null);
        }
        else {
            this.connectionOptions = new ConnectionSettings(1, -1.0, null, null);
        }
        this.executor = new BatchExecutor(this.context, connection.getChannel(), connection.getSettings(), this.connectionOptions);
    }

    /**
     * Sends SET TEXTSIZE and SET QUOTED_IDENTIFIER ON in one batch. A failure is logged at level 2
     * and swallowed, so connect continues with server defaults, and the cursor is always closed.
     */
    private void initSettings(final UserConnection userConnection) throws Exception {
        final int textSize = StringUtils.toInt(this.context.getProperty("textsize"), Integer.MAX_VALUE);
        // A zero or negative textsize becomes Integer.MAX_VALUE; for example, textsize=0 sends
        // "SET TEXTSIZE 2147483647; SET QUOTED_IDENTIFIER ON;".
        final int n = (textSize > 0) ? textSize : Integer.MAX_VALUE;
        final String sql = "SET TEXTSIZE " + n + "; SET QUOTED_IDENTIFIER ON;";
        final SqlCommand command = new SqlTask(userConnection.getChannel(), userConnection.getProtocol(), sql);
        ResultCursor cursor = null;
        try {
            cursor = command.execute();
        }
        catch (Exception ex) {
            final DriverLogger logger = this.context.getLogger();
            if (logger != null) {
                logger.log(2, LogTopics.CONNECTION, "Failed to initialize settings, error: " + StringUtils.getMessage(ex));
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void disconnect() throws Exception {
        // A close failure is only logged; the finally block always drops the stored connection and
        // the catalog provider on its channel, so the next call creates new ones.
        try {
            final UserConnection connection = this.getUserConnection();
            connection.close();
        }
        catch (Exception ex) {
            final DriverLogger logger = this.context.getLogger();
            if (logger != null) {
                logger.log(2, LogTopics.CONNECTION, "disconnect error " + StringUtils.getMessage(ex));
            }
        }
        finally {
            this.context.getSessionStore().remove("connectionobject");
            this.catalog = null;
        }
    }

    @Override
    public void release() throws Exception {
    }

    @Override
    public ConnectionFeature getFeature() throws Exception {
        // Always returns null.
        return null;
    }

    @Override
    public void closeStatement(final StatementHandle handle) throws Exception {
    }

    /**
     * A query that returns no row counts as a failure. Every error, including that one, is
     * rethrown wrapped in a "Test connection failed" error, and the cursor is closed in all cases.
     */
    private void testConnection(final ServerSession session) throws Exception {
        ResultCursor cursor = null;
        try {
            cursor = new SqlTask(session.getChannel(), session.getProtocol(), "select @@version").execute();
            if (!cursor.next()) {
                throw ErrorFactory.create("Check version failed.");
            }
            // The first column of the first row is cast to String and only logged.
            final String version = (String)cursor.getValue(0);
            if (this.context != null && this.context.getLogger() != null) {
                this.context.getLogger().log(2, LogTopics.CONNECTION, "Connection tested successfully, version: " + version);
            }
        }
        catch (Exception ex) {
            throw ErrorFactory.create("Test connection failed, error: {0}.", StringUtils.getMessage(ex));
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the stored connection if there is one. Otherwise it creates a connection from the
     * context's socket options and server address, and stores it; the new connection is not opened
     * here, since test and connect call open themselves.
     */
    private UserConnection getUserConnection() throws Exception {
        final String userConnectionName = this.context.getProperty("_userconnection");
        final SessionStore store = this.context.getSessionStore();
        UserConnection connection = null;
        SessionObject stored = store.get("connectionobject");
        if (stored != null) {
            connection = (UserConnection)stored;
        }
        else {
            final SocketOptions options = SocketOptions.fromContext(this.context);
            // The connect timeout is forced to 5, whatever the context's socket options held.
            options.connectTimeout = 5L;
            connection = new UserConnection(this.context.getLogger(), ServerAddress.resolve(this.context), options, userConnectionName, 0);
            connection.setContext(this.context);
            store.put("connectionobject", connection);
        }
        return connection;
    }

    private MetadataProvider getCatalog() throws Exception {
        // The provider is cached until disconnect(); IqMetaData is used when the server has no
        // sp_mda metadata queries, SybaseMetaData otherwise.
        if (this.catalog == null) {
            if (this.getUserConnection().getMetadataQueries().size() == 0) {
                this.catalog = new IqMetaData(this.context, this.getUserConnection().getChannel(), this.getUserConnection().getProtocol());
            }
            else {
                this.catalog = new SybaseMetaData(this.context, this.getUserConnection().getChannel(), this.getUserConnection().getProtocol(), this.getUserConnection().getMetadataQueries());
            }
        }
        return this.catalog;
    }

    @Override
    public void addBatch(final StatementHandle handle, final SqlQuery query) throws Exception {
        // Batch calls delegate to the executor created in connect(), which shares the connection's
        // channel and settings.
        this.executor.addBatch(handle, query);
    }

    @Override
    public void addParameterBatch(final StatementHandle handle, final SqlQuery query, final ParameterList parameters) throws Exception {
        this.executor.addParameterBatch(handle, query, parameters);
    }

    @Override
    public void clearBatch() throws Exception {
        this.executor.clearBatch();
    }

    @Override
    public int[] executeBatch() throws Exception {
        return this.executor.executeBatch();
    }

    @Override
    public int getUpdateCount(final int index) {
        return this.executor.getUpdateCount(index);
    }

    @Override
    public Exception getError(final int index) {
        return this.executor.getError(index);
    }

    @Override
    public int getBatchSize() {
        return this.executor.getBatchSize();
    }
}
