/*
 * Holds a parsed literal and acts as its own LiteralValue, so type and value come from one object.
 */
package BraneTra;

/** A constant or ? placeholder and its own value: the text without quotes, or a Boolean. */
class Literal extends SqlExpression implements LiteralValue
{
    private final LiteralType type;
    private final Object object;

    public Literal(final LiteralType type, final String text) {
        this.type = type;
        // Only BOOLEAN text is converted, through Boolean.valueOf, so anything but "true" in any
        // case becomes false; all other kinds keep the raw text.
        this.object = (type == LiteralType.BOOLEAN) ? Boolean.valueOf(text) : text;
    }
    public int getDataType() { return this.type.sqlType; }
    public LiteralType getType() { return this.type; }
    public int getSqlType() { return this.type.sqlType; }
    public Object getObject() { return this.object; }
    public String asString(final String defaultValue) { return (this.object == null) ? defaultValue : this.object.toString(); }
    @Override
    public LiteralValue getValue() { return this; }
}
