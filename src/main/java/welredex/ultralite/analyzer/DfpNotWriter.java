/*
 * Emits code for NOT by writing the child predicate's code and then inverting its result: a TRUE
 * child gives FALSE and a FALSE child gives TRUE. When the child can be UNKNOWN, the result is
 * preset to UNKNOWN before the test.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for NOT expressions
 */

public class DfpNotWriter extends DfpWriter {
    
    public DfpNotWriter(ExprDfp dfp) {
        super(dfp);
    }

    @Override
    public void writeCode(Cursor cursor) {
        ExprDfpNot not = (ExprDfpNot) _dfp;
        DfpWriter subWriter = not.getChild().getWriter();
        OutputSupport.Unit ifo = cursor.getCode();
        String vs = subWriter.getVariableName();
        String trueStr = Code.gen.getDfpReturn(DfpDefs.TRUE);
        String falseStr = Code.gen.getDfpReturn(DfpDefs.FALSE);
        
        Code.gen.writeDfpVariable(cursor, getVariableName());
        subWriter.writeCode(cursor);
        if (not.getChild().isUNKNOWNPossible())
            setResult(ifo, Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
        
        ifo.outIfExpr(vs + " == " + trueStr);
        
        setResult(ifo, falseStr);
        
        // When this node can be UNKNOWN, the second branch checks explicitly for FALSE, so an
        // UNKNOWN child matches neither branch and keeps the preset UNKNOWN. Otherwise a plain
        // else treats every value other than TRUE as FALSE.
        if (not.isUNKNOWNPossible()) {
            ifo.outElseIfExpr(vs + " == " + falseStr);
        } else {
            ifo.outElse();
        }
        
        setResult(ifo, trueStr);
        ifo.outEndIf();
        cursor.setDfpCodeWritten(this);
    }


}
