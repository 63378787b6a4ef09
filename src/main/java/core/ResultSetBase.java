package core;

import BraneTra.CalendarFormat;
import BraneTra.ColumnMetadata;
import BraneTra.DateTimeConverter;
import BraneTra.DriverConnection;
import BraneTra.DriverUtil;
import BraneTra.ExecutionResult;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only result set over an ExecutionResult. The getters convert the cells
 * with CalendarFormat; DATE, TIME and TIMESTAMP cells first go through DateTimeConverter.
 */
public class ResultSetBase implements ResultSet
{
    private final ExecutionResult result;
    private final DriverConnection connection;
    private final ColumnMetadata[] columns;
    /** The statement that made this result set; null for the answers of DatabaseMetaData. */
    Statement statement;
    /** The statement's maxRows when it made this result set: the rows past it are dropped (0: no limit). */
    int maxRows;
    /**
     * fetched counts the rows next has returned and is checked against maxRows; row is the 1-based
     * number of the current row, 0 when there is none.
     */
    private int fetched;
    private int row;
    /**
     * Whether the last cell read was null, for wasNull(); it is set before the value is converted
     * to the requested type.
     */
    private boolean wasNull;
    private boolean closed;

    public ResultSetBase(ExecutionResult result, DriverConnection connection) throws SQLException {
        this.result = result;
        this.connection = connection;
        // The column array is read once here; getValue and findColumn both index into this
        // snapshot.
        columns = result.getColumns();
    }

    /**
     * Returns the exception rather than throwing it, so callers write "throw unsupported()" and
     * the compiler sees the method end.
     */
    static SQLException unsupported() {
        return new SQLFeatureNotSupportedException();
    }

    /**
     * The class of the value that getObject gives for sqlType; SMALLINT and TINYINT cells are read
     * as Short. Object where the type is not known.
     */
    static String className(int sqlType) {
        // Date, Time and Timestamp here are the java.sql classes, since java.util only imports
        // Calendar and Map.
        switch (sqlType) {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
                return String.class.getName();
            case Types.BIT: case Types.BOOLEAN:
                return Boolean.class.getName();
            // TINYINT maps to Short because the server's unsigned range of 0 to 255 does not fit a
            // Java byte, which stops at 127.
            case Types.TINYINT: case Types.SMALLINT:
                return Short.class.getName();
            case Types.INTEGER:
                return Integer.class.getName();
            case Types.BIGINT:
                return Long.class.getName();
            case Types.REAL:
                return Float.class.getName();
            case Types.FLOAT: case Types.DOUBLE:
                return Double.class.getName();
            case Types.DECIMAL: case Types.NUMERIC:
                return BigDecimal.class.getName();
            case Types.DATE:
                return Date.class.getName();
            case Types.TIME:
                return Time.class.getName();
            case Types.TIMESTAMP:
                return Timestamp.class.getName();
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                return byte[].class.getName();
            // Codes not listed, such as OTHER for a parameter not yet set, give Object.
            default:
                return Object.class.getName();
        }
    }

    /** Whether sqlType holds signed numbers; the server's TINYINT is unsigned (0 to 255). */
    static boolean isSigned(int sqlType) {
        // TINYINT falls to the default and counts as unsigned; BIT, BOOLEAN, character, date and
        // binary types are unsigned as well.
        switch (sqlType) {
            case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
            case Types.DECIMAL: case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean next() throws SQLException {
        try {
            // The order matters: a closed set never calls result, and the maxRows test runs before
            // result.next(), so the row past the limit is never read. With maxRows 2, the third
            // call sees fetched 2 and returns false.
            final boolean more = !closed && (maxRows <= 0 || fetched < maxRows) && result.next();
            fetched += more ? 1 : 0;
            // row drops to 0 once next returns false, so getRow reports no current row after the
            // end.
            row = more ? row + 1 : 0;
            return more;
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    @Override
    public void close() throws SQLException {
        // A second close does nothing. closed is set before the result is closed, so if
        // result.close fails, the set still counts as closed and is not closed again.
        if (!closed) {
            closed = true;
            closeResult();
        }
    }

    /**
     * Runs once, from the first close; it is protected so a subclass can change how the result is
     * released.
     */
    protected void closeResult() throws SQLException {
        try {
            result.close();
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    /**
     * The cell of column i as the class of targetType; JAVA_OBJECT gives it unconverted.
     */
    private Object getValue(int i, int targetType) throws SQLException {
        // The closed test comes first, so a closed set reports that it is closed even when the
        // index is also out of range.
        if (closed || i < 1 || i > columns.length) {
            throw new SQLException(closed ? "The result set is closed." : "The column index " + i + " is out of range.");
        }
        try {
            final ColumnMetadata column = columns[i - 1];
            final int type = column.getSqlType();
            // result counts columns from 0, JDBC counts from 1.
            Object value = result.getValue(i - 1);
            // Date and time cells get a converter built on every read from the connection config
            // and the column. It converts to the column's own type for getObject and to the
            // requested type otherwise.
            if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
                final DateTimeConverter converter = DateTimeConverter.createConverter(connection.getConfig(), column);
                value = CalendarFormat.INSTANCE.toValue(converter.convert(value, (targetType == Types.JAVA_OBJECT) ? type : targetType, 0));
            }
            wasNull = value == null;
            // getObject returns the cell unconverted; for date and time columns that is the
            // converter's output.
            return (targetType == Types.JAVA_OBJECT) ? value : CalendarFormat.INSTANCE.convertValue(value, targetType, 0);
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    /**
     * Primitive getters cannot return null, so a null cell gives 0 and wasNull() tells the two
     * apart.
     */
    private Number getNumber(int i, int targetType) throws SQLException {
        final Number value = (Number)getValue(i, targetType);
        return (value == null) ? Integer.valueOf(0) : value;
    }

    @Override
    public int findColumn(String c) throws SQLException {
        // The match ignores case and the first column with the name wins when names repeat. The
        // result is 1-based, and a null name throws NullPointerException.
        for (int i = 0; i < columns.length; ++i) {
            if (c.equalsIgnoreCase(columns[i].getName())) {
                return i + 1;
            }
        }
        throw new SQLException("The column " + c + " is not in the result set.");
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
        // Rounds half up to the given scale: 2.345 at scale 2 gives 2.35 and 2.344 gives 2.34. A
        // null cell stays null.
        final BigDecimal value = getBigDecimal(i);
        return (value == null) ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * Metadata is built anew on each call. A null format from the result leaves BIT columns
     * reported as BIT.
     */
    public ResultSetMetaData getMetaData() throws SQLException { return connection.getConnection().createResultSetMetaData(columns, new ResultMetadataSource(result.getFormat())); }
    public boolean wasNull() { return wasNull; }
    public String getString(int i) throws SQLException { return (String)getValue(i, Types.VARCHAR); }
    public String getNString(int i) throws SQLException { return getString(i); }
    /**
     * A null cell, or any value other than Boolean.TRUE, gives false.
     */
    public boolean getBoolean(int i) throws SQLException { return Boolean.TRUE.equals(getValue(i, Types.BOOLEAN)); }
    /**
     * byteValue narrows the Short that a TINYINT cell is read as: a cell of 200 comes back as -56
     * (200 - 256).
     */
    public byte getByte(int i) throws SQLException { return getNumber(i, Types.TINYINT).byteValue(); }
    public short getShort(int i) throws SQLException { return getNumber(i, Types.SMALLINT).shortValue(); }
    public int getInt(int i) throws SQLException { return getNumber(i, Types.INTEGER).intValue(); }
    public long getLong(int i) throws SQLException { return getNumber(i, Types.BIGINT).longValue(); }
    /**
     * Read through REAL, so the cell is converted to a float-sized value before floatValue.
     */
    public float getFloat(int i) throws SQLException { return getNumber(i, Types.REAL).floatValue(); }
    public double getDouble(int i) throws SQLException { return getNumber(i, Types.DOUBLE).doubleValue(); }
    public BigDecimal getBigDecimal(int i) throws SQLException { return (BigDecimal)getValue(i, Types.DECIMAL); }
    public byte[] getBytes(int i) throws SQLException { return (byte[])getValue(i, Types.VARBINARY); }
    public Date getDate(int i) throws SQLException { return (Date)getValue(i, Types.DATE); }
    public Time getTime(int i) throws SQLException { return (Time)getValue(i, Types.TIME); }
    public Timestamp getTimestamp(int i) throws SQLException { return (Timestamp)getValue(i, Types.TIMESTAMP); }
    public Object getObject(int i) throws SQLException { return getValue(i, Types.JAVA_OBJECT); }
    /**
     * Each name-based getter looks the column up again through findColumn, with the same
     * case-insensitive first-match rule.
     */
    public String getString(String c) throws SQLException { return getString(findColumn(c)); }
    public String getNString(String c) throws SQLException { return getNString(findColumn(c)); }
    public boolean getBoolean(String c) throws SQLException { return getBoolean(findColumn(c)); }
    public byte getByte(String c) throws SQLException { return getByte(findColumn(c)); }
    public short getShort(String c) throws SQLException { return getShort(findColumn(c)); }
    public int getInt(String c) throws SQLException { return getInt(findColumn(c)); }
    public long getLong(String c) throws SQLException { return getLong(findColumn(c)); }
    public float getFloat(String c) throws SQLException { return getFloat(findColumn(c)); }
    public double getDouble(String c) throws SQLException { return getDouble(findColumn(c)); }
    public BigDecimal getBigDecimal(String c) throws SQLException { return getBigDecimal(findColumn(c)); }
    @Deprecated public BigDecimal getBigDecimal(String c, int scale) throws SQLException { return getBigDecimal(findColumn(c), scale); }
    public byte[] getBytes(String c) throws SQLException { return getBytes(findColumn(c)); }
    public Date getDate(String c) throws SQLException { return getDate(findColumn(c)); }
    public Time getTime(String c) throws SQLException { return getTime(findColumn(c)); }
    public Timestamp getTimestamp(String c) throws SQLException { return getTimestamp(findColumn(c)); }
    public Object getObject(String c) throws SQLException { return getObject(findColumn(c)); }
    public Statement getStatement() { return statement; }
    public boolean isClosed() { return closed; }
    /**
     * 0 before the first row and after the last.
     */
    public int getRow() { return row; }
    /**
     * No warnings are collected, so there is never anything to clear.
     */
    public SQLWarning getWarnings() { return null; }
    public void clearWarnings() { }
    public int getType() { return TYPE_FORWARD_ONLY; }
    public int getConcurrency() { return CONCUR_READ_ONLY; }
    /**
     * Always reported, whatever holdability the statement asked for.
     */
    public int getHoldability() { return HOLD_CURSORS_OVER_COMMIT; }
    public int getFetchDirection() { return FETCH_FORWARD; }
    /**
     * Only FETCH_FORWARD is accepted; any other direction throws SQLFeatureNotSupportedException.
     */
    public void setFetchDirection(int direction) throws SQLException { if (direction != FETCH_FORWARD) throw unsupported(); }
    public int getFetchSize() { return 0; }
    /**
     * The fetch size hint is dropped, and getFetchSize always reports 0.
     */
    public void setFetchSize(int rows) { }
    /**
     * Only this object's own class and interfaces count, so unwrap(ResultSet.class) returns this
     * and any other type throws.
     */
    public boolean isWrapperFor(Class<?> type) { return type.isInstance(this); }
    public <T> T unwrap(Class<T> type) throws SQLException { if (type.isInstance(this)) return type.cast(this); throw new SQLException("Not a wrapper for " + type.getName()); }
    /**
     * The set is forward-only, so positioning other than next throws
     * SQLFeatureNotSupportedException.
     */
    public boolean absolute(int row) throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public void beforeFirst() throws SQLException { throw unsupported(); }
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    public Array getArray(String c) throws SQLException { throw unsupported(); }
    public Array getArray(int i) throws SQLException { throw unsupported(); }
    /**
     * Stream, LOB, array, ref and XML reads are not offered; only the whole-value getters above
     * convert cells.
     */
    public InputStream getAsciiStream(String c) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int i) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String c) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int i) throws SQLException { throw unsupported(); }
    public Blob getBlob(String c) throws SQLException { throw unsupported(); }
    public Blob getBlob(int i) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(String c) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(int i) throws SQLException { throw unsupported(); }
    public Clob getClob(String c) throws SQLException { throw unsupported(); }
    public Clob getClob(int i) throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }
    /**
     * Calendar variants throw; date and time cells are converted only by the connection's config
     * through DateTimeConverter.
     */
    public Date getDate(String c, Calendar cal) throws SQLException { throw unsupported(); }
    public Date getDate(int i, Calendar cal) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String c) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(int i) throws SQLException { throw unsupported(); }
    public NClob getNClob(String c) throws SQLException { throw unsupported(); }
    public NClob getNClob(int i) throws SQLException { throw unsupported(); }
    /**
     * Typed and mapped getObject forms throw; use the plain getObject or a typed getter.
     */
    public <T> T getObject(String c, Class<T> type) throws SQLException { throw unsupported(); }
    public <T> T getObject(int i, Class<T> type) throws SQLException { throw unsupported(); }
    public Object getObject(String c, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public Object getObject(int i, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public Ref getRef(String c) throws SQLException { throw unsupported(); }
    public Ref getRef(int i) throws SQLException { throw unsupported(); }
    public RowId getRowId(String c) throws SQLException { throw unsupported(); }
    public RowId getRowId(int i) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String c) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int i) throws SQLException { throw unsupported(); }
    public Time getTime(String c, Calendar cal) throws SQLException { throw unsupported(); }
    public Time getTime(int i, Calendar cal) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String c, Calendar cal) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { throw unsupported(); }
    public URL getURL(String c) throws SQLException { throw unsupported(); }
    public URL getURL(int i) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(String c) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(int i) throws SQLException { throw unsupported(); }
    public void insertRow() throws SQLException { throw unsupported(); }
    public boolean isAfterLast() throws SQLException { throw unsupported(); }
    public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
    public boolean isFirst() throws SQLException { throw unsupported(); }
    public boolean isLast() throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public boolean previous() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public boolean relative(int rows) throws SQLException { throw unsupported(); }
    public boolean rowDeleted() throws SQLException { throw unsupported(); }
    public boolean rowInserted() throws SQLException { throw unsupported(); }
    public boolean rowUpdated() throws SQLException { throw unsupported(); }
    /**
     * The set is read-only (CONCUR_READ_ONLY), so every update method throws
     * SQLFeatureNotSupportedException.
     */
    public void updateArray(String c, Array x) throws SQLException { throw unsupported(); }
    public void updateArray(int i, Array x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String c, InputStream x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String c, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String c, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int i, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String c, BigDecimal x) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int i, BigDecimal x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String c, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String c, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String c, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int i, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBlob(String c, Blob x) throws SQLException { throw unsupported(); }
    public void updateBlob(String c, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBlob(String c, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBlob(int i, Blob x) throws SQLException { throw unsupported(); }
    public void updateBlob(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBlob(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBoolean(String c, boolean x) throws SQLException { throw unsupported(); }
    public void updateBoolean(int i, boolean x) throws SQLException { throw unsupported(); }
    public void updateByte(String c, byte x) throws SQLException { throw unsupported(); }
    public void updateByte(int i, byte x) throws SQLException { throw unsupported(); }
    public void updateBytes(String c, byte[] x) throws SQLException { throw unsupported(); }
    public void updateBytes(int i, byte[] x) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String c, Reader x) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String c, Reader x, int n) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int i, Reader x, int n) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateClob(String c, Clob x) throws SQLException { throw unsupported(); }
    public void updateClob(String c, Reader x) throws SQLException { throw unsupported(); }
    public void updateClob(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateClob(int i, Clob x) throws SQLException { throw unsupported(); }
    public void updateClob(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateClob(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateDate(String c, Date x) throws SQLException { throw unsupported(); }
    public void updateDate(int i, Date x) throws SQLException { throw unsupported(); }
    public void updateDouble(String c, double x) throws SQLException { throw unsupported(); }
    public void updateDouble(int i, double x) throws SQLException { throw unsupported(); }
    public void updateFloat(String c, float x) throws SQLException { throw unsupported(); }
    public void updateFloat(int i, float x) throws SQLException { throw unsupported(); }
    public void updateInt(String c, int x) throws SQLException { throw unsupported(); }
    public void updateInt(int i, int x) throws SQLException { throw unsupported(); }
    public void updateLong(String c, long x) throws SQLException { throw unsupported(); }
    public void updateLong(int i, long x) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String c, Reader x) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNClob(String c, NClob x) throws SQLException { throw unsupported(); }
    public void updateNClob(String c, Reader x) throws SQLException { throw unsupported(); }
    public void updateNClob(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNClob(int i, NClob x) throws SQLException { throw unsupported(); }
    public void updateNClob(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateNClob(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNString(String c, String x) throws SQLException { throw unsupported(); }
    public void updateNString(int i, String x) throws SQLException { throw unsupported(); }
    public void updateNull(String c) throws SQLException { throw unsupported(); }
    public void updateNull(int i) throws SQLException { throw unsupported(); }
    public void updateObject(String c, Object x) throws SQLException { throw unsupported(); }
    public void updateObject(String c, Object x, int n) throws SQLException { throw unsupported(); }
    public void updateObject(int i, Object x) throws SQLException { throw unsupported(); }
    public void updateObject(int i, Object x, int n) throws SQLException { throw unsupported(); }
    public void updateRef(String c, Ref x) throws SQLException { throw unsupported(); }
    public void updateRef(int i, Ref x) throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void updateRowId(String c, RowId x) throws SQLException { throw unsupported(); }
    public void updateRowId(int i, RowId x) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String c, SQLXML x) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int i, SQLXML x) throws SQLException { throw unsupported(); }
    public void updateShort(String c, short x) throws SQLException { throw unsupported(); }
    public void updateShort(int i, short x) throws SQLException { throw unsupported(); }
    public void updateString(String c, String x) throws SQLException { throw unsupported(); }
    public void updateString(int i, String x) throws SQLException { throw unsupported(); }
    public void updateTime(String c, Time x) throws SQLException { throw unsupported(); }
    public void updateTime(int i, Time x) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String c, Timestamp x) throws SQLException { throw unsupported(); }
    public void updateTimestamp(int i, Timestamp x) throws SQLException { throw unsupported(); }
}
