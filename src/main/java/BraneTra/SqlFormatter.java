package BraneTra;

import java.util.List;

/**
 * Writes a parsed statement back as SQL text. Subclasses adapt the dialect through formatLimit,
 * formatExpression (null means the base form) and formatLiteral; placeholders stay ?.
 */
class SqlFormatter
{
    public String format(final QueryStatement statement) throws Exception {
        final StringBuilder sb = new StringBuilder("SELECT ");
        if (statement.isDistinct()) {
            sb.append("DISTINCT ");
        }
        sb.append(this.list(statement.getColumns()));
        if (statement.getFrom() != null) {
            sb.append(" FROM ").append(this.source(statement.getFrom()));
            for (final TableSource join : statement.getJoins()) {
                sb.append(' ').append(join.join).append(' ').append(this.source(join)).append(" ON ").append(this.write(join.condition));
            }
        }
        this.append(sb, " WHERE ", ((SelectStatement)statement).getWhere());
        if (statement.getGroupBy() != null) {
            sb.append(" GROUP BY ").append(this.list(statement.getGroupBy()));
        }
        if (statement.getOrderBy() != null) {
            sb.append(" ORDER BY ").append(this.list(statement.getOrderBy()));
        }
        if (statement.getLimit() != null || statement.getOffset() != null) {
            final String limit = this.formatLimit(statement.getLimit(), statement.getOffset());
            sb.append((limit == null) ? "" : limit);
        }
        return sb.toString().trim();
    }

    public String formatLimit(final SqlExpression limit, final SqlExpression offset) throws Exception {
        return ((limit == null) ? "" : " LIMIT " + this.write(limit)) + ((offset == null) ? "" : " OFFSET " + this.write(offset));
    }

    public String formatExpression(final SqlExpression expression) throws Exception {
        return this.formatNode(expression);
    }

    public String formatLiteral(final Literal literal) {
        final LiteralValue value = literal.getValue();
        if (value.getType() == LiteralType.STRING || value.getType() == LiteralType.DATETIME) {
            final String prefix = (value.getType() == LiteralType.STRING) ? "'" : (value.getSqlType() == 91) ? "DATE '" : (value.getSqlType() == 92) ? "TIME '" : "TIMESTAMP '";
            return prefix + value.asString("").replace("'", "''") + "'";
        }
        return value.asString("NULL");
    }

    private String formatNode(final SqlExpression expression) throws Exception {
        if (expression instanceof Literal) {
            return this.formatLiteral((Literal)expression);
        }
        if (expression instanceof NameExpression) {
            return ((NameExpression)expression).name;
        }
        if (expression instanceof NotExpression) {
            return "NOT " + this.write(((NotExpression)expression).getOperand());
        }
        if (expression instanceof BinaryExpression) {
            final BinaryExpression binary = (BinaryExpression)expression;
            return ((binary.left == null) ? "" : this.write(binary.left) + " ") + binary.operator + ((binary.right == null) ? "" : " " + this.write(binary.right));
        }
        final FunctionCall call = (FunctionCall)expression;
        final ExpressionList arguments = call.getArguments();
        if (arguments.isEmpty() && call.getName().toUpperCase().startsWith("CURRENT_")) {
            // CURRENT_DATE and the like take no brackets.
            return call.getName();
        }
        if (!"CASE".equalsIgnoreCase(call.getName())) {
            return call.getName() + "(" + this.list(arguments) + ")";
        }
        // Selector (null for a searched CASE), WHEN/THEN pairs, and an ELSE when the count is even.
        final StringBuilder sb = new StringBuilder("CASE");
        this.append(sb, " ", arguments.get(0));
        for (int i = 1; i + 1 < arguments.size(); i += 2) {
            sb.append(" WHEN ").append(this.write(arguments.get(i))).append(" THEN ").append(this.write(arguments.get(i + 1)));
        }
        if (arguments.size() % 2 == 0) {
            sb.append(" ELSE ").append(this.write(arguments.get(arguments.size() - 1)));
        }
        return sb.append(" END").toString();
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
        final String text = source.isFunction() ? this.write(source.getFunction()) : source.getName();
        return (source.alias == null) ? text : text + " " + source.alias;
    }

    private void append(final StringBuilder sb, final String prefix, final SqlExpression expression) throws Exception {
        if (expression != null) {
            sb.append(prefix).append(this.write(expression));
        }
    }
}
