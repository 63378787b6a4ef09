/*
 * Splits the trimmed SQL into tokens, one anchored regex match from position per call; the number
 * of the group that matched indexes TokenType.values(), and each match also eats the following
 * whitespace, so isAtEnd is true right after the last token.
 */
package BraneTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SqlTokenizer
{
    private static final String PART = "(?:[\\p{L}_@#][\\p{L}\\d_@#$]*|\"[^\"]*+(?:\"\"[^\"]*+)*+\"|\\[[^\\]]*\\])";
    // groups in TokenType order; a.b and t.* are one Name
    private static final Pattern TOKEN = Pattern.compile("(?:('[^']*+(?:''[^']*+)*+')|(\\d[\\w.]*(?:(?<=[eE])[+-]\\d+)?)|(" + PART + "(?:\\." + PART + "|\\.\\*)*)|(\\?)|(\\()|(\\))|(\\.)|(<=|>=|<>|!=|\\|\\||\\S))\\s*");
    private final Matcher matcher;
    private int position;

    public SqlTokenizer(final String sql) {
        this.matcher = TOKEN.matcher(sql.trim());
    }
    public boolean isAtEnd() { return this.position >= this.matcher.regionEnd(); }

    public SqlToken nextToken() {
        this.matcher.region(this.position, this.matcher.regionEnd()).lookingAt();
        this.position = this.matcher.end();
        int group = 1;
        while (this.matcher.group(group) == null) {
            ++group;
        }
        return new SqlToken(TokenType.values()[group - 1], this.matcher.group(group));
    }
}
