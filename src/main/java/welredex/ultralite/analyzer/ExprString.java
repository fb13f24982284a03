package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * The string expression. Strings need to operate a bit differently because
 * they are variable length.
 */
public class ExprString extends ExprOpBase {
    private Expr[]      _args;
    private boolean     _isRealNullCalculated;
    private Object[]    _initialArgs; // retain original arguments for reInit

    /**
     * Setup for referencing the value when code is added
     */
    public void genEstablishRefs(Cursor cursor)
    {
        // do base class processing
        super.genEstablishRefs(cursor);
        // The INIT macro runs after the base setup, so the temporary it uses already exists.
        genMacro(cursor, "INIT");
    }

    /**
     * Output statements to concatenate the arguments of the concat. This is
     * done by outputting an append call for each argument.
     */
    public void genOperator(Cursor cursor)
    {
        OutputSupport.Unit code = cursor.getCode();
        int cnt = _args.length;
        boolean nullBitGenerated = false;

        // Loop through all of the variables, appending them to the string.

        if ( isNullable() ) {
            // The result starts as null. Each non-null nullable argument clears the bit below, so
            // concat(a, b) with both nullable is null only when both are null.
            genNullSetResetCode(cursor, true);
            nullBitGenerated = true;
        }
        for ( int i = 0; i < cnt; i++ ) {
            // Concat left to right
            Expr expr = _args[i];

            expr.genCode(cursor);

            // The block opened for a nullable argument is closed by the popBrace below, which runs
            // only when expr.isNullable(). The two conditions must stay in step.
            if ( expr.genIfTestForNull(cursor, false, true) ) {
                code.outIfEnd();
            }
            // Java output goes through the generic APPEND operation. Otherwise an append call is
            // written inline.
            if ( Code.generateJava ) {
                Code.gen.genOperation(cursor, "APPEND", this, expr);
            }
            else {
                // append( result domain, result, argument )
                Code.gen.outStringAppend(code);
                OutputSupport.Unit selfCode = cursor.getCode();
                selfCode.outParamBeg();
                Code.gen.outDomainRef(selfCode, getDomain());
                selfCode.outParamComma();
                genReference(cursor);
                code.outParamComma();
                expr.genReference(cursor);
                code.outParamEnd();
                code.outEndStmt();
            }

            // If NULL is an issue, then the code is slightly more complex,
            // but still based on the basic pattern above.
            if ( expr.isNullable() ) {
                if ( nullBitGenerated ) {
                    // a non-null argument makes the result non-null
                    genNullSetResetCode(cursor, false);
                }
                code.popBrace(); // End the if condition
            }
        }
        _flag |= F_DBG_OPERATOR;

    }

    /**
     * return true if the operator is a candidate for NIND optimization.
     */
    public boolean optNindOperator()
    {
        // String concatenation is never a candidate for NIND optimization.
        return false;
    }

    /**
     * Return true if the argument is a candidate for NIND
     * optimization.
     */
    public boolean optNindOperand()
    {
        return isNullable() ? false : true;
    }

    /**
     * debugging dump routine
     * @param unit the unit to write results to
     * @param seenAlready cycle detection vector
     */
    public void dump(OutputSupport.Unit unit, Vector seenAlready)
    {
    }

    // **********************************************************************
    // Parser support
    // **********************************************************************

    /**
     * parsing initialization routine
     */
    public void parseInit(Object[] initArgs) throws ParseException
    {
        _initialArgs = initArgs;
        Expr[] args = (Expr[])initArgs[0];
        boolean nullable = ((Boolean)initArgs[1]).booleanValue();
        boolean reference = ((Boolean)initArgs[2]).booleanValue();
        boolean user_args = ((Boolean)initArgs[3]).booleanValue();

        DomainUse use = (DomainUse)initArgs[4];

        _args = args;
        // This forces nullability to be worked out again from the current arguments after each
        // parseInit or reInit.
        _isRealNullCalculated = false;
        initBase(nullable, reference, user_args, use);
    }

    /**
     * reset to re-run an analyze() cycle
     */
    public void reInit()
    {
        try {
            parseInit(_initialArgs);
        } catch ( Exception e ) {
        }
        // reInit sub expressions
        for ( int i = 0; i < _args.length; i++ ) {
            Expr arg = _args[i];
            arg.reInit();
        }
    }

    /**
     * this is distinct from the nullability of the base expr if any of the args
     * are not nullable.
     */
    public boolean isNullable()
    {
        // A single non-nullable argument makes the concatenation non-nullable, so both null flags
        // are cleared. With no arguments, or all arguments nullable, the flags are left alone. The
        // result is cached until the next parseInit.
        if ( !_isRealNullCalculated ) {
            for ( Expr arg : _args ) {
                if ( !arg.isNullable() ) {
                    _flag &= ~F_CAN_BE_NULL;
                    _flag &= ~F_OUTPUT_NULL;
                    break;
                }
            }
            _isRealNullCalculated = true;
        }
        return super.isNullable();
    }

    /**
     * this is distinct from the nullability of the base expr if any of the args
     * are not nullable.
     */
    public boolean producesNullResult()
    {
        // This repeats the check in isNullable so whichever method is called first applies it. The
        // two copies must stay identical.
        if ( !_isRealNullCalculated ) {
            for ( Expr arg : _args ) {
                if ( !arg.isNullable() ) {
                    _flag &= ~F_CAN_BE_NULL;
                    _flag &= ~F_OUTPUT_NULL;
                    break;
                }
            }
            _isRealNullCalculated = true;
        }
        return super.producesNullResult();
    }
}
