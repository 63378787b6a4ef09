package BraneTra;

/** A ProcedureParameterInfo in the argument order the metadata providers use. */
final class ProcedureColumnInfo extends ProcedureParameterInfo {
    ProcedureColumnInfo(final int ordinal, final String qualifiedName, final String catalog, final String schema, final String procedure, final String column, final int columnType, final int sqlType, final int length, final int precision, final int scale, final boolean nullable, final boolean required, final String typeName, final Object unused, final Object unused2) {
        super(ordinal, catalog, schema, procedure, column, columnType, sqlType, length, precision, scale, nullable, typeName);
    }
}
