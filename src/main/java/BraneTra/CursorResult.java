/*
 * Adapts a ResultCursor to ExecutionResult: columns, row stepping, values and closing all pass
 * straight to the cursor, and getFormat returns the calendar format given at construction.
 */
package BraneTra;

import java.sql.SQLWarning;

/**
 * The first row set of a query, read from its cursor.
 */
class CursorResult extends ExecutionResult
{
    final ResultCursor cursor;
    private final CalendarFormat format;

    CursorResult(final ConnectionConfig config, final ResultCursor cursor, final CalendarFormat format) {
        this.cursor = cursor;
        this.format = format;
    }

    @Override
    public ColumnMetadata[] getColumns() {
        return this.cursor.getColumns();
    }

    @Override
    public boolean next() {
        return this.cursor.next();
    }

    @Override
    public Object getValue(final int index) throws Exception {
        return this.cursor.getValue(index);
    }

    @Override
    public void close() {
        this.cursor.close();
    }

    @Override
    public SQLWarning getWarnings() {
        // Only the SQLWarning entries among the cursor's messages are chained, in their order, and
        // other messages are left out of the result.
        return warningsOf(this.cursor.getMessages());
    }

    @Override
    public CalendarFormat getFormat() {
        return this.format;
    }
}
