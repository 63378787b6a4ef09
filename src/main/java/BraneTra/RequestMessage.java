package BraneTra;

/**
 * A request sent through the handlers.
 */
class RequestMessage
{
}
