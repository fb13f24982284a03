/*
 * An expression node that emits nothing: reference and null generation write no code, and parsing
 * and reinitialization keep no state.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
  * Expression that generates no code.
  */
public class ExprLockTOD extends Expr {

    public void	genReference(Cursor c)
    {
    }

    public void	genNullReference(Cursor c)
    {
    }

    public void	genNullSetResetCode(Cursor c, boolean value)
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public DomainUse getDomain()
    {
	// No domain is attached, so any caller asking for one gets null.
	return null;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }
    
    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public void reInit()
    {
    }
}
