package BraneTra;

/** A metadata lookup that answers with a result of fixed columns. */
abstract class MetadataQuery {
    final Object owner;
    final ColumnMetadata[] columns;

    MetadataQuery(Object owner, ColumnMetadata[] columns) {
        this.owner = owner;
        // The array is held as given, not copied, so changes made to it show through.
        this.columns = columns;
    }

    public abstract void prepare();

    public abstract ExecutionResult execute() throws Exception;
}
