/*
 * A parsed SELECT statement. SqlParser fills the package-visible fields, and the public getters
 * expose them. The columns and joins lists always exist; the other clauses are plain fields, and
 * this base never reports a UNION.
 */
package BraneTra;

import java.util.ArrayList;
import java.util.List;

abstract class QueryStatement
{
    boolean distinct;
    final ExpressionList columns = new ExpressionList();
    TableSource from;
    final List<TableSource> joins = new ArrayList<TableSource>();
    ExpressionList groupBy;
    ExpressionList orderBy;
    SqlExpression limit;
    SqlExpression offset;

    /** null when the text is not a SELECT. */
    public static QueryStatement parse(final String sql) throws Exception {
        return new SqlParser(sql).parse();
    }
    public boolean isDistinct() { return this.distinct; }
    public ExpressionList getColumns() { return this.columns; }
    public TableSource getFrom() { return this.from; }
    public List<TableSource> getJoins() { return this.joins; }
    public ExpressionList getGroupBy() { return this.groupBy; }
    public ExpressionList getOrderBy() { return this.orderBy; }
    public SqlExpression getLimit() { return this.limit; }
    public SqlExpression getOffset() { return this.offset; }
    public QueryStatement getUnion() { return null; }

    /**
     * Checks only the first select item. It is true when that item is a BinaryExpression with
     * operator "*" and no right side.
     */
    public boolean isSelectAll() {
        final SqlExpression first = this.columns.get(0);
        return first instanceof BinaryExpression && "*".equals(((BinaryExpression)first).operator) && ((BinaryExpression)first).right == null;
    }
}
