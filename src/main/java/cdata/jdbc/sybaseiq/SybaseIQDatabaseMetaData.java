/*
 * Answers JDBC metadata calls for the Sybase IQ driver. Catalog methods fetch MetadataRow arrays
 * from the connection's provider, keep the rows that pass a JDBC name pattern or a key-table
 * filter, cut each row to the standard JDBC column count and wrap the list in a SybaseIQResultSet.
 * Every one of them goes through result, which turns any failure into an SQLException. Catalog
 * kinds the server lacks return their columns with no rows. Feature and limit questions return
 * constants, and the product version is read with a select on the owning connection.
 */
package cdata.jdbc.sybaseiq;

import BraneTra.ConnectionProvider;
import BraneTra.DriverConnection;
import BraneTra.DriverUtil;
import BraneTra.MetaDataColumns;
import BraneTra.MetadataRow;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static BraneTra.MetaDataColumns.*;

/** The SybaseIQ database metadata: the provider's catalog rows as result sets of the JDBC columns. */
public class SybaseIQDatabaseMetaData implements DatabaseMetaData {
  /**
   * Returned by getConnection and used to run the version query; driverConnection supplies the
   * provider, the URL and the User property.
   */
  private final SybaseIQConnection connection;
  private final DriverConnection driverConnection;

  public SybaseIQDatabaseMetaData(SybaseIQConnection connection, DriverConnection driverConnection) {
    this.connection = connection;
    this.driverConnection = driverConnection;
  }

  /**
   * Defers the provider call so that result makes it inside its try block and converts what it
   * throws.
   */
  private interface Rows {
    MetadataRow[] get(ConnectionProvider provider) throws Exception;
  }

  /**
   * The rows that pass the filter (null: all; no rows: the columns only), typed as in
   * MetaDataColumns.result; rows longer than types leave out the columns after cut.
   */
  private ResultSet result(String[] names, String types, Rows rows, Predicate<Object[]> filter, int cut) throws SQLException {
    try {
      // With no rows supplier the list stays null, and the loop below runs over an empty array.
      List<Object[]> list = rows == null ? null : new ArrayList<Object[]>();
      for (MetadataRow r : rows == null ? new MetadataRow[0] : rows.get(driverConnection.getProvider())) {
        // The filter sees the provider's whole row before trimming, so filter indices count
        // provider columns.
        if (filter == null || filter.test(r.row)) {
          // Keeps the first cut cells; if the provider row is longer than types, the cells past
          // types.length() are dropped here.
          Object[] row = Arrays.copyOf(r.row, types.length());
          // Fills the rest from the tail of the provider row; for getFunctions, six letters and
          // cut 3 on an eight-cell row take source cells 0 to 2 and 5 to 7. Rows need at least
          // types.length() cells, or this copy throws.
          System.arraycopy(r.row, r.row.length - row.length + cut, row, cut, row.length - cut);
          list.add(row);
        }
      }
      return new SybaseIQResultSet(MetaDataColumns.result(names, types, list), driverConnection);
    } catch (Exception ex) {
      // Failures from the provider, the filter or the copy all leave here as an SQLException.
      throw DriverUtil.toSQLException(ex);
    }
  }

  private ResultSet empty(String names, String types) throws SQLException {
    // A null supplier gives a result set that has the named columns and no rows.
    return result(names(names), types, null, null, 0);
  }

  /** Rows whose column i matches a JDBC pattern (% any text, _ one character; null: all). */
  private static Predicate<Object[]> like(int i, String pattern) {
    // Quotes the pattern and opens gaps for the wildcards: AB_ becomes \QAB\E.\Q\E, which matches
    // ABC but not ABCD, because matches needs the whole text. A null pattern passes every row, and
    // a null cell fails against any pattern. No escape character is handled, which agrees with
    // getSearchStringEscape.
    return row -> pattern == null || row[i] != null && row[i].toString().matches(("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
  }

  /** Rows whose schema (column i) and table (column i + 1) are the given ones; no table: all. */
  private static Predicate<Object[]> table(int i, String schema, String table) {
    // Names are compared exactly: a null table passes every row, and a null schema matches on the
    // table name alone.
    return row -> table == null || table.equals(row[i + 1]) && (schema == null || schema.equals(row[i]));
  }

  /** The table's foreign keys whose referenced (pk) and referencing (fk) tables are the given ones. */
  private ResultSet keys(String catalog, String schema, String table, String pkSchema, String pkTable, String fkSchema, String fkTable) throws SQLException {
    // In the JDBC key columns, index 1 and 2 are the primary-key schema and table and index 5 and
    // 6 the foreign-key ones, and a row is kept only when both sides pass.
    return result(CROSS_REFERENCES, "sssssssshhhssh", p -> p.getForeignKeys(catalog, schema, table), table(1, pkSchema, pkTable).and(table(5, fkSchema, fkTable)), 0);
  }

  public ResultSet getCatalogs() throws SQLException { return result(names("TABLE_CAT"), "s", p -> p.getCatalogs(), null, 0); }
  public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }
  /**
   * The catalog goes to the provider, while the schema pattern is matched here against column 0.
   */
  public ResultSet getSchemas(String catalog, String schema) throws SQLException { return result(SCHEMAS, "ss", p -> p.getSchemas(catalog), like(0, schema), 0); }
  /**
   * There is no filter here, so pattern matching and the types list are left to the provider.
   */
  public ResultSet getTables(String catalog, String schema, String table, String[] types) throws SQLException { return result(TABLES, "ssssssssss", p -> p.getTables(catalog, schema, table, types), null, 0); }
  public ResultSet getColumns(String catalog, String schema, String table, String column) throws SQLException {
    // MetadataRow.of turns the provider's column entries into rows, and the column pattern is
    // matched again on COLUMN_NAME at index 3.
    return result(COLUMNS, "ssssisiiiiissiiiisssshss", p -> MetadataRow.of(p.getColumns(catalog, schema, table, column)), like(3, column), 0);
  }
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { return result(PRIMARY_KEYS, "sssshs", p -> p.getPrimaryKeys(catalog, schema, table), null, 0); }
  /**
   * Fixes only the foreign-key side, so every table this one refers to is listed.
   */
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return keys(catalog, schema, table, null, null, schema, table); }
  /**
   * Fixes only the primary-key side, so every table that refers to this one is listed.
   */
  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return keys(catalog, schema, table, schema, table, null, null); }
  public ResultSet getCrossReference(String pkCatalog, String pkSchema, String pkTable, String fkCatalog, String fkSchema, String fkTable) throws SQLException {
    // Rows are fetched by the foreign-key table and kept only where their primary-key side is
    // pkSchema and pkTable.
    return keys(fkCatalog, fkSchema, fkTable, pkSchema, pkTable, fkSchema, fkTable);
  }
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    // The unique flag reaches the provider as 1 or 0.
    return result(INDEX_INFO, "sssbsshhssiis", p -> p.getIndexes(catalog, schema, table, unique ? 1 : 0), null, 0);
  }
  public ResultSet getProcedures(String catalog, String schema, String procedure) throws SQLException {
    // The procedure pattern is matched on PROCEDURE_NAME at index 2 of the provider row.
    return result(PROCEDURES, "ssssssshs", p -> p.getProcedures(catalog, schema, procedure), like(2, procedure), 0);
  }
  public ResultSet getProcedureColumns(String catalog, String schema, String procedure, String column) throws SQLException {
    // The column pattern is matched on COLUMN_NAME at index 3.
    return result(PROCEDURE_COLUMNS, "sssshisiihhhssiiiiss", p -> p.getProcedureParameters(catalog, schema, procedure), like(3, column), 0);
  }
  public ResultSet getFunctions(String catalog, String schema, String function) throws SQLException {
    // Cut 3 keeps the provider's first three cells and fills the last three columns from the end
    // of its row, so cells in between are skipped.
    return result(FUNCTIONS, "sssshs", p -> p.getFunctions(catalog, schema, function), like(2, function), 3);
  }
  public ResultSet getFunctionColumns(String catalog, String schema, String function, String column) throws SQLException {
    // Keeps the first thirteen provider cells and takes the last four from the end of the provider
    // row.
    return result(FUNCTION_COLUMNS, "sssshisiihhhsiiss", p -> p.getFunctionParameters(catalog, schema, function), like(3, column), 13);
  }
  public ResultSet getTableTypes() throws SQLException {
    // The literal is in alphabetical order, because JDBC orders getTableTypes by TABLE_TYPE; each
    // name becomes a one-cell row.
    return result(names("TABLE_TYPE"), "s", p -> Arrays.stream("MATERIALIZED VIEW,SYSTEM TABLE,SYSTEM VIEW,TABLE,VIEW".split(",")).map(MetadataRow::new).toArray(MetadataRow[]::new), null, 0);
  }
  public ResultSet getTypeInfo() throws SQLException {
    // The eighteen names and eighteen type letters must stay aligned one for one.
    return result(names("TYPE_NAME DATA_TYPE PRECISION LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS NULLABLE CASE_SENSITIVE SEARCHABLE UNSIGNED_ATTRIBUTE FIXED_PREC_SCALE AUTO_INCREMENT LOCAL_TYPE_NAME MINIMUM_SCALE MAXIMUM_SCALE SQL_DATA_TYPE SQL_DATETIME_SUB NUM_PREC_RADIX"), "siissshbhbbbshhiii", p -> typeInfo(), null, 0);
  }

  // The server keeps none of these: their columns, no rows.
  public ResultSet getUDTs(String catalog, String schema, String type, int[] types) throws SQLException { return empty("TYPE_CAT TYPE_SCHEM TYPE_NAME CLASS_NAME DATA_TYPE REMARKS BASE_TYPE", "ssssish"); }
  public ResultSet getSuperTypes(String catalog, String schema, String type) throws SQLException { return empty("TYPE_CAT TYPE_SCHEM TYPE_NAME SUPERTYPE_CAT SUPERTYPE_SCHEM SUPERTYPE_NAME", "ssssss"); }
  public ResultSet getSuperTables(String catalog, String schema, String table) throws SQLException { return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME SUPERTABLE_NAME", "ssss"); }
  public ResultSet getAttributes(String catalog, String schema, String type, String attribute) throws SQLException { return empty("TYPE_CAT TYPE_SCHEM TYPE_NAME ATTR_NAME DATA_TYPE ATTR_TYPE_NAME ATTR_SIZE DECIMAL_DIGITS NUM_PREC_RADIX NULLABLE REMARKS ATTR_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE", "ssssisiiiissiiiissssh"); }
  public ResultSet getTablePrivileges(String catalog, String schema, String table) throws SQLException { return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE", "sssssss"); }
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String column) throws SQLException { return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE", "ssssssss"); }
  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { return empty("SCOPE COLUMN_NAME DATA_TYPE TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS PSEUDO_COLUMN", "hsisiihh"); }
  /**
   * Both return the same eight JDBC columns, so this returns the same empty result.
   */
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException { return getVersionColumns(catalog, schema, table); }
  public ResultSet getPseudoColumns(String catalog, String schema, String table, String column) throws SQLException { return empty("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE COLUMN_SIZE DECIMAL_DIGITS NUM_PREC_RADIX COLUMN_USAGE REMARKS CHAR_OCTET_LENGTH IS_NULLABLE", "ssssiiiissis"); }
  public ResultSet getClientInfoProperties() throws SQLException { return empty("NAME MAX_LEN DEFAULT_VALUE DESCRIPTION", "siss"); }
  public Connection getConnection() { return connection; }
  public String getURL() { return driverConnection.getUrl(); }
  public String getUserName() { return driverConnection.getProperty("User"); }
  public String getDatabaseProductName() { return "Sybase IQ"; }
  /** The server's @@version text. */
  public String getDatabaseProductVersion() throws SQLException {
    // Try-with-resources closes the result set and then the statement, whether or not the read
    // succeeds.
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("select @@version")) {
      // Returns null when the select gives no row.
      return rs.next() ? rs.getString(1) : null;
    }
  }
  /**
   * Both parts are fixed at 0 and are not read from the server; use getDatabaseProductVersion for
   * the server's own text.
   */
  public int getDatabaseMajorVersion() { return 0; }
  public int getDatabaseMinorVersion() { return 0; }
  public String getDriverName() { return "SybaseIQ"; }
  /**
   * Keep this text in step with the major and minor numbers below.
   */
  public String getDriverVersion() { return "26.0"; }
  public int getDriverMajorVersion() { return 26; }
  public int getDriverMinorVersion() { return 0; }
  public int getJDBCMajorVersion() { return 4; }
  public int getJDBCMinorVersion() { return 2; }
  /**
   * Identifiers are quoted with double quotes.
   */
  public String getIdentifierQuoteString() { return "\""; }
  /**
   * A null escape tells callers that the patterns have no escape character, so % and _ always act
   * as wildcards.
   */
  public String getSearchStringEscape() { return null; }
  public String getExtraNameCharacters() { return ""; }
  public String getSQLKeywords() { return ""; }
  public String getNumericFunctions() { return ""; }
  public String getStringFunctions() { return ""; }
  public String getSystemFunctions() { return ""; }
  public String getTimeDateFunctions() { return ""; }
  /**
   * The schema is called the owner and the catalog the database, written first and followed by a
   * dot.
   */
  public String getSchemaTerm() { return "owner"; }
  public String getProcedureTerm() { return "procedure"; }
  public String getCatalogTerm() { return "database"; }
  public String getCatalogSeparator() { return "."; }
  public boolean isCatalogAtStart() { return true; }
  public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
  public int getSQLStateType() { return sqlStateSQL; }
  public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_READ_COMMITTED; }
  /**
   * Accepts every level but TRANSACTION_NONE, including int values that name no level.
   */
  public boolean supportsTransactionIsolationLevel(int level) { return level != Connection.TRANSACTION_NONE; }
  public int getResultSetHoldability() { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT; }
  /**
   * Only forward-only, read-only result sets are offered, and holdability only over commit.
   */
  public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
  public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
  /**
   * No type conversion is claimed for any pair of types.
   */
  public boolean supportsConvert(int fromType, int toType) { return false; }
  // What the driver and the server do, and what they do not.
  public boolean allTablesAreSelectable() { return true; }
  /**
   * Nulls sort low, so the high, start and end answers below are false.
   */
  public boolean nullsAreSortedLow() { return true; }
  public boolean storesMixedCaseIdentifiers() { return true; }
  public boolean storesMixedCaseQuotedIdentifiers() { return true; }
  public boolean supportsAlterTableWithAddColumn() { return true; }
  public boolean supportsAlterTableWithDropColumn() { return true; }
  public boolean supportsColumnAliasing() { return true; }
  public boolean nullPlusNonNullIsNull() { return true; }
  public boolean supportsTableCorrelationNames() { return true; }
  public boolean supportsExpressionsInOrderBy() { return true; }
  public boolean supportsOrderByUnrelated() { return true; }
  public boolean supportsGroupBy() { return true; }
  public boolean supportsGroupByUnrelated() { return true; }
  public boolean supportsGroupByBeyondSelect() { return true; }
  public boolean supportsLikeEscapeClause() { return true; }
  /**
   * Statements may give several result sets, but supportsMultipleOpenResults below is false, so
   * only one is open at a time.
   */
  public boolean supportsMultipleResultSets() { return true; }
  public boolean supportsMultipleTransactions() { return true; }
  public boolean supportsNonNullableColumns() { return true; }
  public boolean supportsMinimumSQLGrammar() { return true; }
  public boolean supportsCoreSQLGrammar() { return true; }
  public boolean supportsANSI92EntryLevelSQL() { return true; }
  public boolean supportsIntegrityEnhancementFacility() { return true; }
  public boolean supportsOuterJoins() { return true; }
  public boolean supportsFullOuterJoins() { return true; }
  public boolean supportsLimitedOuterJoins() { return true; }
  public boolean supportsSchemasInDataManipulation() { return true; }
  public boolean supportsSchemasInProcedureCalls() { return true; }
  public boolean supportsSchemasInTableDefinitions() { return true; }
  public boolean supportsSchemasInIndexDefinitions() { return true; }
  public boolean supportsSchemasInPrivilegeDefinitions() { return true; }
  public boolean supportsStoredProcedures() { return true; }
  public boolean supportsStoredFunctionsUsingCallSyntax() { return true; }
  public boolean supportsSubqueriesInComparisons() { return true; }
  public boolean supportsSubqueriesInExists() { return true; }
  public boolean supportsSubqueriesInIns() { return true; }
  public boolean supportsSubqueriesInQuantifieds() { return true; }
  public boolean supportsCorrelatedSubqueries() { return true; }
  public boolean supportsUnion() { return true; }
  public boolean supportsUnionAll() { return true; }
  public boolean supportsOpenStatementsAcrossCommit() { return true; }
  public boolean supportsOpenStatementsAcrossRollback() { return true; }
  public boolean supportsOpenCursorsAcrossCommit() { return true; }
  public boolean supportsOpenCursorsAcrossRollback() { return true; }
  public boolean supportsTransactions() { return true; }
  public boolean supportsDataManipulationTransactionsOnly() { return true; }
  /**
   * DDL inside a transaction commits it, which agrees with the two DDL answers further down.
   */
  public boolean dataDefinitionCausesTransactionCommit() { return true; }
  public boolean supportsBatchUpdates() { return true; }
  /**
   * Generated keys can be fetched, but generatedKeyAlwaysReturned below is false.
   */
  public boolean supportsGetGeneratedKeys() { return true; }
  public boolean allProceduresAreCallable() { return false; }
  public boolean isReadOnly() { return false; }
  public boolean nullsAreSortedHigh() { return false; }
  public boolean nullsAreSortedAtStart() { return false; }
  public boolean nullsAreSortedAtEnd() { return false; }
  public boolean usesLocalFiles() { return false; }
  public boolean usesLocalFilePerTable() { return false; }
  public boolean supportsMixedCaseIdentifiers() { return false; }
  public boolean storesUpperCaseIdentifiers() { return false; }
  public boolean storesLowerCaseIdentifiers() { return false; }
  public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
  public boolean storesUpperCaseQuotedIdentifiers() { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() { return false; }
  public boolean supportsConvert() { return false; }
  public boolean supportsDifferentTableCorrelationNames() { return false; }
  public boolean supportsExtendedSQLGrammar() { return false; }
  public boolean supportsANSI92IntermediateSQL() { return false; }
  public boolean supportsANSI92FullSQL() { return false; }
  public boolean supportsCatalogsInDataManipulation() { return false; }
  public boolean supportsCatalogsInProcedureCalls() { return false; }
  public boolean supportsCatalogsInTableDefinitions() { return false; }
  public boolean supportsCatalogsInIndexDefinitions() { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
  public boolean supportsPositionedDelete() { return false; }
  public boolean supportsPositionedUpdate() { return false; }
  public boolean supportsSelectForUpdate() { return false; }
  public boolean doesMaxRowSizeIncludeBlobs() { return false; }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
  public boolean dataDefinitionIgnoredInTransactions() { return false; }
  /**
   * These visibility and detection answers ignore the result-set type and are false for every
   * type.
   */
  public boolean ownUpdatesAreVisible(int type) { return false; }
  public boolean ownDeletesAreVisible(int type) { return false; }
  public boolean ownInsertsAreVisible(int type) { return false; }
  public boolean othersUpdatesAreVisible(int type) { return false; }
  public boolean othersDeletesAreVisible(int type) { return false; }
  public boolean othersInsertsAreVisible(int type) { return false; }
  public boolean updatesAreDetected(int type) { return false; }
  public boolean deletesAreDetected(int type) { return false; }
  public boolean insertsAreDetected(int type) { return false; }
  /**
   * Savepoints, named parameters and statement pooling are not offered.
   */
  public boolean supportsSavepoints() { return false; }
  public boolean supportsNamedParameters() { return false; }
  public boolean supportsMultipleOpenResults() { return false; }
  public boolean supportsStatementPooling() { return false; }
  public boolean locatorsUpdateCopy() { return false; }
  public boolean autoCommitFailureClosesAllResultSets() { return false; }
  public boolean generatedKeyAlwaysReturned() { return false; }

  // Limits the server does not report: 0, unknown.
  public int getMaxBinaryLiteralLength() { return 0; }
  /**
   * Each of these limits reads as 0, which in JDBC means no limit or an unknown one.
   */
  public int getMaxCharLiteralLength() { return 0; }
  public int getMaxColumnNameLength() { return 0; }
  public int getMaxColumnsInGroupBy() { return 0; }
  public int getMaxColumnsInIndex() { return 0; }
  public int getMaxColumnsInOrderBy() { return 0; }
  public int getMaxColumnsInSelect() { return 0; }
  public int getMaxColumnsInTable() { return 0; }
  public int getMaxConnections() { return 0; }
  public int getMaxCursorNameLength() { return 0; }
  public int getMaxIndexLength() { return 0; }
  public int getMaxSchemaNameLength() { return 0; }
  public int getMaxProcedureNameLength() { return 0; }
  public int getMaxCatalogNameLength() { return 0; }
  public int getMaxRowSize() { return 0; }
  public int getMaxStatementLength() { return 0; }
  public int getMaxStatements() { return 0; }
  public int getMaxTableNameLength() { return 0; }
  public int getMaxTablesInSelect() { return 0; }
  public int getMaxUserNameLength() { return 0; }
  /**
   * True for any interface or class this object itself is, such as DatabaseMetaData; no wrapped
   * object is consulted.
   */
  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Unwrapping only casts this object, and any other type fails with an SQLException.
    if (!iface.isInstance(this)) {
      throw new SQLException("Not a wrapper for " + iface.getName() + ".");
    }
    return iface.cast(this);
  }
}
