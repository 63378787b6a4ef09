package BraneTra;

/** A getIndexInfo row; the ordinal given is 0-based, an empty sort order is none. */
public final class IndexInfo extends MetadataRow {
    IndexInfo(String catalog, String schema, String table, String indexName, String column, boolean unique, boolean primaryKey, int type, String sortOrder, int ordinal, Object unused) {
        // NON_UNIQUE is the negation of unique, and the ordinal moves to 1-based: 0 becomes
        // ORDINAL_POSITION 1.
        super(catalog, schema, table, !unique, null, indexName, (short) type, (short) (ordinal + 1), column, StringUtils.isEmpty(sortOrder) ? null : sortOrder, null, null, null);
    }

    boolean isUnique() {
        // row[3] holds NON_UNIQUE, so FALSE there means the index is unique.
        return Boolean.FALSE.equals(this.row[3]);
    }
}
