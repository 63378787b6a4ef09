package BraneTra;

/**
 * A declared result type: java.sql.Types code and scale.
 */
class ColumnType
{
    private final int sqlType;
    private final int scale;

    /**
     * Both values are fixed once built.
     */
    public ColumnType(final int sqlType, final int scale) {
        this.sqlType = sqlType;
        this.scale = scale;
    }

    int getSqlType() {
        return this.sqlType;
    }

    int getScale() {
        return this.scale;
    }
}
