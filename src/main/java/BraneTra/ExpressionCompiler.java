/*
 * Compiles parsed CASE arguments into ExpressionNode lambdas that are evaluated once per row.
 * compile walks the expression tree a single time, so each lambda captures its already compiled
 * children and the collation read at compile time. Evaluation then only runs those lambdas. A
 * nested CASE is handed to a CaseFunction built with this compiler.
 */
package BraneTra;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the arguments of a parsed function call into expression nodes: literals, column names
 * read from the row, comparisons, NOT and nested CASE.
 */
class ExpressionCompiler
{
    private final QueryContext context;

    ExpressionCompiler(final QueryContext context) {
        this.context = context;
    }

    List<ExpressionNode> compileArguments(final FunctionCall call) {
        final List<ExpressionNode> nodes = new ArrayList<ExpressionNode>();
        for (int i = 0; i < call.getArguments().size(); ++i) {
            nodes.add(this.compile(call.getArguments().get(i)));
        }
        return nodes;
    }

    private ExpressionNode compile(final SqlExpression expression) {
        if (expression == null) {
            // A missing argument, such as the absent selector of a searched CASE, becomes the NONE
            // node.
            return ValueNodes.NONE;
        }
        if (expression instanceof Literal) {
            final Literal literal = (Literal)expression;
            // Numbers become BigDecimal, with a literal that holds no text read as "0"; every
            // other literal keeps its stored object.
            final Object value = (literal.getType() == LiteralType.NUMBER) ? new BigDecimal(literal.asString("0")) : literal.getObject();
            return new LiteralNode(value, literal.getSqlType(), null);
        }
        if (expression instanceof FunctionCall && ((FunctionCall)expression).getName().isEmpty()) {
            // An expression in brackets.
            return this.compile(((FunctionCall)expression).getArguments().get(0));
        }
        if (expression instanceof FunctionCall && StringUtils.equalsIgnoreCase("CASE", ((FunctionCall)expression).getName())) {
            final CaseFunction function = new CaseFunction((FunctionCall)expression, this.context, this, null);
            final ColumnType type = new ColumnType(Types.OTHER, 0);
            return row -> function.evaluate(row, type, false);
        }
        final BinaryExpression binary = (BinaryExpression)expression;
        if (binary.left == null && binary.right == null) {
            // A node with no operands is a column reference: its operator holds the column name,
            // and the row's current value is read on each evaluation.
            return row -> new LiteralNode(row.getValue(binary.operator), Types.OTHER, null);
        }
        final ExpressionNode left = this.compile(binary.left);
        final ExpressionNode right = this.compile(binary.right);
        final Collation collation = this.context.getCollation();
        return row -> {
            final ValueNode a = left.evaluate(row);
            final ValueNode b = right.evaluate(row);
            // NOT looks only at the right operand and yields FALSE when it compares equal to TRUE,
            // else TRUE.
            if (binary.operator.equals("NOT")) {
                return (b.compareTo(BooleanValue.TRUE, collation) == 0) ? BooleanValue.FALSE : BooleanValue.TRUE;
            }
            // A comparison with NULL is not true.
            if (a.getValue() == null || b.getValue() == null) {
                return BooleanValue.FALSE;
            }
            // The sign of order decides the result; for example, comparing 3 with 5 gives a
            // negative order, so < yields TRUE and >= yields FALSE.
            final int order = a.compareTo(b, collation);
            final boolean result;
            switch (binary.operator) {
                case "=": result = order == 0; break;
                case "<>": case "!=": result = order != 0; break;
                case "<": result = order < 0; break;
                case ">": result = order > 0; break;
                case "<=": result = order <= 0; break;
                case ">=": result = order >= 0; break;
                // An unknown operator fails only when a row is evaluated, not when the expression
                // is compiled.
                default: throw new SqlException("CASE", "The operator " + binary.operator + " is not supported.");
            }
            return result ? BooleanValue.TRUE : BooleanValue.FALSE;
        };
    }
}
