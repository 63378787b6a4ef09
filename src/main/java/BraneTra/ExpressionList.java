/*
 * A mutable list of parsed expressions, used for function-call arguments.
 */
package BraneTra;

import java.util.ArrayList;

class ExpressionList extends ArrayList<SqlExpression>
{
}
