/*
 * Holds a tested expression and its lower and upper bounds, each bound flagged strict or not, for
 * DfpBetweenWriter. getWriter creates that writer once and caches it for later calls.
 */
package welredex.ultralite.analyzer;

public class ExprDfpBetween extends ExprDfp {
  private Expr _low;
  private Expr _high;
  private Expr _lhs;
  private boolean _isLowStrict;
  private boolean _isHighStrict;

  /**
   * Arguments are read in the order lhs, low, low-strict flag, high, high-strict flag, UNKNOWN
   * flag, and each flag must be a Boolean.
   */
  public void parseInit(Object args[]) throws ParseException {
    _lhs = (Expr)args[0];
    _low = (Expr)args[1];
    _isLowStrict = ((Boolean)args[2]).booleanValue();;
    _high = (Expr)args[3];
    _isHighStrict = ((Boolean)args[4]).booleanValue();;
    _isUNKNOWNPossible = ((Boolean)args[5]).booleanValue();;
  }

  Expr getLow() {
    return _low;
  }

  Expr getHigh() {
    return _high;
  }

  boolean isLowStrict() {
    return _isLowStrict;
  }

  boolean isHighStrict() {
    return _isHighStrict;
  }

  Expr getLhs() {
    return _lhs;
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpBetweenWriter(this);
    _writer = res;
    return res;
  }
}
