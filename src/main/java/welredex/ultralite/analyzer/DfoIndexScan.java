/*
 * Index scan node that adds lower and upper key bounds to the base scan, with strictness flags and
 * a count of equality keys, and records whether both bounds are single like-host expressions. The
 * scan direction comes from the table use.
 */
package welredex.ultralite.analyzer;

public class DfoIndexScan extends DfoScan {

    // Instance members
    private Expr[] _leftExpr;
    private Expr[] _rightExpr;
    private int _numEqual;
    private boolean _isLeftStrict;
    private boolean _isRightStrict;
    private boolean _isForLikeHostPredicate;

    /**
     * The base parseInit gets the whole array; this reads indexes 1 to 5 as left bounds, left
     * strictness, right bounds, right strictness and equality count, in that order.
     */
    public void parseInit(Object[] a) throws ParseException {
        super.parseInit(a);
        _leftExpr = (Expr[]) a[1];
        _isLeftStrict = ((Boolean) a[2]).booleanValue();
        _rightExpr = (Expr[]) a[3];
        _isRightStrict = ((Boolean) a[4]).booleanValue();
        _numEqual = ((Integer) a[5]).intValue();
        Expr[] left_set = _leftExpr;
        Expr[] right_set = _rightExpr;
        // Set only when each side is non-null and holds exactly one ExprLikeHostBounds entry; a
        // two-entry bound or a single plain expression leaves it false.
        _isForLikeHostPredicate = false;
        if ((left_set != null) && (left_set.length == 1)
                && (right_set != null) && (right_set.length == 1)
                && (left_set[0] instanceof ExprLikeHostBounds)
                && (right_set[0] instanceof ExprLikeHostBounds)) {
            _isForLikeHostPredicate = true;
        }
    }

    public DfoWriter getWriter() {
        DfoWriter dsw = _writer;
        if (dsw == null) {
            dsw = Code.gen.newDfoIndexScanWriter(this);
            _writer = dsw;
        }
        return dsw;
    }

    public Expr[] getLeftExpressions() {
        return _leftExpr;
    }

    public Expr[] getRightExpressions() {
        return _rightExpr;
    }

    public int getNumEqual() {
        return _numEqual;
    }

    public boolean isLeftStrict() {
        return _isLeftStrict;
    }

    public boolean isRightStrict() {
        return _isRightStrict;
    }

    boolean isForLikeHostPredicate() {
        return _isForLikeHostPredicate;
    }

    // Return true if do scan in reverse order
    public boolean isReversed() {
        return _tableUse.isReversed();
    }
}
