/*
 * A getProcedureColumns row built from a procedure or function parameter.
 */
package BraneTra;

import java.sql.DatabaseMetaData;

/** A procedure or function parameter: columnType a JDBC column type code, ordinal 0-based. */
final class ProcedureColumnInfo extends ProcedureParameterInfo {
    ProcedureColumnInfo(int ordinal, String qualifiedName, String catalog, String schema, String procedure, String column, int columnType, int sqlType, int length, int precision, int scale, boolean nullable, boolean required, String typeName, Object unused, Object unused2) {
        // Builds the 20 PROCEDURE_COLUMNS values. Precision comes before length, radix is fixed at
        // 10, and the five columns from REMARKS to CHAR_OCTET_LENGTH are null. The ordinal becomes
        // 1-based, for example 0 to 1, and SPECIFIC_NAME repeats the procedure name.
        super(catalog, schema, procedure, column, (short) columnType, sqlType, typeName, precision, length, (short) scale, (short) 10, (short) (nullable ? DatabaseMetaData.procedureNullable : DatabaseMetaData.procedureNoNulls), null, null, null, null, null, ordinal + 1, nullable ? "YES" : "NO", procedure);
    }
}
