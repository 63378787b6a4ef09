package BraneTra;

/** CASE arguments: selector (null when searched), WHEN/THEN pairs, optional ELSE. No name: brackets. */
class FunctionCall extends SqlExpression
{
    private final String name;
    private final ExpressionList arguments;

    public FunctionCall(final String name, final ExpressionList arguments) {
        this.name = name;
        this.arguments = arguments;
    }
    public String getName() { return this.name; }
    public ExpressionList getArguments() { return this.arguments; }
    /**
     * The same list as getArguments, so a change through either is seen by both.
     */
    public ExpressionList getParameters() { return this.arguments; }
}
