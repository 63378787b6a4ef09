package BraneTra;

/** A primary-key row in the argument order IqMetaData.getColumns uses. */
final class PrimaryKeyColumn extends PrimaryKeyInfo {
    PrimaryKeyColumn(final String catalog, final String schema, final String table, final String columnName, final String pkName, final Short keySeq) {
        super(keySeq, pkName, catalog, schema, table, columnName, null);
    }
}
