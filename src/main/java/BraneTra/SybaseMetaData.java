/*
 * Answers database metadata lookups by running named query definitions from a map given at
 * construction. Each lookup expands its definition with expandQuery, which turns procedure-kind
 * definitions into an EXEC statement. It binds fixed VARCHAR or INTEGER parameters and pads any
 * placeholders left over, counted by countPlaceholders, with nulls. It then runs a SqlTask on the
 * inherited connection and turns each result row into an info object, closing the result in a
 * finally block. Column and index lookups first build a primary-key map keyed by joined catalog,
 * schema, table and column, through queryPrimaryKeys, so they can flag key columns.
 */
package BraneTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SybaseMetaData extends NamedQueryMetaData
{
    /**
     * Definitions keyed by lookup name, such as TABLES or PRIMARYKEYS. Every lookup fetches its
     * entry by a fixed name, so each name used must be present; a missing one leaves expandQuery
     * with a null definition.
     */
    private HashMap<String, QueryDefinition> queries;
    
    /**
     * The connection, context and driver fields used by the lookups below are not declared in this
     * class and come from the superclass.
     */
    public SybaseMetaData(final DriverContext context, final ConnectionOptions channel, final ConnectionSettings protocol, final HashMap<String, QueryDefinition> queries) {
        super(context, channel, protocol);
        this.queries = queries;
    }
    
    // Procedure-style definitions become an EXEC statement without the parentheses
    private String expandQuery(final String name) throws Exception {
        final QueryDefinition definition = this.queries.get(name);
        // Kind "1" rebuilds the text after EXEC: parentheses are dropped, and every token gets a
        // leading space except dots and commas. Example: if the tokenizer yields sp_x ( ? , ? ),
        // the result is "EXEC sp_x ?, ?".
        if (StringUtils.isEqual("1", definition.kind)) {
            final SqlTokenizer tokenizer = new SqlTokenizer(definition.text);
            final StringBuilder sb = new StringBuilder("EXEC");
            while (!tokenizer.isAtEnd()) {
                final SqlToken token = tokenizer.nextToken();
                if (token.type != TokenType.Open && token.type != TokenType.Close) {
                    if (token.type != TokenType.Dot && !StringUtils.isEqual(",", token.text)) {
                        sb.append(" ");
                    }
                    sb.append(token.text);
                }
            }
            return sb.toString();
        }
        // Definitions of any other kind are run as written.
        return definition.text;
    }
    
    /**
     * Counts the tokens the tokenizer reports as placeholders. Callers compare it with the
     * parameters they bind and add null parameters up to this count, so every placeholder gets a
     * value.
     */
    private int countPlaceholders(final String query) throws Exception {
        final SqlTokenizer tokenizer = new SqlTokenizer(query);
        int count = 0;
        while (!tokenizer.isAtEnd()) {
            if (tokenizer.nextToken().isPlaceholder()) {
                ++count;
            }
        }
        return count;
    }
    
    private HashMap<String, String> getPrimaryKeyMap(final String catalog, final String schema, final String table) throws Exception {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        // With a table name, only that table's keys are fetched. A null or empty name lists every
        // table in the schema and runs one key query per table, so the number of queries grows
        // with the table count.
        if (!StringUtils.isEmpty(table)) {
            this.addPrimaryKeys(hashMap, this.queryPrimaryKeys(catalog, schema, table));
        }
        else {
            // Null table pattern and null types list every table the TABLES definition returns for
            // this catalog and schema.
            final TableInfo[] tables = this.getTables(catalog, schema, null, null);
            for (final TableInfo tableInfo : tables) {
                this.addPrimaryKeys(hashMap, this.queryPrimaryKeys(catalog, schema, tableInfo.getTableName()));
            }
        }
        return hashMap;
    }
    
    /**
     * Map keys join catalog, schema, table and column; a later key with the same joined name
     * overwrites the earlier key name.
     */
    private void addPrimaryKeys(final HashMap<String, String> hashMap, final ArrayList<PrimaryKeyInfo> list) {
        for (int i = 0; i < list.size(); ++i) {
            final PrimaryKeyInfo key = list.get(i);
            hashMap.put(NamedQueryMetaData.KeyFormat.join(SqlUtils.asString(key.getCatalog()), SqlUtils.asString(key.getSchema()), SqlUtils.asString(key.getTable()), SqlUtils.asString(key.getColumn())), SqlUtils.asString(key.getKeyName()));
        }
    }
    
    private ArrayList<PrimaryKeyInfo> queryPrimaryKeys(final String catalog, final String schema, final String table) throws Exception {
        final String query = this.expandQuery("PRIMARYKEYS");
        final ParameterList params = new ParameterList();
        // Placeholder 1 gets null rather than the catalog argument, so the catalog passed in does
        // not narrow this query.
        params.add(new Parameter("1", Types.VARCHAR, 0, null));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, table));
        // Pads the three fixed parameters up to the placeholder count. Example: a definition with
        // 5 placeholders gets parameters 4 and 5 bound to null, and one with 3 or fewer gets none.
        // The count is recomputed on every loop test.
        for (int i = params.size() + 1; i <= this.countPlaceholders(query); ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        // The statement given to SqlTask is built by ConfigParser.apply from the expanded text and
        // the parameter list.
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final ArrayList<PrimaryKeyInfo> rows = new ArrayList<PrimaryKeyInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            while (result.next()) {
                // Columns are read by position. Index 4 is cast straight to Short, so a value of
                // any other type raises ClassCastException. Indexes 5 and then 0 to 3 are cast to
                // String.
                rows.add(new PrimaryKeyInfo(((Short)result.getByIndex(4)).shortValue(), (String)result.getByIndex(5), (String)result.getByIndex(0), (String)result.getByIndex(1), (String)result.getByIndex(2), (String)result.getByIndex(3), null));
            }
        }
        finally {
            // Closing in finally releases the result even when reading a row throws; every lookup
            // below follows the same pattern.
            if (result != null) {
                result.close();
            }
        }
        return rows;
    }
    
    @Override
    PrimaryKeyInfo[] getPrimaryKeys(final String catalog, final String schema, final String table) throws Exception {
        // Same per-table expansion as getPrimaryKeyMap, but the rows themselves are returned,
        // grouped in table order, instead of a name map.
        if (!StringUtils.isEmpty(table)) {
            return this.queryPrimaryKeys(catalog, schema, table).toArray(new PrimaryKeyInfo[0]);
        }
        final TableInfo[] tables = this.getTables(catalog, schema, null, null);
        final ArrayList<PrimaryKeyInfo> rows = new ArrayList<PrimaryKeyInfo>();
        for (final TableInfo tableInfo : tables) {
            rows.addAll(this.queryPrimaryKeys(catalog, schema, tableInfo.getTableName()));
        }
        return rows.toArray(new PrimaryKeyInfo[0]);
    }
    
    @Override
    ForeignKeyInfo[] getCrossReferences(final String catalog, final String schema, final String table, final int direction) throws Exception {
        // Direction 1 picks IMPORTEDKEYS; any other value, including 0 or a negative one, picks
        // EXPORTEDKEYS.
        final String query = (direction == 1) ? this.expandQuery("IMPORTEDKEYS") : this.expandQuery("EXPORTEDKEYS");
        final ParameterList params = new ParameterList();
        // Unlike the primary-key query, this one binds the catalog argument to placeholder 1.
        params.add(new Parameter("1", Types.VARCHAR, 0, catalog));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, table));
        for (int i = params.size() + 1; i <= this.countPlaceholders(query); ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        SqlResult result = null;
        final ArrayList<ForeignKeyInfo> rows = new ArrayList<ForeignKeyInfo>();
        try {
            result = task.execute();
            while (result.next()) {
                // The first constructor argument is column position 8 parsed as a short, falling
                // back to 1 when it is not numeric. The rest are read by name from
                // CROSS_REFERENCES entries 0 to 7, then 12 before 11, and last entry 13 parsed as
                // an int with -1 as fallback.
                rows.add(new ForeignKeyInfo(StringUtils.toShort(SqlUtils.asString(result.getByIndex(8)), (short)1), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[0])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[1])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[2])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[3])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[4])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[5])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[6])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[7])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[12])), SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[11])), StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.CROSS_REFERENCES[13])), -1), null));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new ForeignKeyInfo[0]);
    }
    
    @Override
    IndexInfo[] getIndexInfo(final String catalog, final String schema, final String table) throws Exception {
        final String query = this.expandQuery("INDEXINFO");
        final ParameterList params = new ParameterList();
        // Catalog and placeholders 4 and 5 are bound to null; only schema and table narrow the
        // index query.
        params.add(new Parameter("1", Types.VARCHAR, 0, null));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, table));
        params.add(new Parameter("4", Types.VARCHAR, 0, null));
        params.add(new Parameter("5", Types.VARCHAR, 0, null));
        for (int i = params.size() + 1; i <= this.countPlaceholders(query); ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        // Primary keys are fetched before the index query runs; an empty table name here means one
        // key query per table in the schema.
        final HashMap<String, String> primaryKeyMap = this.getPrimaryKeyMap(catalog, schema, table);
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final List<IndexInfo> rows = new ArrayList<IndexInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            while (result.next()) {
                final String indexCatalog = SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[0]));
                final String indexSchema = SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[1]));
                final String tableName = SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[2]));
                final String indexName = SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[5]));
                final String columnName = SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[8]));
                final boolean nonUnique = StringUtils.toBoolean(SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[3])), false);
                // The flag is set only when the row's joined catalog, schema, table and column
                // match a key from the primary-key query, so both queries must report those four
                // values identically.
                final boolean primaryKey = primaryKeyMap.containsKey(NamedQueryMetaData.KeyFormat.join(indexCatalog, indexSchema, tableName, columnName));
                final int indexType = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[6])), -1);
                final String sortOrder = SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[9]));
                final int ordinal = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.INDEX_INFO[7])), 0);
                // Uniqueness is the inverse of the non-unique value, which falls back to false, so
                // an unparseable value counts as unique. The ordinal is made zero-based: position
                // 1 becomes 0, and a missing position, parsed as 0, becomes -1.
                rows.add(new IndexInfo(indexCatalog, indexSchema, tableName, indexName, columnName, !nonUnique, primaryKey, indexType, sortOrder, ordinal - 1, null));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new IndexInfo[0]);
    }
    
    @Override
    ColumnInfo[] getColumns(final String catalog, final String schema, final String table, final String column) throws Exception {
        final HashMap<String, String> primaryKeyMap = this.getPrimaryKeyMap(catalog, schema, table);
        final String query = this.expandQuery("COLUMNS");
        final int countPlaceholders = this.countPlaceholders(query);
        final ParameterList params = new ParameterList();
        // Bind order here is table, schema, catalog, column, the reverse of the key queries, so
        // the COLUMNS definition has to expect that order.
        params.add(new Parameter("1", Types.VARCHAR, 0, table));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, catalog));
        params.add(new Parameter("4", Types.VARCHAR, 0, column));
        // A fifth placeholder, when present, gets the integer 4; any placeholders beyond five are
        // padded with null.
        if (countPlaceholders > 4) {
            params.add(new Parameter("5", Types.INTEGER, 0, 4));
        }
        for (int i = params.size() + 1; i <= countPlaceholders; ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final ArrayList<ColumnInfo> rows = new ArrayList<ColumnInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            while (result.next()) {
                final String columnCatalog = SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[0]));
                final String columnSchema = SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[1]));
                final String tableName = SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[2]));
                final String columnName = SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[3]));
                // Ordinal falls back to 0 when not numeric, which becomes -1 once it is made
                // zero-based for ColumnInfo.
                final int ordinal = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[16])), 0);
                final boolean nullable = StringUtils.isEqualIgnoreCase("YES", SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[17])));
                final String typeName = SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[5]));
                // The raw type code falls back to -99 when not numeric, before normalizeType maps
                // it.
                final int dataType = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[4])), -99);
                // The properties list holds flat name/value pairs: a name such as SystemDataType
                // is followed directly by its value.
                final List properties = new ArrayList();
                properties.add("SystemDataType");
                properties.add(typeName);
                final boolean autoIncrement = StringUtils.isEqualIgnoreCase("YES", SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[22])));
                final boolean computed = StringUtils.toBoolean(SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[24])), false);
                final String defaultValue = SqlUtils.asString(result.getByName(MetaDataColumns.COLUMNS[12]));
                final int sqlType = SqlUtils.normalizeType(dataType);
                // Length falls back to the default size of the normalized type when COLUMN_SIZE is
                // not numeric. Precision starts equal to it and scale falls back to 0. Example: an
                // INTEGER column with COLUMN_SIZE 10 ends with length and precision -1 and scale
                // as read.
                int length = StringUtils.toInt(SqlUtils.asString(result.getByName("COLUMN_SIZE")), TypeSizes.defaultSize(sqlType));
                int scale = StringUtils.toInt(SqlUtils.asString(result.getByName("DECIMAL_DIGITS")), 0);
                int precision = length;
                // Integer, floating and boolean types drop length and precision. Numeric, decimal,
                // time and timestamp keep only precision. Date keeps neither length nor scale.
                switch (sqlType) {
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.DOUBLE:
                    case Types.BOOLEAN: {
                        length = -1;
                        precision = -1;
                        break;
                    }
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.TIME:
                    case Types.TIMESTAMP: {
                        length = -1;
                        break;
                    }
                    case Types.DATE: {
                        length = -1;
                        scale = -1;
                        break;
                    }
                    default:
                        break;
                }
                // The driver's type mapper turns the normalized type and adjusted sizes into the
                // type, length, precision and scale handed to ColumnInfo.
                final TypeDescriptor descriptor = this.driver.getTypeMapper().describe(sqlType, length, precision, scale);
                final String key = NamedQueryMetaData.KeyFormat.join(columnCatalog, columnSchema, tableName, columnName);
                // Same joined-key match as in getIndexInfo; when it matches, the key name is also
                // recorded as the PrimaryKeyName property.
                final boolean primaryKey = primaryKeyMap.containsKey(key);
                if (primaryKey) {
                    properties.add("PrimaryKeyName");
                    properties.add(primaryKeyMap.get(key));
                }
                // A type name of timestamp or rowversion, in any case, marks a row-version column.
                final boolean rowVersion = StringUtils.isEqualIgnoreCase("timestamp", typeName) || StringUtils.isEqualIgnoreCase("rowversion", typeName);
                final boolean writable = !computed && !autoIncrement && !rowVersion;
                // Computed, auto-increment and row-version columns are neither insertable nor
                // updatable. A column is required only when it is writable, not nullable and has
                // an empty default. Example: a NOT NULL plain column with no default gives
                // IsInsertable true and IsRequired true; giving it a default turns IsRequired to
                // false.
                final boolean required = writable && !nullable && StringUtils.isEmpty(defaultValue);
                properties.add("IsInsertable");
                properties.add(writable ? "true" : "false");
                properties.add("IsUpdateable");
                properties.add(writable ? "true" : "false");
                properties.add("IsRequired");
                properties.add(required ? "true" : "false");
                // Ordinal is shifted to zero-based; the data-type slot after the descriptor type
                // is always 0 here.
                rows.add(new ColumnInfo(ordinal - 1, columnCatalog, columnSchema, tableName, columnName, descriptor.type, 0, descriptor.length, descriptor.precision, descriptor.scale, false, false, false, nullable, computed, primaryKey, autoIncrement, null, "", properties));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new ColumnInfo[0]);
    }
    
    @Override
    ProcedureInfo[] getProcedures(final String catalog, final String schema, final String procedure) throws Exception {
        final String query = this.expandQuery("PROCEDURES");
        final int countPlaceholders = this.countPlaceholders(query);
        final ParameterList params = new ParameterList();
        // Catalog is bound as null and placeholder 4, when present, gets the integer 4; further
        // placeholders are padded with null.
        params.add(new Parameter("1", Types.VARCHAR, 0, null));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, procedure));
        if (countPlaceholders > 3) {
            params.add(new Parameter("4", Types.INTEGER, 0, 4));
        }
        for (int i = params.size() + 1; i <= countPlaceholders; ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final ArrayList<ProcedureInfo> rows = new ArrayList<ProcedureInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            while (result.next()) {
                // ProcedureInfo receives PROCEDURES entries 0, 1 and 2, then 7 before 6.
                rows.add(new ProcedureInfo(SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURES[0])), SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURES[1])), SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURES[2])), SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURES[7])), SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURES[6])), null));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new ProcedureInfo[0]);
    }
    
    @Override
    ProcedureColumnInfo[] getProcedureColumns(final String catalog, final String schema, final String procedure) throws Exception {
        final String query = this.expandQuery("PROCEDURECOLUMNS");
        final ParameterList params = new ParameterList();
        params.add(new Parameter("1", Types.VARCHAR, 0, catalog));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, procedure));
        params.add(new Parameter("4", Types.VARCHAR, 0, null));
        final int countPlaceholders = this.countPlaceholders(query);
        // Placeholder 5 gets the integer 0 and placeholder 6 the integer 4, each only when the
        // definition has that many placeholders.
        if (countPlaceholders > 4) {
            params.add(new Parameter("5", Types.INTEGER, 0, 0));
        }
        if (countPlaceholders > 5) {
            params.add(new Parameter("6", Types.INTEGER, 0, 4));
        }
        for (int i = params.size() + 1; i <= countPlaceholders; ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final ArrayList<ProcedureColumnInfo> rows = new ArrayList<ProcedureColumnInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            // Positions come from this counter in result order, so the first row gets 0, not from
            // any column of the result.
            int row = 0;
            while (result.next()) {
                ++row;
                final String procedureCatalog = SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[0]));
                final String procedureSchema = SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[1]));
                final String procedureName = SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[2]));
                final int columnType = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[4])), 0);
                final String columnName = SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[3]));
                final String typeName = SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[6]));
                // The type code is parsed from the DATA_TYPE column; a non-numeric code falls back
                // to -99.
                final int sqlType = SqlUtils.normalizeType(StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[5])), -99));
                // Length, precision and scale fall back to -1 when not numeric.
                final int length = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[8])), -1);
                final int precision = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[7])), -1);
                final int scale = StringUtils.toInt(SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[9])), -1);
                // Only YES in any case counts as nullable; a null or any other value does not, and
                // the required flag passed next is its inverse.
                final boolean nullable = StringUtils.isEqualIgnoreCase("YES", SqlUtils.asString(result.getByName(MetaDataColumns.PROCEDURE_COLUMNS[18])));
                rows.add(new ProcedureColumnInfo(row - 1, NamedQueryMetaData.KeyFormat.join(procedureCatalog, procedureSchema, procedureName, columnName), procedureCatalog, procedureSchema, procedureName, columnName, columnType, sqlType, length, precision, scale, nullable, !nullable, typeName, null, null));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new ProcedureColumnInfo[0]);
    }
    
    @Override
    TableInfo[] getTables(final String catalog, final String schema, final String table, final String[] tableTypes) throws Exception {
        String types = null;
        if (tableTypes != null && tableTypes.length != 0) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tableTypes.length; ++i) {
                if (i > 0) {
                    sb.append(",");
                }
                // Each type is wrapped in doubled single quotes and joined with commas: {"TABLE",
                // "VIEW"} becomes ''TABLE'',''VIEW''. A null or empty array leaves types null.
                sb.append("''").append(tableTypes[i]).append("''");
            }
            types = sb.toString();
        }
        return this.queryTables(catalog, schema, table, types);
    }
    
    private TableInfo[] queryTables(final String catalog, final String schema, final String table, final String types) throws Exception {
        final String query = this.expandQuery("TABLES");
        final ParameterList params = new ParameterList();
        // Bound in table, schema, catalog, types order, matching the COLUMNS lookup rather than
        // the key queries.
        params.add(new Parameter("1", Types.VARCHAR, 0, table));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, catalog));
        params.add(new Parameter("4", Types.VARCHAR, 0, types));
        final int countPlaceholders = this.countPlaceholders(query);
        for (int i = params.size() + 1; i <= countPlaceholders; ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final ArrayList<TableInfo> rows = new ArrayList<TableInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            while (result.next()) {
                final String tableType = SqlUtils.asString(result.getByName(MetaDataColumns.TABLES[3]));
                List attributes = null;
                // Only SYSTEM VIEW and MATERIALIZED VIEW rows, in any case, get view attributes
                // from getViewAttributes(false); other types keep null attributes.
                if (StringUtils.isEqualIgnoreCase("SYSTEM VIEW", tableType) || StringUtils.isEqualIgnoreCase("MATERIALIZED VIEW", tableType)) {
                    attributes = this.getViewAttributes(false);
                }
                rows.add(new TableInfo(SqlUtils.asString(result.getByName(MetaDataColumns.TABLES[0])), SqlUtils.asString(result.getByName(MetaDataColumns.TABLES[1])), SqlUtils.asString(result.getByName(MetaDataColumns.TABLES[2])), tableType, null, SqlUtils.asString(result.getByName(MetaDataColumns.TABLES[4])), false, attributes));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new TableInfo[0]);
    }
    
    @Override
    SchemaInfo[] getSchemas(final String catalog) throws Exception {
        final String query = this.expandQuery("SCHEMAS");
        final ParameterList params = new ParameterList();
        final int countPlaceholders = this.countPlaceholders(query);
        // Both null parameters are added only when there are at least two placeholders; a single
        // placeholder still gets null through the padding loop.
        if (countPlaceholders >= 2) {
            params.add(new Parameter("1", Types.VARCHAR, 0, null));
            params.add(new Parameter("2", Types.VARCHAR, 0, null));
        }
        for (int i = params.size() + 1; i <= countPlaceholders; ++i) {
            params.add(new Parameter(i + "", Types.VARCHAR, 0, null));
        }
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final ArrayList<SchemaInfo> rows = new ArrayList<SchemaInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            while (result.next()) {
                // SchemaInfo receives SCHEMAS entry 1 before entry 0.
                rows.add(new SchemaInfo(SqlUtils.asString(result.getByName(MetaDataColumns.SCHEMAS[1])), SqlUtils.asString(result.getByName(MetaDataColumns.SCHEMAS[0])), null));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new SchemaInfo[0]);
    }
    
    @Override
    ProcedureInfo[] getFunctions(final String catalog, final String schema, final String function) throws Exception {
        final String query = this.expandQuery("FUNCTIONS");
        final ParameterList params = new ParameterList();
        // Unlike the other lookups, this binds exactly five parameters with no padding to the
        // placeholder count.
        params.add(new Parameter("1", Types.VARCHAR, 0, catalog));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, function));
        params.add(new Parameter("4", Types.INTEGER, 0, 4));
        params.add(new Parameter("5", Types.INTEGER, 0, 1));
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        final ArrayList<ProcedureInfo> rows = new ArrayList<ProcedureInfo>();
        SqlResult result = null;
        try {
            result = task.execute();
            while (result.next()) {
                // Result columns are read by fixed names rather than MetaDataColumns entries.
                // FUNCTION_TYPE fills the slot where getProcedures passes PROCEDURES entry 7.
                rows.add(new ProcedureInfo(SqlUtils.asString(result.getByName("FUNCTION_CAT")), SqlUtils.asString(result.getByName("FUNCTION_SCHEM")), SqlUtils.asString(result.getByName("FUNCTION_NAME")), SqlUtils.asString(result.getByName("FUNCTION_TYPE")), SqlUtils.asString(result.getByName("REMARKS")), null));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new ProcedureInfo[0]);
    }
    
    @Override
    ProcedureColumnInfo[] getFunctionColumns(final String catalog, final String schema, final String function) throws Exception {
        final String query = this.expandQuery("FUNCTIONCOLUMNS");
        final ParameterList params = new ParameterList();
        params.add(new Parameter("1", Types.VARCHAR, 0, catalog));
        params.add(new Parameter("2", Types.VARCHAR, 0, schema));
        params.add(new Parameter("3", Types.VARCHAR, 0, function));
        // Four parameters are bound and there is no padding loop here, unlike most of the lookups.
        params.add(new Parameter("4", Types.VARCHAR, 0, null));
        final SqlTask task = new SqlTask(this.connection, this.context, ConfigParser.apply(query, params));
        SqlResult result = null;
        final ArrayList<ProcedureColumnInfo> rows = new ArrayList<ProcedureColumnInfo>();
        int row = 0;
        try {
            result = task.execute();
            while (result.next()) {
                ++row;
                final String functionCatalog = SqlUtils.asString(result.getByName("FUNCTION_CAT"));
                final String functionSchema = SqlUtils.asString(result.getByName("FUNCTION_SCHEM"));
                String functionName = SqlUtils.asString(result.getByName("FUNCTION_NAME"));
                // Drop the ";n" suffix from the function name when the setting asks for it
                if (this.context.getSettings().trimFunctionSuffix && functionName.lastIndexOf(";") > 0) {
                    functionName = functionName.substring(0, functionName.lastIndexOf(";"));
                }
                // Column type falls back to -99 here, where getProcedureColumns uses 0.
                final int columnType = StringUtils.toInt(SqlUtils.asString(result.getByName("COLUMN_TYPE")), -99);
                final String columnName = SqlUtils.asString(result.getByName("COLUMN_NAME"));
                final String typeName = SqlUtils.asString(result.getByName("TYPE_NAME"));
                final int sqlType = SqlUtils.normalizeType(StringUtils.toInt(SqlUtils.asString(result.getByName("DATA_TYPE")), -99));
                // Length falls back to the type's default size, and precision and scale to 0,
                // where the procedure-column lookup uses -1 for all three.
                final int length = StringUtils.toInt(SqlUtils.asString(result.getByName("LENGTH")), TypeSizes.defaultSize(sqlType));
                final int precision = StringUtils.toInt(SqlUtils.asString(result.getByName("PRECISION")), 0);
                final int scale = StringUtils.toInt(SqlUtils.asString(result.getByName("SCALE")), 0);
                // Only an explicit NO in any case marks the column not nullable. A null or other
                // value counts as nullable, the opposite default from getProcedureColumns.
                final boolean notNullable = StringUtils.isEqualIgnoreCase("NO", SqlUtils.asString(result.getByName("IS_NULLABLE")));
                rows.add(new ProcedureColumnInfo(row - 1, NamedQueryMetaData.KeyFormat.join(functionCatalog, functionSchema, functionName, columnName), functionCatalog, functionSchema, functionName, columnName, columnType, sqlType, length, precision, scale, !notNullable, notNullable, typeName, null, null));
            }
        }
        finally {
            if (result != null) {
                result.close();
            }
        }
        return rows.toArray(new ProcedureColumnInfo[0]);
    }
}
