package BraneTra;

/** A getProcedures row; getFunctions takes its columns 0-2 and 6-8. */
public final class ProcedureInfo extends MetadataRow {
    ProcedureInfo(String catalog, String schema, String name, String type, String remarks, Object unused) {
        // type becomes PROCEDURE_TYPE, cast to short. SPECIFIC_NAME repeats the name.
        super(catalog, schema, name, null, null, null, remarks, (short) StringUtils.toInt(type, 0), name);
    }
}
