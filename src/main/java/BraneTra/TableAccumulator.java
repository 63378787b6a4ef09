/*
 * Appends arrays of tables to one growing list and returns them as a single array, keeping the
 * order they were added and any duplicates.
 */
package BraneTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects tables in the order they are added.
 */
class TableAccumulator
{
    private final List<TableInfo> tables = new ArrayList<TableInfo>();

    public void addAll(final TableInfo[] tables) {
        this.tables.addAll(Arrays.asList(tables));
    }

    public TableInfo[] toArray() {
        return this.tables.toArray(new TableInfo[0]);
    }
}
