package BraneTra;

import java.util.List;

/** One table or view; attributes are the key/value pairs of getViewAttributes, or null. */
public final class TableInfo {
    public final String catalog;
    public final String schema;
    public final String name;
    public final String type;
    public final String remarks;
    public final List attributes;

    TableInfo(final String catalog, final String schema, final String name, final String type, final Object unused, final String remarks, final boolean unusedFlag, final List attributes) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.remarks = remarks;
        this.attributes = attributes;
    }

    String getTableName() {
        return this.name;
    }
}
