package BraneTra;

/**
 * Told of connection events by a metadata source that reports them.
 */
interface ConnectionListener
{
}
