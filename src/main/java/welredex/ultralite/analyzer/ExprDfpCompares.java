/*
 * Holds the operands of a comparison and its operator, reduced to a success code, for
 * DfpComparesWriter, which getWriter creates once and caches.
 */
package welredex.ultralite.analyzer;

/**
 * Compares DFP driver expression
 */
public class ExprDfpCompares extends ExprDfp {
  private Expr[] _args;
  private int _cmp_success;

  Expr[] getArguments() {
    return _args;
  }

  int getSuccessIndex() {
    return _cmp_success;
  }

  public void parseInit(Object args[]) throws ParseException {
    String cmp = (String)args[0];
    Expr[] a = (Expr[])args[1];
    _isUNKNOWNPossible = ((Boolean)args[2]).booleanValue();;
    _args = a;
    // Uses the same mapping as ExprDfpAnyAll. For example, "!>" yields 5, the same code as "<=",
    // and "!=" yields 7, like "<>". An unlisted operator yields 0.
    _cmp_success = (cmp.equals("") ? 8 : 
                   (cmp.equals("=") ? 2 :
                   (cmp.equals("<>") ? 7 :
                   (cmp.equals("<") ? 3 :
                   (cmp.equals(">") ? 4 :
                   (cmp.equals("<=") ? 5 :
                   (cmp.equals(">=") ? 6 : 
                   (cmp.equals("!=") ? 7 : 
                   (cmp.equals("!<") ? 6 :
                   (cmp.equals("!>") ? 5 : 0))))))))));
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpComparesWriter(this);
    _writer = res;
    return res;
  }
}
