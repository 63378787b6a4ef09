package BraneTra;

import java.util.Hashtable;

/**
 * Creates connection configurations. No named configurations are registered, so findConfig finds
 * none and the caller's properties are always mapped.
 */
final class ConnectionManager
{
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    static ConnectionManager getInstance() {
        return INSTANCE;
    }

    ConnectionConfig findConfig(final String name) {
        // Always null, so callers fall through to createConfig.
        return null;
    }

    Object createConfig(final String name, final String configData, final Hashtable values, final Hashtable rawValues) {
        // Only values is used, as given; the other arguments are ignored.
        return new ConnectionConfig(values);
    }
}
