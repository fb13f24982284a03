package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * An operator expression named by the string _op and applied to _args. The original init array is
 * kept so reInit can replay parseInit, and postInit can check the arguments as written.
 */
public class ExprOp extends ExprOpBase implements PostInit {
    private String    _op;
    private Expr[]    _args;
    private Statement _statement;
    private Object[]  _initialArgs;  // retain original arguments for reInit

    /**
     * return true if the operator is a cast
     */
    public boolean isCast()
    {
        return _op.equals("cast");
    }

    /**
     * return true if the operator is a cast or date
     */
    public boolean isCastOrDate()
    {
        return isCast() || _op.equals("date");
    }

    /**
     * get an argument to this non-indicator op.
     */
    public Expr getNindArg(int index)
    {
        if ( index < _args.length )
            return _args[index];
        else
            return null;
    }

    /**
     * generate the code associated with an operator
     */
    public void genOperator(Cursor cursor)
    {
        // Arities 0 to 4 each have their own genOperation overload. Five or more arguments take
        // the default branch, which writes the call inline.
        switch ( _args.length ) {
        case 0:
            Code.gen.genOperation(cursor, _op, this);
            break;
        case 1:
            Code.gen.genOperation(cursor, _op, this, _args[0]);
            break;
        case 2:
            Code.gen.genOperation(cursor, _op, this, _args[0], _args[1]);
            break;
        case 3:
            Code.gen.genOperation(cursor, _op, this, _args[0], _args[1], _args[2]);
            break;
        case 4:
            Code.gen.genOperation(cursor, _op, this, _args[0], _args[1], _args[2], _args[3]);
            break;
        default: {
            OutputSupport.Unit code = cursor.getCode();
            // generate the code necessary prior to this operation
            Code.gen.genOperatorCode(code, _op, getDomain(), _args[0].getDomain(),
                    _args[1].getDomain());
            // emit the result parameter followed by every argument
            OutputSupport.Unit resultCode = cursor.getCode();
            resultCode.outParamBeg();
            Code.gen.outDomainRef(resultCode, getDomain());
            resultCode.outParamComma();
            genReference(cursor);
            // Arguments follow the result reference in their original order, each preceded by a
            // comma.
            for ( int i = 0; i < _args.length; i++ ) {
                code.outParamComma();
                _args[i].genReference(cursor);
            }
            code.outParamEnd();
            code.outEndStmt();
            break;
        }
        }
        _flag |= F_DBG_OPERATOR;
    }

    /**
     * get a sub-expression of this expression, or null if the index is out
     * of range.
     */
    public Expr getSubExp(int index)
    {
        if ( index >= _args.length ) return null;
        return _args[index];
    }

    /**
     * debugging dump routine
     * @param unit the unit to write results to
     * @param seenAlready cycle detection vector
     */
    public void dump(OutputSupport.Unit unit, Vector seenAlready)
    {}

    /**
     * initialize the Expr object during analysis
     */
    public void externalInit(String op, Expr[] args, boolean nullable, boolean reference,
            boolean user_args, DomainUse use, Analyzer analyzer)
    {
        // The slot order must match what parseInit reads: 0 op, 1 args, 2 nullable, 3 reference, 4
        // user_args, 5 domain use, 6 analyzer. Any exception from parseInit is dropped here.
        Object[] init_args = new Object[7];
        init_args[0] = op;
        init_args[1] = args;
        init_args[2] = new Boolean(nullable);
        init_args[3] = new Boolean(reference);
        init_args[4] = new Boolean(user_args);
        init_args[5] = use;
        init_args[6] = analyzer;
        try {
            parseInit(init_args);
        } catch ( Exception e ) {
        }
    }

    /**
     * Parsing routine, called by the grammar to initialize the expression.
     */
    public void parseInit(Object[] init_args) throws ParseException
    {
        // _initialArgs is null only on the first call, so postInit is scheduled once. Replays from
        // reInit do not schedule it again.
        boolean is_reInit = _initialArgs != null;
        _initialArgs = init_args;
        String op = (String)init_args[0];
        Expr[] args = (Expr[])init_args[1];
        boolean nullable = ((Boolean)init_args[2]).booleanValue();
        boolean reference = ((Boolean)init_args[3]).booleanValue();
        boolean user_args = ((Boolean)init_args[4]).booleanValue();
        DomainUse use = (DomainUse)init_args[5];
        Analyzer analyzer = (Analyzer)init_args[6];

        _args = args;
        // The name test ignores case. A "str" call with fewer than three arguments is padded to
        // three: str(x) becomes str(x, 10, 0) and str(x, 5) becomes str(x, 5, 0). Only the
        // unpadded array is stored in _initialArgs, so each replay builds new constants.
        if ( op.equalsIgnoreCase("str") && args.length < 3 ) {
            // supply the missing arguments with default values
            DomainUse int_use = new DomainUse(DomainDefs.DOMAIN_S_LONG, 4);
            Expr[] new_args = new Expr[3];
            new_args[0] = args[0];
            if ( args.length < 2 )
                new_args[1] = new ExprConstant(10, int_use);
            else
                new_args[1] = args[1];
            new_args[2] = new ExprConstant(0, int_use);
            _args = new_args;
        }
        _op = op;

        // allocate the base of the object
        initBase(nullable, reference, user_args, use);

        if ( !is_reInit ) {
            // delay any verifications to the end of parsing
            analyzer.schedulePostInit(this);
        }

        // This is re-read on every replay, so after reInit the expression belongs to the
        // analyzer's current statement.
        _statement = analyzer.getStatement();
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
        // reInit sub expressions
        for ( int i = 0; i < _args.length; i++ ) {
            Expr arg = _args[i];
            arg.reInit();
        }
    }

    // **********************************************************************
    // PostInit Interface
    // **********************************************************************

    /**
     * called by the framework after parsing is complete
     */
    public void postInit() throws ParseException
    {
        // This reads the arguments as passed (slot 1), not the padded _args, so default constants
        // added for "str" are never checked here.
        Object[] init_args = _initialArgs;
        String op = (String)init_args[0];
        Expr[] args = (Expr[])init_args[1];
        DomainUse use = (DomainUse)init_args[5];
        Analyzer analyzer = (Analyzer)init_args[6];
        boolean errorCheck = false;

        // Message 134 is raised if the result domain or any argument domain is BLOB. Message 135
        // is raised for "number" with no arguments, which cannot also have a BLOB argument.
        if ( use.isBLOB() ) {
            errorCheck = true;
        }
        else {
            int count = args.length;
            // the domain may be blob - check sub-args to see if any are
            for ( int i = 0; i < count; i++ ) {
                if ( args[i].getDomain().isBLOB() ) {
                    errorCheck = true;
                    break;
                }
            }
            // If we have NUMBER() (with no arguments), issue an error.
            if ( count == 0 && op.equals("number") ) {
                ParseException parseException = new ParseException(ULMessages.resBundle
                        .getFormattedString("135", op));
                throw parseException;
            }
        }

        if ( errorCheck ) {
            ParseException e = new ParseException(ULMessages.resBundle.getFormattedString("134",
                    op));
            throw e;
        }
        // The name test ignores case. A "compare" operator is always rejected, whatever its
        // arguments, once the other checks pass.
        if ( op.equalsIgnoreCase("compare") ) {
            ParseException e = new ParseException(ULMessages.resBundle.getFormattedString("157", op));
            throw e;
        }
    }

    /**
     * get the statement to which this construct corresponds
     */
    public Statement getStatement()
    {
        return _statement;
    }
}
