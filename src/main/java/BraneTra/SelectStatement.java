/*
 * Query statement that adds the WHERE condition, null when the query has none.
 */
package BraneTra;

class SelectStatement extends QueryStatement
{
    SqlExpression where;

    public SqlExpression getWhere() { return this.where; }
}
