package BraneTra;

/** One procedure or function; type is the server's procedure or function type text. */
public final class ProcedureInfo {
    public final String catalog;
    public final String schema;
    public final String name;
    public final String type;
    public final String remarks;

    ProcedureInfo(final String catalog, final String schema, final String name, final String type, final String remarks, final Object unused) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.remarks = remarks;
    }
}
