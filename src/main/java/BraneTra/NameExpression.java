package BraneTra;

/**
 * A column or other name as written, possibly qualified (t.c), or * / t.*.
 */
class NameExpression extends SqlExpression
{
    final String name;

    public NameExpression(final String name) {
        this.name = name;
    }
}
