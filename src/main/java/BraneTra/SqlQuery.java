/*
 * Immutable holder read by SqlUtils.buildSql, which writes back the parsed statement when one is
 * set and otherwise sends the text unchanged.
 */
package BraneTra;

/**
 * SQL text, its command type and, with QueryPassthrough=false, its parsed form.
 */
final class SqlQuery
{
    private final String text;
    private final QueryStatement parsedStatement;
    private final SqlCommandType commandType;

    SqlQuery(final String text, final QueryStatement parsedStatement, final SqlCommandType commandType) {
        this.text = text;
        this.parsedStatement = parsedStatement;
        this.commandType = commandType;
    }

    String getText() {
        return this.text;
    }

    QueryStatement getParsedStatement() {
        return this.parsedStatement;
    }

    /**
     * Stored as given; nothing here derives it from the text.
     */
    SqlCommandType getCommandType() {
        return this.commandType;
    }
}
