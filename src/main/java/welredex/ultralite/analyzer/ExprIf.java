package welredex.ultralite.analyzer;

import java.util.Vector;

/** X_IF: IF expression.
 */
public class ExprIf extends ExprOpBase {
	static final int F_ISNULL = 0x80000000;

	// array of arguments: condition, then value and optional else value.
	private Expr[]   _args;
	private Object[] _initialArgs;

	/** Implements, welredex.ultralite.analyzer.ExprOpBase.
	  * Use "if/else...Endif".
	  * @param c cursor to generate code in.
	  */
    public void	genOperator(Cursor c)
    {
	Expr[] args = _args;
	Expr arg0 = args[0];
	OutputSupport.Unit code = c.getCode();

	// Without F_ISNULL, a nullable condition first sets the result to NULL when the condition is
	// null, then tests its value in an else-if; a non-nullable condition opens a plain if.
	if ((_flag & F_ISNULL) == 0) {
	    // do test of the "conditional" result
	    if (arg0.isNullable()) {
		// not known to be "non-nullable" so test for null first
		arg0.genIfForNullInput(c);
		genNullSetResetCode(c, true);
		code.outElseIf();
	    } else {
		// do it without the nullness check for non-nullable expressions
		code.outIfBeg();
	    }
	    // generate a temp if needed
	    Code.gen.genExprCaseReference(code, c, arg0);
	    code.outIfEnd();
	} else {
	    // evaluate the condition before testing
	    arg0.genCode(c);
	    arg0.genIfForNullInput(c);
	}
	// Get the then result
	Expr thenExpr = args[1];
	thenExpr.genCode(c);
	genCopyToSelf(c, thenExpr);

	code.outElse();
	// Handle optional else term. 
	if (2 == args.length) {
	    // there was no else clause -- use null
	    genNullSetResetCode(c, true);
	} else {
	    // else set result from the else term
	    Expr elseExpr = args[2];
	    elseExpr.genCode(c);
	    genCopyToSelf(c, elseExpr);
	}
	code.outEndIf();

	_flag |= F_DBG_OPERATOR;
    }

    // implements welredex.ultralite.analyzer.Expr
    public Expr getNindArg(int arg)
    {
	// Only argument 0 can be reported, and only when F_ISNULL is clear.
	if (arg > 0) {
	    return null;
	}
	if ((_flag & F_ISNULL) == 0) {
	    return _args[0];
	}
	return null;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException {
	_initialArgs = args;

	// Argument layout: condition flag, [condition, then, optional else], nullable, side effects,
	// null result, domain.
	boolean isCond=((Boolean)args[0]).booleanValue();
	Expr[]  wrap = (Expr[])args[1];
	boolean par_nind        = ((Boolean)args[2]).booleanValue();
	boolean par_hasSideEff  = ((Boolean)args[3]).booleanValue();
	boolean par_nullResult  = ((Boolean)args[4]).booleanValue();
	DomainUse du            = (DomainUse)args[5];

	_args = wrap;
	initBase(par_nind, par_hasSideEff, par_nullResult, du);
	if (isCond) {
	    _flag |= F_ISNULL;
	}
    }

    // implements welredex.ultralite.analyzer.Expr
    public void reInit()
    {
	try {
	    parseInit(_initialArgs);
	} catch (Exception e) {
	}

	// Children are reinitialized after parseInit has restored _args.
	for (int i = 0; i < _args.length; i++) {
	    _args[i].reInit();
				}
    }
}
