/*
 * Holds a fixed truth result for DfpTruthWriter, which is cached on first use, and derives the
 * UNKNOWN flag from that result rather than from an argument.
 */
package welredex.ultralite.analyzer;

/**
 * TRUT/FALSE/UNKNOWN DFP driver expression
 */
public class ExprDfpTruth extends ExprDfp {
  private int _truth;

  public void parseInit(Object args[]) throws ParseException {
    _truth = ((Integer)args[0]).intValue();
    // UNKNOWN is possible only when the stored truth equals RET_UNKNOWN (-1).
    _isUNKNOWNPossible = (_truth == RET_UNKNOWN);
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpTruthWriter(this);
    _writer = res;
    return res;
  }

  int getTruth() {
    return _truth;
  }
}
