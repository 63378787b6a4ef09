package BraneTra;

import java.sql.Types;

/**
 * A constant, or a ? placeholder (LiteralType.PARAMETER). The text is the value as written,
 * without quotes; TRUE and FALSE are held as a Boolean.
 */
class Literal extends SqlExpression
{
    private final LiteralValue value;

    public Literal(final LiteralType type, final String text, final int sqlType) {
        this.value = new LiteralValue(type, sqlType, (type == LiteralType.BOOLEAN) ? Boolean.valueOf(text) : text);
    }

    public Literal(final LiteralType type, final String text) {
        this(type, text, (type == LiteralType.NUMBER) ? Types.NUMERIC : (type == LiteralType.BOOLEAN) ? Types.BOOLEAN : (type == LiteralType.DATETIME) ? Types.TIMESTAMP : (type == LiteralType.NULL) ? Types.NULL : Types.VARCHAR);
    }

    public int getDataType() {
        return this.value.getSqlType();
    }

    public Object getObject() {
        return this.value.getObject();
    }

    @Override
    public LiteralValue getValue() {
        return this.value;
    }
}
