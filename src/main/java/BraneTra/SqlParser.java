/*
 * Parses one SELECT statement from SqlTokenizer tokens by recursive descent, holding one token of
 * lookahead in token, which is null at the end. parse reads the clauses in a fixed order: columns,
 * FROM with joins, WHERE, GROUP BY, ORDER BY, LIMIT, OFFSET. Names, unary operators, sort words
 * and aliases become BinaryExpression nodes with a missing side, the shapes SqlFormatter prints
 * back. Errors are SQLExceptions with state 42000.
 */
package BraneTra;

import java.sql.SQLException;

/** Operators stay in written order without precedence, so the text written back is the same. */
final class SqlParser extends SqlTokenizer
{
    /**
     * Padded with spaces and searched as ' WORD ', so only whole words match: ON is not found
     * inside UNION, nor OR inside ORDER.
     */
    private static final String KEYWORDS = " SELECT DISTINCT FROM WHERE GROUP BY HAVING ORDER LIMIT OFFSET UNION JOIN INNER LEFT RIGHT FULL OUTER CROSS ON AS AND OR NOT IS IN LIKE BETWEEN CASE WHEN THEN ELSE END ASC DESC NULL ";
    /**
     * AS, AND, OR and the comparison words are binary operators here, so 'x BETWEEN 1 AND 5'
     * becomes a left-nested chain.
     */
    private static final String OPERATORS = " = <> != < <= > >= + - * / % || AND OR AS IS NOT LIKE IN BETWEEN ";
    private SqlToken token;

    SqlParser(final String sql) throws Exception {
        super(sql);
        this.advance();
    }

    QueryStatement parse() throws Exception {
        // Non-SELECT text gives null, not an error.
        if (!this.accept("SELECT")) {
            return null;
        }
        final SelectStatement statement = new SelectStatement();
        statement.distinct = this.accept("DISTINCT");
        do {
            final SqlExpression column = this.expression();
            // A bare non-keyword name after a column is an alias, kept as an AS node, so 'price p'
            // writes back as 'price AS p'.
            statement.columns.add(this.isName() ? new BinaryExpression(column, "AS", this.term()) : column);
        } while (this.accept(","));
        if (this.accept("FROM")) {
            statement.from = this.source(null);
            while (this.is("JOIN") || this.is("INNER") || this.is("LEFT") || this.is("RIGHT")) {
                // 'left outer join' gives LEFT OUTER JOIN, 'inner join' gives INNER JOIN, and a
                // bare join gives JOIN.
                final String join = this.is("JOIN") ? "" : this.next().toUpperCase() + (this.accept("OUTER") ? " OUTER " : " ");
                this.expect("JOIN");
                final TableSource source = this.source(join + "JOIN");
                this.expect("ON");
                source.condition = this.expression();
                statement.joins.add(source);
            }
        }
        statement.where = this.accept("WHERE") ? this.expression() : null;
        // list(false) requires BY after GROUP or ORDER.
        statement.groupBy = this.accept("GROUP") ? this.list(false) : null;
        statement.orderBy = this.accept("ORDER") ? this.list(false) : null;
        statement.limit = this.accept("LIMIT") ? this.term() : null;
        statement.offset = this.accept("OFFSET") ? this.term() : null;
        this.accept(";");
        // Any token left after the optional semicolon fails the parse.
        if (this.token != null) {
            throw this.error();
        }
        return statement;
    }

    private ExpressionList list(final boolean bracketed) throws Exception {
        this.expect(bracketed ? "(" : "BY");
        final ExpressionList list = new ExpressionList();
        // Only a bracketed list may be empty, as in f().
        if (!bracketed || !this.accept(")")) {
            do {
                final SqlExpression expression = this.expression();
                list.add((this.is("ASC") || this.is("DESC")) ? new BinaryExpression(expression, this.next().toUpperCase(), null) : expression);
            } while (this.accept(","));
            if (bracketed) {
                this.expect(")");
            }
        }
        return list;
    }

    private TableSource source(final String join) throws Exception {
        final String name = this.name();
        final FunctionCall function = this.is("(") ? new FunctionCall(name, this.list(true)) : null;
        return new TableSource(name, function, (this.accept("AS") || this.isName()) ? this.name() : null, join);
    }

    private SqlExpression expression() throws Exception {
        SqlExpression expression = this.term();
        // Folded left to right: 'a + b * c' becomes ((a + b) * c).
        while (this.token != null && OPERATORS.contains(" " + this.token.text.toUpperCase() + " ")) {
            final String operator = this.next().toUpperCase();
            // NOT joins the next word, so 'x NOT IN (1, 2)' uses the operator 'NOT IN'.
            expression = new BinaryExpression(expression, operator.equals("NOT") ? "NOT " + this.next().toUpperCase() : operator, this.term());
        }
        return expression;
    }

    private SqlExpression term() throws Exception {
        if (this.accept("NOT")) {
            return new NotExpression(this.term());
        }
        // A leading -, + or * is a prefix; * takes no operand, as in SELECT *.
        if (this.token != null && "-+*".contains(this.token.text)) {
            final String operator = this.next();
            return new BinaryExpression(null, operator, operator.equals("*") ? null : this.term());
        }
        if (this.is("(")) {
            return new FunctionCall("", this.list(true));
        }
        if (this.accept("CASE")) {
            final ExpressionList arguments = new ExpressionList();
            // Argument 0 is the simple-CASE operand, or null when WHEN follows at once; WHEN/THEN
            // pairs and an optional ELSE follow.
            arguments.add(this.is("WHEN") ? null : this.expression());
            while (this.accept("WHEN")) {
                arguments.add(this.expression());
                this.expect("THEN");
                arguments.add(this.expression());
            }
            if (this.accept("ELSE")) {
                arguments.add(this.expression());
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
        final TokenType type = (this.token == null) ? null : this.token.type;
        if (type == TokenType.Text || type == TokenType.Number || type == TokenType.Placeholder) {
            final String text = this.next();
            return (type == TokenType.Text) ? new Literal(LiteralType.STRING, unquote(text)) : new Literal((type == TokenType.Number) ? LiteralType.NUMBER : LiteralType.PARAMETER, text);
        }
        final String name = this.name();
        if (name.equalsIgnoreCase("TIMESTAMP") && this.token != null && this.token.type == TokenType.Text) {
            return new Literal(LiteralType.DATETIME, unquote(this.next()));
        }
        if (this.is("(")) {
            return new FunctionCall(name, this.list(true));
        }
        // CURRENT_DATE, CURRENT_TIME and CURRENT_TIMESTAMP without parentheses become uppercased
        // argument-less calls.
        if (name.toUpperCase().matches("CURRENT_(DATE|TIME|TIMESTAMP)")) {
            return new FunctionCall(name.toUpperCase(), new ExpressionList());
        }
        // Any other name is a column, with both sides missing.
        return new BinaryExpression(null, name, null);
    }

    private static String unquote(final String text) {
        // Drops the outer quotes and undoubles inner ones: 'it''s' gives it's.
        return text.substring(1, text.length() - 1).replace("''", "'");
    }

    private boolean isName() {
        // Quoted names keep their quote marks, so a quoted keyword like "ORDER" still counts as a
        // name.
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
        if (this.token == null) {
            throw this.error();
        }
        final String text = this.token.text;
        this.advance();
        return text;
    }

    private void advance() throws Exception {
        this.token = this.isAtEnd() ? null : this.nextToken();
    }

    private SQLException error() {
        // 42000 is the standard SQLState class for syntax errors.
        return new SQLException("Cannot parse the query near " + ((this.token == null) ? "its end." : "'" + this.token.text + "'."), "42000");
    }
}
