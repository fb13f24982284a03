package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * The base class for operator expressions. Expressions are pieces of grammar
 * which will result a value. There are many types of expressions, including
 * constants, column references, operators, etc...
 */
public abstract class ExprOpBase extends Expr {
    /**
     * Initialize the object.
     */
    protected ExprOpBase()
    {}

    /**
     * dump an array of args
     * @param args the array
     * @param unit the unit to write results to
     * @param seenAlready cycle detection vector
     */
    protected static void dumpArray(OutputSupport.Unit unit, Vector seenAlready,
            Expr[] args)
    {
    }

    /**
     * dump the arguments of a node
     * @param unit the unit where the dumped info goes
     * @param args the arguments to be dumped
     */
    protected void dumpArgList(OutputSupport.Unit unit, Expr[] args)
    {
    }

    /**
     * dump the base class of an object
     * @param unit the unit where the dumped info goes
     */
    protected void dumpBase(OutputSupport.Unit unit)
    {
    }

    // **********************************************************************
    // Member variables
    // **********************************************************************

    protected String _e;          // the local var to hold the value
                                  // for this expr.
    private int _null_index;      // the index of the null bit.

    /**
     * Set only by initBase. It gives the type of both the temporary and the emitted domain
     * reference.
     */
    protected DomainUse _domain;

    // **********************************************************************
    // Methods
    // **********************************************************************

    /**
     * Setup for referencing the value once code is added.
     */
    public void genEstablishRefs(Cursor cursor)
    {
        // The null index must be allocated first, because genTemporary passes _null_index to both
        // allocLocalVar and initLocalVar.
        genNullIndicator(cursor);
        genTemporary(cursor);
        _flag |= F_DBG_ESTABED;
    }

    /**
     * allocate a null bit for an expression
     */
    protected void genNullIndicator(Cursor cursor)
    {
        // A non-nullable expression keeps the index 0 set by initBase.
        if ( isNullable() )
            _null_index = cursor._locals.getNextLocalNullIndex();
    }

    /**
     * reference the null bit of this expression
     * @param cursor the cursor containing the current code fragment
     */
    public void genNullReference(Cursor cursor)
    {
        // This uses the index from genNullIndicator, which is still 0 if genEstablishRefs has not
        // run or the expression is not nullable.
        int nullIndex = _null_index;
        OutputSupport.Unit code = cursor.getCode();
        Code.gen.genNullBitRef(code, nullIndex);
    }

    /**
     * generate code to set (or reset) the null bit
     * @param cursor the cursor containing the current code fragment
     * @param set if true then set the null bit, else reset
     */
    public void genNullSetResetCode(Cursor cursor, boolean set)
    {
        int nullIndex = _null_index;
        OutputSupport.Unit code = cursor.getCode();
        Code.gen.genNullBitSetReset(code, nullIndex, set);
    }

    /**
     * reference the value of the expression
     */
    public void genReference(Cursor cursor)
    {
        // _e is null until genTemporary runs, so call genEstablishRefs before this.
        cursor.getCode().outStr(_e);
    }

    public String getReference()
    {
        return _e;
    }

    /**
     * create and initialize a temporary for this expression
     */
    protected void genTemporary(Cursor cursor)
    {
        Cursor.Locals locals = cursor._locals;
        _e = locals.allocLocalVar(_domain, "expr temp", _null_index);
        locals.initLocalVar(_domain, _e, _null_index);
    }

    /**
     * get the domain of the value of this expression
     */
    public DomainUse getDomain()
    {
        return _domain;
    }

    /**
     * return true if the operator is a candidate for NIND optimization.
     */
    public boolean optNindOperator()
    {
        // Any expression with F_INPUT_NULL set is excluded.
        return ((_flag & F_INPUT_NULL) != 0) ? false : true;
    }

    /**
     * return true if the argument is a candidate for NIND optimization. A
     * candidate is not both nullable and able to produce a null result.
     */
    public boolean optNindOperand()
    {
        // This is false only when the expression is both nullable and able to produce a null
        // result.
        return isNullable() &&
                producesNullResult() ?
                false : true;
    }

    /**
     * initialize the base of an operator expression
     * @param use domain usage information
     */
    protected void initBase(boolean nullable, boolean reference,
            boolean user_args, DomainUse use)
    {
        // Base class initialization
        initExpr(nullable, reference, user_args);

        _domain = use;

        // set up for ref
        _e = null;
        // Clearing the temporary and null index means each replay through reInit allocates fresh
        // ones at the next code generation.
        _null_index = 0;
    }

}
