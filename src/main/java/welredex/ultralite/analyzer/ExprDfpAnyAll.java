/*
 * Records an ANY or ALL comparison between a left expression and a dependent query for a writer
 * built by Code.gen. parseInit fixes the kind, both operands, the dependency expressions, the
 * query root, the UNKNOWN flag and the execution strategy. It also turns the comparison operator
 * string into an integer success code. The writer reads all of these through the package-level
 * getters, and getWriter caches it after the first call.
 */
package welredex.ultralite.analyzer;

/**
 * DFP ANY ALL driver expression
 */

public class ExprDfpAnyAll extends ExprDfp {

  /**
   * DFP_ALL and EXECUTE_EXISTS share the value 2, so a type and an execution strategy must not be
   * compared with each other.
   */
  public static int DFP_ANY = 1;
  public static int DFP_ALL = 2;

  // Possible ways to evaluate an ANY ALL
  public static int EXECUTE_EXISTS = 2;
  public static int EXECUTE_CURSOR = 3;
  
  private int _type;
  private Expr _lhs;
  private int _executionType;
  private Expr _rhs;
  private Expr[] _dependencies;
  private DfoRoot _root;
  private int _cmpSuccess;

  public void parseInit(Object args[]) throws ParseException {
    // A true args[0] selects ANY and false selects ALL.
    if( ((Boolean)args[0]).booleanValue()){
      _type = DFP_ANY;
    }
    else {
      _type = DFP_ALL;
    }
    String cmp = (String)args[1];
    _lhs = (Expr)args[2];
    _rhs = (Expr)args[3];
    Expr _condition = (Expr)args[4];

    //Turn _dependencies into something that is easily accessible
    ExprNoOp list = (ExprNoOp)args[5];
    // args[5] must be an ExprNoOp, and its argument array becomes the dependency list.
    _dependencies = list.getArguments();

    _root = (DfoRoot)args[6];
    _isUNKNOWNPossible = ((Boolean)args[7]).booleanValue();;
    _executionType = ((Integer)args[8]).intValue();
    // Only the two EXECUTE_ values are accepted. Any other number raises a ParseException whose
    // message is built from resource key "169" and that number.
    if (_executionType != EXECUTE_CURSOR && _executionType != EXECUTE_EXISTS) {
      String errMsg = ULMessages.resBundle.getFormattedString(
          "169", 
          String.valueOf(_executionType));
      throw new ParseException(errMsg);
    }
    // Synonymous operators share a code: "<>" and "!=" both give 7, "!<" gives 6 like ">=", and
    // "!>" gives 5 like "<=". An empty string gives 8, and any unlisted string gives 0.
    _cmpSuccess = (cmp.equals("") ? 8 : 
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

  int getDfpType() {
    return _type;
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = Code.gen.newDfpAnyAllWriter(this);
    _writer = res;
    return res;
  }

  Expr getLHS(){ return _lhs; }
  Expr getRHS(){ return _rhs; }
  Expr[] getDependencies() { return _dependencies;}
  int getExecutionType(){ return _executionType; }
  public DfoRoot getRoot(){ return _root; }

  int getSuccess(){
    return _cmpSuccess;
  }

}
