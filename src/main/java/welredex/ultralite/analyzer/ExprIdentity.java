package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * Value of GET_IDENTITY, read through a local temporary that is created when the operator code is
 * generated.
 */
public class ExprIdentity extends Expr implements OutputSupport.Defs {
    ExprLocalTemp _value;

    private DomainUse _domain;

    /**
     * Parse the argument list.
     *
     * @param args list of expected, typed arguments.
     * @throws ParseException if incorrect argument types.
     * @see Expr#reInit Regenerate arguments.
     */
    public void parseInit(Object[] args) throws ParseException {
	boolean nullable = ((Boolean)args[0]).booleanValue();
	boolean indexable = ((Boolean)args[1]).booleanValue();
	boolean canHaveSideEffects = ((Boolean)args[2]).booleanValue();
	// Argument layout: nullable, indexable, side effects, domain.
	_domain = (DomainUse)args[3];

	initExpr(nullable, indexable, canHaveSideEffects);
    }

    /**
     * Arguments are not regenerated for this expression.
     */
    public void reInit()
    {
        return;
    }

    public void genReference(Cursor c)
    {
        OutputSupport.Unit code = c.getCode();

	// _value is only set by genOperator, so that must run before any reference is generated.
	_value.genReference(c);
    }

    public void	genNullReference(Cursor c)
    {
    }
    
    public void	genOperator(Cursor c)
    {
        _flag |= F_DBG_OPERATOR;

        OutputSupport.Unit code = c.getCode();

	// the identity value is fetched into a local temporary
	_value = new ExprLocalTemp(c, _domain, false);

        _value.genCode(c);
        Code.gen.genOperation(c, "GET_IDENTITY", this);
    }

    public void	genNullSetResetCode(Cursor c, boolean value)
    {
    }

    public DomainUse getDomain()
    {
	return _domain;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }
}
