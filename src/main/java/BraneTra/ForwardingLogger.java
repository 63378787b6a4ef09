package BraneTra;

class ForwardingLogger extends LogHandler
{
    private LogListener listener;
    
    /**
     * Messages are forwarded only when the first argument is a LogListener; otherwise they are
     * dropped.
     */
    public ForwardingLogger(final Object o, final Object o2) {
        super(o, o2);
        if (o instanceof LogListener) {
            this.listener = (LogListener)o;
        }
    }
    
    @Override
    public void log(final int level, final String message) {
        if (this.listener != null) {
            this.listener.log(level, message);
        }
    }
}
