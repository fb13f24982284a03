/*
 * Base for DFP driver nodes. Each subclass builds a DfpWriter for itself through getWriter and
 * reports whether evaluating it may give UNKNOWN, which defaults to true until parseInit sets it.
 */
package welredex.ultralite.analyzer;

public abstract class ExprDfp extends Parser.ParsedObject {
  /**
   * The three truth results: false is 0, unknown is -1, true is 1.
   */
  public static final int RET_FALSE = 0;
  public static final int RET_UNKNOWN = -1;
  public static final int RET_TRUE = 1;
  
  protected DfpWriter _writer;
  
  protected boolean _isUNKNOWNPossible;

  public ExprDfp() {
    _writer = null;
    _isUNKNOWNPossible = true;
  }

  public abstract DfpWriter getWriter();
  
  public boolean isUNKNOWNPossible() {
    return _isUNKNOWNPossible;
  }
  
  
}
