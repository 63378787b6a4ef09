/*
 * Passes each log call's level and message to the target when the target is a LogListener. For any
 * other target, log discards every message.
 */
package BraneTra;

class ForwardingLogger extends LogHandler
{
    private LogListener listener;
    
    public ForwardingLogger(final Object target, final Object options) {
        super(target, options);
        if (target instanceof LogListener) {
            this.listener = (LogListener)target;
        }
    }
    
    @Override
    public void log(final int level, final String message) {
        if (this.listener != null) {
            this.listener.log(level, message);
        }
    }
}
