package BraneTra;

/**
 * A function of one string and further string arguments.
 */
abstract class StringFunction
{
    /**
     * s is the main string and args holds the rest; failures come as SqlException.
     */
    public abstract String apply(final String s, final String[] args) throws SqlException;
}
