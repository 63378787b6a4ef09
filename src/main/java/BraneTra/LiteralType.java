package BraneTra;

enum LiteralType
{
    NUMBER,
    STRING,
    BOOLEAN,
    DATETIME,
    NULL,
    PARAMETER
}
