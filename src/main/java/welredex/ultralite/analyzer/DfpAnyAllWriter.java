package welredex.ultralite.analyzer;

/** 
 * This class is the DfpWriter for implementations of ANY and ALL predicates.
 * Factoring out the differences in the code generation of ANY and ALL 
 * predicates that run as transformed queries is the job of the abstract method 
 * in this class.
 */
public abstract class DfpAnyAllWriter extends DfpWriter
{

    public DfpAnyAllWriter(ExprDfp dfp)
    {
        super(dfp);
    }



    public void writeCode(Cursor c)
    {
        // see if our code has been written before
        ExprDfpAnyAll dfp = (ExprDfpAnyAll)_dfp;
        
        if (c.isDfpCodeWritten(this)) {
            return;
        }

        Code.gen.writeDfpVariable(c, getVariableName());
        
        OutputSupport.Unit u;
        
        if (DfpWriter._initVarUnit != null) {
            u = DfpWriter._initVarUnit;
        } else {
            u = c.getCode();
        }

        // The DFP has an initial value that depends on the semantic of the
        // predicate.
        if (dfp.getDfpType() == ExprDfpAnyAll.DFP_ANY) {
            // DFP is initially false.
            u.outCommentLine("DFP Any");
            setResult(u, Code.gen.getDfpReturn(DfpDefs.FALSE));
        } else {
            u.outCommentLine("DFP All");

            // DFP is initially true.
            setResult(u, Code.gen.getDfpReturn(DfpDefs.TRUE));
        }        

        // The subquery cursor code is generated only for the EXECUTE_CURSOR execution type.
        if (dfp.getExecutionType() == ExprDfpAnyAll.EXECUTE_CURSOR) {
            // generate the code that executes the subquery cursor.
            genExecuteCursor(c);
        }

        c.setDfpCodeWritten(this);
    }



    public abstract void generateWhileFetch(Cursor c);



    public abstract void generateComplete(Cursor c);



    public abstract void generatePrepare(Cursor c);



    private void genExecuteCursor(Cursor c)
    {
        ExprDfpAnyAll anyAll = (ExprDfpAnyAll)_dfp;
        DfoRoot root = anyAll.getRoot();
        Expr[] outerReferences = anyAll.getDependencies();
        Expr lhs = anyAll.getLHS();
        Expr rhs = anyAll.getRHS();
        OutputSupport.Unit u;

        // This code cursor used to implement ANY and ALL should already have
        // a cursor to define the result set.
        Expr reqExpr = root.getReqExpr(0);

        u = c.getCode();

        // The dfp type is used by the negation 
        // of the compare type to construct a condition for the if test.
        int dfpType = anyAll.getDfpType();

        // create the code that assigns the current outer refs into the cursor
        // state block.
        root.genApplyOuterReferences(c, outerReferences);

        // main purpose of generating this code is to evaluate lhs so that we 
        // know whether or not we are checking for IS NULL OR IS NOT NULL.
        lhs.genCode(c);

        generatePrepare(c);

        u.outWhileBeg();

        generateWhileFetch(c);

        // close the while(fetch).
        u.outWhileEnd();


        // no fetch or lhs was null here.
        if (lhs.isAlwaysNull()) {
            u.outCommentLine("LHS always null");
            setResult(u, Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
            u.outBreak();
            u.popBrace();
            
        } else  {
            // lhs was not always null
            if (lhs.isNullable()) {
                // lhs is nullable
                u.outCommentLine("LHS is null");
                // if (lhs == null) {
                if (lhs.genIfTestForNull(c, false)) {
                    OutputSupport.Unit u1 = c.getCode();
                    u1.outIfEnd();
                }

                setResult(u, Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
                u.outBreak();
                u.popBrace();
            }
            
            // If the cursor doesn't have a row, then the rhs is null, then 
            // the predicate must ALSO be UNKNOWN
            reqExpr.genCode(c);
            // Failures during this copy are reported as SQL errors.
            rhs.genCopyToSelf(c, reqExpr, Expr.CopyIntoUnit.SIGNAL_SQL_ERROR);
 
            // if (rhs == null) the dfp is UNKNOWN.
            if (rhs.genIfTestForNull(c, false)) {
                u.outIfEnd();
                setResult(u, Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
                u.outElse();
            } else {
                u.pushBrace();
            }
            // rhs was not null

            Code.gen.genCmpType(u);
            u.outStr(" cmp = ");

            Code.gen.genMacroCompare(c, 0, lhs, rhs);
            u.outLine(';');
            u.outIfBeg();

            // ALL negates the success comparison, so the first row that fails it sets FALSE. ANY
            // sets TRUE on the first row that passes it. Either way the loop then breaks.
            if (dfpType == ExprDfpAnyAll.DFP_ALL)
                u.outStr("!(");
            
            u.outStr("cmp");
            u.outComparison(anyAll.getSuccess());

            if (dfpType == ExprDfpAnyAll.DFP_ALL)
                u.outStr(")");

            u.outIfEnd();

            if (anyAll.getDfpType() == ExprDfpAnyAll.DFP_ANY) 
                setResult(u, Code.gen.getDfpReturn(DfpDefs.TRUE));
            else
                setResult(u, Code.gen.getDfpReturn(DfpDefs.FALSE));

            u.outBreak();
            u.popBrace();
            u.popBrace();
            u.popBrace();
        }
            
        generateComplete(c);
    }
}
