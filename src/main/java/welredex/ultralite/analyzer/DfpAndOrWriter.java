package welredex.ultralite.analyzer;

import java.util.Enumeration;

public class DfpAndOrWriter extends DfpWriter
{

    protected int _ifCount;



    public DfpAndOrWriter(ExprDfp dfp)
    {
        super(dfp);
    }



    public void writeCode(Cursor c)
    {
        ExprDfpAndOr dfp = (ExprDfpAndOr)_dfp;
        Enumeration e = dfp.getChildList();
        ExprDfp child = null;
        ExprDfp nextChild;
        String childVar;
        String dfpReturn;
        DfpWriter dfpWriter;

        boolean branchStop;
        OutputSupport.Unit u;

        // The result starts as TRUE for AND and FALSE for OR. It is overwritten only by a
        // short-circuit value: FALSE for AND, TRUE for OR.
        boolean isAnd = dfp.isAnd();

        // Code is emitted at most once per cursor for each writer.
        if (c.isDfpCodeWritten(this)) {
            return;
        }

        if (e != null) {
            // this code generates a definite value for the DFP.
            
            // The initial value goes into _initVarUnit when one is set.
            if (DfpWriter._initVarUnit != null) {
                u = DfpWriter._initVarUnit;
            } else {
                u = c.getCode();
            }

            // The variable is declared before any assignment to it.
            Code.gen.writeDfpVariable(c, getVariableName());

            dfpReturn = Code.gen.getDfpReturn(isAnd ? DfpDefs.TRUE : DfpDefs.FALSE);
            setResult(u, dfpReturn);

            // Now generate the actual code that will test the children of this 
            // expression.

            while (e.hasMoreElements()) {
                // a new if statement will be generated for each child within
                // the AndOr until all children have applied. Each image will
                // be embedded in the next. This allows execution of code to
                // stop executing at the first instance of _dfp_val == after
                // an element has applied.
                // The test for the previous child is only written once that
                // child's code has been written in its entirety.
                if (child != null && c.isDfpCodeWritten(child.getWriter())) {
                    branchStop = isAnd ? true : false;
                    u = c.getCode();

                    childVar = child.getWriter().getVariableName();

                    dfpReturn = Code.gen.getDfpReturn(branchStop ? DfpDefs.FALSE : DfpDefs.TRUE);
                
                    u.outIfExpr(childVar + " == " + dfpReturn);
                    setResult(u, dfpReturn);
                    u.outElse();
                    _ifCount++;

                    dfpWriter = child.getWriter();

                    // When a child can be UNKNOWN, that value is stored as the result inside the
                    // else branch. A later child, or the initial value, can only be replaced by
                    // it.
                    if (child.isUNKNOWNPossible()) {
                        // Now we know that the previous child has applied, but 
                        // that it might have an unknown value.
                        
                        u = c.getCode();
                        
                        dfpReturn = Code.gen.getDfpReturn(DfpDefs.UNKNOWN);
                        
                        u.outIfExpr(dfpWriter.getVariableName() + " == " + dfpReturn);
                        setResult(u, dfpReturn);
                         u.outEndIf();
                    }
                }

                nextChild = (ExprDfp)e.nextElement();

                child = nextChild;

                // now generate code for the next child.
                child.getWriter().writeCode(c);
            } // WHILE != last child


            // The last child gets the same test as the others, after its code is written.
            branchStop = isAnd ? true : false;
            u = c.getCode();

            childVar = child.getWriter().getVariableName();

            dfpReturn = Code.gen.getDfpReturn(branchStop ? DfpDefs.FALSE : DfpDefs.TRUE);
                
            u.outIfExpr(childVar + " == " + dfpReturn);
            setResult(u, dfpReturn);
            u.outElse();
            _ifCount++;

            dfpWriter = child.getWriter();

            if (child.isUNKNOWNPossible()) {
                // Now we know that the previous child has applied, but 
                // that it might have an unknown value.
                u = c.getCode();
                
                dfpReturn = Code.gen.getDfpReturn(DfpDefs.UNKNOWN);
                
                u.outIfExpr(dfpWriter.getVariableName() + " == " + 
                            dfpReturn);
                setResult(u, dfpReturn);
                u.outEndIf();
            }
        } // if child list != null
        
        c.setDfpCodeWritten(this);

        u = c.getCode();
        // Every else branch opened above gets closed here. With N children there are N of them;
        // for example, 3 children give 3 closings.
        for (int i = 0; i < _ifCount; i++) {
            u.outEndIf();
        }

        // The count is reset so this cached writer can run again for another cursor.
        _ifCount = 0;
        
    } // writeCode

}
