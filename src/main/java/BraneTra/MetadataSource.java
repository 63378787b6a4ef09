/*
 * Abstract base for a metadata and statement source: subclasses supply opening and closing, table,
 * column and procedure lookups, statement execution and parameter binding. A few members have
 * defaults here. getAllTables merges the two table lookups into one array. prepare and execute
 * throw a statement error until a subclass overrides them. The key lookups return empty arrays, so
 * a subclass overrides only what it supports.
 */
package BraneTra;

import java.util.HashMap;

public abstract class MetadataSource {
    protected String name;
    protected final String catalog;
    private final HashMap<String, Object> cache = new HashMap<String, Object>();

    protected MetadataSource(String name, String catalog) {
        this.name = name;
        this.catalog = catalog;
    }

    public abstract void open() throws Exception;

    public abstract void close() throws Exception;

    public abstract TableInfo[] getTables(String catalog, String schemaPattern, String tableNamePattern) throws Exception;

    public abstract TableInfo[] getSystemTables(String catalog, String schemaPattern, String tableNamePattern) throws Exception;

    /**
     * Adds the result of getTables and then that of getSystemTables, both called with the same
     * arguments, into one accumulator; an exception from either call aborts the whole lookup and
     * returns nothing.
     */
    public TableInfo[] getAllTables(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
        TableAccumulator all = new TableAccumulator();
        all.addAll(getTables(catalog, schemaPattern, tableNamePattern));
        all.addAll(getSystemTables(catalog, schemaPattern, tableNamePattern));
        return all.toArray();
    }

    public abstract ColumnInfo[] getColumns(String catalog, String schemaPattern, String tableNamePattern) throws Exception;

    public abstract ProcedureColumnInfo[] getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

    public abstract ProcedureInfo[] getProcedures(String catalog, String schemaPattern) throws Exception;

    public abstract QueryResult executeStatement(SqlQuery query, ParameterList parameters, int maxRowCount) throws Exception;

    public abstract int executeUpdate(SqlQuery query, ParameterList parameters) throws Exception;

    public abstract QueryResult prepareStatement(String query, ParameterList parameters) throws Exception;

    /**
     * Wraps a STMT-category error with code 0 in a SyntaxError, so callers see preparation as
     * unsupported until a subclass overrides it; execute below does the same.
     */
    public PreparedQuery prepare(SqlQuery query) throws Exception {
        throw SyntaxError.wrap(new ErrorInfo(ErrorCategory.STMT, 0, "The prepare is not supported yet."));
    }

    public QueryResult execute(PreparedQuery preparedStatement, ParameterList parameters) throws Exception {
        throw SyntaxError.wrap(new ErrorInfo(ErrorCategory.STMT, 0, "The prepare is not supported yet."));
    }

    public abstract SqlQuery bind(SqlQuery query, ParameterList parameters) throws Exception;

    /**
     * The listener is dropped unless a subclass overrides this.
     */
    public void setConnectionListener(ConnectionListener listener) {
    }

    /**
     * Returning empty arrays, for both cross references and primary keys, gives callers no rows
     * rather than an error when a subclass has no key lookup.
     */
    public ForeignKeyInfo[] getCrossReferences(String catalog, String schema, String table, int direction) throws Exception {
        return new ForeignKeyInfo[0];
    }

    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
        return new PrimaryKeyInfo[0];
    }
}
