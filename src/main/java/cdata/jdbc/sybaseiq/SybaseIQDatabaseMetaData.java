package cdata.jdbc.sybaseiq;

import BraneTra.CatalogInfo;
import BraneTra.ColumnMetadata;
import BraneTra.ConnectionProvider;
import BraneTra.DriverConnection;
import BraneTra.DriverUtil;
import BraneTra.ForeignKeyInfo;
import BraneTra.IndexInfo;
import BraneTra.MetaDataColumns;
import BraneTra.PrimaryKeyInfo;
import BraneTra.ProcedureInfo;
import BraneTra.ProcedureParameterInfo;
import BraneTra.SchemaInfo;
import BraneTra.StringUtils;
import BraneTra.TableInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SybaseIQ database metadata. Catalog calls answer the connection's catalog provider rows as
 * result sets with the JDBC columns; calls the provider has nothing for answer their columns only.
 */
public class SybaseIQDatabaseMetaData implements DatabaseMetaData {
  private final SybaseIQConnection connection;
  private final DriverConnection driverConnection;

  public SybaseIQDatabaseMetaData(SybaseIQConnection connection, DriverConnection driverConnection) {
    this.connection = connection;
    this.driverConnection = driverConnection;
  }

  /** Fills the rows of a result. */
  private interface Rows {
    void addTo(List<Object[]> rows) throws Exception;
  }

  /**
   * A result set of the named columns typed as MetaDataColumns.result reads types; no rows gives
   * the columns only.
   */
  private ResultSet result(String[] names, String types, Rows rows) throws SQLException {
    try {
      List<Object[]> list = null;
      if (rows != null) {
        list = new ArrayList<Object[]>();
        rows.addTo(list);
      }
      return new SybaseIQResultSet(MetaDataColumns.result(names, types, list), driverConnection);
    } catch (Exception ex) {
      throw DriverUtil.toSQLException(ex);
    }
  }

  private ResultSet empty(String names, String types) throws SQLException {
    return result(MetaDataColumns.names(names), types, null);
  }

  private ConnectionProvider provider() throws SQLException {
    return driverConnection.getProvider();
  }

  /** Whether a name matches a JDBC pattern (% any text, _ one character); a null pattern matches all. */
  private static boolean like(String pattern, String name) {
    return pattern == null || name != null && name.matches(("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
  }

  /** Whether a key side is the given table (and schema, when given); a null table matches all. */
  private static boolean side(String schema, String table, String keySchema, String keyTable) {
    return table == null || table.equals(keyTable) && (schema == null || schema.equals(keySchema));
  }

  /** The table's foreign keys whose referenced (pk) and referencing (fk) sides match. */
  private ResultSet keys(String catalog, String schema, String table, String pkSchema, String pkTable, String fkSchema, String fkTable) throws SQLException {
    return result(MetaDataColumns.CROSS_REFERENCES, "sssssssshhhssh", rows -> {
      for (ForeignKeyInfo k : provider().getForeignKeys(catalog, schema, table)) {
        if (side(pkSchema, pkTable, k.pkSchema, k.pkTable) && side(fkSchema, fkTable, k.fkSchema, k.fkTable)) {
          rows.add(new Object[] {k.pkCatalog, k.pkSchema, k.pkTable, k.pkColumn, k.fkCatalog, k.fkSchema, k.fkTable, k.fkColumn, k.keySeq, null, null, k.fkName, k.pkName, (short) k.deferrability});
        }
      }
    });
  }

  /**
   * Procedure column rows; function column rows (width 17) leave out COLUMN_DEF and the two
   * SQL_ columns.
   */
  private static void parameters(List<Object[]> rows, ProcedureParameterInfo[] parameters, String columnPattern, int width) {
    for (ProcedureParameterInfo p : parameters) {
      if (like(columnPattern, p.column)) {
        Object[] row = {p.catalog, p.schema, p.procedure, p.column, (short) p.columnType, p.sqlType, p.typeName, p.precision, p.length, (short) p.scale, (short) 10, (short) (p.nullable ? 1 : 0), null, null, null, null, null, p.ordinal + 1, p.nullable ? "YES" : "NO", p.procedure};
        System.arraycopy(row, 16, row, width - 4, 4);
        rows.add(Arrays.copyOf(row, width));
      }
    }
  }

  private static void procedures(List<Object[]> rows, ProcedureInfo[] procedures, String namePattern, int width) {
    for (ProcedureInfo p : procedures) {
      if (like(namePattern, p.name)) {
        Object[] row = {p.catalog, p.schema, p.name, null, null, null, p.remarks, (short) StringUtils.toInt(p.type, 0), p.name};
        System.arraycopy(row, 6, row, width - 3, 3);
        rows.add(Arrays.copyOf(row, width));
      }
    }
  }

  public ResultSet getCatalogs() throws SQLException {
    return result(MetaDataColumns.names("TABLE_CAT"), "s", rows -> {
      for (CatalogInfo c : provider().getCatalogs()) {
        rows.add(new Object[] {c.name});
      }
    });
  }

  public ResultSet getSchemas() throws SQLException {
    return getSchemas(null, null);
  }

  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
    return result(MetaDataColumns.SCHEMAS, "ss", rows -> {
      for (SchemaInfo s : provider().getSchemas(catalog)) {
        if (like(schemaPattern, s.schema)) {
          rows.add(new Object[] {s.schema, s.catalog});
        }
      }
    });
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    return result(MetaDataColumns.TABLES, "ssssssssss", rows -> {
      for (TableInfo t : provider().getTables(catalog, schemaPattern, tableNamePattern, types)) {
        rows.add(new Object[] {t.catalog, t.schema, t.name, t.type, t.remarks, null, null, null, null, null});
      }
    });
  }

  public ResultSet getTableTypes() throws SQLException {
    return result(MetaDataColumns.names("TABLE_TYPE"), "s", rows -> {
      for (String type : "MATERIALIZED VIEW,SYSTEM TABLE,SYSTEM VIEW,TABLE,VIEW".split(",")) {
        rows.add(new Object[] {type});
      }
    });
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    return result(MetaDataColumns.COLUMNS, "ssssisiiiiissiiiisssshss", rows -> {
      for (ColumnMetadata c : provider().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern)) {
        if (like(columnNamePattern, c.getName())) {
          rows.add(new Object[] {c.getCatalog(), c.getSchema(), c.getTable(), c.getName(), c.getSqlType(), c.getProperty("SystemDataType"), c.getColumnSize(), null, c.getDecimalDigits(), c.getRadix(), c.isNullable() ? 1 : 0, null, null, null, null, c.getOctetLength(), c.getIndex() + 1, c.isNullable() ? "YES" : "NO", null, null, null, null, c.isAutoIncrement() ? "YES" : "NO", c.isReadOnly() ? "YES" : "NO"});
        }
      }
    });
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    return result(MetaDataColumns.PRIMARY_KEYS, "sssshs", rows -> {
      for (PrimaryKeyInfo k : provider().getPrimaryKeys(catalog, schema, table)) {
        rows.add(new Object[] {k.catalog, k.schema, k.table, k.columnName, k.keySeq, k.pkName});
      }
    });
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    return keys(catalog, schema, table, null, null, schema, table);
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    return keys(catalog, schema, table, schema, table, null, null);
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
    return keys(foreignCatalog, foreignSchema, foreignTable, parentSchema, parentTable, foreignSchema, foreignTable);
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    return result(MetaDataColumns.INDEX_INFO, "sssbsshhssiis", rows -> {
      for (IndexInfo i : provider().getIndexes(catalog, schema, table, unique ? 1 : 0)) {
        rows.add(new Object[] {i.catalog, i.schema, i.table, !i.unique, null, i.indexName, (short) i.type, (short) (i.ordinal + 1), i.column, StringUtils.isEmpty(i.sortOrder) ? null : i.sortOrder, null, null, null});
      }
    });
  }

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    return result(MetaDataColumns.PROCEDURES, "ssssssshs", rows -> procedures(rows, provider().getProcedures(catalog, schemaPattern, procedureNamePattern), procedureNamePattern, 9));
  }

  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    return result(MetaDataColumns.PROCEDURE_COLUMNS, "sssshisiihhhssiiiiss", rows -> parameters(rows, provider().getProcedureParameters(catalog, schemaPattern, procedureNamePattern), columnNamePattern, 20));
  }

  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
    return result(MetaDataColumns.FUNCTIONS, "sssshs", rows -> procedures(rows, provider().getFunctions(catalog, schemaPattern, functionNamePattern), functionNamePattern, 6));
  }

  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
    return result(MetaDataColumns.FUNCTION_COLUMNS, "sssshisiihhhsiiss", rows -> parameters(rows, provider().getFunctionParameters(catalog, schemaPattern, functionNamePattern), columnNamePattern, 17));
  }

  public ResultSet getTypeInfo() throws SQLException {
    return result(MetaDataColumns.names("TYPE_NAME DATA_TYPE PRECISION LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS NULLABLE CASE_SENSITIVE SEARCHABLE UNSIGNED_ATTRIBUTE FIXED_PREC_SCALE AUTO_INCREMENT LOCAL_TYPE_NAME MINIMUM_SCALE MAXIMUM_SCALE SQL_DATA_TYPE SQL_DATETIME_SUB NUM_PREC_RADIX"), "siissshbhbbbshhiii", rows -> rows.addAll(MetaDataColumns.typeInfo()));
  }

  // The server keeps none of these: their columns, no rows.

  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
    return empty("TYPE_CAT TYPE_SCHEM TYPE_NAME CLASS_NAME DATA_TYPE REMARKS BASE_TYPE", "ssssish");
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
    return empty("TYPE_CAT TYPE_SCHEM TYPE_NAME SUPERTYPE_CAT SUPERTYPE_SCHEM SUPERTYPE_NAME", "ssssss");
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME SUPERTABLE_NAME", "ssss");
  }

  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
    return empty("TYPE_CAT TYPE_SCHEM TYPE_NAME ATTR_NAME DATA_TYPE ATTR_TYPE_NAME ATTR_SIZE DECIMAL_DIGITS NUM_PREC_RADIX NULLABLE REMARKS ATTR_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE", "ssssisiiiissiiiissssh");
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE", "sssssss");
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE", "ssssssss");
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    return empty("SCOPE COLUMN_NAME DATA_TYPE TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS PSEUDO_COLUMN", "hsisiihh");
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    return empty("SCOPE COLUMN_NAME DATA_TYPE TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS PSEUDO_COLUMN", "hsisiihh");
  }

  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE COLUMN_SIZE DECIMAL_DIGITS NUM_PREC_RADIX COLUMN_USAGE REMARKS CHAR_OCTET_LENGTH IS_NULLABLE", "ssssiiiissis");
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    return empty("NAME MAX_LEN DEFAULT_VALUE DESCRIPTION", "siss");
  }

  // The connection and the server.

  public Connection getConnection() throws SQLException {
    return connection;
  }

  public String getURL() throws SQLException {
    return driverConnection.getUrl();
  }

  public String getUserName() throws SQLException {
    return driverConnection.getProperty("User");
  }

  public String getDatabaseProductName() throws SQLException {
    return "Sybase IQ";
  }

  /** The server's @@version text. */
  public String getDatabaseProductVersion() throws SQLException {
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("select @@version")) {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  public int getDatabaseMajorVersion() throws SQLException {
    return 0;
  }

  public int getDatabaseMinorVersion() throws SQLException {
    return 0;
  }

  public String getDriverName() throws SQLException {
    return "SybaseIQ";
  }

  public String getDriverVersion() throws SQLException {
    return "26.0";
  }

  public int getDriverMajorVersion() {
    return 26;
  }

  public int getDriverMinorVersion() {
    return 0;
  }

  public int getJDBCMajorVersion() throws SQLException {
    return 4;
  }

  public int getJDBCMinorVersion() throws SQLException {
    return 2;
  }

  /** QUOTED_IDENTIFIER is set on when connecting. */
  public String getIdentifierQuoteString() throws SQLException {
    return "\"";
  }

  /** The server's LIKE patterns are used without an escape character. */
  public String getSearchStringEscape() throws SQLException {
    return null;
  }

  public String getExtraNameCharacters() throws SQLException {
    return "";
  }

  public String getSQLKeywords() throws SQLException {
    return "";
  }

  public String getNumericFunctions() throws SQLException {
    return "";
  }

  public String getStringFunctions() throws SQLException {
    return "";
  }

  public String getSystemFunctions() throws SQLException {
    return "";
  }

  public String getTimeDateFunctions() throws SQLException {
    return "";
  }

  public String getSchemaTerm() throws SQLException {
    return "owner";
  }

  public String getProcedureTerm() throws SQLException {
    return "procedure";
  }

  public String getCatalogTerm() throws SQLException {
    return "database";
  }

  public String getCatalogSeparator() throws SQLException {
    return ".";
  }

  public boolean isCatalogAtStart() throws SQLException {
    return true;
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException {
    return RowIdLifetime.ROWID_UNSUPPORTED;
  }

  public int getSQLStateType() throws SQLException {
    return sqlStateSQL;
  }

  public int getDefaultTransactionIsolation() throws SQLException {
    return Connection.TRANSACTION_READ_COMMITTED;
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    return level != Connection.TRANSACTION_NONE;
  }

  /** Results are read in full, so they stay open over commits. */
  public int getResultSetHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
    return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  /** Statements give forward-only, read-only results. */
  public boolean supportsResultSetType(int type) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public boolean supportsConvert(int fromType, int toType) throws SQLException {
    return false;
  }

  // What the driver and the server do.

  public boolean allTablesAreSelectable() throws SQLException { return true; }
  public boolean nullsAreSortedLow() throws SQLException { return true; }
  public boolean storesMixedCaseIdentifiers() throws SQLException { return true; }
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
  public boolean supportsAlterTableWithAddColumn() throws SQLException { return true; }
  public boolean supportsAlterTableWithDropColumn() throws SQLException { return true; }
  public boolean supportsColumnAliasing() throws SQLException { return true; }
  public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
  public boolean supportsTableCorrelationNames() throws SQLException { return true; }
  public boolean supportsExpressionsInOrderBy() throws SQLException { return true; }
  public boolean supportsOrderByUnrelated() throws SQLException { return true; }
  public boolean supportsGroupBy() throws SQLException { return true; }
  public boolean supportsGroupByUnrelated() throws SQLException { return true; }
  public boolean supportsGroupByBeyondSelect() throws SQLException { return true; }
  public boolean supportsLikeEscapeClause() throws SQLException { return true; }
  public boolean supportsMultipleResultSets() throws SQLException { return true; }
  public boolean supportsMultipleTransactions() throws SQLException { return true; }
  public boolean supportsNonNullableColumns() throws SQLException { return true; }
  public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
  public boolean supportsCoreSQLGrammar() throws SQLException { return true; }
  public boolean supportsANSI92EntryLevelSQL() throws SQLException { return true; }
  public boolean supportsIntegrityEnhancementFacility() throws SQLException { return true; }
  public boolean supportsOuterJoins() throws SQLException { return true; }
  public boolean supportsFullOuterJoins() throws SQLException { return true; }
  public boolean supportsLimitedOuterJoins() throws SQLException { return true; }
  public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
  public boolean supportsSchemasInProcedureCalls() throws SQLException { return true; }
  public boolean supportsSchemasInTableDefinitions() throws SQLException { return true; }
  public boolean supportsSchemasInIndexDefinitions() throws SQLException { return true; }
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return true; }
  public boolean supportsStoredProcedures() throws SQLException { return true; }
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return true; }
  public boolean supportsSubqueriesInComparisons() throws SQLException { return true; }
  public boolean supportsSubqueriesInExists() throws SQLException { return true; }
  public boolean supportsSubqueriesInIns() throws SQLException { return true; }
  public boolean supportsSubqueriesInQuantifieds() throws SQLException { return true; }
  public boolean supportsCorrelatedSubqueries() throws SQLException { return true; }
  public boolean supportsUnion() throws SQLException { return true; }
  public boolean supportsUnionAll() throws SQLException { return true; }
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return true; }
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return true; }
  public boolean supportsTransactions() throws SQLException { return true; }
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return true; }
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return true; }
  public boolean supportsBatchUpdates() throws SQLException { return true; }
  public boolean supportsGetGeneratedKeys() throws SQLException { return true; }

  // What they do not.

  public boolean allProceduresAreCallable() throws SQLException { return false; }
  public boolean isReadOnly() throws SQLException { return false; }
  public boolean nullsAreSortedHigh() throws SQLException { return false; }
  public boolean nullsAreSortedAtStart() throws SQLException { return false; }
  public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
  public boolean usesLocalFiles() throws SQLException { return false; }
  public boolean usesLocalFilePerTable() throws SQLException { return false; }
  public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
  public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
  public boolean storesLowerCaseIdentifiers() throws SQLException { return false; }
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return false; }
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
  public boolean supportsConvert() throws SQLException { return false; }
  public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
  public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
  public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
  public boolean supportsANSI92FullSQL() throws SQLException { return false; }
  public boolean supportsCatalogsInDataManipulation() throws SQLException { return false; }
  public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
  public boolean supportsCatalogsInTableDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
  public boolean supportsPositionedDelete() throws SQLException { return false; }
  public boolean supportsPositionedUpdate() throws SQLException { return false; }
  public boolean supportsSelectForUpdate() throws SQLException { return false; }
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
  public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
  public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
  public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
  public boolean othersUpdatesAreVisible(int type) throws SQLException { return false; }
  public boolean othersDeletesAreVisible(int type) throws SQLException { return false; }
  public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
  public boolean updatesAreDetected(int type) throws SQLException { return false; }
  public boolean deletesAreDetected(int type) throws SQLException { return false; }
  public boolean insertsAreDetected(int type) throws SQLException { return false; }
  public boolean supportsSavepoints() throws SQLException { return false; }
  public boolean supportsNamedParameters() throws SQLException { return false; }
  public boolean supportsMultipleOpenResults() throws SQLException { return false; }
  public boolean supportsStatementPooling() throws SQLException { return false; }
  public boolean locatorsUpdateCopy() throws SQLException { return false; }
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
  public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }

  // Limits the server does not report: 0, unknown.

  public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
  public int getMaxCharLiteralLength() throws SQLException { return 0; }
  public int getMaxColumnNameLength() throws SQLException { return 0; }
  public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
  public int getMaxColumnsInIndex() throws SQLException { return 0; }
  public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
  public int getMaxColumnsInSelect() throws SQLException { return 0; }
  public int getMaxColumnsInTable() throws SQLException { return 0; }
  public int getMaxConnections() throws SQLException { return 0; }
  public int getMaxCursorNameLength() throws SQLException { return 0; }
  public int getMaxIndexLength() throws SQLException { return 0; }
  public int getMaxSchemaNameLength() throws SQLException { return 0; }
  public int getMaxProcedureNameLength() throws SQLException { return 0; }
  public int getMaxCatalogNameLength() throws SQLException { return 0; }
  public int getMaxRowSize() throws SQLException { return 0; }
  public int getMaxStatementLength() throws SQLException { return 0; }
  public int getMaxStatements() throws SQLException { return 0; }
  public int getMaxTableNameLength() throws SQLException { return 0; }
  public int getMaxTablesInSelect() throws SQLException { return 0; }
  public int getMaxUserNameLength() throws SQLException { return 0; }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw new SQLException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }
}
