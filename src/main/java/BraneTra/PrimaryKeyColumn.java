package BraneTra;

/** A primary-key row in the argument order IqMetaData.getColumns uses. */
final class PrimaryKeyColumn extends PrimaryKeyInfo {
    final String columnName;
    final String pkName;

    PrimaryKeyColumn(String catalog, String schema, String table, String columnName, String pkName, Short keySeq) {
        // Reorders the arguments for PrimaryKeyInfo. A null keySeq throws NullPointerException
        // when it is unboxed to short.
        super(keySeq, pkName, catalog, schema, table, columnName, null);
        this.columnName = columnName;
        this.pkName = pkName;
    }
}
