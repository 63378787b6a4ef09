package BraneTra;

/**
 * Dialect of the server: serverType 1 is Sybase IQ, 2 is SQL Anywhere. As a connection's protocol
 * it also carries that connection's settings.
 */
final class ConnectionSettings
{
    public int serverType;
    private final DriverSettings settings;

    /**
     * Only the server type and the settings are kept; the version and the last argument are
     * dropped.
     */
    ConnectionSettings(final int serverType, final double version, final DriverSettings settings, final Object unused) {
        this.serverType = serverType;
        this.settings = settings;
    }

    DriverSettings getSettings() {
        return this.settings;
    }
}
