/*
 * Emits code for a constant truth value: it declares the result variable and assigns it the node's
 * fixed truth, with no child code and no branching.
 */
package welredex.ultralite.analyzer;

/**
 * This is the writer for a truth value
 */

public class DfpTruthWriter extends DfpWriter  {

    public DfpTruthWriter(ExprDfp dfp) {
        super(dfp);
    }
    
    @Override
    public void writeCode(Cursor cursor) {
        ExprDfpTruth truth = (ExprDfpTruth) _dfp;
        
        Code.gen.writeDfpVariable(cursor, getVariableName());
        setResult(cursor.getCode(), Code.gen.getDfpReturn(truth.getTruth()));
        cursor.setDfpCodeWritten(this);
    }
        
}
