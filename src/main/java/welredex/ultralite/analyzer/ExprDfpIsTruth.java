/*
 * Wraps one child DFP node with an integer truth type taken from args[0], for DfpIsTruthWriter.
 * The child comes from args[1] and must be an ExprDfp. The writer is cached after the first
 * getWriter call.
 */
package welredex.ultralite.analyzer;

/**
 * EXPR IS TRUTH DFP driver expression
 */
public class ExprDfpIsTruth extends ExprDfpUnary {
  private int _type;

  public void parseInit(Object args[]) throws ParseException {
    int type = ((Integer)args[0]).intValue();
    _child = (ExprDfp)args[1];
    _type = type;
    _isUNKNOWNPossible = ((Boolean)args[2]).booleanValue();
  }

  int getType() {
    return _type;
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpIsTruthWriter(this);
    _writer = res;
    return res;
  }
}
