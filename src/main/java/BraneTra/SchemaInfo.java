package BraneTra;

/** One schema (owner) and its catalog. */
public final class SchemaInfo {
    public final String catalog;
    public final String schema;

    SchemaInfo(final String catalog, final String schema, final Object unused) {
        this.catalog = catalog;
        this.schema = schema;
    }
}
