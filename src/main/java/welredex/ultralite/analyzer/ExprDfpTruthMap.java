/*
 * Remaps the three truth results of one child DFP node to configured integers for
 * DfpTruthMapWriter, which getWriter builds once and caches.
 */
package welredex.ultralite.analyzer;

/*
 * Truth maping DFP driver expression
 */
public class ExprDfpTruthMap extends ExprDfpUnary {
  private int _trueMapping;
  private int _falseMapping;
  private int _unknownMapping;

  /**
   * Arguments run unknown, false, true, then the child, then the UNKNOWN flag, which is the
   * reverse of how the getters are ordered.
   */
  public void parseInit(Object args[]) throws ParseException {
    _unknownMapping = ((Integer)args[0]).intValue();
    _falseMapping = ((Integer)args[1]).intValue();
    _trueMapping = ((Integer)args[2]).intValue();
    _child = (ExprDfp)args[3];
    _isUNKNOWNPossible = ((Boolean)args[4]).booleanValue();
  }

  int getTrueMapping() {
    return _trueMapping;
  }

  int getFalseMapping() {
    return _falseMapping;
  }

  int getUnknownMapping() {
    return _unknownMapping;
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpTruthMapWriter(this);
    _writer = res;
    return res;
  }
}
