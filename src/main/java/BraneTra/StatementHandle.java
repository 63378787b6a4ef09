package BraneTra;

/**
 * A statement prepared by a ConnectionProvider.
 */
interface StatementHandle
{
    Statement2 getStatement();
}
