package BraneTra;

/**
 * A function of its string arguments.
 */
abstract class ScalarFunction
{
    /**
     * Failures are reported only as the checked SqlException.
     */
    public abstract String evaluate(final String[] args) throws SqlException;
}
