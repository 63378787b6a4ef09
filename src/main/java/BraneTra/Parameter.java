/*
 * Holds a placeholder's java.sql.Types code, scale and value, all fixed at construction and read
 * through getters.
 */
package BraneTra;

/**
 * A value bound to a ? placeholder, with its java.sql.Types type.
 */
public final class Parameter
{
    private final int sqlType;
    private final int scale;
    private final Object value;

    public Parameter(final String name, final int sqlType, final int scale, final Object value) {
        this.sqlType = sqlType;
        this.scale = scale;
        this.value = value;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    public int getScale() {
        return this.scale;
    }

    public Object getValue() {
        return this.value;
    }
}
