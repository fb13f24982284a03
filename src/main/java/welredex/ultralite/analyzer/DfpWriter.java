package welredex.ultralite.analyzer;

/**
 * This is the base class for all the Dfp writers
 */

public abstract class DfpWriter {

    // keeps track of the number of result variables being used in the
    // current statement being processed

    protected static int _resultCount = 1;

    // this class is not threadsafe
    protected static OutputSupport.Unit _initVarUnit = null;

    // The variable name used in returning the result of the function
    protected String _resultVariableName;
    // The Dfp subtree this object generates code for
    protected ExprDfp _dfp;
    // The name of the function created for this Dfp subtree
    protected String _fnName;

    public DfpWriter(ExprDfp dfp) {
        _dfp = dfp;
    }

    /**
     * The name is assigned lazily and cached. The first writer to ask takes the next number, so
     * call order decides the numbering, e.g. result_1, result_2.
     */
    public String getVariableName() {
        String name = _resultVariableName;

        if (name == null) {
            name = "result_" + (_resultCount++);
            _resultVariableName = name;
        }

        return name;
    }

    /**
     * Cached after the first call. A prefix P with unique int 7 gives "P_7"; with no prefix it
     * gives "_7".
     */
    public String getFunctionName() {
        String name = _fnName;
        if (name == null) {
            String ct = Code.gen.getDfpFunctionName();
            int uid = OutputSupport.uniqueInt();
            
            name = (ct==null) ? ("_" + uid) : (ct + "_" + uid);
            _fnName = name;
        }
        return name;
    }
    
    // This creates the Dfp source code function by writing code to output unit
    public void writeFunction(Cursor cursor) {
        OutputSupport.Unit ifo = cursor.getCode();
        ExprDfp dfp = _dfp;
        
        // Resets the static counter so each generated function numbers its results from result_1
        // again.
        _resultCount = 1;

        Code.gen.writeDfpBegin(cursor, dfp);
        
        cursor.clearWrittenDfps();
        
        // _initVarUnit is non-null only while writeCode runs for this function.
        _initVarUnit = ifo.openNestedUnit();

        writeCode(cursor);

        _initVarUnit = null;

        Code.gen.writeDfpEnd(cursor, dfp);
    }

    /**
     * Implemented by subclasses to generate the function code 
     */
    public abstract void writeCode(Cursor cursor);

    public ExprDfp getDfp() {
        return _dfp;
    }

    /**
     * Writes "name = value;" using this writer's result variable.
     */
    protected void setResult(OutputSupport.Unit ifo, String result) {
        ifo.outLine(getVariableName() + " = " + result + ";" );
    }

    protected void initializeVar(Cursor cursor, int resultValue) {
        Code.gen.writeDfpVariable(cursor, getVariableName());
        setResult( cursor.getCode(), Code.gen.getDfpReturn(resultValue));
    }

    /**
     * If the expression tree leaves contains any NULL constants or
     * parameters (is-nullable), then this method gens the null check
     * code by generating 'if' statements that check the expression
     * for null.
     */
    protected boolean genIfNullUnknown(OutputSupport.Unit ifo, Cursor cursor, Expr expr1,
                                       Expr expr2) {
        // Operand code is generated before the null tests that refer to it.
        boolean result;
        expr1.genCode(cursor);
        if (expr2 != null)
            expr2.genCode(cursor);
        
        if (expr2 == null) {
            result = expr1.genIfTestForNull(cursor, false);
            if (result) {
                cursor.getCode().outIfEnd();
            }
        } else {
            result = expr1.genIfTestForNull(cursor, false);
            // The current result is passed on, so the second test knows whether a test is already
            // open.
            result |= expr2.genIfTestForNull(cursor, result);
            if (result) {
                cursor.getCode().outIfEnd();
            }
        }
        // On true, the then-branch holds UNKNOWN and an else is left open, which the caller must
        // close with outEndIf. When no test is written, nothing is opened and false is returned.
        if (result) {
            setResult(ifo, Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
            ifo.outElse();
            return true;
        } else {
            return false;
        }
    }


}
