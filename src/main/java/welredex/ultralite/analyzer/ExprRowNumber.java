package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * An expression that increments and returns a counter. This expression is
 * used to implement the row_number function.
 */
public class ExprRowNumber extends ExprOpBase {
    // **********************************************************************
    // member variables
    // **********************************************************************

    private Object[] _initialArgs;

    // **********************************************************************
    // methods
    // **********************************************************************
    /**
     * Setup for referencing the value when code is added
     */
    public void genEstablishRefs(Cursor cursor)
    {
        // if set, then get out. We've been here before.
        if ( _e != null ) return;

        // the counter is owned by the cursor
        _e = cursor.addCounter(getDomain());
        // now indicate that we are genned!
        _flag |= F_DBG_ESTABED;
    }

    /**
     * Reference the value here when code is added.
     */
    public void genReference(Cursor cursor)
    {
        // Referencing before establishment triggers genCode first, so _e is set before it is
        // written out.
        if ( _e == null ) genCode(cursor);
        cursor.getCode().outStr(_e);
    }

    /**
     * Generate the op code to create a row number. This means just to increment
     * the counter.
     */
    public void genOperator(Cursor cursor)
    {
        // The generated statement increments the counter each time this operator runs. The counter
        // variable belongs to the cursor, not to a local scope.
        if ( _e == null ) genEstablishRefs(cursor);
        OutputSupport.Unit code = cursor.getCode();
        code.outLine(_e + "++;");
        _flag |= F_DBG_OPERATOR;
    }

    /**
     * generate a null bit reference. This should never happen, because
     * row_number is non-nullable.
     */
    public void genNullReference(Cursor cursor)
    {
        OutputSupport.Unit code = cursor.getCode();
        // This marker text is written into the generated output, so an unexpected null-bit
        // reference on this non-nullable expression shows up there.
        code.outStr("#error");
    }

    /**
     * generate a code fragment to set/reset the null bit for this
     * expression. This should never happen, because
     * row_number is non-nullable.
     * @param cursor the cursor for which to generate the null bit
     * @param set set the bit if true, reset if false
     */
    public void genNullSetResetCode(Cursor cursor, boolean set)
    {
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
     * parser initialization
     */
    public void parseInit(Object[] initArgs) throws ParseException
    {
        _initialArgs = initArgs;
        // Slot layout: 0 to 2 Booleans for nullable, reference and user flag, 3 DomainUse.
        boolean nullable = ((Boolean)initArgs[0]).booleanValue();
        boolean reference = ((Boolean)initArgs[1]).booleanValue();
        boolean user_so = ((Boolean)initArgs[2]).booleanValue();
        DomainUse use = (DomainUse)initArgs[3];

        // initBase resets _e to null, so after reInit the next genEstablishRefs asks the cursor
        // for a new counter.
        initBase(nullable, reference, user_so, use);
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
    }

}
