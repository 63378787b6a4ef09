package BraneTra;

/**
 * left operator right, written with spaces between the parts; either side may be null, as in
 * "- x", "x IS NULL", "x DESC". Also holds "x AS alias".
 */
class BinaryExpression extends SqlExpression
{
    final SqlExpression left;
    final String operator;
    final SqlExpression right;

    public BinaryExpression(final SqlExpression left, final String operator, final SqlExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }
}
