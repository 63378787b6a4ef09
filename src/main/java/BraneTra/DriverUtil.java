package BraneTra;

import cdata.jdbc.sybaseiq.SybaseIQConnection;

import java.sql.SQLException;

/**
 * Helpers of SybaseIQDriver.connect.
 */
public final class DriverUtil
{
    private DriverUtil() {
    }

    /**
     * The connection string is the configuration itself; no named configurations are stored.
     */
    static String resolveConfig(final String connectionString) {
        // Null becomes the empty string, so callers need no null check.
        return (connectionString == null) ? "" : connectionString;
    }

    static DriverConnection getDriverConnection(final SybaseIQConnection connection) {
        return connection.getDriverConnection();
    }

    public static SQLException toSQLException(final Exception ex) {
        // An SQLException is returned unchanged with its SQLState; anything else is wrapped with
        // its message and cause.
        if (ex instanceof SQLException) {
            return (SQLException)ex;
        }
        return new SQLException(StringUtils.getMessage(ex), ex);
    }
}
