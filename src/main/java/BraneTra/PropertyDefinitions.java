package BraneTra;

import java.util.List;

/**
 * A cursor over property definitions. Each row has the fields 0 name, 3 default, 4 allowed values
 * (comma separated), 5 description and 6 required ("true" or "false"); fields 1 and 2 are the
 * lowercase key and whether the definition is shared by every product.
 */
final class PropertyDefinitions
{
    private final List<String[]> rows;
    private int row = -1;

    PropertyDefinitions(final List<String[]> rows) {
        this.rows = rows;
    }

    boolean next() {
        // The index stops one past the last row, so further calls keep returning false.
        if (this.row < this.rows.size()) {
            ++this.row;
        }
        return this.row < this.rows.size();
    }

    String getField(final int index) {
        // Valid only after next() has returned true. Before that, row is -1 and the get throws.
        return this.rows.get(this.row)[index];
    }

    boolean isShared() {
        return Boolean.parseBoolean(getField(2));
    }
}
