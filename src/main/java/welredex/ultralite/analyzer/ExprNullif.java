/*
 * Generates NULLIF(v1, v2). Both operands are evaluated first, then nested if/else blocks set the
 * result null when v1 is null and copy v1 when v2 is null. Otherwise the operands are compared for
 * equality: a match sets null, and a mismatch copies v1 and clears its null bit. Which blocks are
 * opened depends on whether each operand emits a null test.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/** X_NULLIF: the NULLIF(v1, v2) operator.
 */
public class ExprNullif extends ExprOpBase {
    private Expr[] _args;
    private Object[] _initialArgs;

    public void	genOperator(Cursor c)
    {
        Expr[] args = _args;

        OutputSupport.Unit code = c.getCode();

        Expr l = args[0];
        Expr r = args[1];

        l.genCode(c);
	r.genCode(c);

        // A true result means a null test on l was opened; it is closed here, and its branch then
        // sets the result null.
        boolean genIf = l.genIfTestForNull(c, false);
        if (genIf) {
            c.getCode().outIfEnd();
        }

	boolean if_block_open = genIf;

        if (if_block_open) {
	    // NAME = null
	    genNullSetResetCode(c, true);
            code.outElse();
        }
	genIf = r.genIfTestForNull(c, false);
	if (genIf) {
	    c.getCode().outIfEnd();
	}
	// When r has a null test, its branch copies l as not null and the equality test becomes an
	// else-if; otherwise the test opens a new if.
	if (genIf) {
	    genRawCopyToSelf(c, l);
	    genNullSetResetCode(c, false);
	    code.outElseIf();
	} else {
	    code.outIfBeg();
	}
	//	The value if/else statement.
	int rop = Comparison.CMP_EQ;
	// rop is CMP_EQ, and the comparison operator is appended after the macro compare only when rop
	// is nonzero.
	Code.gen.genMacroCompare(c, rop, l, r);
	if (rop != 0) {
	    // Placedown comparison op
	    c.getCode().outComparison(rop);
	}
	code.outIfEnd();
	// set the result to NULL
	genNullSetResetCode(c, true);
	code.outElse();
	// Copy the result
	genRawCopyToSelf(c, l);
	genNullSetResetCode(c, false);
	code.outEndIf();

	// Closes the outer else opened for a null l, which holds the r test and the comparison.
	if (if_block_open) {
	    code.outEndIf();
	}
	_flag |= F_DBG_OPERATOR;
    }

    // implements welredex.ultralite.analyzer.Expr
    public Expr getNindArg(int arg)
    {
	// Only indices 0 and 1 map to operands; for example, 2 or -1 returns null.
	if (arg >= 0 && arg <= 1) {
	    return _args[arg];
	}
	return null;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException
    {
        _initialArgs = args;
        Expr[] wrap = (Expr[])args[0];
        boolean par_nind = ((Boolean)args[1]).booleanValue();
        boolean par_hasSideEff = ((Boolean)args[2]).booleanValue();
        boolean par_nullResult = ((Boolean)args[3]).booleanValue();
        DomainUse du = (DomainUse)args[4];

        _args = wrap;
        initBase(par_nind, par_hasSideEff, par_nullResult, du);
    }

    // implements welredex.ultralite.analyzer.Expr
    public void reInit()
    {
        try {
            parseInit(_initialArgs);
        } catch (Exception e) {
        }
        // Operands are re-initialized after this node re-reads its own saved arguments.
        for (int i = 0; i < _args.length; i++) {
            _args[i].reInit();
        }
    }
}
