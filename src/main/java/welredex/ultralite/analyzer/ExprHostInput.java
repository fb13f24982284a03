package welredex.ultralite.analyzer;

import java.util.Vector;

/** X_HOSTINPUT: the result of a host expression.
 */
public class ExprHostInput extends ExprOpBase {
	private int _var;
	private String _name;
	private boolean _want_from_db_host_vars;
	private boolean _use_local_temp;
    private int _null_index;
	private Object[] _initialArgs;

    /**
     * Once a reference exists, a request for a cursor temp is ignored and the existing reference
     * stays; a request for a local temp drops the reference so the next genEstablishRefs allocates
     * a local one.
     */
    public void setTempLocation(boolean is_local)
    {
	if (_e != null) {
	    // if we've already allocated then pretend that
	    // this works, though it actually has no effect
	    if (!is_local) {
		return;
	    }
	    // Clearing _e stops genEstablishRefs from returning early, so it allocates again.
	    _e = null;
	}
	_use_local_temp = is_local;
    }

    /**
     * Allocates storage at most once; later calls return at once while _e is set.
     */
    public void	genEstablishRefs(Cursor c)
    {
	if (_e != null) {
	    // already generated reference
	    return;
	}
	// allocate reference
	if (isNullable()) {
	    if (_use_local_temp) {
		_null_index = c._locals.getNextLocalNullIndex();
	    } else {
		_null_index = Code.gen.getNextCursorNullIndex(c);
	    }
	}			
	// A local temp is declared and initialized on the cursor's locals; otherwise the variable is
	// held by the cursor itself.
	if (_use_local_temp) {
	    // use a local declaration -- inside of a loop context
	    DomainUse du = getDomain();
	    Cursor.Locals l = c._locals;
	    _e = l.allocLocalVar(du, "host input", _null_index);
	    l.initLocalVar(du, _e, _null_index);
	} else {
	    // use a persistent cursor reference
	    _e = Code.gen.allocCursorVar(c, getDomain(), "host input", _null_index);
	}

	_flag |= F_DBG_ESTABED;
    }

    public void	genNullReference(Cursor c)
    {
	if (Code.generateJava) {
	    // Java impl can pick up the BitSet immediately; no need for temp
	    OutputSupport.Unit code = c.getCode();

	    // With no reference yet, or with a local temp, the null bit is addressed with no base
	    // register.
	    if (_use_local_temp || (_e == null)) {
		Code.gen.genNullBitRef(code, null, _null_index);
	    } else {
		if (Code.generateJava) {
		    Code.gen.genNullIndRefTmp(c, _null_index);
		} else {
		    Code.gen.genNullBitRef(code, Code.gen.getCursorIn(), _null_index);
		}
	    }
	} else {
	    String reg;
	    if (_use_local_temp || (_e == null)) {
		// local host expression array
		reg = null;
	    } else {
		// forall other uses, the direct BitSet array can
		// be found in (CP2GLOBPTR(Gbl_In))
		if (Code.generateJava) {
		    reg = Code.gen.getCursorTmp();
		} else {
		    reg = Code.gen.getCursorIn();
		}
	    }
	    OutputSupport.Unit code = c.getCode();
	    Code.gen.genNullBitRef(code, reg, _null_index);
	}
    }

    public void	genNullSetResetCode(Cursor c, boolean is_null)
    {
	OutputSupport.Unit code = c.getCode();
	if (Code.generateJava) {
	    OutputSupport.Unit scode = c.getCode();
	    if (_use_local_temp || (_e == null)) {
		Code.gen.genNullBitRef(scode, null, _null_index);
	    } else {
		if (Code.generateJava) {
		    Code.gen.genNullIndRefTmp(c, _null_index);
		} else {
		    Code.gen.genNullBitRef(scode, Code.gen.getCursorIn(), _null_index);
		}
	    }
	    // assign the null state to the referenced bit
	    code.outAssignOperator();
	    Code.gen.genBoolVal(code, is_null);
	    code.outEndStmt();
	} else {
	    String reg;
	    if (_use_local_temp || (_e == null)) {
		reg = null;
	    } else {
		// forall other uses, the direct BitSet array can
		// be found in (CP2GLOBPTR(Gbl_In))
		if (Code.generateJava) {
		    reg = Code.gen.getCursorTmp();
		} else {
		    reg = Code.gen.getCursorIn();
		}
	    }
	    Code.gen.genNullBitSetReset(code, reg, _null_index, is_null);
	}
    }

    public void	genOperator(Cursor c)
    {
	Statement stmt = c.getStatement();
	// The host variable comes from the database-side list or the regular list, as chosen at parse
	// time.
	Statement.HostVar hv = stmt.getNthHostVar(_want_from_db_host_vars, _var);
	Code.gen.genFromHostVar(c, this, hv, _var);
	_flag |= F_DBG_OPERATOR;
    }

	/** Get name.
	  * @return The string value of the name.
	  */
	public String getName()
	{
		return _name;
	}

	// implements welredex.ultralite.analyzer.Expr
	public void dump(OutputSupport.Unit code, Vector saw)
	{
	}

	// implements welredex.ultralite.analyzer.Expr
	public void parseInit(Object[] args) throws ParseException
	{
		// Argument layout: from-db flag, variable index, name, nullable, side effects, null
		// result, domain. Resetting the temp choice and null index here means reInit also undoes
		// setTempLocation.
		_initialArgs = args;
		boolean want_from_db    = ((Boolean)args[0]).booleanValue();
		int     var             = ((Integer)args[1]).intValue();
		String  name            = (String)args[2];
		boolean par_nind        = ((Boolean)args[3]).booleanValue();
		boolean par_hasSideEff  = ((Boolean)args[4]).booleanValue();
		boolean par_nullResult  = ((Boolean)args[5]).booleanValue();
		DomainUse du            = (DomainUse)args[6];

		initBase(par_nind, par_hasSideEff, par_nullResult, du);
		_var = var;
		_name = name;
		_want_from_db_host_vars = want_from_db;
		_use_local_temp = false;
		_null_index = 0;
	}

	// implements welredex.ultralite.analyzer.Expr
	public void reInit()
	{
		// Replays the saved arguments; any exception from parseInit is dropped.
		try {
			parseInit(_initialArgs);
		} catch (Exception e) {
		}
	}
}
