/*
 * Represents the NULL constant. It reports itself nullable, always null and constant, prints a
 * null reference for its domain, and gives a literal true as its null indicator. The domain comes
 * from parsed arguments or can be set later through externalInit, while the magic-null flag is
 * only stored and read back.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
  * The NULL constant.
  */
public class ExprNull extends Expr implements OutputSupport.Defs {
	private DomainUse _domain;
	private boolean _isMagicNull;
	private Object[] _initialArgs;

    // implements welredex.ultralite.analyzer.Expr
    public DomainUse getDomain()
    {
		return _domain;
    }

    // implements welredex.ultralite.analyzer.Expr
    public boolean isNullable()
    {
		return true;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void	genReference(Cursor c)
    {
		OutputSupport.Unit code = c.getCode();
		DomainUse domain = getDomain();
		Code.gen.outNullRef(code, domain);
    }

    // implements welredex.ultralite.analyzer.Expr
    public void	genNullReference(Cursor c)
    {
		OutputSupport.Unit code = c.getCode();
		// The null test is the literal true rather than a bit lookup, so no null index is ever
		// allocated.
		Code.gen.genBoolVal(code, true);
    }
    
    public boolean isAlwaysNull()
    {
		return true;
    }
    
    public boolean isConstant()
    {
		return true;
    }
    
    // implements welredex.ultralite.analyzer.Expr
    public void	genNullSetResetCode(Cursor c, boolean is_null)
    {
    }

    boolean isMagicNull()
    {
		return _isMagicNull;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    /**
     * If arguments were parsed earlier, a later reInit re-reads them and replaces this domain with
     * args[1].
     */
    public void externalInit(DomainUse du)
    {
	_domain = du;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException {
	_initialArgs = args;
	_isMagicNull = ((Boolean)args[0]).booleanValue();
	_domain = (DomainUse)args[1];
    }

    // implements welredex.ultralite.analyzer.Expr
    public void reInit()
    {
	// Re-reading the saved arguments restores both the magic-null flag and the domain; any
	// exception is ignored.
	try {
	    parseInit(_initialArgs);
	} catch (Exception e) {
	}
    }
}
