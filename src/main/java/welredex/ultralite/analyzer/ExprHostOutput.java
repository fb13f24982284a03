package welredex.ultralite.analyzer;

import java.util.Vector;

/** X_HOSTOUTPUT: assignment of an expression to a host variable.
 */
public class ExprHostOutput extends ExprOpBase {
	private int _var;
	private String _name;
	private Expr _from;
	private Object[] _initialArgs;

    /**
     * Holds no storage of its own; the value goes into the host variable, so the reference and
     * null methods emit nothing.
     */
    public void	genEstablishRefs(Cursor c)
    {
				_flag |= F_DBG_ESTABED;
    }

    public void	genReference(Cursor c)
    {
    }

    public void	genNullReference(Cursor c)
    {
    }
    
    public void	genNullSetResetCode(Cursor c, boolean value)
    {
    }

    public void	genOperator(Cursor c)
    {
				c.getCode();
				Statement stmt = c.getStatement();
				// Output always targets the database-side host variable list, unlike
				// ExprHostInput, which picks a list at parse time.
				Statement.HostVar hv = stmt.getNthHostVar(true, _var);
				Code.gen.genToHostVar(c, _from, hv, _var);
				_flag |= F_DBG_OPERATOR;
    }

	/** Get the expr the host output was assigned.
	  * @return The expr the host variable was set to.
	  */
	public Expr getValue()
	{
		return _from;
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
		_initialArgs = args;
		int     var             = ((Integer)args[0]).intValue();
		String  name            = (String)args[1];
		// args[2] wraps the source expression; only its first element is used.
		Expr[]  wrap            = (Expr[])args[2];
		boolean par_nind        = ((Boolean)args[3]).booleanValue();
		boolean par_hasSideEff  = ((Boolean)args[4]).booleanValue();
		boolean par_nullResult  = ((Boolean)args[5]).booleanValue();
		DomainUse du            = (DomainUse)args[6];

		initBase(par_nind, par_hasSideEff, par_nullResult, du);
		_var = var;
		_name = name;
		_from = wrap[0];
	}

	// implements welredex.ultralite.analyzer.Expr
	public void reInit()
	{
		try {
			parseInit(_initialArgs);
		} catch (Exception e) {
		}
		// The source expression is reinitialized only after parseInit has restored _from.
		_from.reInit();
	}
}
