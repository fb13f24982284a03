/*
 * Group-by node backed by a temporary table and parsed after the base initialize. It splits the
 * base's result expressions into heading expressions and temp-table columns for aggregates,
 * pairing each column with the aggregate at the same position in the original result list.
 */
package welredex.ultralite.analyzer;

public class DfoGroupByUnordered extends DfoTempTableBase {

    protected ExprColumn[] _colExpr;
    protected ExprAggregate[] _aggExpr;

    public void parseInit(Object[] ll) throws ParseException {
        // The offset returned by initialize is the index of the next argument, so the result list
        // and heading count are read after the base's own entries.
        int offset = initialize(ll);
        Expr[] originalResultSet = (Expr[]) ll[offset++];
        int headingCount = ((Integer) ll[offset++]).intValue();
        // The expressions after the heading ones are the aggregates.
        int aggregateCount = originalResultSet.length - headingCount;
        // Set the res_set for the super class to have only the heading
        // expressions of the original one.
        Expr[] resultSet = getResultExpressions();
        // colExpr[i] and aggExpr[i] describe the same aggregate: with two headings, entry 3 of
        // both the original list and the base result list lands at index 1.
        ExprColumn[] colExpr = new ExprColumn[aggregateCount];
        ExprAggregate[] aggExpr = new ExprAggregate[aggregateCount];
        for (int i = 0; i < aggregateCount; i++) {
            aggExpr[i] = (ExprAggregate) originalResultSet[headingCount + i];
            colExpr[i] = (ExprColumn) resultSet[headingCount + i];
        }
        Expr[] newResultSet = new Expr[headingCount];
        for (int i = 0; i < headingCount; i++) {
            newResultSet[i] = resultSet[i];
        }
        _resultSet = newResultSet;
        _colExpr = colExpr;
        _aggExpr = aggExpr;
    }

    public DfoWriter getWriter() {
        DfoWriter dgw = _writer;
        if (dgw == null) {
            dgw = Code.gen.newDfoGroupByUnorderedWriter(this);
            _writer = dgw;
        }
        return dgw;
    }

    public ExprColumn[] getColumnExpressions() {
        return _colExpr;
    }

    public ExprAggregate[] getAggregateExpressions() {
        return _aggExpr;
    }
}
