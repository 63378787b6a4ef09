package BraneTra;

/**
 * An error's category, code and message, turned into an exception by SyntaxError.wrap.
 */
class ErrorInfo
{
    private final ErrorCategory category;
    private final int code;
    private final String message;

    /**
     * Values are stored as given, without checks.
     */
    public ErrorInfo(final ErrorCategory category, final int code, final String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    public ErrorCategory getCategory() {
        return this.category;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
