/*
 * Token kind and its exact source text, quotes included, from SqlTokenizer.
 */
package BraneTra;

final class SqlToken
{
    public final TokenType type;
    public final String text;

    public SqlToken(final TokenType type, final String text) {
        this.type = type;
        this.text = text;
    }
    public boolean isPlaceholder() { return this.type == TokenType.Placeholder; }
}
