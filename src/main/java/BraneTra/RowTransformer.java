package BraneTra;

import java.util.List;

/**
 * Turns one row into the rows a subquery gives for it.
 */
interface RowTransformer
{
    /**
     * Returns a list, so one input row can give many rows or none.
     */
    List<Row> transform(final Row row, final RowSource source, final Collation collation);
}
