package BraneTra;

/**
 * Base of the log handlers; a handler is itself a listener, so handlers can be chained.
 */
abstract class LogHandler implements LogListener
{
    /**
     * The target and the options are the subclass's to read.
     */
    protected LogHandler(final Object target, final Object options) {
    }
}
