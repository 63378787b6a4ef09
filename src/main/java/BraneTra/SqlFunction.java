package BraneTra;

/**
 * Marks a class as a SQL function; it is called through its base, StringFunction.apply or
 * ScalarFunction.evaluate.
 */
interface SqlFunction
{
}
