package BraneTra;

/**
 * The result of a statement run by a metadata source.
 */
interface QueryResult
{
}
