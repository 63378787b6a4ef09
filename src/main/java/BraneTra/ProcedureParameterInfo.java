package BraneTra;

/** A getProcedureColumns row; getFunctionColumns leaves out its columns 13-15. */
public class ProcedureParameterInfo extends MetadataRow {
    ProcedureParameterInfo(Object... row) {
        // The values must be given in getProcedureColumns column order. Their count is not
        // checked.
        super(row);
    }
}
