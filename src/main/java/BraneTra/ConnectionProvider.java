/*
 * Lists the calls the JDBC layer makes on one server connection. These cover the lifecycle
 * (connect, test, disconnect, release), transaction control, catalog and procedure lookups that
 * return arrays of row objects, and statement work. Statements travel as a handle:
 * prepareStatement creates it, getMetadata and execute use it, and closeStatement ends it.
 */
package BraneTra;

/**
 * What the JDBC classes ask of a connection: statements, transactions and catalog lookups.
 */
public interface ConnectionProvider
{
    /**
     * The returned handle is what getMetadata, execute and closeStatement take.
     */
    StatementHandle prepareStatement(SqlStatement statement) throws Exception;

    boolean getAutoCommit() throws Exception;

    void setAutoCommit(boolean autoCommit) throws Exception;

    void beginTransaction() throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;

    void setTransactionIsolation(int level) throws Exception;

    CatalogInfo[] getCatalogs() throws Exception;

    SchemaInfo[] getSchemas(String catalogName) throws Exception;

    TableInfo[] getTables(String catalogName, String schema, String table, String[] types) throws Exception;

    ColumnMetadata[] getColumns(String catalogName, String schema, String table, String column) throws Exception;

    PrimaryKeyInfo[] getPrimaryKeys(String catalogName, String schema, String table) throws Exception;

    ProcedureInfo[] getProcedures(String catalogName, String schema, String name) throws Exception;

    ProcedureParameterInfo[] getProcedureParameters(String catalogName, String schema, String name) throws Exception;

    ProcedureInfo[] getFunctions(String catalogName, String schema, String name) throws Exception;

    ProcedureParameterInfo[] getFunctionParameters(String catalogName, String schema, String name) throws Exception;

    void changeCatalog(String catalogName) throws Exception;

    ForeignKeyInfo[] getForeignKeys(String catalogName, String schema, String table) throws Exception;

    IndexInfo[] getIndexes(String catalogName, String schema, String table, int options) throws Exception;

    StatementMetadata getMetadata(StatementHandle handle) throws Exception;

    /**
     * Runs a prepared handle with the values for its placeholders. The result is read with next
     * and getValue, as ArrayResult shows for rows held in memory.
     */
    ExecutionResult execute(StatementHandle handle, ParameterList parameters, int flags) throws Exception;

    void test() throws Exception;

    void connect() throws Exception;

    void disconnect() throws Exception;

    void release() throws Exception;

    ConnectionFeature getFeature() throws Exception;

    /**
     * Takes a handle returned by prepareStatement.
     */
    void closeStatement(StatementHandle handle) throws Exception;
}
