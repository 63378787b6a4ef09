package BraneTra;

/**
 * Shared values.
 */
final class ValueNodes
{
    /**
     * Stands for an absent argument, such as the selector of a searched CASE.
     */
    static final ValueNode NONE = new ValueNode() {
        // A null value, so NONE behaves like SQL NULL in compareTo.
        @Override
        Object getValue() {
            return null;
        }
    };

    private ValueNodes() {
    }
}
