package BraneTra;

/**
 * The handle of a statement prepared on a connection.
 */
final class PreparedQuery implements StatementHandle
{
    private final Statement2 statement;

    PreparedQuery(final DriverContext context, final Statement2 statement) {
        this.statement = statement;
    }

    @Override
    public Statement2 getStatement() {
        return this.statement;
    }
}
