package BraneTra;

/**
 * Timeouts in seconds: connectTimeout for the login, timeout (the Timeout property) for commands.
 */
final class SocketOptions
{
    public long connectTimeout;
    public int timeout;

    static SocketOptions fromContext(final DriverContext context) {
        final SocketOptions options = new SocketOptions();
        options.timeout = StringUtils.toInt(context.getProperty("Timeout"), 30);
        // The login timeout reuses the command timeout, which is 30 seconds when Timeout is
        // missing or not a number.
        options.connectTimeout = options.timeout;
        return options;
    }
}
