/*
 * Base for group-by nodes that holds the aggregate and result expression arrays set by subclasses
 * and exposes the single child at index zero.
 */
package welredex.ultralite.analyzer;

public abstract class DfoGroupBy extends Dfo {

    protected ExprAggregate[] _aggExpr = null;
    protected Expr[] _resultSet;

    public ExprAggregate[] getAggregateExpressions() {
        return _aggExpr;
    }

    public Expr[] getResultExpressions() {
        return _resultSet;
    }

    public Dfo getChild() {
        return _children[0];
    }
}
