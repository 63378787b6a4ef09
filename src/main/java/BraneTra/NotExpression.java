package BraneTra;

class NotExpression extends SqlExpression
{
    private final SqlExpression operand;

    public NotExpression(final SqlExpression operand) {
        this.operand = operand;
    }

    public SqlExpression getOperand() {
        return this.operand;
    }
}
