package BraneTra;

/** left operator right; a side may be null ("- x", "x DESC"), and a name has none. */
class BinaryExpression extends SqlExpression
{
    final SqlExpression left;
    final String operator;
    final SqlExpression right;

    /**
     * Either side may be null. The fields are final, so an expression never changes once built.
     */
    public BinaryExpression(final SqlExpression left, final String operator, final SqlExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }
}
