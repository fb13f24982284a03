package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * An instantiation of cursor position in the form of an expression to be used
 * to determine relative location of rows in a cursor...
 */
public class ExprRowId extends Expr implements OutputSupport.Defs {
    // **********************************************************************
    // member variables
    // **********************************************************************
    private TableUse _table_use;
    private DomainUse _domain_use;

    /**
     * A null _ref means not yet established. parseInit resets it, so genEstablishRefs runs again
     * after reInit.
     */
    private String _ref = null;
    private int _null_index;

    // initialized arguments
    private Object[] _initialArgs;

    // **********************************************************************
    // methods
    // **********************************************************************

    /**
     * Get the domain usage encountered for this expression.
     */
    public DomainUse getDomain()
    {
        return _domain_use;
    }

    /**
     * Generate a call that fetches the row id of the table.
     */
    public void genReference(Cursor cursor)
    {
        OutputSupport.Unit code = cursor.getCode();
        Code.gen.genGetRowIdCall(_table_use, code, cursor);
    }

    /**
     * This prepares the expression to have code written to the particular
     * cursor.
     */
    public void genEstablishRefs(Cursor cursor)
    {
        // see if we have been genned
        if ( _ref != null ) return;

        // The null index comes from a cursor-level counter rather than the local-variable pool.
        // The null-bit methods below therefore address it through getCursorTmp.
        if ( isNullable() )
            _null_index = Code.gen.getNextCursorNullIndex(cursor);

        // The row id is held in a cursor variable, but genReference does not use _ref. It emits a
        // fresh row-id fetch call every time.
        _ref = Code.gen.allocCursorVar(cursor, _domain_use, "rowid temp", _null_index);

        _flag |= F_DBG_ESTABED;
    }

    /**
     * generate a reference to the null bit for this expression
     * @param cursor the cursor for which to generate the null bit
     */
    public void genNullReference(Cursor cursor)
    {
        OutputSupport.Unit code = cursor.getCode();
        Code.gen.genNullBitRef(code, Code.gen.getCursorTmp(), _null_index);
    }

    /**
     * generate code to set or reset the null bit for this expression
     * @param cursor the cursor for which to generate the code
     * @param set if true set the null bit, else reset
     */
    public void genNullSetResetCode(Cursor cursor, boolean set)
    {
        OutputSupport.Unit code = cursor.getCode();
        Code.gen.genNullBitSetReset(code, Code.gen.getCursorTmp(), _null_index, set);
    }

    /**
     * debugging dump routine
     */
    public void dump(OutputSupport.Unit unit, Vector seenAlready)
    {
        // Already-visited nodes are skipped to stop cycles. Each pushDepth must be matched by the
        // popDepth below.
        if ( seenAlready.contains(this) ) return; // Loop detected
        seenAlready.addElement(this);
        unit.outObj(this);
        unit.outNL();
        unit.pushDepth();

        // dump the table reference
        Table table = _table_use.getTable();
        unit.outLine("_table[" + table.getName() + "]");

        unit.popDepth();
    }

    // **********************************************************************
    // Parser support
    // **********************************************************************

    /**
     * Parsing routine, called by the grammar to initialize the expression.
     */
    public void parseInit(Object[] initArgs) throws ParseException
    {
        _initialArgs = initArgs;
        // Slot layout: 0 TableUse, 1 nullable Boolean, 2 DomainUse. Reference and user_args are
        // always passed as false.
        TableUse tu = (TableUse)initArgs[0];
        boolean nullable = ((Boolean)initArgs[1]).booleanValue();
        DomainUse du = (DomainUse)initArgs[2];

        _table_use = tu;
        _domain_use = du;
        _ref = null;

        initExpr(nullable, false, false);
    }

    /**
     * reset the tree up to ready for another parse/analysis operation. This
     * restores all objects up to after Parse() was called.
     */
    public void reInit()
    {
        try {
            parseInit(_initialArgs);
        } catch ( Exception e ) {
        }
    }

}
