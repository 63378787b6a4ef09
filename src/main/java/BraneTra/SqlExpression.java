package BraneTra;

abstract class SqlExpression
{
    /**
     * The constant value of the expression; null unless it is a literal or a placeholder.
     */
    public LiteralValue getValue() {
        return null;
    }
}
