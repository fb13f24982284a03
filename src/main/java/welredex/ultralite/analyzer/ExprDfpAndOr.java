/*
 * Holds either an AND or an OR over a vector of child nodes, plus the UNKNOWN flag, taken from
 * parseInit arguments in that order. getWriter builds one DfpAndOrWriter on first call and returns
 * the same instance afterwards.
 */
package welredex.ultralite.analyzer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * AndOr DFP driver expression. Handles generic AND/OR case.
 */
public class ExprDfpAndOr extends ExprDfp {
  private boolean _isAnd;
  private Vector _childList = null;

  public void parseInit(Object args[]) throws ParseException {
    _isAnd = ((Boolean)args[0]).booleanValue();
    _childList = (Vector)args[1];
    _isUNKNOWNPossible = ((Boolean)args[2]).booleanValue();
  }

  boolean isAnd() {
    return _isAnd;
  }

  public DfpWriter getWriter() {
    DfpWriter res = _writer;
    if (res != null) {
      return res;
    }
    res = new DfpAndOrWriter(this);
    _writer = res;
    return res;
  }

  /**
   * Returns null, not an empty enumeration, when no child list has been set, so callers must check
   * for it.
   */
  Enumeration getChildList() {
    if (_childList != null) {
      return _childList.elements();
    }
    return null;
  }
}
