package BraneTra;

import java.util.List;

/**
 * Base of the functions evaluated by the driver: holds the call, its compiled argument nodes and
 * the query context.
 */
abstract class FunctionEvaluator
{
    protected final FunctionCall functionCall;
    protected final String name;
    private final QueryContext context;
    private final List<ExpressionNode> arguments;

    /**
     * settings is not kept.
     */
    protected FunctionEvaluator(final FunctionCall functionCall, final QueryContext context, final String name, final ExpressionCompiler compiler, final DriverSettings settings) {
        this.functionCall = functionCall;
        this.context = context;
        this.name = name;
        // Arguments are compiled once here, not for each row.
        this.arguments = compiler.compileArguments(functionCall);
    }

    /**
     * Evaluates the function for one row; the result has the declared type.
     */
    protected abstract ValueNode evaluate(final RowContext row, final ColumnType type, final boolean strict) throws Exception;

    protected List<ExpressionNode> getArguments() {
        return this.arguments;
    }

    /**
     * The base ignores strict; a subclass overrides this to apply it.
     */
    protected ValueNode evaluateArgument(final ExpressionNode argument, final RowContext row, final boolean strict) throws Exception {
        return argument.evaluate(row);
    }

    protected Collation getCollation() {
        return this.context.getCollation();
    }

    protected QueryContext getContext() {
        return this.context;
    }
}
