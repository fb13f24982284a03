/*
 * Keeps the LIKE argument array exactly as passed, plus the UNKNOWN flag, for DfpLikeWriter, which
 * getWriter creates once and caches.
 */
package welredex.ultralite.analyzer;

public class ExprDfpLike extends ExprDfp {
  private Expr[] _args;

  Expr[] getArguments() {
    return _args;
  }

  public void parseInit(Object args[]) throws ParseException {
    _args = (Expr[])args[0];
    _isUNKNOWNPossible = ((Boolean)args[1]).booleanValue();
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpLikeWriter(this);
    _writer = res;
    return res;
  }
}
