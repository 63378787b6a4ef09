package BraneTra;

/**
 * The handle of a statement prepared on a connection.
 */
final class PreparedQuery implements StatementHandle
{
    private final SqlStatement statement;

    /**
     * The context is not kept, so the handle holds only the statement.
     */
    PreparedQuery(final DriverContext context, final SqlStatement statement) {
        this.statement = statement;
    }

    @Override
    public SqlStatement getStatement() {
        return this.statement;
    }
}
