package BraneTra;

/**
 * Host, port and database of the server, from the Server, Port and Database properties.
 */
final class ServerAddress
{
    final String host;
    final int port;
    final String database;

    private ServerAddress(final String host, final int port, final String database) {
        this.host = host;
        this.port = port;
        this.database = database;
    }

    /**
     * A blank Server gives localhost, and a missing or non-numeric Port gives 2638. Database is
     * passed on unchanged.
     */
    static ServerAddress resolve(final DriverContext context) {
        final String host = context.getProperty("Server");
        return new ServerAddress(StringUtils.isBlank(host) ? "localhost" : host.trim(), StringUtils.toInt(context.getProperty("Port"), 2638), context.getProperty("Database"));
    }
}
