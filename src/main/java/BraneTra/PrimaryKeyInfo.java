/*
 * A getPrimaryKeys row whose accessors read fixed positions: 0 catalog, 1 schema, 2 table, 3
 * column and 5 key name. Position 4 holds KEY_SEQ.
 */
package BraneTra;

/** A getPrimaryKeys row; keySeq is 1-based. */
public class PrimaryKeyInfo extends MetadataRow {
    PrimaryKeyInfo(short keySeq, String pkName, String catalog, String schema, String table, String column, Object unused) {
        // The row order is catalog, schema, table, column, KEY_SEQ and PK_NAME, which matches
        // MetaDataColumns.PRIMARY_KEYS.
        super(catalog, schema, table, column, keySeq, pkName);
    }

    Object getCatalog() {
        return this.row[0];
    }

    Object getSchema() {
        return this.row[1];
    }

    Object getTable() {
        return this.row[2];
    }

    Object getColumn() {
        return this.row[3];
    }

    Object getKeyName() {
        return this.row[5];
    }
}
