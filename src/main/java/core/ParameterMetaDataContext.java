package core;

/**
 * The statement that parameter metadata describes; its SQL names it in errors.
 */
public final class ParameterMetaDataContext
{
    private final String sql;

    /**
     * The SQL is kept as given and read back to name the statement in error messages.
     */
    public ParameterMetaDataContext(final String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
