/*
 * Turns a parsed QueryStatement back into SELECT text, clause by clause. Nested expressions go
 * through write, which tries the overridable formatExpression and uses formatNode when that
 * returns null, so an overriding class can change single nodes or the LIMIT/OFFSET tail
 * (formatLimit) and keep the rest.
 */
package BraneTra;

import java.util.List;

/** formatExpression returning null means the base form. */
class SqlFormatter
{
    public String format(final QueryStatement statement) throws Exception {
        final StringBuilder sb = new StringBuilder(statement.distinct ? "SELECT DISTINCT " : "SELECT ").append(this.list(statement.columns));
        if (statement.from != null) {
            sb.append(" FROM ").append(this.source(statement.from));
            for (final TableSource join : statement.joins) {
                sb.append(' ').append(join.join).append(' ').append(this.source(join)).append(" ON ").append(this.write(join.condition));
            }
        }
        final SqlExpression where = ((SelectStatement)statement).where;
        sb.append((where == null) ? "" : " WHERE " + this.write(where));
        sb.append((statement.groupBy == null) ? "" : " GROUP BY " + this.list(statement.groupBy));
        sb.append((statement.orderBy == null) ? "" : " ORDER BY " + this.list(statement.orderBy));
        // formatLimit runs only when limit or offset is set.
        final String limit = (statement.limit == null && statement.offset == null) ? null : this.formatLimit(statement.limit, statement.offset);
        return sb.append((limit == null) ? "" : limit).toString().trim();
    }

    public String formatLimit(final SqlExpression limit, final SqlExpression offset) throws Exception {
        // Each part brings its own leading space: limit 10 and offset 20 give ' LIMIT 10 OFFSET
        // 20'.
        return ((limit == null) ? "" : " LIMIT " + this.write(limit)) + ((offset == null) ? "" : " OFFSET " + this.write(offset));
    }

    public String formatExpression(final SqlExpression expression) throws Exception {
        return this.formatNode(expression);
    }

    private String formatNode(final SqlExpression expression) throws Exception {
        if (expression instanceof Literal) {
            return this.formatLiteral((Literal)expression);
        }
        if (expression instanceof BinaryExpression) {
            final BinaryExpression binary = (BinaryExpression)expression;
            // A missing side drops that operand and its space: names print bare, '-x' prints '-
            // x', 'a DESC' keeps its suffix; no parentheses are added.
            return ((binary.left == null) ? "" : this.write(binary.left) + " ") + binary.operator + ((binary.right == null) ? "" : " " + this.write(binary.right));
        }
        final FunctionCall call = (FunctionCall)expression;
        final ExpressionList arguments = call.getArguments();
        if (!"CASE".equalsIgnoreCase(call.getName())) {
            // Argument-less CURRENT_ calls print without parentheses; an empty name prints just
            // the bracketed list, as for groups and IN lists.
            return call.getName() + ((arguments.isEmpty() && call.getName().startsWith("CURRENT_")) ? "" : "(" + this.list(arguments) + ")");
        }
        final StringBuilder sb = new StringBuilder("CASE");
        for (int i = 0; i < arguments.size(); ++i) {
            if (arguments.get(i) != null) {
                // Index 0 is the operand, skipped when null; odd indexes take WHEN and even ones
                // THEN, but a last odd one is ELSE: [null, c, v, d] gives 'CASE WHEN c THEN v ELSE
                // d END'.
                sb.append((i == 0) ? " " : (i % 2 == 0) ? " THEN " : (i + 1 < arguments.size()) ? " WHEN " : " ELSE ").append(this.write(arguments.get(i)));
            }
        }
        return sb.append(" END").toString();
    }

    public String formatLiteral(final Literal literal) {
        final LiteralValue value = literal.getValue();
        if (value.getType() != LiteralType.STRING && value.getType() != LiteralType.DATETIME) {
            return value.asString("NULL");
        }
        // Inner quotes are doubled, so it's becomes 'it''s'; DATETIME values get the TIMESTAMP
        // prefix that the parser reads back.
        return ((value.getType() == LiteralType.STRING) ? "'" : "TIMESTAMP '") + value.asString("").replace("'", "''") + "'";
    }

    private String write(final SqlExpression expression) throws Exception {
        final String text = this.formatExpression(expression);
        return (text == null) ? this.formatNode(expression) : text;
    }

    private String list(final List<SqlExpression> expressions) throws Exception {
        final StringBuilder sb = new StringBuilder();
        for (final SqlExpression expression : expressions) {
            sb.append((sb.length() == 0) ? "" : ", ").append(this.write(expression));
        }
        return sb.toString();
    }

    private String source(final TableSource source) throws Exception {
        return (source.isFunction() ? this.write(source.getFunction()) : source.getName()) + ((source.alias == null) ? "" : " " + source.alias);
    }
}
