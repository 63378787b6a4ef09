/*
 * Base of parsed expression nodes; getValue gives null unless overridden.
 */
package BraneTra;

abstract class SqlExpression
{
    public LiteralValue getValue() { return null; }
}
