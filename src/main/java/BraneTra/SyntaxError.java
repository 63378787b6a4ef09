package BraneTra;

import java.sql.SQLSyntaxErrorException;

/**
 * Errors for statements that the driver refuses before they reach the server.
 */
final class SyntaxError
{
    /**
     * No instances are made; only the static factories are used.
     */
    private SyntaxError() {
    }

    static SQLSyntaxErrorException create(final String message) {
        return new SQLSyntaxErrorException(message);
    }

    /**
     * Keeps the server's message and vendor code; the SQL state is left null.
     */
    static SQLSyntaxErrorException wrap(final ErrorInfo info) {
        return new SQLSyntaxErrorException(info.getMessage(), null, info.getCode());
    }
}
