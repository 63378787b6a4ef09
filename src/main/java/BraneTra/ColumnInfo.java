package BraneTra;

import java.util.Hashtable;
import java.util.List;

/**
 * A ColumnMetadata in the argument order SybaseMetaData uses: a java.sql.Types code with its
 * length, precision and scale (-1: not applicable), and properties as key/value pairs in a list.
 */
final class ColumnInfo extends ColumnMetadata {
    ColumnInfo(int ordinal, String catalog, String schema, String table, String column, int type, int unused, int length, int precision, int scale, boolean readOnly, boolean hidden, boolean key, boolean nullable, boolean computed, boolean primaryKey, boolean autoIncrement, Object unused2, String unused3, List properties) {
        // Column size and octet length both come from ColumnSizes.size. A negative scale becomes
        // 0. Computed columns are read-only. autoIncrement also fills the identity argument.
        super(ordinal, catalog, schema, table, column, ColumnSizes.size(type, length, precision), Math.max(scale, 0), 10, ColumnSizes.size(type, length, precision), readOnly || computed, hidden, key, nullable, autoIncrement, primaryKey, autoIncrement, null, null, toTable(type, properties));
    }

    private static Hashtable toTable(int type, List properties) {
        final Hashtable table = new Hashtable();
        table.put("DataType", Integer.valueOf(type));
        // Properties are read in pairs; an odd last element is ignored. A "DataType" pair replaces
        // the type code.
        for (int i = 0; i + 1 < properties.size(); i += 2) {
            table.put(properties.get(i), properties.get(i + 1));
        }
        return table;
    }
}
