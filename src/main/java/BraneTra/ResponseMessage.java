package BraneTra;

/**
 * A response sent back through the handlers.
 */
class ResponseMessage
{
}
