package BraneTra;

/**
 * A statement of a connection and the query it runs.
 */
final class Statement2
{
    private SqlQuery query;

    Statement2(final SqlQuery query) {
        this.query = query;
    }

    SqlQuery getQuery() {
        return this.query;
    }

    void setQuery(final SqlQuery query) {
        this.query = query;
    }
}
