/*
 * Describes one entry of a FROM clause: a named table or, when function is set, a function call,
 * with its alias and join text, plus a condition set after construction.
 */
package BraneTra;

class TableSource
{
    private final String name;
    private final FunctionCall function;
    final String alias;
    final String join;
    SqlExpression condition;

    public TableSource(final String name, final FunctionCall function, final String alias, final String join) {
        this.name = name;
        this.function = function;
        this.alias = alias;
        this.join = join;
    }
    public String getName() { return this.name; }
    public boolean isFunction() { return this.function != null; }
    public FunctionCall getFunction() { return this.function; }
}
