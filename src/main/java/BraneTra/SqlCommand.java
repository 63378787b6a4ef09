package BraneTra;

/**
 * A command sent to the server.
 */
abstract class SqlCommand
{
    /**
     * Any checked exception may escape, so callers must handle Exception.
     */
    abstract ResultCursor execute() throws Exception;
}
