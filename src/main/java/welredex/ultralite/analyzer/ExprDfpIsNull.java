/*
 * Holds the single expression tested by IS NULL and its UNKNOWN flag for DfpIsNullWriter, which is
 * created on the first getWriter call and reused.
 */
package welredex.ultralite.analyzer;

/**
 * IS NULL DFP driver expression
 */
public class ExprDfpIsNull extends ExprDfp {
  private Expr _expr;

  Expr getArgument() {
    return _expr;
  }

  public void parseInit(Object args[]) throws ParseException {
    _expr = (Expr)args[0];
    _isUNKNOWNPossible = ((Boolean)args[1]).booleanValue();
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpIsNullWriter(this);
    _writer = res;
    return res;
  }
}
