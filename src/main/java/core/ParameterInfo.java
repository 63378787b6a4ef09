package core;

/**
 * One ? of a prepared statement: the java.sql.Types type and scale of its value, OTHER while unset.
 */
public final class ParameterInfo
{
    private final int sqlType;
    private final int scale;

    /**
     * Takes both values as given; nothing here checks that sqlType is a java.sql.Types code.
     */
    public ParameterInfo(final int sqlType, final int scale) {
        this.sqlType = sqlType;
        this.scale = scale;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getScale() {
        return scale;
    }
}
