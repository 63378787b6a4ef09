/*
 * Static builders for the SQLExceptions of the connection layer; unsupported features get the
 * SQLFeatureNotSupportedException subtype so JDBC callers can tell them apart.
 */
package BraneTra;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.text.MessageFormat;

/**
 * Builds the exceptions that the connection layer throws.
 */
final class ErrorFactory
{
    private ErrorFactory() {
    }

    static SQLException unsupported(final String message) {
        return new SQLFeatureNotSupportedException(message);
    }

    static SQLException create(final String message) {
        return new SQLException(message);
    }

    /**
     * The format uses MessageFormat placeholders, so {0} receives arg.
     */
    static SQLException create(final String format, final String arg) {
        return new SQLException(MessageFormat.format(format, arg));
    }
}
