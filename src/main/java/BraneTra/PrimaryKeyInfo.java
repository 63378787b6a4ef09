package BraneTra;

/** One column of a primary key; keySeq is 1-based. */
public class PrimaryKeyInfo {
    public final short keySeq;
    public final String pkName;
    public final String catalog;
    public final String schema;
    public final String table;
    public final String columnName;

    PrimaryKeyInfo(final short keySeq, final String pkName, final String catalog, final String schema, final String table, final String columnName, final Object unused) {
        this.keySeq = keySeq;
        this.pkName = pkName;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.columnName = columnName;
    }

    String getCatalog() {
        return this.catalog;
    }

    String getSchema() {
        return this.schema;
    }

    String getTable() {
        return this.table;
    }

    String getColumn() {
        return this.columnName;
    }

    String getKeyName() {
        return this.pkName;
    }
}
