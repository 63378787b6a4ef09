package BraneTra;

/**
 * A checked error raised while evaluating SQL functions and converting values; source names the
 * function or part that failed.
 */
public class SqlException extends Exception
{
    private final String source;

    public SqlException(final String source, final String message) {
        super(message);
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }
}
