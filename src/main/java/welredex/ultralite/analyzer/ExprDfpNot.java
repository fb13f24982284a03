/*
 * Negates one child DFP node, taken from args[0] with its UNKNOWN flag, and caches its
 * DfpNotWriter after the first getWriter call.
 */
package welredex.ultralite.analyzer;

public class ExprDfpNot extends ExprDfpUnary {

  public void parseInit(Object args[]) throws ParseException {
    _child = (ExprDfp)args[0];
    _isUNKNOWNPossible = ((Boolean)args[1]).booleanValue();
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpNotWriter(this);
    _writer = res;
    return res;
  }
}
