/*
 * Serves rows built in memory as an ExecutionResult. Rows are appended with addRow and then read
 * with a forward cursor: next moves to the following row, and getValue returns a cell of the
 * current one.
 */
package BraneTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows held in memory, such as the answers of the metadata calls.
 */
public final class ArrayResult extends ExecutionResult
{
    private final ColumnMetadata[] columns;
    private final List<Object[]> rows = new ArrayList<Object[]>();
    /**
     * -1 is before the first row, and rows.size() is past the last.
     */
    private int row = -1;

    /**
     * Only columns is kept; the other two arguments are not stored.
     */
    public ArrayResult(final Object owner, final Object unused, final ColumnMetadata[] columns) {
        this.columns = columns;
    }

    public void addRow(final Object[] values) {
        this.rows.add(values);
    }

    @Override
    public ColumnMetadata[] getColumns() {
        return this.columns;
    }

    @Override
    public boolean next() {
        // The cursor stops one past the last row, so further calls to next keep returning false.
        if (this.row < this.rows.size()) {
            ++this.row;
        }
        return this.row < this.rows.size();
    }

    @Override
    public Object getValue(final int index) throws Exception {
        if (this.row < 0 || this.row >= this.rows.size()) {
            throw ErrorFactory.create("No current row.");
        }
        return this.rows.get(this.row)[index];
    }
}
