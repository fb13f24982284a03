/*
 * Splits an IN test into a left expression and the list it is matched against, for DfpInWriter,
 * which getWriter creates once and caches.
 */
package welredex.ultralite.analyzer;

/**
 * In DFP driver expression. Handles DFP expression transofrmation of form
 * "lhs_expr in list_expr".
 *
 */
public class ExprDfpIn extends ExprDfp {
  private Expr[] _args;
  private Expr _lhs;

  public void parseInit(Object args[]) throws ParseException {
    Expr[] a = (Expr[])args[0];
    int len = a.length;
    // The first element becomes the left side and the rest shift down by one. For example, [x, 1,
    // 2] gives lhs x and list [1, 2]. A one-element array gives an empty list, and an empty array
    // throws ArrayIndexOutOfBoundsException here.
    _lhs = a[0];
    Expr[] new_a = new Expr[len - 1];
    for (int i = 1; i < len; i++) {
      new_a[i - 1] = a[i];
    }
    _args = new_a;
    _isUNKNOWNPossible = ((Boolean)args[1]).booleanValue();;
  }

  Expr getLhs() {
    return _lhs;
  }

  Expr[] getArguments() {
    return _args;
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpInWriter(this);
    _writer = res;
    return res;
  }
}
