/*
 * Offers two shared ValueNode instances, one for true and one for false, whose getValue returns
 * the boxed Boolean.
 */
package BraneTra;

/**
 * The result of a condition.
 */
final class BooleanValue extends ValueNode
{
    static final BooleanValue TRUE = new BooleanValue(true);
    static final BooleanValue FALSE = new BooleanValue(false);

    private final Boolean value;

    private BooleanValue(final boolean value) {
        this.value = value;
    }

    @Override
    Object getValue() {
        return this.value;
    }
}
