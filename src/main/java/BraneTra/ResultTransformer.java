/*
 * Only passes its context to the base handler; it adds no behaviour of its own.
 */
package BraneTra;

class ResultTransformer extends BaseHandler<RequestMessage, Object, ResponseMessage> implements MessageHandler
{
    public ResultTransformer(final HandlerContext context) {
        super(context);
    }
}
