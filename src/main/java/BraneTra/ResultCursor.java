/*
 * Collects every result of one command in order: row sets copied out of JDBC ResultSets by
 * addRows, and update counts added by addCount. It also keeps the chained warnings. It then acts
 * as a cursor, where current picks the result being read and row picks the row within it. next,
 * getValue and close all work on that pair, and subclasses can move current forward. Because
 * values are copied into memory and each ResultSet is closed, reading needs no open JDBC objects.
 */
package BraneTra;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The buffered results of one command. It reads the current result: the rows of a row set, or
 * the count of an update.
 */
class ResultCursor implements SqlResult
{
    /** One result: columns and rows, or an update count (columns null). */
    static final class Result
    {
        /**
         * Null marks an update-count result, and every row-set check in this class tests this
         * field.
         */
        ColumnMetadata[] columns;
        final List<Object[]> rows = new ArrayList<Object[]>();
        int updateCount = -1;
    }

    /**
     * Kept in the order added. current indexes into this list, and a value equal to its size means
     * past the last result.
     */
    final List<Result> results = new ArrayList<Result>();
    private final List<SQLException> messages = new ArrayList<SQLException>();
    int current;
    /**
     * Stays at -1 before the first row; after the rows run out, next sets it to rows.size().
     */
    int row = -1;

    void addRows(final ResultSet rs) throws SQLException {
        final ResultSetMetaData md = rs.getMetaData();
        final Result result = new Result();
        result.columns = new ColumnMetadata[md.getColumnCount()];
        for (int i = 0; i < result.columns.length; ++i) {
            final Hashtable properties = new Hashtable();
            // JDBC column indexes are 1-based, hence i + 1 here and below.
            properties.put("DataType", Integer.valueOf(md.getColumnType(i + 1)));
            properties.put("ProviderType", md.getColumnTypeName(i + 1));
            // The column counts as nullable unless the driver reports columnNoNulls, so
            // columnNullableUnknown counts as nullable.
            result.columns[i] = new ColumnMetadata(i, null, null, null, md.getColumnLabel(i + 1), md.getPrecision(i + 1), md.getScale(i + 1), 10, md.getColumnDisplaySize(i + 1), false, false, false, md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls, md.isAutoIncrement(i + 1), false, md.isAutoIncrement(i + 1), null, null, properties);
        }
        while (rs.next()) {
            final Object[] values = new Object[result.columns.length];
            for (int i = 0; i < values.length; ++i) {
                // Each value is read while the ResultSet is still open, so LOBs are materialised
                // before the close below.
                values[i] = readValue(rs, i + 1, result.columns[i].getSqlType());
            }
            result.rows.add(values);
        }
        // Closed after the last row, leaving only the copied values.
        rs.close();
        this.results.add(result);
    }

    private static Object readValue(final ResultSet rs, final int index, final int type) throws SQLException {
        Object value;
        switch (type) {
            case Types.SMALLINT:
            case Types.TINYINT:
                // Small integer types are read through getShort so they always come back as Short.
                value = Short.valueOf(rs.getShort(index));
                break;
            default:
                value = rs.getObject(index);
        }
        // wasNull must follow the get, as JDBC requires. For small integers it turns the 0 that
        // getShort returns for SQL NULL back into null.
        if (rs.wasNull()) {
            return null;
        }
        if (value instanceof Clob) {
            // LOB positions start at 1, so each whole LOB is read in one call into a String or a
            // byte array.
            return ((Clob)value).getSubString(1, (int)((Clob)value).length());
        }
        if (value instanceof Blob) {
            return ((Blob)value).getBytes(1, (int)((Blob)value).length());
        }
        return value;
    }

    void addCount(final int count) {
        final Result result = new Result();
        result.updateCount = count;
        this.results.add(result);
    }

    void addMessages(SQLException message) {
        // Follows the getNextException chain, so one call adds a warning and everything linked
        // after it; a null argument adds nothing.
        for (; message != null; message = message.getNextException()) {
            this.messages.add(message);
        }
    }

    List<SQLException> getMessages() {
        return this.messages;
    }

    Result result() {
        // Null once current has moved past the last result, as it does after close.
        return (this.current < this.results.size()) ? this.results.get(this.current) : null;
    }

    ColumnMetadata[] getColumns() {
        return (result() == null) ? null : result().columns;
    }

    /**
     * The count of the first update of the command, or -1 when it had none.
     */
    long getUpdateCount() {
        // Scans from the first result rather than from current, so the answer does not change as
        // the cursor moves. Example: results of a row set, then count 5, then count 2 give 5.
        for (final Result r : this.results) {
            if (r.columns == null) {
                return r.updateCount;
            }
        }
        return -1;
    }

    public boolean next() {
        final Result result = result();
        // Returns false on an update count, past the last result or after the last row. It parks
        // row at rows.size(), or at -1 when there is no result, so getValue then throws "No
        // current row.".
        if (result == null || result.columns == null || this.row + 1 >= result.rows.size()) {
            this.row = (result == null) ? -1 : result.rows.size();
            return false;
        }
        ++this.row;
        return true;
    }

    public void close() {
        // Only moves current past the last result, so result() becomes null and next returns
        // false; the buffered rows stay in memory.
        this.current = this.results.size();
    }

    public Object getValue(final int index) throws SQLException {
        // The row must lie inside the current result. The column index is not checked here, so an
        // index out of range throws ArrayIndexOutOfBoundsException.
        if (this.row < 0 || this.row >= result().rows.size()) {
            throw new SQLException("No current row.");
        }
        return result().rows.get(this.row)[index];
    }

    public Object getValue(final String name) throws SQLException {
        final ColumnMetadata[] columns = getColumns();
        for (int i = 0; columns != null && i < columns.length; ++i) {
            // Names match regardless of case and the first match wins, so duplicate names resolve
            // to the leftmost column.
            if (columns[i].getName().equalsIgnoreCase(name)) {
                return getValue(i);
            }
        }
        throw new SQLException("Column not found: " + name);
    }

    /**
     * getByName and getByIndex simply forward to getValue.
     */
    public Object getByName(final String name) throws SQLException {
        return getValue(name);
    }

    public Object getByIndex(final int index) throws SQLException {
        return getValue(index);
    }
}
