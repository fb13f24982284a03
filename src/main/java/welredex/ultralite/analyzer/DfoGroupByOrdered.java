/*
 * Ordered group-by node that splits one parsed result list into heading expressions and
 * aggregates, keeping a parallel output list for the headings.
 */
package welredex.ultralite.analyzer;

public class DfoGroupByOrdered extends DfoGroupBy {

    /**
     * Heading output expressions, index-aligned with _resultSet; only the first headingCount
     * entries of the parsed output list are kept.
     */
    protected Expr[] _outputSet;

    public void parseInit(Object[] ll) throws ParseException {
        Dfo child = (Dfo) ll[0];
        Expr[] resultSet = (Expr[]) ll[1];
        Expr[] outputSet = (Expr[]) ll[2];
        int headingCount = ((Integer) ll[3]).intValue();
        // The expressions after the heading ones are the aggregates.
        int aggregateCount = resultSet.length - headingCount;
        ExprAggregate[] aggExpr = new ExprAggregate[aggregateCount];
        for (int i = 0; i < aggregateCount; i++) {
            aggExpr[i] = (ExprAggregate) resultSet[headingCount + i];
        }
        Expr[] resultExpr = new Expr[headingCount];
        Expr[] outputExpr = new Expr[headingCount];
        for (int i = 0; i < headingCount; i++) {
            resultExpr[i] = resultSet[i];
            outputExpr[i] = outputSet[i];
        }
        _resultSet = resultExpr;
        _outputSet = outputExpr;
        _aggExpr = aggExpr;
        _children = new Dfo[] { child };
    }

    public DfoWriter getWriter() {
        DfoWriter dgw = _writer;
        if (dgw == null) {
            dgw = Code.gen.newDfoGroupByOrderedWriter(this);
            _writer = dgw;
        }
        return dgw;
    }

    public Expr[] getOutputExpressions() {
        return _outputSet;
    }
}
