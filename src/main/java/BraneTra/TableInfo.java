/*
 * Wraps one getTables row; the parent row keeps catalog, schema, name, type and remarks in that
 * order, so getTableName reads index 2.
 */
package BraneTra;

import java.util.List;

/** A getTables row. */
public final class TableInfo extends MetadataRow {
    TableInfo(String catalog, String schema, String name, String type, Object unused, String remarks, boolean unusedFlag, List attributes) {
        super(catalog, schema, name, type, remarks, null, null, null, null, null);
    }

    String getTableName() {
        return (String) this.row[2];
    }
}
