package BraneTra;

/**
 * Builds the error a function raises; the message is formatted with args when there are any.
 */
final class FunctionError
{
    private FunctionError() {
    }

    static SqlException create(final String name, final String message, final Object[] args) {
        // With no args, message is used as it is, so a % in it needs no escaping.
        return new SqlException(name, (args.length == 0) ? message : String.format(message, args));
    }
}
