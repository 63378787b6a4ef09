/*
 * Builds one foreign-key metadata row from the given key parts.
 */
package BraneTra;

/** A getImportedKeys / getExportedKeys / getCrossReference row; keySeq is 1-based. */
public final class ForeignKeyInfo extends MetadataRow {
    /**
     * Arguments are reordered into the JDBC column order, with UPDATE_RULE and DELETE_RULE left
     * null.
     */
    ForeignKeyInfo(short keySeq, String pkCatalog, String pkSchema, String pkTable, String pkColumn, String fkCatalog, String fkSchema, String fkTable, String fkColumn, String pkName, String fkName, int deferrability, Object unused) {
        super(pkCatalog, pkSchema, pkTable, pkColumn, fkCatalog, fkSchema, fkTable, fkColumn, keySeq, null, null, fkName, pkName, (short) deferrability);
    }
}
