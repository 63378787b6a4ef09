package BraneTra;

/**
 * Receives log lines.
 */
interface LogListener
{
    /**
     * A LogHandler is a listener too, so one call can pass along a chain.
     */
    void log(final int level, final String message);
}
