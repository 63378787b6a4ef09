package BraneTra;

import java.sql.SQLException;

/**
 * Splits SQL text into tokens, skipping white space and comments. A dotted name such as a.b or
 * t.* is one Name token; a dot that joins no names is a Dot token.
 */
class SqlTokenizer
{
    private final String sql;
    private int position;

    public SqlTokenizer(final String sql) {
        this.sql = sql;
        this.skipBlanks();
    }

    public boolean isAtEnd() {
        return this.position >= this.sql.length();
    }

    public SqlToken nextToken() throws Exception {
        final int start = this.position;
        final char c = this.sql.charAt(start);
        TokenType type = TokenType.Name;
        if (c == '\'') {
            type = TokenType.Text;
            this.position = this.skipQuoted(start, '\'');
        }
        else if (Character.isDigit(c) || (c == '.' && Character.isDigit(this.charAt(start + 1)))) {
            // Digits with a point and an exponent, such as 1.5E-3
            type = TokenType.Number;
            do {
                ++this.position;
            } while (Character.isLetterOrDigit(this.charAt(this.position)) || this.charAt(this.position) == '.' || ("+-".indexOf(this.charAt(this.position)) >= 0 && "eE".indexOf(this.charAt(this.position - 1)) >= 0));
        }
        else if (this.isNameStart(c)) {
            this.position = this.skipName(start);
        }
        else {
            final int index = "?().".indexOf(c);
            // Placeholder, Open, Close and Dot follow each other in TokenType.
            type = (index < 0) ? TokenType.Symbol : TokenType.values()[TokenType.Placeholder.ordinal() + index];
            final String pair = this.sql.substring(start, Math.min(start + 2, this.sql.length()));
            this.position = start + (" <= >= <> != || ".contains(" " + pair + " ") ? 2 : 1);
        }
        final SqlToken token = new SqlToken(type, this.sql.substring(start, this.position));
        this.skipBlanks();
        return token;
    }

    private char charAt(final int index) {
        return (index < this.sql.length()) ? this.sql.charAt(index) : '\0';
    }

    private boolean isNameStart(final char c) {
        return Character.isLetter(c) || "_@#\"[".indexOf(c) >= 0;
    }

    private int skipName(int index) throws SQLException {
        while (true) {
            final char c = this.charAt(index);
            if (c == '"' || c == '[') {
                index = this.skipQuoted(index, (c == '[') ? ']' : c);
            }
            while (Character.isLetterOrDigit(this.charAt(index)) || "_@#$".indexOf(this.charAt(index)) >= 0) {
                ++index;
            }
            if (this.charAt(index) != '.' || this.charAt(index + 1) == '*') {
                return (this.charAt(index) == '.') ? index + 2 : index;
            }
            if (!this.isNameStart(this.charAt(index + 1))) {
                return index;
            }
            ++index;
        }
    }

    private int skipQuoted(final int start, final char close) throws SQLException {
        for (int i = start + 1; i < this.sql.length(); ++i) {
            if (this.sql.charAt(i) == close) {
                // A doubled quote stands for one quote character.
                if (this.charAt(i + 1) != close) {
                    return i + 1;
                }
                ++i;
            }
        }
        throw new SQLException("Unterminated quoted text at position " + start + ".", "42000");
    }

    private void skipBlanks() {
        while (!this.isAtEnd()) {
            final char c = this.sql.charAt(this.position);
            final String pair = c + "" + this.charAt(this.position + 1);
            if (Character.isWhitespace(c)) {
                ++this.position;
            }
            else if (pair.equals("--") || pair.equals("/*")) {
                final String close = pair.equals("--") ? "\n" : "*/";
                final int end = this.sql.indexOf(close, this.position + 2);
                this.position = (end < 0) ? this.sql.length() : end + close.length();
            }
            else {
                return;
            }
        }
    }
}
