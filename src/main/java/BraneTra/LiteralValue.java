package BraneTra;

/**
 * The value of a literal: its kind, its java.sql.Types code and the value itself (a String for
 * numbers, strings, dates and placeholders as written, a Boolean for TRUE/FALSE).
 */
final class LiteralValue
{
    private final LiteralType type;
    private final int sqlType;
    private final Object object;

    public LiteralValue(final LiteralType type, final int sqlType, final Object object) {
        this.type = type;
        this.sqlType = sqlType;
        this.object = object;
    }

    public LiteralType getType() {
        return this.type;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    public Object getObject() {
        return this.object;
    }

    public String asString(final String defaultValue) {
        return (this.object == null) ? defaultValue : this.object.toString();
    }
}
