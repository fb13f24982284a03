/*
 * Holds an EXISTS test: the dependent query root and the outer expressions that query depends on,
 * for a writer built once by Code.gen and then cached.
 */
package welredex.ultralite.analyzer;

/**
 * EXISTS DFP driver expression
 */
public class ExprDfpExists extends ExprDfp {
  private Expr[] _dependencyArgs;
  /**
   * Dependent query tree root
   */
  private DfoRoot _root;
  
  public DfoRoot getRoot(){
    return _root;
  }

  public void parseInit(Object args[]) throws ParseException {
    Expr dependencies = (Expr)args[0];
    _root = (DfoRoot)args[1];
    _isUNKNOWNPossible = ((Boolean)args[2]).booleanValue();
    // args[0] must be an ExprNoOp, or the cast throws; only its argument array is kept.
    _dependencyArgs = ((ExprNoOp)dependencies).getArguments();

  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = Code.gen.newDfpExistsWriter(this);
    _writer = res;
    return res;
  }

  public Expr[] getDependencyArguments() {
    return _dependencyArgs;
  }

}
