package BraneTra;

import java.sql.Connection;

/**
 * The channel to the server: the open wire connection, the command timeout and the logger that
 * server messages go to.
 */
final class ConnectionOptions
{
    public Connection connection;
    public DriverLogger logger;
    public int logLevel;
    /**
     * Plain fields with no checks; logLevel and timeout stay 0 until set.
     */
    public int timeout;
}
