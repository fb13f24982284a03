package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 *    Expr represents one node of the SQL expression parse tree.
 * All types of SQL statments make use of Expr parse-tree nodes,
 * though they may not make use of all of the many subclasses.
 *
 */
public abstract class Expr extends Parser.ParsedObject {
    //
    // These flags are used for code-generation purposes.  They keep state
    // information about an Expr object.  To generate code one needs to know
    // whether an Expr is "nullable" - whether it might produce NULL results.
    // One also needs to know if an Expr can correctly handle NULL inputs -
    // if not, code will be generated so that a NULL input produces a NULL
    // result.  Finally, one might need to know if the given Expr can produce
    // a NULL result directly.
    
    /** F_NO_FLAG indicates that no flag is set. */
    protected static final int F_NO_FLAG              = 0x00;
    
    /** F_OUTPUT_NULL indicates that the given Expr object is able to directly
     *  produce NULL values at runtime as a result. */
    protected static final int F_OUTPUT_NULL          = 0x01;
    
    /** F_INPUT_NULL indicates that the given Expr object directly
     *  handles NULL-input operands, so no NULL tests are generated
     *  for its operands. */
    protected static final int F_INPUT_NULL           = 0x02;
    
    /** F_CAN_BE_NULL indicates that the Expr object is nullable. */
    protected static final int F_CAN_BE_NULL          = 0x04;
    
    /** F_VISITED indicates that this node has already been visited during
     *  the current traversal for common sub-expressions. */
    protected static final int F_VISITED              = 0x08;
    
    /** F_COMMON_SEXP is used to avoid generating the same sub-expression
     *  code multiple times when it appears as a common sub-expression. */
    protected static final int F_COMMON_SEXP          = 0x10;
    
    /** Set once the references for this Expr have been established. */
    protected static final int F_DBG_ESTABED          = 0x20;
    
    /** Set once the operator for this Expr has been generated. */
    protected static final int F_DBG_OPERATOR         = 0x40;

    /**
     *   Aggregate values are a pain. We might have something complex like 
     * "SUM(x)+SUM(y)". This decomposes into "x" and "y" which should be
     * evaluated inside their aggregate computation, and then used as part
     * of the final result.
     *   This flag indicates that we've already emitted their code and can just
     * put it into the final result.
     */
    protected static final int F_AGG_CODE_GEN   = 0x80;

    
    /** The highest flag value defined here. */
    protected static final int F_SUPER_MAX      = 0x80;
    // Array of zero length (for convenience)
    static final Expr[] zeroLengthArray = new Expr[0];

    // Flags holding the properties of this particular Expr object
    // (nullable, handles null inputs, produces null results) as well as
    // code-generation state.
    protected int _flag;
    
    /**
     * This function initializes the _flag field for a particular Expr object.
     */
    protected void initExpr(boolean isNullable,
                            boolean isHandlesNullInputs,
                            boolean isResultCanBeNull)    {
        // This assignment replaces every bit of _flag, including code-generation state. For
        // example, a nullable Expr that handles null inputs gets 0x04 | 0x02 = 0x06.
        int flag = 0;
        if (isNullable)
            flag |= F_CAN_BE_NULL;
        if (isHandlesNullInputs)
            flag |= F_INPUT_NULL;
        if (isResultCanBeNull)
            flag |= F_OUTPUT_NULL;
        _flag = flag;
    }
    
    /**
     * Hook for verifying the generated tree; does nothing by default.
     */
    protected void verifyTreeGen() {}
    
    /**
     * The Expr object is being reused, and hence things should be
     * re-initialized.
     */
    public abstract void reInit();
    
    /**
     * This function generates the C code expression that will load the value of
     * this Expr.
     *
     * @param c        The cursor for which the expression should be computed.
     */
    public abstract void genReference(Cursor c);
    
    /**
     *
     * This function genrates the C code expression that will load the value of
     * this Expr's NULL IND indicator, if any.
     *
     * @param c        The cursor for which the expression should be computed.
     */
    public abstract void genNullReference(Cursor c);
    
    /**
     * This function generates the C code that will set the null value of
     * the NULL-IND flag for this Expr's result, if it allocated one for
     * it.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param isNull True to establish that the expression is NULL
     *               (C code to set null ind true), false to establish
     *               that it is NOT null.
     */
    public abstract void genNullSetResetCode(Cursor c, boolean isNull);
    
    /**
     *
     * This function returns the domain of this Expr.
     *
     */
    public abstract DomainUse getDomain();
    
    /**
     *
     * This function is a quick way to distinguish if a particular node is
     * a column without using the instanceof operator...
     *
     */
    public boolean isColumn() { return false; }
    
    /**
     * Dumps this Expr to the given output unit.
     */
    public abstract void dump(OutputSupport.Unit output, Vector parseTree);
    
    /**
     * Copies the value of the given Expr into this Expr, without any NULL
     * handling.  This Expr object is the destination of the copy.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param e        The Expr object, of the appropriate type, to assign.
     */
    public void genRawCopyToSelf(Cursor c, Expr e)   {
        genMacro(c,"COPY",e);
    }
    
    public void genCopyToSelf(Cursor c, Expr e, OutputSupport.Unit nonnullableCopy)    {
        // source is always NULL: no copy of the value is needed
        if (e.isAlwaysNull())   {
            // A source that is always NULL needs no test and no copy. Only the target's indicator
            // is set, or the non-nullable code is emitted.
            if (isNullable())
                genNullSetResetCode(c,true);
            else    {
                // puts out the non-nullable error code
                c.getCode().outUnit(nonnullableCopy);
            }
        }
        else    {
            // The copy is emitted after the test, so it falls in the else branch when a test
            // exists.
            boolean generatedIf = genTestForNullInput(c, e, nonnullableCopy);
            genRawCopyToSelf(c,e);
            // The not-NULL reset was already emitted in the else branch by genTestForNullInput, so
            // only the if is closed here.
            if (generatedIf)    {
                OutputSupport.Unit cd = c.getCode();
                cd.outEndIf();
            }
            else if (isNullable())
                genNullSetResetCode(c,false);
        }
    }
    
    // convenience wrapper
    public void genCopyToSelf(Cursor c, Expr e)    { 
        // With a null unit, a NULL copied into a non-nullable target produces only a comment line.
        genCopyToSelf(c, e, null); 
    }
    
    /**
     *
     * This function causes the code generator to produce a specific operation
     * within this Expr object.  It is overridden by Expr subclasses to produce
     * their specific operation.
     *
     * @param c        The cursor for which the expression should be computed.
     */
    public void genOperator(Cursor c)   {
        _flag |= F_DBG_OPERATOR;
    }
    
    /**
     * This function establishes the references needed before the operator
     * of this Expr is generated.
     *
     * @param c        The cursor for which the expression should be computed.
     */
    public void genEstablishRefs(Cursor c)  {
        _flag |= F_DBG_ESTABED;
    }

    /**
     * This function generates the code to cause the expression tree node
     * to generate both a reference to its value and the reference to its
     * NULL-indicator (if any).  It's most commonly used in conjunction with
     * the Code.gen.genOperation functionality.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param needNullRef true iff both results are needed
     */
    public final void genOperationParmResult(Cursor c, boolean needNullRef)    {
        genReference(c);
        // The null-indicator argument is emitted only on request.
        if (needNullRef)  {
            c.getCode().outParamComma();
            // A non-nullable operand still fills the indicator parameter, with the constant false.
            if (isNullable())
                genNullReference(c);
            else    {
                // defaults to 'false', used for NIND generation
                Code.gen.genBoolVal(c.getCode(),false);
            }
        }
    }
    
    /**
     * This function generates the domain reference followed by the reference
     * to the value of this Expr, as the result parameter of an operation.
     *
     * @param c        The cursor for which the expression should be computed.
     */
    public final void genOperationResult(Cursor c)   {
        OutputSupport.Unit code = c.getCode();
        DomainUse dom = getDomain();
        // The domain reference comes first, then the value reference, both within one parameter
        // group.
        code.outParamBeg();
        Code.gen.outDomainRef(code,dom);
        code.outParamComma();
        genReference(c);
    }
    
    /**
     * This is a fixed fan-out function.  It generates a library call for the
     * given operator, with this Expr as the result.  A sample use of the
     * function might be:
     *    genOperation(c,">",lhs,rhs);
     * These functions all assume that the code for the operands has already
     * been generated.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param op       The operator name to put in the library call that will computed this operation.
     */
    public final void genOperation(Cursor c, String op)   {
        Code.gen.genOperation(c,op,this);
    }
    
    /**
     * This function signature calls the other one with one extra argument.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param op       The operator name to put in the library call that will computed this operation.
     * @param e0       The first input operand.
     */
    public final void genOperation(Cursor c, String op,
                                   Expr e0)   {
        Code.gen.genOperation(c,op,this,e0);
    }
    
    /**
     * This function signature calls the other one with two extra arguments.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param op       The operator name to put in the library call that will computed this operation.
     * @param e0       The first input operand.
     * @param e1       the second input operand.
     */
    public final void genOperation(Cursor c, String op,
                                   Expr e0, Expr e1)   {
        Code.gen.genOperation(c,op,this,e0,e1);
    }
    /**
     *     This function signature calls the other one with three extra
     *     arguments.
     *
     *     @param c Cursor for the context to compute this expression in
     *     @param op Operator name to put in the library call
     *     @param e0 First input operand
     *     @param e1 Second input operand
     *     @param e2 Third input operand
     */
    public final void genOperation(Cursor c, String op,
                                   Expr e0, Expr e1, Expr e2)   {
        Code.gen.genOperation(c,op,this,e0,e1,e2);
    }
    /**
     *     This function signature calls the other one with four extra
     *     arguments.
     *
     *     @param c Cursor for the context to compute this expression in
     *     @param op Operator name to put in the library call
     *     @param e0 First input operand
     *     @param e1 Second input operand
     *     @param e2 Third input operand
     *     @param e3 Fourth input operand
     */
    public final void genOperation(Cursor c, String op,
                                   Expr e0, Expr e1, Expr e2, Expr e3)   {
        Code.gen.genOperation(c,op,this,e0,e1,e2,e3);
    }
    /*
     * This is a fixed fan-out function, similar to genOperation, but
     * designed just for macros.
     */
    
    /**
     * This function generates a void function call of the form:
     * <pre>
     *     MacroCode(thisExpr);
     * </pre>
     *
     * @param c        The cursor for which the expression should be computed for.
     * @param name The macro name.
     */
    public void genMacro(Cursor c, String name)   {
        Code.gen.genMacro(c,name,this);
    }
    
    /**
     * This function signature calls the other one with one extra argument.
     *
     * @param c        The cursor for which the expression should be computed for.
     * @param name The macro name.
     * @param e0   The first (and only) extra operand expression.
     */
    public void genMacro(Cursor c, String name,
                         Expr e0)   {
        Code.gen.genMacro(c,name,this,e0);
    }
    
    /**
     * This function signature calls the other one with two extra arguments.
     *
     * @param c        The cursor for which the expression should be computed for.
     * @param name The macro name.
     * @param e0       The first input operand.
     * @param e1       The second input operand.
     */
    public void genMacro(Cursor c, String name,
                         Expr e0, Expr e1)   {
        Code.gen.genMacro(c,name,this,e0,e1);
    }
    
    /**
     * This function generates a macro compare function call, followed by
     * the comparison code unless it is CMP_UNKNOWN.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param cmp      The comparison code.
     * @param e0       The first input operand.
     * @param e1   The second input operand.
     */
    public static void genMacroCompare(Cursor c, int cmp,
                                       Expr e0, Expr e1)   {
        Code.gen.genMacroCompare(c,cmp,e0,e1);
        // Now, if it's not a real comparison code, signal that.
        if (cmp != Comparison.CMP_UNKNOWN)
            c.getCode().outComparison(cmp);
    }

    /**
     * Generates the code for this expression unless it has already been
     * generated for an aggregate computation.
     *
     * @param c        The cursor for which the expression should be computed for.
     */
    void genCodeIfNotGenned(Cursor c)   {
        // The first call generates the code and sets F_AGG_CODE_GEN. Any later call on this node
        // is then a no-op until the flag is cleared.
        if ((_flag & F_AGG_CODE_GEN) != 0)
            return;
        genCode(c);
        _flag |= F_AGG_CODE_GEN;
    }

    /**
     * Generates the code for this expression, emitting common
     * sub-expressions first.
     *
     * @param c        The cursor for which the expression should be computed for.
     */
    public final void genCode(Cursor c)   {
        // A node already emitted as a common sub-expression is not generated again. Otherwise,
        // flags from an earlier traversal are cleared first, so that genCommonSexp counts visits
        // only for this tree.
        if ((_flag & F_COMMON_SEXP) == 0)   {
            markUnvisited();
            genCommonSexp(c);
            emitCode(c);
        }
    }

    /**
     *
     * This function generates the code for this Expr and then copies its
     * value into the given Expr.
     *
     * @param c        The cursor for which the expression should be computed for.
     * @param tmpExpr  An Expression to copy into.
     */
    public void genTempTableInit(Cursor c, Expr tmpExpr)    {
        // The value is computed first, then copied into tmpExpr with NULL handling.
        genCode(c);
        tmpExpr.genCopyToSelf(c,this);
    }
    
    /**
     * This function emits the null check for this Expr and returns whether
     * a check was emitted.
     */
    protected boolean genIfForNullInput(Cursor c)   {
        boolean genIf = genIfTestForNull(c,false);
        if (genIf)
            c.getCode().outIfEnd();
        return genIf;
    }

    /**
     * This function emits null checks for its argument operands and
     * returns whether it actually emitted any checks.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param e0 Expression to generate null checks for
     *
     * @return Were null checks generated?
     */
    protected static boolean genIfForNullInput(Cursor c,
                                               Expr e0)   {
        boolean genIf = e0.genIfTestForNull(c,false);
        if (genIf)
            c.getCode().outIfEnd();
        return genIf;
    }
    
    /**
     * This function emits null checks for its argument operands and
     * returns whether it actually emitted any checks.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param e0 The first input operand.
     * @param e1 The second input operand.
     *
     * @return Were null checks generated?
     */
    protected static boolean genIfForNullInput(Cursor c,
                                               Expr e0,  Expr e1)   {
        boolean genIf = e0.genIfTestForNull(c,false);
        // Passing genIf as the transition makes e1's test join e0's with "||" instead of opening a
        // second if.
        genIf |= e1.genIfTestForNull(c,genIf);
        if (genIf)
            c.getCode().outIfEnd();
        return genIf;
    }
    
    /**
     * This function emits null checks for its argument operands and
     * returns whether it actually emitted any checks.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param es An array of expressions to generate null checks for.
     *
     * @return Were null checks generated?
     */
    protected static boolean genIfForNullInput(Cursor c,
                                               Expr es[])   {
        int         i,  count;
        
        // test each operand, joining the tests into one condition
        int indicator=0;
        // indicator becomes 1 once any operand emits a test. From then on, later tests are joined
        // to the same if. An empty array emits nothing and returns false.
        for (i = 0, count = es.length; i < count; i++)
            indicator |= es[i].genIfTestForNull(c, indicator != 0) ? 1 : 0;
        
        boolean generatedNullCheck = (indicator != 0);
        if (generatedNullCheck)
            c.getCode().outIfEnd();
        
        return generatedNullCheck;
    }

    /**
     * This function generates a null check for this expression if it is
     * nullable.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param transition True if a previous test has already been generated.
     */
    public boolean genIfTestForNull(Cursor c, boolean transition)   {
        return genIfTestForNull(c,transition,false);
    }
    
    /**
     * This function generates a null check for this expression if it is
     * nullable.  If a previous test has already been generated, the test is
     * joined to it with "||", otherwise a new if is begun.
     *
     * If the <code>negate</code> flag is specified, the test is negated.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param transition True if a previous test has already been generated.
     * @param negate Negate the test
     *
     * @return the current transition state
     */
    boolean genIfTestForNull(Cursor c, boolean transition,
                             boolean negate)   {
        // A non-nullable expression emits nothing and passes the incoming state through, so a
        // chain of operands can be tested in any mix.
        if (isNullable())    {
            OutputSupport.Unit cd   = c.getCode();
            // With an earlier test, this one is appended to the open condition. Otherwise a new if
            // is begun. The caller closes the condition with outIfEnd.
            if (transition)
                cd.outStr("|| ");
            else
                cd.outIfBeg();
            if (negate)
                cd.outStr("!");
            // Now do the thing...
            genTestNullIndicator(c);
            return true;
        }
        // no test generated
        return transition;
    }
    
    /**
     * This function generates a null check for the given Expr if it is needed
     * and puts out the code to be invoked upon that condition, followed by
     * an else.
     *
     * If this Expr is not nullable, the given unit is put out in the
     * input-is-NULL case; if the unit is null, a comment is put out instead.
     *
     * @param c        The cursor for which the expression should be computed.
     * @param lhs      The Expr to test for NULL.
     * @param nonnullableCopy The code to use if this Expr cannot be NULL.
     *
     * @return Was the null test generated?
     */
    protected boolean genTestForNullInput(Cursor c, Expr lhs,
                                          OutputSupport.Unit nonnullableCopy) {
        // Only lhs is tested. The NULL branch sets this Expr's indicator, or emits the given
        // non-nullable code, or emits a comment when that code is null.
        if (lhs.genIfForNullInput(c)) {
            OutputSupport.Unit cd = c.getCode();
            if (isNullable())
                genNullSetResetCode(c,true);
            else    {
                if (nonnullableCopy != null)
                    cd.outUnit(nonnullableCopy);
                else
                    cd.outCommentLine("non-nullable <- null");
            }
            // The if is left open after the else. The caller emits the copy and then outEndIf.
            cd.outElse();
            // The input-is-not-NULL case
            if (isNullable())
                genNullSetResetCode(c,false);
            return true; // test DID get generated
        }
        return false;
    }
    
    /**
     * This function generates the test of the NULL indicator of this
     * expression.
     *
     * @param c        The cursor for which the expression should be computed.
     */
    protected void genTestNullIndicator(Cursor c)  {
        OutputSupport.Unit cd = c.getCode();
        genNullReference(c);
        // The trailing space separates this indicator from a following "|| ".
        cd.outChar(' ');
    }
    
    // The following accessors are used throughout the code to get the
    // properties of an expression.
    // Is this expression nullable?
    public boolean isNullable()         {return (_flag & F_CAN_BE_NULL) != 0;}
    // Does this expression handle NULL inputs itself?
    public final boolean handlesNullInput()    {return (_flag & F_INPUT_NULL) != 0;}
    // Can this expression produce NULL results?
    public boolean producesNullResult()    {return (_flag & F_OUTPUT_NULL) != 0;}
    // Does this expression always produce NULL results?
    public boolean isAlwaysNull()    {return false;};
    // Does this expression represent a constant (literal) value?
    public boolean isConstant()    {return false;}

    // Sets whether this expression uses a temporary location; does nothing
    // by default.
    public void setTempLocation(boolean isLocal)    {}
    

    /**
     * Whether this operator optimizes the NULL tests of its operands.
     */
    public boolean optNindOperator()    {return false;}

    /**
     * Whether this expression, as an operand, can have the NULL tests of
     * its own operands optimized; by default, true for non-nullable
     * expressions.
     */
    public boolean optNindOperand()    {return !isNullable();}

    /**
     *  Access the N-th sub-Expr object, returning NULL if no such Expr is
     * available.  The first sub-Expr object is the index zero.
     */
    public Expr getSubExp(int i)        {return null;}

    /**
     *    Access the N-th operand whose NULL input is tested before the
     * operator of this expression is generated.
     *
     * @param i Zero-based index of the operand to get
     *
     * @return Operand, or <code>null</code> if no such operand exists.
     */
    public Expr getNindArg(int i)        {return null;}

    // Generates the code for operands that must be computed before the
    // null tests.
    private void genPreCalculate(Cursor c, boolean optimize)   {
        if ((_flag & F_COMMON_SEXP) != 0)
            return;
        for (int i = 0; ; i++)   {
            Expr arg = getNindArg(i);
            if (arg == null)
                return;
            // Operands already emitted as common sub-expressions need no code here.
            if ((arg._flag & F_COMMON_SEXP) == 0)   {
                // An operand that allows optimization is flattened: its own operands are
                // pre-calculated and its references established now, and its operator is deferred
                // until after the joined test.
                if (optimize && arg.optNindOperand())   {
                    arg.genPreCalculate(c, optimize);
                    arg.genEstablishRefs(c);
                }
                else if (arg.isNullable())
                    arg.genCode(c);
            }
        }
    }

    // Generates the null tests for the operands, returning whether any
    // test has been generated.
    private boolean genNullIndTests(Cursor c, boolean optimize, boolean transition)   {
        // An operator with F_INPUT_NULL handles NULL operands itself, so no tests are emitted and
        // the incoming transition state is returned unchanged.
        if ((_flag & F_INPUT_NULL) == 0)   {
            for (int i = 0; ; i++)   {
                Expr arg = getNindArg(i);
                if (arg == null)
                    return transition;
                boolean operand = arg.optNindOperand();
                // A flattened operand adds its own operands' tests to the same condition instead
                // of testing its own indicator.
                if (optimize && operand && (arg._flag & F_COMMON_SEXP) == 0)
                    transition = arg.genNullIndTests(c, true, transition);
                else
                    transition = arg.genIfTestForNull(c, transition);
            }
        }
        return transition;
    }

    // Generates the operations of operands that are computed after the
    // null tests.
    private void genOptOperations(Cursor c, boolean optimize)   {
        // This mirrors genPreCalculate. It emits what was deferred there, and it runs inside the
        // not-NULL branch when a test was emitted.
        for (int i = 0; ; i++)   {
            Expr arg = getNindArg(i);
            if (arg == null)
                return;
            if ((arg._flag & F_COMMON_SEXP) == 0)   {
                if (optimize && arg.optNindOperand())   {
                    arg.genOptOperations(c, optimize);
                    boolean established = (arg._flag & F_DBG_ESTABED) != 0;
                    arg.genOperator(c);
                }
                else if (!arg.isNullable())
                    arg.genCode(c);
            }
        }
    }

    // Generates the code for this node: operands, null tests, references
    // and the operator itself.
    private final void emitCode(Cursor c)   {
        // The order is fixed: operands whose null indicators are read, then the joined null test,
        // then references, then the remaining operands and the operator. Moving the operator above
        // the test would compute it even when an input is NULL.
        boolean optimize = optNindOperator();
        // Nullable operands that are not flattened must be generated here, because their null
        // indicators are read by the tests that follow. Non-nullable ones are left to
        // genOptOperations, inside the else branch.
        genPreCalculate(c, optimize);
        boolean genIf = genNullIndTests(c, optimize, false);
        genEstablishRefs(c);
        OutputSupport.Unit cd = c.getCode();
        boolean nullable = isNullable();
        // When any operand test was emitted, the operator runs only in the else branch. A nullable
        // result gets its indicator set in the NULL branch and reset in the else branch. A
        // non-nullable result gets an empty NULL branch.
        if (genIf)   {
            cd.outIfEnd();
            if (nullable)   {
                genNullSetResetCode(c, true);
                cd.outElse();
                genNullSetResetCode(c, false);
            }
            else
                cd.outElse();
            genOptOperations(c, optimize);
            genOperator(c);
            cd.outEndIf();
        }
        else   {
            genOptOperations(c, optimize);
            genOperator(c);
        }
    }

    // A node reached a second time is a common sub-expression: its code is
    // emitted once and it is marked as such.
    private final void genCommonSexp(Cursor c)   {
        if ((_flag & F_COMMON_SEXP) != 0)
            return;
        // The first visit marks the node and walks its sub-expressions. A node reached again while
        // F_VISITED is still set is shared by more than one parent, so the else branch emits its
        // code here, before the root's code.
        if ((_flag & F_VISITED) == 0)   {
            _flag |= F_VISITED;
            for (int i = 0; ; i++)   {
                Expr sub = getSubExp(i);
                if (sub == null)
                    return;
                sub.genCommonSexp(c);
            }
        }
        else   {
            emitCode(c);
            // This is set only after emitCode returns, so genCode and the operand loops that later
            // meet this node skip it and use the value already computed.
            _flag |= F_COMMON_SEXP;
        }
    }

    // Clears the visiting flags of this node and all of its sub-expressions.
    final void markUnvisited()   {
        // Both bits are cleared together. A stale F_COMMON_SEXP would suppress code, and a stale
        // F_VISITED would make a node look shared on its first visit.
        _flag &= ~(F_VISITED | F_COMMON_SEXP);
        for (int i = 0; ; i++)   {
            Expr sub = getSubExp(i);
            if (sub == null)
                return;
            sub.markUnvisited();
        }
    }

    /***************************************************************************\
                Here are the declarations for the Comparison subclass
			The following comparison codes are used
					CMP_ALWAYS		Like x=x, always 
					CMP_EQ			Like x=y
					CMP_LT			Like x<y
					CMP_GT			Like x>y
					CMP_NE			Like x<>y
					CMP_LE			Like x<=y
					CMP_GE			Like x>=y
					CMP_NEVER		Like x<>x, never
	\***************************************************************************/
    public static class Comparison    {
		// Legal values, described above
		public static final int		CMP_ALWAYS = 1;
		public static final int		CMP_EQ = 2;
		public static final int		CMP_LT = 3;
		public static final int		CMP_GT = 4;
		public static final int		CMP_LE = 5;
		public static final int		CMP_GE = 6;
		public static final int		CMP_NE = 7;
		public static final int		CMP_NEVER = 8;

        // unrecognized comparison operator
        public static final int		CMP_UNKNOWN = 0;

        /**
         * A null argument throws NullPointerException from equals. Any unlisted operator maps to
         * CMP_UNKNOWN (0), which is outside the legal 1 to 8 range.
         */
        static int convertToIndex(String opNameLit)    {
            // An empty operator name maps to CMP_NEVER.
            if (opNameLit.equals(""))    {
                return Expr.Comparison.CMP_NEVER;
            }
            else if (opNameLit.equals("="))    {
                return Expr.Comparison.CMP_EQ;
            }
            else if (opNameLit.equals("<>"))    {
                return Expr.Comparison.CMP_NE;
            }
            else if (opNameLit.equals("<"))    {
                return Expr.Comparison.CMP_LT;
            }
            else if (opNameLit.equals(">"))    {
                return Expr.Comparison.CMP_GT;
            }
            else if (opNameLit.equals("<="))    {
                return Expr.Comparison.CMP_LE;
            }
            else if (opNameLit.equals(">="))    {
                return Expr.Comparison.CMP_GE;
            }
            else if (opNameLit.equals("!="))    {
                // "!=" is treated like "<>".
                return Expr.Comparison.CMP_NE;
            }
            else if (opNameLit.equals("!<"))    {
                // "!<" (not less than) is treated like ">=".
                return Expr.Comparison.CMP_GE;
            }
            else if (opNameLit.equals("!>"))    {
                // "!>" (not greater than) is treated like "<=".
                return Expr.Comparison.CMP_LE;
            }

            // default is
            return Expr.Comparison.CMP_UNKNOWN;
        }

    };

	public static class CopyIntoUnit	{
		// Unit holding the code generated for a NULL copied into a non-nullable target
		public static final OutputSupport.Unit	SIGNAL_SQL_ERROR;
		static	{
			// The unit is built once, when the class is initialized. The same instance is shared
			// by every use of SIGNAL_SQL_ERROR.
			SIGNAL_SQL_ERROR = new OutputSupport.Unit((String)null);
			Code.gen.genCannotBeNull(SIGNAL_SQL_ERROR);
			
		}
	}
}
