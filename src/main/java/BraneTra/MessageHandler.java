package BraneTra;

/**
 * Handles the messages of one kind.
 */
interface MessageHandler
{
}
