package BraneTra;

/**
 * Where the rows of a subquery come from.
 */
interface RowSource
{
}
