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

    /**
     * The format is read once from source and may be null.
     */
    public ResultSetMetaDataBase(DriverConnection connection, ColumnMetadata[] columns, ResultMetadataSource source) throws SQLException {
        this.columns = columns;
        format = source.getFormat();
    }

    /**
     * JDBC column indexes are 1-based; 0, negatives and indexes past the count throw.
     */
    private ColumnMetadata column(int i) throws SQLException {
        if (i < 1 || i > columns.length) {
            throw new SQLException("The column index " + i + " is out of range.");
        }
        return columns[i - 1];
    }

    @Override
    public int getColumnType(int i) throws SQLException {
        final int type = column(i).getSqlType();
        // The switch to BOOLEAN needs a non-null format with BooleanAsBit off; otherwise BIT stays
        // BIT. isSigned, getColumnClassName and the type name all go through this method, so they
        // agree with it.
        return (type == Types.BIT && format != null && !format.isBooleanAsBit()) ? Types.BOOLEAN : type;
    }

    @Override
    public String getColumnTypeName(int i) throws SQLException {
        // A ProviderType property on the column wins over the JDBC name. Without one, the name
        // follows getColumnType, so a BIT reported as BOOLEAN is named BOOLEAN. JDBCType.valueOf
        // throws IllegalArgumentException for an unknown code.
        final String name = column(i).getProperty("ProviderType");
        return (name != null) ? name : JDBCType.valueOf(getColumnType(i)).getName();
    }

    /**
     * Catalog, schema and table give "" rather than null when the column has none.
     */
    private static String text(String s) {
        return (s == null) ? "" : s;
    }

    public int getColumnCount() { return columns.length; }
    public String getColumnName(int i) throws SQLException { return column(i).getName(); }
    /**
     * The label is always the column name.
     */
    public String getColumnLabel(int i) throws SQLException { return column(i).getName(); }
    public String getCatalogName(int i) throws SQLException { return text(column(i).getCatalog()); }
    public String getSchemaName(int i) throws SQLException { return text(column(i).getSchema()); }
    public String getTableName(int i) throws SQLException { return text(column(i).getTable()); }
    public int getPrecision(int i) throws SQLException { return column(i).getColumnSize(); }
    public int getScale(int i) throws SQLException { return column(i).getDecimalDigits(); }
    /**
     * Display size is the same value as precision: the column size.
     */
    public int getColumnDisplaySize(int i) throws SQLException { return column(i).getColumnSize(); }
    public int isNullable(int i) throws SQLException { return column(i).isNullable() ? columnNullable : columnNoNulls; }
    public boolean isAutoIncrement(int i) throws SQLException { return column(i).isAutoIncrement(); }
    public boolean isSigned(int i) throws SQLException { return ResultSetBase.isSigned(getColumnType(i)); }
    public boolean isReadOnly(int i) throws SQLException { return column(i).isReadOnly(); }
    public boolean isWritable(int i) throws SQLException { return !column(i).isReadOnly(); }
    /**
     * Always false, even for columns that isWritable reports as writable.
     */
    public boolean isDefinitelyWritable(int i) { return false; }
    public boolean isCaseSensitive(int i) { return false; }
    public boolean isSearchable(int i) { return true; }
    public boolean isCurrency(int i) { return false; }
    public String getColumnClassName(int i) throws SQLException { return ResultSetBase.className(getColumnType(i)); }
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
    public <T> T unwrap(Class<T> type) throws SQLException { if (type.isInstance(this)) return type.cast(this); throw new SQLException("Not a wrapper for " + type.getName()); }
}
