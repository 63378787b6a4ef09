package BraneTra;

/**
 * A call name(arguments). CASE is a call named CASE whose arguments are the selector (null for a
 * searched CASE), the WHEN/THEN pairs and an optional ELSE. A call without a name is a
 * bracketed list.
 */
class FunctionCall extends SqlExpression
{
    private final String name;
    private final ExpressionList arguments;

    public FunctionCall(final String name, final ExpressionList arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return this.name;
    }

    public ExpressionList getArguments() {
        return this.arguments;
    }

    /**
     * The arguments, as a table function in FROM names them.
     */
    public ExpressionList getParameters() {
        return this.arguments;
    }
}
