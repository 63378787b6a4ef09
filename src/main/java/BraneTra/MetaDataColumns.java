/*
 * Holds the column-name lists of the JDBC metadata results and builds results from them. result
 * pairs a name list with a string of one type letter per column and loads the given rows into an
 * ArrayResult, or gives an empty result when the row list is null. typeInfo builds one getTypeInfo
 * row per server type name, taking the type code from SqlUtils and the size from ColumnSizes.
 */
package BraneTra;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.List;

/** The JDBC columns of the metadata results, as sp_mda's queries return them (COLUMNS adds IS_COMPUTED). */
public final class MetaDataColumns {
    public static final String[] TABLES = names("TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS TYPE_CAT TYPE_SCHEM TYPE_NAME SELF_REFERENCING_COL_NAME REF_GENERATION");
    public static final String[] COLUMNS = names("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS NUM_PREC_RADIX NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE IS_AUTOINCREMENT IS_GENERATEDCOLUMN IS_COMPUTED");
    public static final String[] PRIMARY_KEYS = names("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ PK_NAME");
    public static final String[] CROSS_REFERENCES = names("PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM FKTABLE_NAME FKCOLUMN_NAME KEY_SEQ UPDATE_RULE DELETE_RULE FK_NAME PK_NAME DEFERRABILITY");
    public static final String[] INDEX_INFO = names("TABLE_CAT TABLE_SCHEM TABLE_NAME NON_UNIQUE INDEX_QUALIFIER INDEX_NAME TYPE ORDINAL_POSITION COLUMN_NAME ASC_OR_DESC CARDINALITY PAGES FILTER_CONDITION");
    public static final String[] PROCEDURES = names("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS PROCEDURE_TYPE SPECIFIC_NAME");
    public static final String[] PROCEDURE_COLUMNS = names("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE DATA_TYPE TYPE_NAME PRECISION LENGTH SCALE RADIX NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SPECIFIC_NAME");
    public static final String[] FUNCTIONS = names("FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME REMARKS FUNCTION_TYPE SPECIFIC_NAME");
    public static final String[] FUNCTION_COLUMNS = names("FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME COLUMN_NAME COLUMN_TYPE DATA_TYPE TYPE_NAME PRECISION LENGTH SCALE RADIX NULLABLE REMARKS CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SPECIFIC_NAME");
    public static final String[] SCHEMAS = names("TABLE_SCHEM TABLE_CATALOG");

    /**
     * The column types result can give, in the order of the letters s, i, h and b that it looks
     * them up by.
     */
    private static final int[] TYPES = { Types.VARCHAR, Types.INTEGER, Types.SMALLINT, Types.BOOLEAN };

    public static String[] names(String names) {
        // Splits on single spaces, so each list must use exactly one space between names; a double
        // space would produce an empty name.
        return names.split(" ");
    }

    /** The rows under the first types.length() columns, typed s VARCHAR, i INTEGER, h SMALLINT, b BOOLEAN; no rows: none. */
    public static ExecutionResult result(String[] names, String types, List<Object[]> rows) throws Exception {
        // Only the first types.length() names get a column, so a name list may be longer than the
        // type string but not shorter, or names[i] throws. Example: TABLES with "ssss" gives four
        // VARCHAR columns, TABLE_CAT through TABLE_TYPE.
        final ColumnMetadata[] columns = new ColumnMetadata[types.length()];
        for (int i = 0; i < columns.length; ++i) {
            // indexOf maps s to 0, i to 1, h to 2 and b to 3; any other letter gives -1 and an
            // ArrayIndexOutOfBoundsException.
            columns[i] = ColumnMetadata.of(names[i], TYPES["sihb".indexOf(types.charAt(i))]);
        }
        // A null list yields the executed EmptyResultSource over the same columns, while an empty
        // list gives an ArrayResult with no rows.
        if (rows == null) {
            return new EmptyResultSource(columns).execute();
        }
        final ArrayResult result = new ArrayResult(null, null, columns);
        // Rows are added in list order.
        for (Object[] row : rows) {
            result.addRow(row);
        }
        return result;
    }

    /** The getTypeInfo rows: the server type names the driver maps, in DATA_TYPE order. */
    public static MetadataRow[] typeInfo() {
        // The order of these names is the order of the returned rows; SqlUtils.typeCode turns each
        // name into its java.sql.Types code.
        final String[] names = "bit,tinyint,bigint,long binary,varbinary,binary,long varchar,char,numeric,decimal,int,smallint,real,double,varchar,date,time,timestamp".split(",");
        final MetadataRow[] rows = new MetadataRow[names.length];
        for (int i = 0; i < names.length; ++i) {
            final int type = SqlUtils.typeCode(names[i]);
            final int size = ColumnSizes.defaultLength(type);
            // Only NUMERIC and DECIMAL report a maximum scale, equal to their default length;
            // every other type reports 0.
            final int maxScale = (type == Types.NUMERIC || type == Types.DECIMAL) ? size : 0;
            // Arguments follow the getTypeInfo columns: name, type, precision, three nulls for
            // prefix, suffix and create params, nullable, case-sensitive, searchable, unsigned,
            // fixed precision, auto-increment, local name, minimum scale 0, maximum scale, two
            // nulls, and radix 10.
            rows[i] = new MetadataRow(names[i], type, size, null, null, null, (short) DatabaseMetaData.typeNullable, false, (short) DatabaseMetaData.typeSearchable, false, false, false, null, (short) 0, (short) maxScale, null, null, 10);
        }
        return rows;
    }
}
