package BraneTra;

/**
 * What one driver connection shares with its parts: properties, the session store, the value
 * format, the log and the place for the last generated identity.
 */
final class DriverContext
{
    private final DriverConnection connection;
    private final ConnectionConfig config;
    private final SessionStore sessionStore = new SessionStore();
    private final CalendarFormat format = new CalendarFormat();
    private final DriverLogger logger;

    DriverContext(final DriverConnection connection, final ConnectionConfig config) {
        this.connection = connection;
        this.config = config;
        final String logfile = config.getProperty("Logfile");
        // A blank Logfile turns logging off and leaves the logger null; Verbosity goes through
        // StringUtils.toInt with 1 as its fallback.
        this.logger = StringUtils.isBlank(logfile) ? null : new DriverLogger(logfile, StringUtils.toInt(config.getProperty("Verbosity"), 1));
    }

    String getProperty(final String name) {
        return this.config.getProperty(name);
    }

    /**
     * Returns the owning connection, whose setIdentity and getGeneratedKey hold the last identity.
     */
    DriverConnection getInsertState() {
        return this.connection;
    }

    ConnectionConfig getConnectionInfo() {
        return this.config;
    }

    CalendarFormat getFormat() {
        return this.format;
    }

    DriverLogger getLogger() {
        return this.logger;
    }

    SessionStore getSessionStore() {
        return this.sessionStore;
    }
}
