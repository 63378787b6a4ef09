/*
 * Builds a BinaryExpression from a ComparisonOperator: EQUAL becomes "=" and any other value
 * becomes "<>".
 */
package BraneTra;

class ComparisonExpression extends BinaryExpression
{
    public ComparisonExpression(final SqlExpression left, final ComparisonOperator operator, final SqlExpression right) {
        super(left, (operator == ComparisonOperator.EQUAL) ? "=" : "<>", right);
    }
}
