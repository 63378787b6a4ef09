/*
 * Adapts SQL generation for a dialect that writes paging as ROWS LIMIT/OFFSET and calls
 * CURRENT_DATE and CURRENT_TIME with parentheses. It also rewrites boolean literal conditions
 * inside CASE as comparisons and quotes some timestamp literals. Everything else falls back to the
 * base formatter.
 */
package BraneTra;

import java.sql.Types;
import java.time.LocalDateTime;

final class RowLimitSyntax extends SqlFormatter
{
    /**
     * Example: limit 10 and offset 20 give " ROWS LIMIT 10 OFFSET 20 ". With neither present the
     * result is null.
     */
    @Override
    public String formatLimit(final SqlExpression limit, final SqlExpression offset) throws Exception {
        if (limit != null && offset != null) {
            return " ROWS LIMIT " + limit.getValue().getObject() + " OFFSET " + offset.getValue().getObject() + " ";
        }
        if (limit != null) {
            return " ROWS LIMIT " + limit.getValue().getObject() + " ";
        }
        if (offset != null) {
            return " ROWS OFFSET " + offset.getValue().getObject() + " ";
        }
        return null;
    }
    
    @Override
    public String formatExpression(final SqlExpression expression) throws Exception {
        if (expression instanceof FunctionCall) {
            final String name = ((FunctionCall)expression).getName();
            // COUNT returns null here and never reaches the base formatter.
            if (StringUtils.equalsIgnoreCase("COUNT", name)) {
                return null;
            }
            if (StringUtils.equalsIgnoreCase("CURRENT_DATE", name)) {
                return "CURRENT_DATE()";
            }
            if (StringUtils.equalsIgnoreCase("CURRENT_TIME", name)) {
                return "CURRENT_TIME()";
            }
            if (StringUtils.equalsIgnoreCase("CASE", name)) {
                final ExpressionList arguments = ((FunctionCall)expression).getArguments();
                // Visits indices 1, 3, ... below size - 1, which are the WHEN conditions of the
                // CASE argument layout; the final argument is never visited. The list is changed
                // in place before base formatting.
                for (int i = 1; i < arguments.size() - 1; i += 2) {
                    SqlExpression condition = (SqlExpression)arguments.get(i);
                    boolean negated = false;
                    // Stacked NOTs are removed and counted by parity: NOT NOT TRUE ends as TRUE
                    // with negated false, and an odd count keeps one NotExpression around the
                    // comparison.
                    while (condition instanceof NotExpression) {
                        negated = !negated;
                        condition = ((NotExpression)condition).getOperand();
                    }
                    if (condition instanceof Literal) {
                        final Literal literal = (Literal)condition;
                        // TRUE and FALSE literals are rewritten as 1 = 1 and 1 <> 1.
                        if (literal.getDataType() == Types.BOOLEAN) {
                            // Matched case-insensitively; boolean text other than true or false
                            // leaves the argument as it was.
                            final String lowerCase = literal.getObject().toString().toLowerCase();
                            ComparisonExpression comparisonExpression = null;
                            if (lowerCase.equals("true")) {
                                comparisonExpression = new ComparisonExpression(new Literal(LiteralType.NUMBER, "1"), ComparisonOperator.EQUAL, new Literal(LiteralType.NUMBER, "1"));
                            }
                            else if (lowerCase.equals("false")) {
                                comparisonExpression = new ComparisonExpression(new Literal(LiteralType.NUMBER, "1"), ComparisonOperator.NOT_EQUAL, new Literal(LiteralType.NUMBER, "1"));
                            }
                            if (comparisonExpression != null) {
                                if (negated) {
                                    arguments.set(i, new NotExpression(comparisonExpression));
                                }
                                else {
                                    arguments.set(i, comparisonExpression);
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.formatExpression(expression);
    }
    
    @Override
    public String formatLiteral(final Literal literal) {
        final LiteralValue value = literal.getValue();
        // Timestamp datetime literals whose object is not a LocalDateTime are written as their
        // string form in single quotes.
        if (value.getType() == LiteralType.DATETIME && value.getSqlType() == Types.TIMESTAMP && !(value.getObject() instanceof LocalDateTime)) {
            return "'" + value.asString("") + "'";
        }
        return super.formatLiteral(literal);
    }
}
