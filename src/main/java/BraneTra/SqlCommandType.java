/*
 * Classifies SQL text by its leading run of letters.
 */
package BraneTra;

/**
 * Kind of an SQL command, from its first keyword.
 */
enum SqlCommandType
{
    SELECT, INSERT, UPDATE, DELETE, SP, CALL, OTHER;

    /**
     * Only the leading letters count: ' select*' gives SELECT, '(select' gives OTHER, EXEC or
     * EXECUTE give SP, and the word SP itself gives OTHER.
     */
    static SqlCommandType of(final String sql) {
        final String text = sql.trim();
        int end = 0;
        while (end < text.length() && Character.isLetter(text.charAt(end))) {
            ++end;
        }
        final String keyword = text.substring(0, end).toUpperCase();
        if (keyword.equals("EXEC") || keyword.equals("EXECUTE")) {
            return SP;
        }
        for (final SqlCommandType type : values()) {
            if (type.name().equals(keyword) && type != SP) {
                return type;
            }
        }
        return OTHER;
    }
}
