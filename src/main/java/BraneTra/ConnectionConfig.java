package BraneTra;

import java.util.Hashtable;

/**
 * The settings of one connection: the caller's properties merged with the connection string and
 * the defaults, under lowercase names.
 */
public final class ConnectionConfig
{
    private final Hashtable values;

    ConnectionConfig(final Hashtable values) {
        this.values = values;
    }

    public String getProperty(final String name) {
        // The lookup ignores case only because stored names are lowercase.
        final Object value = this.values.get(name.toLowerCase());
        return (value == null) ? null : value.toString();
    }

    public boolean getBoolean(final String name, final boolean defaultValue) {
        // A missing property gives defaultValue.
        return StringUtils.toBoolean(getProperty(name), defaultValue);
    }

    public boolean getFlag(final ConfigKey key, final boolean defaultValue) {
        return getBoolean(key.name(), defaultValue);
    }
}
