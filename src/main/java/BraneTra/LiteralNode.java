package BraneTra;

/**
 * A constant value with its SQL type (java.sql.Types) and the name of its collation.
 */
class LiteralNode extends ValueNode
{
    final Object value;
    final int sqlType;
    final String collationName;

    /**
     * collationName may be null, and ExpressionCompiler always passes null.
     */
    public LiteralNode(final Object value, final int sqlType, final String collationName) {
        this.value = value;
        this.sqlType = sqlType;
        this.collationName = collationName;
    }

    @Override
    Object getValue() {
        return this.value;
    }
}
