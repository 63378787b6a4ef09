package BraneTra;

enum ComparisonOperator
{
    EQUAL("="),
    NOT_EQUAL("<>"),
    LESS("<"),
    LESS_OR_EQUAL("<="),
    GREATER(">"),
    GREATER_OR_EQUAL(">=");

    final String text;

    ComparisonOperator(final String text) {
        this.text = text;
    }

    /**
     * The operator written as text, or null when the text is no comparison; != is taken as <>.
     */
    static ComparisonOperator of(final String text) {
        for (final ComparisonOperator operator : values()) {
            if (operator.text.equals(text)) {
                return operator;
            }
        }
        return "!=".equals(text) ? NOT_EQUAL : null;
    }
}
