/*
 * Row transformer whose transform always returns null for every row, ignoring its inputs.
 */
package BraneTra;

import java.util.List;

class NullSubqueryHandler implements RowTransformer
{
    @Override
    public List<Row> transform(final Row row, final RowSource source, final Collation collation) {
        return null;
    }
}
