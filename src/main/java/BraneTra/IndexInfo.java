package BraneTra;

/** One column of an index; ordinal is 0-based. */
public final class IndexInfo {
    public final String catalog;
    public final String schema;
    public final String table;
    public final String indexName;
    public final String column;
    public final boolean unique;
    public final boolean primaryKey;
    public final int type;
    public final String sortOrder;
    public final int ordinal;

    IndexInfo(final String catalog, final String schema, final String table, final String indexName, final String column, final boolean unique, final boolean primaryKey, final int type, final String sortOrder, final int ordinal, final Object unused) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.indexName = indexName;
        this.column = column;
        this.unique = unique;
        this.primaryKey = primaryKey;
        this.type = type;
        this.sortOrder = sortOrder;
        this.ordinal = ordinal;
    }
}
