package BraneTra;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * Parses one SELECT: columns, FROM with joins and table functions, WHERE, GROUP BY, ORDER BY,
 * LIMIT/OFFSET, operators, function calls and CASE. Anything else (UNION, subqueries, HAVING)
 * raises an error rather than being changed.
 */
final class SqlParser
{
    // Words that end an expression, so they are never taken as names or aliases.
    private static final String KEYWORDS = " SELECT DISTINCT FROM WHERE GROUP BY HAVING ORDER LIMIT OFFSET UNION JOIN INNER LEFT RIGHT FULL OUTER CROSS ON AS AND OR NOT IS IN LIKE BETWEEN CASE WHEN THEN ELSE END ASC DESC NULL ";
    // Binary operators by rising precedence; level 2 holds comparisons, IS, LIKE and IN.
    private static final String[][] OPERATORS = {{"OR"}, {"AND"}, {}, {"+", "-", "||"}, {"*", "/", "%"}};
    private final SqlTokenizer tokenizer;
    private SqlToken token;

    SqlParser(final String sql) throws Exception {
        this.tokenizer = new SqlTokenizer(sql);
        this.advance();
    }

    QueryStatement parse() throws Exception {
        if (!this.accept("SELECT")) {
            return null;
        }
        final SelectStatement statement = new SelectStatement();
        statement.distinct = this.accept("DISTINCT");
        do {
            final SqlExpression column = this.expression(0);
            statement.columns.add((this.accept("AS") || this.isName()) ? new BinaryExpression(column, "AS", new NameExpression(this.name())) : column);
        } while (this.accept(","));
        if (this.accept("FROM")) {
            statement.from = this.source(null);
            for (String join = this.join(); join != null; join = this.join()) {
                final TableSource source = this.source(join);
                this.expect("ON");
                source.condition = this.expression(0);
                statement.joins.add(source);
            }
        }
        statement.where = this.accept("WHERE") ? this.expression(0) : null;
        statement.groupBy = this.accept("GROUP") ? this.list() : null;
        statement.orderBy = this.accept("ORDER") ? this.list() : null;
        statement.limit = this.accept("LIMIT") ? this.primary() : null;
        statement.offset = this.accept("OFFSET") ? this.primary() : null;
        this.accept(";");
        if (this.token != null) {
            throw this.error();
        }
        return statement;
    }

    /**
     * The items after GROUP or ORDER and BY; ASC/DESC is kept as an operator without right side.
     */
    private ExpressionList list() throws Exception {
        this.expect("BY");
        final ExpressionList list = new ExpressionList();
        do {
            final SqlExpression expression = this.expression(0);
            list.add((this.is("ASC") || this.is("DESC")) ? new BinaryExpression(expression, this.next().toUpperCase(), null) : expression);
        } while (this.accept(","));
        return list;
    }

    /**
     * The join keywords before the next source, or null when none follows.
     */
    private String join() throws Exception {
        final StringBuilder sb = new StringBuilder();
        while (this.is("INNER") || this.is("LEFT") || this.is("RIGHT") || this.is("OUTER")) {
            sb.append(this.next().toUpperCase()).append(' ');
        }
        if (sb.length() == 0 && !this.is("JOIN")) {
            return null;
        }
        this.expect("JOIN");
        return sb.append("JOIN").toString();
    }

    private TableSource source(final String join) throws Exception {
        final String name = this.name();
        final FunctionCall function = this.is("(") ? new FunctionCall(name, this.arguments()) : null;
        return new TableSource(name, function, (this.accept("AS") || this.isName()) ? this.name() : null, join);
    }

    private ExpressionList arguments() throws Exception {
        this.expect("(");
        final ExpressionList list = new ExpressionList();
        while (!this.accept(")")) {
            if (list.size() > 0) {
                this.expect(",");
            }
            list.add(this.expression(0));
        }
        return list;
    }

    /**
     * An expression of the given precedence level of OPERATORS and above.
     */
    private SqlExpression expression(final int level) throws Exception {
        if (level == 2) {
            return this.predicate();
        }
        if (level == OPERATORS.length) {
            return this.primary();
        }
        SqlExpression expression = this.expression(level + 1);
        while (this.token != null && Arrays.asList(OPERATORS[level]).contains(this.token.text.toUpperCase())) {
            expression = new BinaryExpression(expression, this.next().toUpperCase(), this.expression(level + 1));
        }
        return expression;
    }

    private SqlExpression predicate() throws Exception {
        if (this.accept("NOT")) {
            return new NotExpression(this.predicate());
        }
        final SqlExpression left = this.expression(3);
        final ComparisonOperator comparison = (this.token == null) ? null : ComparisonOperator.of(this.token.text);
        if (comparison != null) {
            this.advance();
            return new ComparisonExpression(left, comparison, this.expression(3));
        }
        if (this.accept("IS")) {
            final String operator = this.accept("NOT") ? "IS NOT NULL" : "IS NULL";
            this.expect("NULL");
            return new BinaryExpression(left, operator, null);
        }
        final String not = this.accept("NOT") ? "NOT " : "";
        if (this.is("LIKE") || this.is("IN")) {
            final String operator = not + this.next().toUpperCase();
            return new BinaryExpression(left, operator, operator.endsWith("IN") ? new FunctionCall("", this.arguments()) : this.expression(3));
        }
        if (!not.isEmpty()) {
            throw this.error();
        }
        return left;
    }

    private SqlExpression primary() throws Exception {
        if (this.token == null) {
            throw this.error();
        }
        final TokenType type = this.token.type;
        if (type == TokenType.Text || type == TokenType.Number || type == TokenType.Placeholder) {
            final String text = this.next();
            return (type == TokenType.Text) ? new Literal(LiteralType.STRING, unquote(text)) : new Literal((type == TokenType.Number) ? LiteralType.NUMBER : LiteralType.PARAMETER, text);
        }
        if (this.is("-") || this.is("+")) {
            return new BinaryExpression(null, this.next(), this.primary());
        }
        if (this.is("*")) {
            return new NameExpression(this.next());
        }
        if (this.is("(")) {
            // A bracketed expression is kept as a call without a name.
            final ExpressionList list = this.arguments();
            if (list.size() != 1) {
                throw this.error();
            }
            return new FunctionCall("", list);
        }
        if (this.accept("CASE")) {
            final ExpressionList arguments = new ExpressionList();
            arguments.add(this.is("WHEN") ? null : this.expression(0));
            while (this.accept("WHEN")) {
                arguments.add(this.expression(0));
                this.expect("THEN");
                arguments.add(this.expression(0));
            }
            if (this.accept("ELSE")) {
                arguments.add(this.expression(0));
            }
            this.expect("END");
            return new FunctionCall("CASE", arguments);
        }
        if (this.accept("NULL")) {
            return new Literal(LiteralType.NULL, null);
        }
        if (this.is("TRUE") || this.is("FALSE")) {
            return new Literal(LiteralType.BOOLEAN, this.next().toUpperCase());
        }
        final String name = this.name();
        final String upperCase = name.toUpperCase();
        final int index = Arrays.asList("DATE", "TIME", "TIMESTAMP").indexOf(upperCase);
        if (index >= 0 && this.token != null && this.token.type == TokenType.Text) {
            // DATE, TIME and TIMESTAMP literals have types 91, 92 and 93.
            return new Literal(LiteralType.DATETIME, unquote(this.next()), 91 + index);
        }
        if (this.is("(")) {
            return new FunctionCall(name, this.arguments());
        }
        if (upperCase.matches("CURRENT_(DATE|TIME|TIMESTAMP)")) {
            return new FunctionCall(upperCase, new ExpressionList());
        }
        return new NameExpression(name);
    }

    private static String unquote(final String text) {
        return text.substring(1, text.length() - 1).replace("''", "'");
    }

    private boolean isName() {
        return this.token != null && this.token.type == TokenType.Name && !KEYWORDS.contains(" " + this.token.text.toUpperCase() + " ");
    }

    private String name() throws Exception {
        if (!this.isName()) {
            throw this.error();
        }
        return this.next();
    }

    private boolean is(final String text) {
        return this.token != null && this.token.text.equalsIgnoreCase(text);
    }

    private boolean accept(final String text) throws Exception {
        final boolean found = this.is(text);
        if (found) {
            this.advance();
        }
        return found;
    }

    private void expect(final String text) throws Exception {
        if (!this.accept(text)) {
            throw this.error();
        }
    }

    private String next() throws Exception {
        final String text = this.token.text;
        this.advance();
        return text;
    }

    private void advance() throws Exception {
        this.token = this.tokenizer.isAtEnd() ? null : this.tokenizer.nextToken();
    }

    private SQLException error() {
        return new SQLException("The query cannot be parsed near " + ((this.token == null) ? "its end." : "'" + this.token.text + "'."), "42000");
    }
}
