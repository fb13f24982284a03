/*
 * Emits the C calls that drive an ANY/ALL subquery's subcursor: prepare, fetch and complete. Each
 * call names the subquery root DFO's variable and the enclosing cursor's c->cinfo. Each method
 * appends text to the cursor's current code unit. Prepare and complete end in a statement
 * terminator, but the fetch call does not.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpAnyAllWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.ExprDfpAnyAll;
import welredex.ultralite.analyzer.OutputSupport;

/**
 * <code>CDfpAnyAllWriter</code> is a class that is able to generate
 * the DFO calls needed to prepare, fetch and complete subcursors for
 * ANY/ALL subqueries for the C language.
 */
public class CDfpAnyAllWriter extends DfpAnyAllWriter {

  /**
   * The dfp must be an ExprDfpAnyAll, because every generator casts it. Any other type fails with
   * a ClassCastException at generation time.
   */
  public CDfpAnyAllWriter(ExprDfp dfp) {
    super(dfp);
  }
  
  /**
   * Writes a terminated _ULDFOPrepare call on the root variable, c->cinfo and UL_FORWARD.
   */
  public void generatePrepare(Cursor cursor) {
    DfoRoot root = ((ExprDfpAnyAll)_dfp).getRoot();
    DfoWriter rootWriter = root.getWriter();
    OutputSupport.Unit currentFn = cursor.getCode();
    String cursorName = root.getWriter().getVariableName();
    currentFn.outStr("_ULDFOPrepare");
    currentFn.outParamBeg();
    currentFn.outStr(rootWriter.getVariableName());
    currentFn.outParamComma();
    currentFn.outStr("c->cinfo");
    currentFn.outParamComma();
    currentFn.outStr("UL_FORWARD");
    currentFn.outParamEnd();
    currentFn.outEndStmt();
  }
  
  /**
   * Writes a _ULDFOFetch call with arguments UL_FORWARD, 1 and ul_false. No statement end follows,
   * so the caller must place this expression.
   */
  public void generateWhileFetch(Cursor cursor) {
    DfoRoot root = ((ExprDfpAnyAll)_dfp).getRoot();
    OutputSupport.Unit currentFn = cursor.getCode();
    String cursorName = root.getWriter().getVariableName();
    currentFn.outStr("_ULDFOFetch");
    currentFn.outParamBeg();
    currentFn.outStr(cursorName);
    currentFn.outParamComma();
    currentFn.outStr("c->cinfo");
    currentFn.outParamComma();
    currentFn.outStr("UL_FORWARD");
    currentFn.outParamComma();
    currentFn.outStr("1");
    currentFn.outParamComma();
    currentFn.outStr("ul_false");
    currentFn.outParamEnd();
  }
  
  /**
   * Writes a terminated _ULDFOComplete call on the root variable and c->cinfo.
   */
  public void generateComplete(Cursor cursor) {
    DfoRoot root = ((ExprDfpAnyAll)_dfp).getRoot();
    DfoWriter rootWriter = root.getWriter();
    OutputSupport.Unit currentFn = cursor.getCode();
    String cursorName = root.getWriter().getVariableName();
    currentFn.outStr("_ULDFOComplete");
    currentFn.outParamBeg();
    currentFn.outStr(rootWriter.getVariableName());
    currentFn.outParamComma();
    currentFn.outStr("c->cinfo");
    currentFn.outParamEnd();
    currentFn.outEndStmt();
  }
}
