package BraneTra;

/**
 * A statement of a connection and the query it runs.
 */
final class SqlStatement
{
    private SqlQuery query;

    SqlStatement(final SqlQuery query) {
        this.query = query;
    }

    SqlQuery getQuery() {
        return this.query;
    }

    /**
     * Replaces the query, so the same statement can run another text.
     */
    void setQuery(final SqlQuery query) {
        this.query = query;
    }
}
