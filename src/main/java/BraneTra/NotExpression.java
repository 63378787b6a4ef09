/*
 * A NOT over one operand, stored as a binary expression with no left side and the operand on the
 * right.
 */
package BraneTra;

class NotExpression extends BinaryExpression
{
    public NotExpression(final SqlExpression operand) {
        super(null, "NOT", operand);
    }
    public SqlExpression getOperand() { return this.right; }
}
