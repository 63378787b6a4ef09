/*
 * Answers database metadata requests for columns, procedures, indexes, keys, tables, schemas and
 * functions, mostly by building EXEC calls to server-side system procedures. Each request runs
 * through a new SqlTask on the inherited connection and options, and every result row is mapped
 * into a metadata object; the objects are returned as an array. All of these methods share one
 * QueryBuilder, and each calls init first, which wipes the previous arguments, so calls on one
 * instance must not overlap. getColumns runs two queries in turn: it loads the primary keys into
 * memory, then matches each column row against them. getSchemas is the only method that sends a
 * literal SELECT.
 */
package BraneTra;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

final class IqMetaData extends BaseMetaData {

  /**
   * Schema names hidden by getSchemas when showSystemOwners is off. Matching is by case-sensitive
   * prefix, so "SYS" also hides any name beginning with "SYS", such as "SYSADMIN".
   */
  private static final String[] systemOwners =
      new String[] {
        "dbo",
        "SYS",
        "SYS_",
        "SA_DEBUG",
        "PUBLIC",
        "COCKPIT_ROLE",
        "diagnostics",
        "EXTENV_",
        "rs_systabgroup"
      };

  /**
   * A single mutable builder reused by every metadata method. Its SQL must be rendered with toSql
   * before another method on this object calls init again.
   */
  private QueryBuilder queryBuilder = new QueryBuilder();

  public IqMetaData(DriverContext context, ConnectionOptions channel, ConnectionSettings protocol) {
    super(context, channel, protocol);
  }

  @Override
  ColumnMetadata[] getColumns(String catalog, String schema, String table, String column)
      throws Exception {
    // The first query reads the primary keys for the requested table. Null filters are sent as
    // empty strings here, not as "%" wildcards.
    queryBuilder.init("dbo.sa_oledb_primary_keys");
    queryBuilder.addStringArg("inTableCatalog", catalog, "");
    queryBuilder.addStringArg("inTableSchema", schema, "");
    queryBuilder.addStringArg("inTableName", table, "");
    SqlResult pkResult =
        new SqlTask(connection, options, queryBuilder.toSql()).executeQuery();
    // The keys are collected in full before the column query runs, because each column row is
    // checked against the whole list. An unparseable ORDINAL becomes 0.
    ArrayList primaryKeys = new ArrayList();
    while (pkResult.next()) {
      primaryKeys.add(
          new PrimaryKeyColumn(
              (String) pkResult.getValue("TABLE_CATALOG"),
              (String) pkResult.getValue("TABLE_SCHEMA"),
              (String) pkResult.getValue("TABLE_NAME"),
              (String) pkResult.getValue("COLUMN_NAME"),
              (String) pkResult.getValue("PK_NAME"),
              Short.valueOf(
                  StringUtils.parseShort(
                      SqlUtils.asText(pkResult.getValue("ORDINAL")), (short) 0))));
    }
    // The key result is closed before the second statement is built and executed on the same
    // connection.
    pkResult.close();
    // For the column query, null filters become "%" so that every table, owner, qualifier or
    // column matches.
    queryBuilder.init("dbo.sp_columns");
    queryBuilder.addStringArg("@table_name", table, "%");
    queryBuilder.addStringArg("@table_owner", schema, "%");
    queryBuilder.addStringArg("@table_qualifier", catalog, "%");
    queryBuilder.addStringArg("@column_name", column, "%");
    SqlTask columnResults =
        new SqlTask(connection, options, queryBuilder.toSql());
    ArrayList columnList = new ArrayList();
    SqlResult result = columnResults.executeQuery();
    while (result.next()) {
      String tableQ = (String) result.getValue("table_qualifier");
      String tableO = (String) result.getValue("table_owner");
      String tableN = (String) result.getValue("table_name");
      String columnN = (String) result.getValue("column_name");
      // column_id is read as one-based. A missing or unparseable value gives 0, which becomes
      // position -1 when the ColumnMetadata is built.
      int ordinal =
          StringUtils.parseInt(SqlUtils.asText(result.getValue("column_id")), 0);
      // A column counts as nullable only when the text is exactly "1". A null value or any other
      // text means not nullable.
      boolean nullable =
          StringUtils.equalsText(SqlUtils.asText(result.getValue("nullable")), "1");
      String typeN = (String) result.getValue("type_name");
      Hashtable columnProperties = new Hashtable();
      columnProperties.put("ProviderType", typeN);
      columnProperties.put("SystemDataType", typeN);
      // Neither flag is set to true anywhere in this method, so insertability depends only on the
      // timestamp check.
      boolean isAutoIncrement = false;
      boolean isIdentity = false;
      String defaultVal = SqlUtils.asText(result.getValue("column_def"));
      // A null length, precision or scale is passed as 0. getColumnTypeInfo then adjusts these
      // values by type code before the type registry maps them.
      TypeInfo typeInfo =
          getColumnTypeInfo(
              SqlUtils.typeCode(typeN),
              result.getValue("length") == null
                  ? 0
                  : StringUtils.parseInt(result.getValue("length").toString(), 0),
              result.getValue("precision") == null
                  ? 0
                  : StringUtils.parseInt(result.getValue("precision").toString(), 0),
              result.getValue("scale") == null
                  ? 0
                  : StringUtils.parseInt(result.getValue("scale").toString(), 0));
      boolean isPrimaryKey = false;
      Iterator iterator = primaryKeys.iterator();
      while (iterator.hasNext()) {
        PrimaryKeyColumn pkInfo = (PrimaryKeyColumn) iterator.next();
        // A column is flagged as a primary key by its schema, table and column name, and only when
        // the key row carries a non-null PK_NAME. The first matching key row wins.
        if (StringUtils.equalsText(pkInfo.columnName, columnN)
            && StringUtils.equalsText(SqlUtils.asText(pkInfo.getTable()), tableN)
            && StringUtils.equalsText(SqlUtils.asText(pkInfo.getSchema()), tableO)
            && pkInfo.pkName != null) {
          isPrimaryKey = true;
          columnProperties.put("PrimaryKeyName", pkInfo.pkName);
          break;
        }
      }
      // A column of type timestamp or rowversion is reported as not insertable, not updateable and
      // not required.
      boolean isTimestamp =
          StringUtils.equalsText("timestamp", typeN)
              || StringUtils.equalsText("rowversion", typeN);
      boolean isInsertable = !isAutoIncrement && !isIdentity && !isTimestamp;
      // A column is required only when it is insertable, not nullable and has a blank default. For
      // example, an int column with nullable "0" and no column_def is required; give it the
      // default "0" and it is not.
      boolean isRequired =
          isInsertable && !nullable && StringUtils.isBlank(defaultVal);
      // These properties are stored as the strings "true" and "false", not as Boolean objects.
      columnProperties.put("IsInsertable", isInsertable ? "true" : "false");
      columnProperties.put("IsUpdateable", isInsertable ? "true" : "false");
      columnProperties.put("IsRequired", isRequired ? "true" : "false");
      // The position is zero-based, so column_id 3 is stored as 2.
      columnList.add(
          new ColumnMetadata(
              ordinal - 1,
              tableQ,
              tableO,
              tableN,
              columnN,
              typeInfo.columnSize,
              typeInfo.decimalDigits,
              typeInfo.radix,
              typeInfo.octetLength,
              false,
              false,
              false,
              nullable,
              isAutoIncrement,
              isPrimaryKey,
              isIdentity,
              null,
              null,
              columnProperties));
    }
    result.close();
    return (ColumnMetadata[]) columnList.toArray(new ColumnMetadata[0]);
  }

  @Override
  ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    // Null filters become "%", so omitting an argument lists every procedure.
    queryBuilder.init("sp_stored_procedures");
    queryBuilder.addStringArg("@sp_name", procedure, "%");
    queryBuilder.addStringArg("@sp_owner", schema, "%");
    queryBuilder.addStringArg("@sp_qualifier", catalog, "%");
    SqlTask procedures =
        new SqlTask(connection, options, queryBuilder.toSql());
    ArrayList procList = new ArrayList();
    SqlResult procResult = procedures.executeQuery();
    while (procResult.next()) {
      // Any positive output-parameter count labels the procedure "INOUT"; a count of zero labels
      // it "IN".
      String procTypeDesc =
          ((Integer) procResult.getValue("num_output_params")).intValue() > 0
              ? "INOUT"
              : "IN";
      procList.add(
          new ProcedureInfo(
              (String) procResult.getValue("procedure_qualifier"),
              (String) procResult.getValue("procedure_owner"),
              (String) procResult.getValue("procedure_name"),
              procTypeDesc,
              (String) procResult.getValue("remark"),
              null));
    }
    procResult.close();
    return (ProcedureInfo[]) procList.toArray(new ProcedureInfo[0]);
  }

  @Override
  ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure)
      throws Exception {
    // The default here is null, so a null filter leaves that argument out of the EXEC entirely
    // instead of sending a wildcard.
    queryBuilder.init("sp_sproc_columns");
    queryBuilder.addStringArg("@sp_name", procedure, null);
    queryBuilder.addStringArg("@sp_owner", schema, null);
    queryBuilder.addStringArg("@sp_qualifier", catalog, null);
    SqlTask procCols =
        new SqlTask(connection, options, queryBuilder.toSql());
    SqlResult colResult = procCols.executeQuery();
    ArrayList colList = new ArrayList();
    while (colResult.next()) {
      // colid is one-based and is stored as colid - 1. A missing value gives 0, which is stored as
      // -1.
      int ordinal =
          StringUtils.parseInt(SqlUtils.asText(colResult.getValue("colid")), 0);
      String procQ = (String) colResult.getValue("procedure_qualifier");
      String procO = (String) colResult.getValue("procedure_owner");
      String procN = (String) colResult.getValue("procedure_name");
      String typeDesc = (String) colResult.getValue("column_type");
      int columnType = DatabaseMetaData.procedureColumnUnknown;
      // Parameter direction text is mapped to its DatabaseMetaData code. Any other text, or null,
      // leaves procedureColumnUnknown.
      if (StringUtils.equalsText("IN", typeDesc)) {
        columnType = DatabaseMetaData.procedureColumnIn;
      } else if (StringUtils.equalsText("OUT", typeDesc)) {
        columnType = DatabaseMetaData.procedureColumnOut;
      } else if (StringUtils.equalsText("INOUT", typeDesc)) {
        columnType = DatabaseMetaData.procedureColumnInOut;
      }
      String colN = (String) colResult.getValue("column_name");
      String typeN = (String) colResult.getValue("data_type");
      int type = SqlUtils.typeCode(typeN);
      // When length is missing or unparseable, it falls back to the default length for the
      // resolved type code.
      int length =
          StringUtils.parseInt(
              SqlUtils.asText(colResult.getValue("length")), ColumnSizes.defaultLength(type));
      // Slots 1 and 2 of the parsed size are later reported as precision and scale. Explicit
      // precision and scale columns in the row override them below.
      int[] dataSize =
          ColumnSizes.parseSize(
              type, length + "", ColumnSizes.defaultScale(type) + "");
      // precision is converted through CalendarFormat to an Integer. A null column yields the
      // nullInteger sentinel, which leaves dataSize[1] as parsed.
      Integer size =
          colResult.getValue("precision") == null
              ? nullInteger
              : (Integer)
                  CalendarFormat.INSTANCE.convertValue(
                      CalendarFormat.INSTANCE.toValue(colResult.getValue("precision")),
                      Types.INTEGER,
                      0);
      // The check compares identity with the sentinel, so only a real converted value replaces the
      // parsed precision.
      if (size != null && size != nullInteger) {
        dataSize[1] = size;
      }
      size =
          colResult.getValue("scale") == null
              ? nullInteger
              : (Integer)
                  CalendarFormat.INSTANCE.convertValue(
                      CalendarFormat.INSTANCE.toValue(colResult.getValue("scale")),
                      Types.INTEGER,
                      0);
      // Scale follows the same rule: only a converted, non-sentinel value overrides dataSize[2].
      if (size != null && size != nullInteger) {
        dataSize[2] = size;
      }
      colList.add(
          new ProcedureColumnInfo(
              ordinal - 1,
              NameBuilder.buildName(procQ, procO, procN, colN),
              procQ,
              procO,
              procN,
              colN,
              columnType,
              type,
              length,
              dataSize[1],
              dataSize[2],
              true,
              false,
              typeN,
              null,
              null));
    }
    colResult.close();
    return (ProcedureColumnInfo[]) colList.toArray(new ProcedureColumnInfo[0]);
  }

  @Override
  IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception {
    queryBuilder.init("dbo.sp_statistics");
    queryBuilder.addStringArg("@table_name", table, "%");
    queryBuilder.addStringArg("@table_owner", schema, "%");
    queryBuilder.addStringArg("@table_qualifier", catalog, "%");
    SqlTask task = new SqlTask(connection, options, queryBuilder.toSql());
    // The result is kept outside the try so that the finally block can close it, even when reading
    // a row throws.
    SqlResult infoResults = null;
    ArrayList indexList = new ArrayList();
    try {
      infoResults = task.executeQuery();
      String prevIndexName = null;
      String prevColumnName = null;
      while (infoResults.next()) {
        String indexName = asString(infoResults.getValue("index_name"));
        String ordinal = asString(infoResults.getValue("seq_in_index"));
        // Rows with a blank index_name are skipped, so they produce no IndexInfo.
        if (StringUtils.isBlank(indexName)) {
          continue;
        }
        // The flag is true only when non_unique parses to 0. A missing value defaults to -1, which
        // gives false. A missing seq_in_index defaults to 1 and is stored as position 0.
        indexList.add(
            new IndexInfo(
                asString(infoResults.getValue("table_qualifier")),
                asString(infoResults.getValue("table_owner")),
                asString(infoResults.getValue("table_name")),
                indexName,
                asString(infoResults.getValue("column_name")),
                StringUtils.parseInt(
                    asString(infoResults.getValue("non_unique")), -1)
                    == 0,
                false,
                StringUtils.parseInt(
                    asString(infoResults.getValue("type")), 0),
                "",
                StringUtils.parseInt(ordinal, 1) - 1,
                null));
      }
    } finally {
      if (infoResults != null) {
        infoResults.close();
      }
    }
    return (IndexInfo[]) indexList.toArray(new IndexInfo[0]);
  }

  @Override
  PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
    // Sends the same key query as the first step of getColumns, with null filters sent as empty
    // strings.
    queryBuilder.init("dbo.sa_oledb_primary_keys");
    queryBuilder.addStringArg("inTableCatalog", catalog, "");
    queryBuilder.addStringArg("inTableSchema", schema, "");
    queryBuilder.addStringArg("inTableName", table, "");
    SqlTask task = new SqlTask(connection, options, queryBuilder.toSql());
    ArrayList primaryKeys = new ArrayList();
    SqlResult result = null;
    try {
      result = task.executeQuery();
      while (result.next()) {
        // An unparseable ORDINAL is stored as 0.
        primaryKeys.add(
            new PrimaryKeyInfo(
                StringUtils.parseShort(
                    SqlUtils.asText(result.getValue("ORDINAL")), (short) 0),
                (String) result.getValue("PK_NAME"),
                (String) result.getValue("TABLE_CATALOG"),
                (String) result.getValue("TABLE_SCHEMA"),
                (String) result.getValue("TABLE_NAME"),
                (String) result.getValue("COLUMN_NAME"),
                null));
      }
    } finally {
      if (result != null) {
        result.close();
      }
    }
    return (PrimaryKeyInfo[]) primaryKeys.toArray(new PrimaryKeyInfo[0]);
  }

  @Override
  ForeignKeyInfo[] getCrossReference(String catalog, String schema, String table, int kind)
      throws Exception {
    queryBuilder.init("dbo.sa_oledb_foreign_keys");
    // kind 2 filters by the referenced (primary-key) table. Any other kind filters by the
    // referencing (foreign-key) table.
    if (kind == 2) {
      queryBuilder.addStringArg("inPKTableCatalog", catalog, "");
      queryBuilder.addStringArg("inPKTableSchema", schema, "");
      queryBuilder.addStringArg("inPKTableName", table, "");
    } else {
      queryBuilder.addStringArg("inFKTableCatalog", catalog, "");
      queryBuilder.addStringArg("inFKTableSchema", schema, "");
      queryBuilder.addStringArg("inFKTableName", table, "");
    }
    SqlTask task = new SqlTask(connection, options, queryBuilder.toSql());
    SqlResult result = null;
    ArrayList fkList = new ArrayList();
    try {
      result = task.executeQuery();
      while (result.next()) {
        // A missing KEY_SEQ defaults to 1, and a missing DEFERRABILITY defaults to 0.
        fkList.add(
            new ForeignKeyInfo(
                StringUtils.parseShort(
                    SqlUtils.asText(result.getValue("KEY_SEQ")), (short) 1),
                (String) result.getValue("PK_TABLE_CATALOG"),
                (String) result.getValue("PK_TABLE_SCHEMA"),
                (String) result.getValue("PK_TABLE_NAME"),
                (String) result.getValue("PK_COLUMN_NAME"),
                (String) result.getValue("FK_TABLE_CATALOG"),
                (String) result.getValue("FK_TABLE_SCHEMA"),
                (String) result.getValue("FK_TABLE_NAME"),
                (String) result.getValue("FK_COLUMN_NAME"),
                (String) result.getValue("PK_NAME"),
                (String) result.getValue("FK_NAME"),
                StringUtils.parseInt(
                    SqlUtils.asText(result.getValue("DEFERRABILITY")), 0),
                null));
      }
    } finally {
      if (result != null) {
        result.close();
      }
    }
    return (ForeignKeyInfo[]) fkList.toArray(new ForeignKeyInfo[0]);
  }

  @Override
  TableInfo[] getTables(String catalog, String schema, String table, String[] types)
      throws Exception {
    queryBuilder.init("dbo.sp_tables");
    queryBuilder.addStringArg("@table_name", table, "%");
    queryBuilder.addStringArg("@table_owner", schema, "%");
    queryBuilder.addStringArg("@table_qualifier", catalog, "%");
    SqlTask task = new SqlTask(connection, options, queryBuilder.toSql());
    ArrayList tList = new ArrayList();
    // The query runs before the try, so if it fails there is no result to close.
    SqlResult result = task.executeQuery();
    try {
      while (result.next()) {
        Object value;
        // Columns are read by position: 0 catalog, 1 schema, 2 name, 3 type, 4 remarks. A null
        // value stays null; any other value is turned into text with toString.
        String tCat = (value = result.getValue(0)) == null ? null : value.toString();
        String tSch = (value = result.getValue(1)) == null ? null : value.toString();
        String tName = (value = result.getValue(2)) == null ? null : value.toString();
        String tType = (value = result.getValue(3)) == null ? null : value.toString();
        boolean inTypes = false;
        // A null or empty types array accepts every row. Otherwise the row's type must match one
        // of the entries under equalsText.
        if (types == null || types.length <= 0) {
          inTypes = true;
        } else {
          for (int yy = 0; yy < types.length; yy++) {
            if (StringUtils.equalsText(tType, types[yy])) {
              inTypes = true;
              break;
            }
          }
        }
        if (!inTypes) {
          continue;
        }
        List colInfoList = null;
        // Only SYSTEM VIEW and MATERIALIZED VIEW rows carry a column list from the inherited
        // getColumnTypeInfo(false); other table types get null.
        if (StringUtils.equalsText("SYSTEM VIEW", tType)
            || StringUtils.equalsText("MATERIALIZED VIEW", tType)) {
          colInfoList = getColumnTypeInfo(false);
        }
        String comments =
            (value = result.getValue(4)) == null ? null : value.toString();
        tList.add(new TableInfo(tCat, tSch, tName, tType, null, comments, false, colInfoList));
      }
    } finally {
      if (result != null) {
        result.close();
      }
    }
    return (TableInfo[]) tList.toArray(new TableInfo[0]);
  }

  @Override
  SchemaInfo[] getSchemas(String catalog) throws Exception {
    SqlTask task =
        new SqlTask(
            connection,
            options,
            "SELECT db_name() AS TABLE_CATALOG, user_name AS TABLE_SCHEM FROM SYS.SYSUSERPERMS ORDER BY TABLE_CATALOG,TABLE_SCHEM");
    ArrayList schemas = new ArrayList();
    SqlResult result = task.executeQuery();
    while (result.next()) {
      String schemaName = (String) result.getValue(1);
      // The system-owner filter applies only when the showSystemOwners setting is off.
      if (!options.getSettings().showSystemOwners) {
        boolean skip = false;
        for (int i = 0; i < systemOwners.length; i++) {
          String owner = systemOwners[i];
          // startsWith already covers the equals case. The loop keeps scanning after a match, but
          // the outcome is the same.
          if (schemaName.equals(owner) || schemaName.startsWith(owner)) {
            skip = true;
          }
        }
        if (skip) {
          continue;
        }
      }
      // Each schema is paired with the catalog that db_name() returned on that row.
      schemas.add(new SchemaInfo((String) result.getValue(0), schemaName, null));
    }
    result.close();
    return (SchemaInfo[]) schemas.toArray(new SchemaInfo[0]);
  }

  @Override
  ProcedureInfo[] getFunctions(String catalog, String schema, String function) throws Exception {
    // Null filters become "%". The @functions flag is passed as a bare integer, so the procedure
    // is asked for functions.
    queryBuilder.init("sp_jdbc_stored_procedures");
    queryBuilder.addStringArg("@sp_name", function, "%");
    queryBuilder.addStringArg("@sp_owner", schema, "%");
    queryBuilder.addStringArg("@sp_qualifier", catalog, "%");
    queryBuilder.addIntArg("@functions", 1);
    SqlTask task = new SqlTask(connection, options, queryBuilder.toSql());
    ArrayList functionList = new ArrayList();
    SqlResult results = null;
    try {
      results = task.executeQuery();
      while (results.next()) {
        functionList.add(
            new ProcedureInfo(
                SqlUtils.asText(results.getValue("FUNCTION_CAT")),
                SqlUtils.asText(results.getValue("FUNCTION_SCHEM")),
                SqlUtils.asText(results.getValue("FUNCTION_NAME")),
                SqlUtils.asText(results.getValue("FUNCTION_TYPE")),
                SqlUtils.asText(results.getValue("REMARKS")),
                null));
      }
    } finally {
      if (results != null) {
        results.close();
      }
    }
    return (ProcedureInfo[]) functionList.toArray(new ProcedureInfo[0]);
  }

  @Override
  ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String function)
      throws Exception {
    queryBuilder.init("sp_jdbc_getfunctioncolumns");
    queryBuilder.addStringArg("@fn_owner", schema, "%");
    queryBuilder.addStringArg("@fn_qualifier", catalog, "%");
    queryBuilder.addStringArg("@fn_name", function, "%");
    // Both the value and the default are null, so this call adds nothing and @column_name is never
    // sent.
    queryBuilder.addStringArg("@column_name", null, null);
    SqlTask task = new SqlTask(connection, options, queryBuilder.toSql());
    SqlResult results = null;
    ArrayList functionCols = new ArrayList();
    // Positions come from the order in which rows arrive, not from a result column. The first row
    // gets position 0.
    int colPosition = 0;
    try {
      results = task.executeQuery();
      while (results.next()) {
        ++colPosition;
        String qualifier = SqlUtils.asText(results.getValue("FUNCTION_CAT"));
        String owner = SqlUtils.asText(results.getValue("FUNCTION_SCHEM"));
        String name = SqlUtils.asText(results.getValue("FUNCTION_NAME"));
        // With stripSemicolon on, everything from the last ';' onward is removed, but only when
        // that ';' is not at index 0. For example, "fn;1" becomes "fn", while ";1" stays as it is.
        if (options.getSettings().stripSemicolon && name.lastIndexOf(";") > 0) {
          name = name.substring(0, name.lastIndexOf(";"));
        }
        // A missing or unparseable COLUMN_TYPE is stored as -99.
        int columnType =
            StringUtils.parseInt(
                SqlUtils.asText(results.getValue("COLUMN_TYPE")), -99);
        String columnName = SqlUtils.asText(results.getValue("COLUMN_NAME"));
        String typeName = SqlUtils.asText(results.getValue("TYPE_NAME"));
        // DATA_TYPE is parsed as a number, with -99 when missing, and then passed through
        // SqlUtils.typeCode. The resolved code picks the default length used below.
        int dataType =
            SqlUtils.typeCode(
                StringUtils.parseInt(
                    SqlUtils.asText(results.getValue("DATA_TYPE")), -99));
        int length =
            StringUtils.parseInt(
                SqlUtils.asText(results.getValue("LENGTH")), ColumnSizes.defaultLength(dataType));
        // A missing precision or scale is stored as 0, not as a sentinel.
        int precision =
            StringUtils.parseInt(
                SqlUtils.asText(results.getValue("PRECISION")), 0);
        int scale =
            StringUtils.parseInt(
                SqlUtils.asText(results.getValue("SCALE")), 0);
        boolean isNullable =
            StringUtils.equalsText(
                "NO", SqlUtils.asText(results.getValue("IS_NULLABLE")));
        functionCols.add(
            new ProcedureColumnInfo(
                colPosition - 1,
                NameBuilder.buildName(qualifier, owner, name, columnName),
                qualifier,
                owner,
                name,
                columnName,
                columnType,
                dataType,
                length,
                precision,
                scale,
                !isNullable,
                isNullable,
                typeName,
                null,
                null));
      }
    } finally {
      if (results != null) {
        results.close();
      }
    }
    return (ProcedureColumnInfo[]) functionCols.toArray(new ProcedureColumnInfo[0]);
  }

  /**
   * Adjusts length, precision and scale by type code before the type registry maps them. NUMERIC
   * and DECIMAL set length to -1. VARCHAR takes its length from precision, so length 0 with
   * precision 50 becomes length 50. DATE sets all three to -1. TIME and TIMESTAMP set length and
   * precision to -1 but keep scale. Other types pass through unchanged.
   */
  private TypeInfo getColumnTypeInfo(int objdbType, int length, int precision, int scale)
      throws Exception {
    switch (objdbType) {
      case Types.NUMERIC:
      case Types.DECIMAL:
        length = -1;
        break;
      case Types.VARCHAR:
        length = precision;
        break;
      case Types.DATE:
        length = -1;
        precision = -1;
        scale = -1;
        break;
      case Types.TIME:
      case Types.TIMESTAMP:
        length = -1;
        precision = -1;
        break;
    }
    return typeRegistry.getTypeMapper().toTypeInfo(objdbType, length, precision, scale);
  }

  /** Builds an "EXEC procedure name='value', ..." statement. */
  static class QueryBuilder {
    /**
     * Holds the name of the procedure for the statement currently being built. init replaces it.
     */
    private String procedureName = "";
    /**
     * Accumulates the rendered arguments, joined by commas. It is cleared only by init.
     */
    private final StringBuilder arguments = new StringBuilder();

    /**
     * Must be called before adding arguments for each new statement; otherwise the arguments of
     * the previous statement carry over.
     */
    public QueryBuilder init(String procedureName) {
      this.arguments.setLength(0);
      this.procedureName = procedureName;
      return this;
    }

    public QueryBuilder addStringArg(String name, String value, String defaultValue) {
      if (value == null) {
        value = defaultValue;
      }
      if (value == null) {
        return this;
      }
      // A comma goes in only before the second and later arguments, so the list never starts with
      // a separator.
      if (arguments.length() > 0) {
        arguments.append(",");
      }
      // single quotes are doubled so the value stays inside the string literal
      arguments
          .append(" ")
          .append(name)
          .append("=")
          .append("'")
          .append(value.replace("'", "''"))
          .append("'");
      return this;
    }

    /**
     * Integer arguments are written without quotes, so the procedure receives a numeric literal.
     */
    public QueryBuilder addIntArg(String name, int value) {
      if (arguments.length() > 0) {
        arguments.append(",");
      }
      arguments.append(" ").append(name).append("=").append(value);
      return this;
    }

    public String toSql() {
      return "EXEC " + procedureName + " " + arguments.toString();
    }
  }
}
