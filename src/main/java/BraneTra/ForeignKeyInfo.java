package BraneTra;

/** One column pair of a foreign key; keySeq is 1-based. */
public final class ForeignKeyInfo {
    public final short keySeq;
    public final String pkCatalog;
    public final String pkSchema;
    public final String pkTable;
    public final String pkColumn;
    public final String fkCatalog;
    public final String fkSchema;
    public final String fkTable;
    public final String fkColumn;
    public final String pkName;
    public final String fkName;
    public final int deferrability;

    ForeignKeyInfo(final short keySeq, final String pkCatalog, final String pkSchema, final String pkTable, final String pkColumn, final String fkCatalog, final String fkSchema, final String fkTable, final String fkColumn, final String pkName, final String fkName, final int deferrability, final Object unused) {
        this.keySeq = keySeq;
        this.pkCatalog = pkCatalog;
        this.pkSchema = pkSchema;
        this.pkTable = pkTable;
        this.pkColumn = pkColumn;
        this.fkCatalog = fkCatalog;
        this.fkSchema = fkSchema;
        this.fkTable = fkTable;
        this.fkColumn = fkColumn;
        this.pkName = pkName;
        this.fkName = fkName;
        this.deferrability = deferrability;
    }
}
