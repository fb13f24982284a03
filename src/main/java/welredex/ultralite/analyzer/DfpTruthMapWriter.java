/*
 * Emits a switch on the child predicate's result variable that sets this node's result from one of
 * three mappings held by the node. TRUE always gets its own case. UNKNOWN gets a case only when
 * the child can be UNKNOWN. The default case applies the FALSE mapping, so it also covers UNKNOWN
 * whenever that case is omitted.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for truth mapping expressions
 */

public class DfpTruthMapWriter extends DfpWriter {

    public DfpTruthMapWriter(ExprDfp dfp) {
        super(dfp);
    }

    @Override
    public void writeCode(Cursor cursor) {
        ExprDfpTruthMap map = (ExprDfpTruthMap) _dfp;
        ExprDfp subExpr = map.getChild();
        DfpWriter subWriter = subExpr.getWriter();
        OutputSupport.Unit ifo = cursor.getCode();

        Code.gen.writeDfpVariable(cursor, getVariableName());
        subWriter.writeCode(cursor);
        
        ifo.outSwitchBeg();
        ifo.outStr(subWriter.getVariableName());
        ifo.outSwitchEnd();
        ifo.outCaseLabel(Code.gen.getDfpReturn(DfpDefs.TRUE));
        setResult(ifo, Code.gen.getDfpReturn(map.getTrueMapping()));
        ifo.outBreak();

        // Without this case, an UNKNOWN child value would reach the default label and be given the
        // FALSE mapping.
        if (subExpr.isUNKNOWNPossible()) {
            ifo.outCaseLabel(Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
            setResult(ifo, Code.gen.getDfpReturn(map.getUnknownMapping()));
            ifo.outBreak();
        }
        
        ifo.outDefaultLabel();
        setResult(ifo, Code.gen.getDfpReturn(map.getFalseMapping()));
        ifo.outBreak();
        ifo.popBrace();
        cursor.setDfpCodeWritten(this);
    }

}
