package BraneTra;

import java.util.Map;

/**
 * The current row: column values by name.
 */
class RowContext
{
    private final Map<String, Object> values;

    public RowContext(final Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Gives null both for a missing column and for a column holding null.
     */
    Object getValue(final String column) {
        return this.values.get(column);
    }
}
