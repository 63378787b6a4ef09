package BraneTra;

import java.math.BigDecimal;

/**
 * A value; as an expression it evaluates to itself.
 */
abstract class ValueNode implements ExpressionNode
{
    abstract Object getValue();

    @Override
    public ValueNode evaluate(final RowContext row) {
        return this;
    }

    /**
     * Numbers compare numerically, booleans as booleans, anything else as text under the collation.
     * As in SQL, NULL equals nothing, not even NULL: it orders before any value and gives -1 against
     * another NULL.
     */
    int compareTo(final ValueNode other, final Collation collation) {
        final Object value = this.getValue();
        final Object otherValue = other.getValue();
        // The left side is checked first, so a NULL left gives -1 whatever the right side is,
        // including another NULL.
        if (value == null) {
            return -1;
        }
        if (otherValue == null) {
            return 1;
        }
        if (value instanceof Number && otherValue instanceof Number) {
            // Goes through BigDecimal text, so mixed number types compare exactly: Integer 2 and
            // Double 2.0 give 0. A NaN or infinite Double throws NumberFormatException here.
            return new BigDecimal(value.toString()).compareTo(new BigDecimal(otherValue.toString()));
        }
        if (value instanceof Boolean && otherValue instanceof Boolean) {
            return ((Boolean)value).compareTo((Boolean)otherValue);
        }
        // Mixed kinds fall through to text. Number 10 against text "9" compares "10" with "9".
        return collation.compare(value.toString(), otherValue.toString());
    }
}
