package BraneTra;

/**
 * A checked error raised while evaluating SQL functions and converting values.
 */
public class SqlException extends Exception
{
    /**
     * The source argument is not kept; only the message is.
     */
    public SqlException(final String source, final String message) {
        super(message);
    }
}
