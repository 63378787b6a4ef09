/*
 * Evaluates a SQL CASE expression for one row. Argument 0 is the selector, followed by WHEN/THEN
 * pairs and an optional trailing ELSE. The value of the chosen branch is converted to the
 * requested column type and returned as a literal carrying the function's collation name.
 */
package BraneTra;

import java.util.List;

class CaseFunction extends FunctionEvaluator
{
    public CaseFunction(final FunctionCall functionCall, final QueryContext queryContext, final ExpressionCompiler compiler, final DriverSettings settings) {
        super(functionCall, queryContext, "CASE", compiler, settings);
    }
    
    @Override
    protected ValueNode evaluate(final RowContext row, final ColumnType type, final boolean strict) throws Exception {
        final List list = this.getArguments();
        final int size = list.size();
        boolean matched = false;
        final ValueNode selector = this.evaluateArgument((ExpressionNode)list.get(0), row, strict);
        // a simple CASE compares each WHEN value with the selector, a searched CASE tests each condition for TRUE
        final boolean hasSelector = selector != ValueNodes.NONE;
        final Collation collation = this.getCollation();
        Object value = null;
        int n;
        // n walks the WHEN/THEN pairs: n++ inside the body moves from the WHEN to its THEN, and
        // ++n moves to the next WHEN. The test n + 1 < size ensures a THEN exists. Example with
        // size 6 (selector, W1, T1, W2, T2, E): the WHENs at 1 and 3 are tested, and with no match
        // the loop ends at n = 5, the ELSE.
        for (n = 1; n + 1 < size; ++n) {
            final ValueNode candidate = this.evaluateArgument((ExpressionNode)list.get(n++), row, strict);
            if (hasSelector) {
                matched = (selector.compareTo(candidate, collation) == 0);
            }
            else {
                matched = (candidate.compareTo(BooleanValue.TRUE, collation) == 0);
            }
            if (matched) {
                // On a match, n already points at the THEN of that pair, so only that branch is
                // evaluated.
                value = this.evaluateArgument((ExpressionNode)list.get(n), row, strict).getValue();
                break;
            }
        }
        // With no match, an argument left at n is the ELSE. With size 5 and no ELSE, n ends at 5,
        // so value stays null and a NULL literal is returned.
        if (!matched && n < size) {
            value = this.evaluateArgument((ExpressionNode)list.get(n), row, strict).getValue();
        }
        // Only non-null results go through the converter, which applies the target SQL type and
        // scale.
        if (value != null) {
            value = this.getContext().getConverter().convert(value, type.getSqlType(), type.getScale(), null);
        }
        return new LiteralNode(value, type.getSqlType(), collation.getName());
    }
}
