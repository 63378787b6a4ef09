package BraneTra;

enum LiteralType
{
    NUMBER(2), STRING(12), BOOLEAN(16), DATETIME(93), NULL(0), PARAMETER(1111);

    final int sqlType;

    LiteralType(final int sqlType) {
        this.sqlType = sqlType;
    }
}
