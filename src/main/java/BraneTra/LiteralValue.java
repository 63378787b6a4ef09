/*
 * Read access to a literal's kind, SQL type and value.
 */
package BraneTra;

interface LiteralValue
{
    LiteralType getType();
    int getSqlType();
    Object getObject();
    String asString(String defaultValue);
}
