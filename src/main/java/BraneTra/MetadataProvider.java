package BraneTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The catalog provider ConnectionAdapter calls: IqMetaData (through BaseMetaData) and SybaseMetaData
 * (through NamedQueryMetaData) implement its lookups under their names. It is their type mapper too.
 */
abstract class MetadataProvider {
    /** The channel, SqlTask's first argument. */
    final ConnectionOptions connection;
    /**
     * Both fields refer to this provider itself, so going through them reaches the same object.
     */
    final MetadataProvider typeRegistry = this;
    final MetadataProvider driver = this;

    MetadataProvider(ConnectionOptions connection) {
        this.connection = connection;
    }

    abstract SchemaInfo[] getSchemas(String catalog) throws Exception;
    abstract TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;
    abstract ColumnMetadata[] getColumns(String catalog, String schema, String table, String column) throws Exception;
    abstract PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;
    abstract ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;
    abstract ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;
    abstract ProcedureInfo[] getFunctions(String catalog, String schema, String function) throws Exception;
    abstract ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String function) throws Exception;
    abstract IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception;

    /** Kind 1: the keys the table holds (imported); kind 2: the keys referencing it (exported). */
    abstract ForeignKeyInfo[] getCrossReference(String catalog, String schema, String table, int kind) throws Exception;

    ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
        return getProcedureColumns(catalog, schema, procedure);
    }

    ProcedureParameterInfo[] getFunctionParameters(String catalog, String schema, String function) throws Exception {
        return getFunctionColumns(catalog, schema, function);
    }

    /** The table's imported keys, then its exported ones but a key of the table to itself. */
    ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception {
        // The kind 1 keys are copied into a growable list so the kind 2 keys can be appended after
        // them.
        final List<ForeignKeyInfo> keys = new ArrayList<ForeignKeyInfo>(Arrays.asList(getCrossReference(catalog, schema, table, 1)));
        for (final ForeignKeyInfo key : getCrossReference(catalog, schema, table, 2)) {
            final List<Object> row = Arrays.asList(key.row);
            // Columns 0-2 name the primary table and 4-6 the foreign table. When they match, the
            // key is self-referencing and already among the imported keys, so it is skipped to
            // avoid listing it twice. List.equals treats two nulls as equal.
            if (!row.subList(0, 3).equals(row.subList(4, 7))) {
                keys.add(key);
            }
        }
        return keys.toArray(new ForeignKeyInfo[0]);
    }

    /** Options 1: the unique indexes only. */
    IndexInfo[] getIndexes(String catalog, String schema, String table, int options) throws Exception {
        final List<IndexInfo> indexes = new ArrayList<IndexInfo>();
        for (final IndexInfo index : getIndexInfo(catalog, schema, table)) {
            // Any options value other than 1 keeps every index.
            if (options != 1 || index.isUnique()) {
                indexes.add(index);
            }
        }
        return indexes.toArray(new IndexInfo[0]);
    }

    /** Attributes of system and materialized views: whether their rows can be written. */
    List getViewAttributes(boolean updatable) {
        // The list has two elements: the attribute name, then "true" or "false".
        return Arrays.asList("IsUpdateable", String.valueOf(updatable));
    }

    MetadataProvider getTypeMapper() {
        return this;
    }

    TypeInfo toTypeInfo(int type, int length, int precision, int scale) {
        final int size = ColumnSizes.size(type, length, precision);
        // A negative scale is reported as 0. The size serves as both precision and length, and the
        // radix is always 10.
        return new TypeInfo(size, Math.max(scale, 0), 10, size);
    }

    TypeDescriptor describe(int type, int length, int precision, int scale) {
        return new TypeDescriptor(type, length, precision, scale);
    }
}
