package BraneTra;

/**
 * What the handlers of one pipeline share.
 */
class HandlerContext
{
}
