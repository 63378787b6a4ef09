package core;

import BraneTra.CalendarFormat;
import BraneTra.ColumnMetadata;
import BraneTra.DriverConnection;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a result set. A BIT column is reported as BOOLEAN when the result's format has
 * BooleanAsBit turned off.
 */
public class ResultSetMetaDataBase implements ResultSetMetaData
{
    private final ColumnMetadata[] columns;
    private final CalendarFormat format;

    public ResultSetMetaDataBase(final DriverConnection connection, final ColumnMetadata[] columns, final ResultMetadataSource source) throws SQLException {
        this.columns = columns;
        this.format = (source == null) ? null : source.getFormat();
    }

    private ColumnMetadata column(final int column) throws SQLException {
        if (column < 1 || column > this.columns.length) {
            throw new SQLException("The column index " + column + " is out of range.");
        }
        return this.columns[column - 1];
    }

    @Override
    public int getColumnType(final int column) throws SQLException {
        final int type = column(column).getSqlType();
        return (type == Types.BIT && this.format != null && !this.format.isBooleanAsBit()) ? Types.BOOLEAN : type;
    }

    @Override
    public String getColumnTypeName(final int column) throws SQLException {
        final String name = column(column).getProperty("ProviderType");
        return (name != null) ? name : typeName(getColumnType(column));
    }

    /**
     * The JDBC name of a java.sql.Types code, OTHER for codes it does not know.
     */
    static String typeName(final int type) {
        try {
            return JDBCType.valueOf(type).getName();
        }
        catch (IllegalArgumentException ex) {
            return JDBCType.OTHER.getName();
        }
    }

    /**
     * The class name of the values that the getObject of a result set gives for a type.
     */
    static String className(final int type) {
        switch (type) {
            case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
            case Types.TINYINT: case Types.SMALLINT: return "java.lang.Short";
            case Types.INTEGER: return "java.lang.Integer";
            case Types.BIGINT: return "java.lang.Long";
            case Types.REAL: return "java.lang.Float";
            case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
            case Types.DECIMAL: case Types.NUMERIC: return "java.math.BigDecimal";
            case Types.DATE: return "java.sql.Date";
            case Types.TIME: return "java.sql.Time";
            case Types.TIMESTAMP: return "java.sql.Timestamp";
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: return "java.lang.String";
            default: return "java.lang.Object";
        }
    }

    static boolean signed(final int type) {
        switch (type) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC: return true;
            default: return false;
        }
    }

    public int getColumnCount() throws SQLException { return this.columns.length; }
    public String getColumnName(int column) throws SQLException { return column(column).getName(); }
    public String getColumnLabel(int column) throws SQLException { return column(column).getName(); }
    public String getColumnClassName(int column) throws SQLException { return className(getColumnType(column)); }
    public String getCatalogName(int column) throws SQLException { return (column(column).getCatalog() == null) ? "" : column(column).getCatalog(); }
    public String getSchemaName(int column) throws SQLException { return (column(column).getSchema() == null) ? "" : column(column).getSchema(); }
    public String getTableName(int column) throws SQLException { return (column(column).getTable() == null) ? "" : column(column).getTable(); }
    public int getPrecision(int column) throws SQLException { return column(column).getColumnSize(); }
    public int getScale(int column) throws SQLException { return column(column).getDecimalDigits(); }
    public int getColumnDisplaySize(int column) throws SQLException { return column(column).getColumnSize(); }
    public int isNullable(int column) throws SQLException { return column(column).isNullable() ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls; }
    public boolean isAutoIncrement(int column) throws SQLException { return column(column).isAutoIncrement(); }
    public boolean isSigned(int column) throws SQLException { return signed(getColumnType(column)); }
    public boolean isReadOnly(int column) throws SQLException { return column(column).isReadOnly(); }
    public boolean isWritable(int column) throws SQLException { return !column(column).isReadOnly(); }
    public boolean isDefinitelyWritable(int column) throws SQLException { return false; }
    public boolean isCaseSensitive(int column) throws SQLException { return false; }
    public boolean isSearchable(int column) throws SQLException { return true; }
    public boolean isCurrency(int column) throws SQLException { return false; }
    public boolean isWrapperFor(Class<?> type) throws SQLException { return type.isInstance(this); }

    @Override
    public <T> T unwrap(final Class<T> type) throws SQLException {
        if (!type.isInstance(this)) {
            throw new SQLException("Not a wrapper for " + type.getName() + ".");
        }
        return type.cast(this);
    }
}
