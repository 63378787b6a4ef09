package BraneTra;

/**
 * A row of a result.
 */
interface Row
{
}
