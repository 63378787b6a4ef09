/*
 * Hands MetadataRow the schema name first, then the catalog.
 */
package BraneTra;

/** A getSchemas row. */
public final class SchemaInfo extends MetadataRow {
    SchemaInfo(String catalog, String schema, Object unused) {
        super(schema, catalog);
    }
}
