package BraneTra;

/**
 * An object kept in a connection's SessionStore.
 */
interface SessionObject
{
}
