package welredex.ultralite.analyzer;

import java.util.Vector;

/** Reference to a host input expression held by the cursor.
 */
public class ExprHostInputRef extends ExprOpBase {
    private int _var;
    private Object[] _initialArgs;

    /**
     * Every generation step is delegated to the host expression at index _var of the cursor's host
     * expression array, so _var must lie inside that array.
     */
    public void genEstablishRefs(Cursor c)
    {
				// Given c and the variable index, we can easily find the expr in the cursor.
				Expr sub = c.getHostExprs()[_var];
				sub.genEstablishRefs(c);
				// The flag is set on this wrapper as well, so its own state records the establish
				// step.
				_flag |= F_DBG_ESTABED;
    }

    public void genReference(Cursor c)
    {
				Expr sub = c.getHostExprs()[_var];
				sub.genReference(c);
    }

    public void	genNullReference(Cursor c)
    {
				Expr sub = c.getHostExprs()[_var];
				sub.genNullReference(c);
    }

    public void	genNullSetResetCode(Cursor c, boolean value)
    {
				Expr sub = c.getHostExprs()[_var];
				sub.genNullSetResetCode(c, value);
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException
    {
			_initialArgs = args;
			// Argument layout: variable index, nullable, side effects, null result, domain.
			int     var             = ((Integer)args[0]).intValue();
			boolean par_nind        = ((Boolean)args[1]).booleanValue();
			boolean par_hasSideEff  = ((Boolean)args[2]).booleanValue();
			boolean par_nullResult  = ((Boolean)args[3]).booleanValue();
			DomainUse du            = (DomainUse)args[4];

			initBase(par_nind, par_hasSideEff, par_nullResult, du);
			_var = var;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void reInit()
    {
			try {
				parseInit(_initialArgs);
			} catch (Exception e) {
			}
    }
}
