package BraneTra;

/**
 * Where log lines go: a line has a level and a category.
 */
interface LogTarget
{
    int getLogLevel();

    boolean isMaskingEnabled();

    /**
     * category names the area of the line; LoggerBase passes it on unchanged.
     */
    void log(final int level, final String message, final String category);
}
