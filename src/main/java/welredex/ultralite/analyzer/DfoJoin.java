/*
 * Two-child join node: parseInit takes the left input, the right input and the predicate from
 * args[0] to args[2], and stores the inputs in _children so that getLhs and getRhs read indexes 0
 * and 1. getWriter builds and caches its writer on first use.
 */
package welredex.ultralite.analyzer;

public class DfoJoin extends Dfo {
    
    // extra predicates that need to be computed after this join
    protected ExprDfp _dfp;
    
    public void parseInit(Object[] args) throws ParseException {
        Dfo lhs = (Dfo)args[0];
        Dfo rhs = (Dfo)args[1];
        _dfp = (ExprDfp)args[2];

        _children = new Dfo[2];
        _children[0] = lhs;
        _children[1] = rhs;
    }

    /*
      Join condition and leftover predicates
    */
    public ExprDfp getPredicate() {
        return _dfp;
    }

    public Dfo getLhs() {
        return _children[0];
    }

    public Dfo getRhs() {
        return _children[1];
    }

    /**
     * Only a missing predicate or a truth constant equal to RET_TRUE makes evaluation unnecessary;
     * any other truth value or predicate returns true.
     */
    public boolean isEvalPredicateNecessary() {
        if(_dfp == null) {
            return false;
        }

        if (_dfp instanceof ExprDfpTruth) {
            int truth = ((ExprDfpTruth)_dfp).getTruth();
            if(truth == ExprDfp.RET_TRUE) {
                return false;
            }
        }

        return true;
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if(writer == null) {
            writer = Code.gen.newDfoJoinWriter(this);
            _writer = writer;
        }

        return writer;
    }

}
