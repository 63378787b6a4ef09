package BraneTra;

/**
 * Base of the loggers that stand between the driver and a LogTarget. write() drops lines above the
 * log level, redacts the rest and passes them to log() under the lock.
 */
abstract class LoggerBase implements LogTarget
{
    private final Object lock;
    /**
     * Starts at 0, so only level 0 lines pass until setLogLevel is called.
     */
    private int logLevel;
    /**
     * Kept for isMaskingEnabled; the base redact does not read it.
     */
    private boolean maskingEnabled;

    /**
     * The target is the subclass's to keep; the lock orders the lines of all threads.
     */
    protected LoggerBase(final LogTarget target, final Object lock) {
        // The target is not stored here.
        this.lock = lock;
    }

    @Override
    public int getLogLevel() {
        return this.logLevel;
    }

    public void setLogLevel(final int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public boolean isMaskingEnabled() {
        return this.maskingEnabled;
    }

    public void setMaskingEnabled(final boolean maskingEnabled) {
        this.maskingEnabled = maskingEnabled;
    }

    /**
     * Hides secrets in a line before it is logged; the base hides nothing.
     */
    protected String redact(final String message) {
        return message;
    }

    public void write(final int level, final String message, final String category) {
        if (level > this.logLevel) {
            return;
        }
        // The level is checked outside the lock; redact and log run inside it, so lines go out one
        // at a time and in order.
        synchronized (this.lock) {
            this.log(level, this.redact(message), category);
        }
    }
}
