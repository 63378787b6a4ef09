package BraneTra;

/**
 * The count of rows an INSERT, UPDATE or DELETE changed.
 */
final class UpdateCountResult extends ExecutionResult
{
    private final int count;

    UpdateCountResult(final int count) {
        this.count = count;
    }

    /**
     * The count fixed at construction; it never changes.
     */
    @Override
    public int getUpdateCount() {
        return this.count;
    }
}
