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
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only result set over an ExecutionResult. The getters convert the cells
 * with CalendarFormat; DATE, TIME and TIMESTAMP cells first go through the column's
 * DateTimeConverter.
 */
public class ResultSetBase implements ResultSet
{
    protected final ExecutionResult result;
    protected final DriverConnection connection;
    private final ColumnMetadata[] columns;
    private final DateTimeConverter[] converters;
    /** The statement that made this result set; null for the answers of DatabaseMetaData. */
    Statement statement;
    private int row;
    private boolean wasNull;
    private boolean closed;

    public ResultSetBase(final ExecutionResult result, final DriverConnection connection) throws SQLException {
        this.result = result;
        this.connection = connection;
        this.columns = result.getColumns();
        this.converters = new DateTimeConverter[this.columns.length];
    }

    @Override
    public boolean next() throws SQLException {
        checkOpen();
        try {
            final boolean more = this.result.next();
            this.row = more ? this.row + 1 : 0;
            return more;
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    @Override
    public void close() throws SQLException {
        if (!this.closed) {
            this.closed = true;
            this.closeResult();
        }
    }

    /**
     * Closes the execution result when the result set is closed.
     */
    protected void closeResult() throws SQLException {
        try {
            this.result.close();
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    private void checkOpen() throws SQLException {
        if (this.closed) {
            throw new SQLException("The result set is closed.");
        }
    }

    /**
     * The cell of a column (1-based) as the class of targetType; JAVA_OBJECT gives it unconverted.
     */
    private Object getValue(final int column, final int targetType) throws SQLException {
        checkOpen();
        if (column < 1 || column > this.columns.length) {
            throw new SQLException("The column index " + column + " is out of range.");
        }
        try {
            Object value = this.result.getValue(column - 1);
            final int type = this.columns[column - 1].getSqlType();
            if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
                if (this.converters[column - 1] == null) {
                    this.converters[column - 1] = DateTimeConverter.createConverter(this.connection.getConfig(), this.columns[column - 1]);
                }
                value = CalendarFormat.INSTANCE.toValue(this.converters[column - 1].convert(value, (targetType == Types.JAVA_OBJECT) ? type : targetType, 0));
            }
            this.wasNull = value == null;
            return (targetType == Types.JAVA_OBJECT) ? value : CalendarFormat.INSTANCE.convertValue(value, targetType, 0);
        }
        catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    private Number getNumber(final int column, final int targetType) throws SQLException {
        final Number value = (Number)getValue(column, targetType);
        return (value == null) ? Integer.valueOf(0) : value;
    }

    @Override
    public int findColumn(final String label) throws SQLException {
        for (int i = 0; i < this.columns.length; ++i) {
            if (this.columns[i].getName() != null && this.columns[i].getName().equalsIgnoreCase(label)) {
                return i + 1;
            }
        }
        throw new SQLException("The column " + label + " is not in the result set.");
    }

    public boolean wasNull() throws SQLException { return this.wasNull; }
    public String getString(int column) throws SQLException { return (String)getValue(column, Types.VARCHAR); }
    public String getNString(int column) throws SQLException { return getString(column); }
    public boolean getBoolean(int column) throws SQLException { return Boolean.TRUE.equals(getValue(column, Types.BOOLEAN)); }
    public byte getByte(int column) throws SQLException { return getNumber(column, Types.TINYINT).byteValue(); }
    public short getShort(int column) throws SQLException { return getNumber(column, Types.SMALLINT).shortValue(); }
    public int getInt(int column) throws SQLException { return getNumber(column, Types.INTEGER).intValue(); }
    public long getLong(int column) throws SQLException { return getNumber(column, Types.BIGINT).longValue(); }
    public float getFloat(int column) throws SQLException { return getNumber(column, Types.REAL).floatValue(); }
    public double getDouble(int column) throws SQLException { return getNumber(column, Types.DOUBLE).doubleValue(); }
    public BigDecimal getBigDecimal(int column) throws SQLException { return (BigDecimal)getValue(column, Types.DECIMAL); }
    public byte[] getBytes(int column) throws SQLException { return (byte[])getValue(column, Types.VARBINARY); }
    public Date getDate(int column) throws SQLException { return (Date)getValue(column, Types.DATE); }
    public Time getTime(int column) throws SQLException { return (Time)getValue(column, Types.TIME); }
    public Timestamp getTimestamp(int column) throws SQLException { return (Timestamp)getValue(column, Types.TIMESTAMP); }
    public Object getObject(int column) throws SQLException { return getValue(column, Types.JAVA_OBJECT); }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(final int column, final int scale) throws SQLException {
        final BigDecimal value = getBigDecimal(column);
        return (value == null) ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    public String getString(String label) throws SQLException { return getString(findColumn(label)); }
    public String getNString(String label) throws SQLException { return getNString(findColumn(label)); }
    public boolean getBoolean(String label) throws SQLException { return getBoolean(findColumn(label)); }
    public byte getByte(String label) throws SQLException { return getByte(findColumn(label)); }
    public short getShort(String label) throws SQLException { return getShort(findColumn(label)); }
    public int getInt(String label) throws SQLException { return getInt(findColumn(label)); }
    public long getLong(String label) throws SQLException { return getLong(findColumn(label)); }
    public float getFloat(String label) throws SQLException { return getFloat(findColumn(label)); }
    public double getDouble(String label) throws SQLException { return getDouble(findColumn(label)); }
    public BigDecimal getBigDecimal(String label) throws SQLException { return getBigDecimal(findColumn(label)); }
    @Deprecated
    public BigDecimal getBigDecimal(String label, int scale) throws SQLException { return getBigDecimal(findColumn(label), scale); }
    public byte[] getBytes(String label) throws SQLException { return getBytes(findColumn(label)); }
    public Date getDate(String label) throws SQLException { return getDate(findColumn(label)); }
    public Time getTime(String label) throws SQLException { return getTime(findColumn(label)); }
    public Timestamp getTimestamp(String label) throws SQLException { return getTimestamp(findColumn(label)); }
    public Object getObject(String label) throws SQLException { return getObject(findColumn(label)); }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        return this.connection.getConnection().createResultSetMetaData(this.columns, new ResultMetadataSource(this.result.getFormat()));
    }

    public Statement getStatement() throws SQLException { return this.statement; }
    public boolean isClosed() throws SQLException { return this.closed; }
    public int getRow() throws SQLException { return this.row; }
    public SQLWarning getWarnings() throws SQLException { return null; }
    public void clearWarnings() throws SQLException { }
    public int getType() throws SQLException { return ResultSet.TYPE_FORWARD_ONLY; }
    public int getConcurrency() throws SQLException { return ResultSet.CONCUR_READ_ONLY; }
    public int getHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    public int getFetchDirection() throws SQLException { return ResultSet.FETCH_FORWARD; }
    public void setFetchDirection(int direction) throws SQLException { if (direction != ResultSet.FETCH_FORWARD) throw new SQLFeatureNotSupportedException(); }
    public int getFetchSize() throws SQLException { return 0; }
    public void setFetchSize(int rows) throws SQLException { }
    public boolean isWrapperFor(Class<?> type) throws SQLException { return type.isInstance(this); }

    @Override
    public <T> T unwrap(final Class<T> type) throws SQLException {
        if (!type.isInstance(this)) {
            throw new SQLException("Not a wrapper for " + type.getName() + ".");
        }
        return type.cast(this);
    }

    public boolean absolute(int row) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getAsciiStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getAsciiStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getBinaryStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getBinaryStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob getBlob(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Blob getBlob(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getCharacterStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getCharacterStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob getClob(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Clob getClob(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(String label, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(int column, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T getObject(String label, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T getObject(int column, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Object getObject(int column, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(String label, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(int column, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(String label, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(int column, Calendar cal) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getUnicodeStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getUnicodeStream(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean relative(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateArray(String label, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateArray(int column, Array x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String label, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String label, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String label, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int column, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int column, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int column, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBigDecimal(String label, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBigDecimal(int column, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String label, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String label, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String label, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int column, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int column, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int column, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String label, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String label, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String label, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int column, Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int column, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int column, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBoolean(String label, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBoolean(int column, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateByte(String label, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateByte(int column, byte x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBytes(String label, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBytes(int column, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String label, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String label, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String label, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int column, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int column, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int column, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String label, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String label, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String label, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int column, Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int column, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int column, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDate(String label, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDate(int column, Date x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDouble(String label, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDouble(int column, double x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateFloat(String label, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateFloat(int column, float x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateInt(String label, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateInt(int column, int x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateLong(String label, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateLong(int column, long x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(String label, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(String label, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(int column, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(int column, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String label, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String label, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String label, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int column, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int column, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int column, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNString(String label, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNString(int column, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNull(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNull(int column) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(String label, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(String label, Object x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(int column, Object x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(int column, Object x, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRef(String label, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRef(int column, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRowId(String label, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRowId(int column, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateSQLXML(String label, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateSQLXML(int column, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateShort(String label, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateShort(int column, short x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateString(String label, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateString(int column, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTime(String label, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTime(int column, Time x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTimestamp(String label, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTimestamp(int column, Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
