package BraneTra;

/**
 * Rows of a query, read by column name (any case) or by 0-based index.
 */
interface SqlResult
{
    /**
     * Must return true before any value is read; SqlUtils reads only after it does.
     */
    boolean next() throws Exception;

    void close() throws Exception;

    Object getValue(String name) throws Exception;

    Object getValue(int index) throws Exception;

    Object getByName(String name) throws Exception;

    Object getByIndex(int index) throws Exception;
}
