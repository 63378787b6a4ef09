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

    /**
     * Parses a SELECT; returns null when the text is not a SELECT, and throws for a SELECT that
     * uses syntax the parser does not cover.
     */
    public static QueryStatement parse(final String sql) throws Exception {
        return new SqlParser(sql).parse();
    }

    public boolean isDistinct() {
        return this.distinct;
    }

    public ExpressionList getColumns() {
        return this.columns;
    }

    public boolean isSelectAll() {
        for (final SqlExpression column : this.columns) {
            if (column instanceof NameExpression && "*".equals(((NameExpression)column).name)) {
                return true;
            }
        }
        return false;
    }

    public TableSource getFrom() {
        return this.from;
    }

    public List<TableSource> getJoins() {
        return this.joins;
    }

    public ExpressionList getGroupBy() {
        return this.groupBy;
    }

    public ExpressionList getOrderBy() {
        return this.orderBy;
    }

    public SqlExpression getLimit() {
        return this.limit;
    }

    public SqlExpression getOffset() {
        return this.offset;
    }

    /**
     * Always null: UNION is not parsed.
     */
    public QueryStatement getUnion() {
        return null;
    }
}
