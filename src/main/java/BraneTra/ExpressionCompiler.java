package BraneTra;

import java.util.List;

/**
 * Turns the arguments of a function call into expression nodes.
 */
interface ExpressionCompiler
{
    List<ExpressionNode> compileArguments(final FunctionCall call);
}
