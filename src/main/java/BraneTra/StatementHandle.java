package BraneTra;

/**
 * A statement prepared by a ConnectionProvider.
 */
interface StatementHandle
{
    /**
     * The statement's query can later be replaced through setQuery.
     */
    SqlStatement getStatement();
}
