/*
 * A metadata query with no owner: prepare does nothing, and execute returns an array result over
 * the given columns, passing null for the rows.
 */
package BraneTra;

final class EmptyResultSource extends MetadataQuery
{
    public EmptyResultSource(final ColumnMetadata[] array) {
        super(null, array);
    }
    
    @Override
    public void prepare() {
    }
    
    @Override
    public ExecutionResult execute() throws Exception {
        return new ArrayResult(this.owner, null, this.columns);
    }
}
