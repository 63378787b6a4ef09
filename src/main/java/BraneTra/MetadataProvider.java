package BraneTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The catalog provider ConnectionAdapter calls. IqMetaData (through BaseMetaData) and
 * SybaseMetaData (through MetaDataProvider) implement the lookups under their own names; the
 * methods here join those to the names ConnectionAdapter calls. The provider is also the type
 * mapper both subclasses use.
 */
abstract class MetadataProvider {
    /** The channel, SqlTask's first argument. */
    final ConnectionOptions connection;
    /** The type mapper as IqMetaData names it. */
    final MetadataProvider typeRegistry = this;
    /** The type mapper as SybaseMetaData names it. */
    final MetadataProvider driver = this;

    MetadataProvider(final ConnectionOptions connection) {
        this.connection = connection;
    }

    abstract SchemaInfo[] getSchemas(String catalog) throws Exception;

    abstract TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

    abstract ColumnMetadata[] getColumns(String catalog, String schema, String table) throws Exception;

    abstract PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    abstract ProcedureInfo[] getProcedures(String catalog, String schema) throws Exception;

    abstract ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;

    abstract ProcedureInfo[] getFunctions(String catalog, String schema, String function) throws Exception;

    abstract ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String function) throws Exception;

    abstract IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception;

    /** Kind 1: the keys the table holds (imported); kind 2: the keys referencing it (exported). */
    abstract ForeignKeyInfo[] getCrossReference(String catalog, String schema, String table, int kind) throws Exception;

    ProcedureParameterInfo[] getProcedureParameters(final String catalog, final String schema, final String procedure) throws Exception {
        return getProcedureColumns(catalog, schema, procedure);
    }

    ProcedureParameterInfo[] getFunctionParameters(final String catalog, final String schema, final String function) throws Exception {
        return getFunctionColumns(catalog, schema, function);
    }

    /** The table's imported keys, then its exported ones (a key to itself only once). */
    ForeignKeyInfo[] getForeignKeys(final String catalog, final String schema, final String table) throws Exception {
        final List<ForeignKeyInfo> keys = new ArrayList<ForeignKeyInfo>(Arrays.asList(getCrossReference(catalog, schema, table, 1)));
        for (final ForeignKeyInfo key : getCrossReference(catalog, schema, table, 2)) {
            if (!StringUtils.isEqual(key.fkTable, key.pkTable) || !StringUtils.isEqual(key.fkSchema, key.pkSchema)) {
                keys.add(key);
            }
        }
        return keys.toArray(new ForeignKeyInfo[0]);
    }

    /** The table's indexes; options 1 keeps the unique ones only. */
    IndexInfo[] getIndexes(final String catalog, final String schema, final String table, final int options) throws Exception {
        final List<IndexInfo> indexes = new ArrayList<IndexInfo>();
        for (final IndexInfo index : getIndexInfo(catalog, schema, table)) {
            if (options != 1 || index.unique) {
                indexes.add(index);
            }
        }
        return indexes.toArray(new IndexInfo[0]);
    }

    /** Attributes of system and materialized views: whether their rows can be written. */
    List getViewAttributes(final boolean updatable) {
        return Arrays.asList("IsUpdateable", String.valueOf(updatable));
    }

    MetadataProvider getTypeMapper() {
        return this;
    }

    TypeInfo toTypeInfo(final int type, final int length, final int precision, final int scale) {
        final int size = ColumnSizes.size(type, length, precision);
        return new TypeInfo(size, Math.max(scale, 0), 10, size);
    }

    TypeDescriptor describe(final int type, final int length, final int precision, final int scale) {
        return new TypeDescriptor(type, length, precision, scale);
    }
}

/**
 * The base SybaseMetaData extends, under the name that file uses; it stands in this file because
 * MetaDataProvider.java and MetadataProvider.java would clash on case-insensitive file systems.
 */
abstract class MetaDataProvider extends MetadataProvider {
    /** The protocol, SqlTask's second argument. */
    final ConnectionSettings context;

    MetaDataProvider(final Session session, final TypeHandler channel, final ConnectionSettings protocol) {
        super((ConnectionOptions) channel);
        this.context = protocol;
    }

    /** Direction 1: imported keys; any other: exported keys. */
    abstract ForeignKeyInfo[] getCrossReferences(String catalog, String schema, String table, int direction) throws Exception;

    @Override
    ForeignKeyInfo[] getCrossReference(final String catalog, final String schema, final String table, final int kind) throws Exception {
        return getCrossReferences(catalog, schema, table, kind);
    }

    /** The dotted key of catalog, schema, object and column. */
    static final class KeyFormat {
        private KeyFormat() {
        }

        static String join(final String catalog, final String schema, final String object, final String column) {
            return NameBuilder.buildName(catalog, schema, object, column);
        }
    }
}
