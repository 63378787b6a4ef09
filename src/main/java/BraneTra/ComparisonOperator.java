/*
 * The two comparisons ComparisonExpression can write: equality and inequality.
 */
package BraneTra;

enum ComparisonOperator
{
    EQUAL, NOT_EQUAL
}
