package BraneTra;

import java.util.HashMap;

/**
 * Objects shared by the calls of one connection, by name.
 */
final class SessionStore
{
    /**
     * Every access goes through the synchronized methods below, so all use of the map holds this
     * object's lock.
     */
    private final HashMap<String, SessionObject> objects = new HashMap<String, SessionObject>();

    synchronized SessionObject get(final String name) {
        return this.objects.get(name);
    }

    synchronized void put(final String name, final SessionObject value) {
        this.objects.put(name, value);
    }

    synchronized void remove(final String name) {
        this.objects.remove(name);
    }
}
