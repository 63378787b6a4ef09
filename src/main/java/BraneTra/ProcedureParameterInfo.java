package BraneTra;

/**
 * One parameter or result column of a procedure or function: columnType is the JDBC column type
 * code, sqlType a java.sql.Types code, ordinal 0-based.
 */
public class ProcedureParameterInfo {
    public final int ordinal;
    public final String catalog;
    public final String schema;
    public final String procedure;
    public final String column;
    public final int columnType;
    public final int sqlType;
    public final int length;
    public final int precision;
    public final int scale;
    public final boolean nullable;
    public final String typeName;

    ProcedureParameterInfo(final int ordinal, final String catalog, final String schema, final String procedure, final String column, final int columnType, final int sqlType, final int length, final int precision, final int scale, final boolean nullable, final String typeName) {
        this.ordinal = ordinal;
        this.catalog = catalog;
        this.schema = schema;
        this.procedure = procedure;
        this.column = column;
        this.columnType = columnType;
        this.sqlType = sqlType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.typeName = typeName;
    }
}
