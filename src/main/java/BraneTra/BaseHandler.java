package BraneTra;

/**
 * Base of the handlers of requests I, with state S, giving responses O.
 */
class BaseHandler<I, S, O>
{
    protected final HandlerContext context;

    /**
     * The context is fixed for the handler's lifetime.
     */
    public BaseHandler(final HandlerContext context) {
        this.context = context;
    }
}
