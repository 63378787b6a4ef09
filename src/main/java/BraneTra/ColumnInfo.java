package BraneTra;

import java.util.Hashtable;
import java.util.List;

/**
 * A ColumnMetadata in the argument order SybaseMetaData uses: a java.sql.Types code with its
 * length, precision and scale (-1: not applicable), and properties as key/value pairs in a list.
 */
final class ColumnInfo extends ColumnMetadata {
    ColumnInfo(final int ordinal, final String catalog, final String schema, final String table, final String column, final int type, final int unused, final int length, final int precision, final int scale, final boolean readOnly, final boolean hidden, final boolean key, final boolean nullable, final boolean computed, final boolean primaryKey, final boolean autoIncrement, final Object unused2, final String unused3, final List properties) {
        super(ordinal, catalog, schema, table, column, ColumnSizes.size(type, length, precision), Math.max(scale, 0), 10, ColumnSizes.size(type, length, precision), readOnly || computed, hidden, key, nullable, autoIncrement, primaryKey, autoIncrement, null, null, toTable(type, properties));
    }

    private static Hashtable toTable(final int type, final List properties) {
        final Hashtable table = new Hashtable();
        table.put("DataType", Integer.valueOf(type));
        for (int i = 0; i + 1 < properties.size(); i += 2) {
            table.put(properties.get(i), properties.get(i + 1));
        }
        return table;
    }
}
