package welredex.ultralite.analyzer;

import java.util.Vector;

/** X_IFDFP: the DFP-CASE operator.
*/
public class ExprIfDfp extends ExprOpBase {
    private ExprDfp _dfp;
    private Expr[]  _args;
    private boolean _isIf;

    public void	genOperator(Cursor c)
    {
				OutputSupport.Unit code = c.getCode();
				// args[0] is the THEN value, args[1] the ELSE value.
				Expr thenExpr = _args[0];
				Expr elseExpr = _args[1];
				ExprDfp dfp = _dfp;
				DfpWriter writer = dfp.getWriter();
				String var_EQ = writer.getVariableName();
				// unknown is only possible for the "IF() op" case
				boolean unknownPossible = _isIf && dfp.isUNKNOWNPossible();
				// The writer code must run first so that var_EQ holds the outcome before it is
				// tested.
				writer.writeCode(c);

				if (unknownPossible) {
						// the UNKNOWN result sets the null indicator
						_flag |= F_CAN_BE_NULL;
						genNullIndicator(c);
				}
				code.outIfBeg();
				code.outStr(var_EQ + " == " + Code.gen.getDfpReturn(DfpDefs.TRUE));
				code.outIfEnd();
				// Get the next result
				thenExpr.genCode(c);
				genCopyToSelf(c, thenExpr);
				// The chain is: TRUE gives then, UNKNOWN gives NULL, anything else gives the else
				// value.
				if (unknownPossible) {
						code.outElseIf();
						code.outStr(var_EQ + " == " + Code.gen.getDfpReturn(DfpDefs.UNKNOWN));
						code.outIfEnd();
						// Set the null indicator flag
						genNullSetResetCode(c, true);
				}
				code.outElse();

				// else set result from last else term
				elseExpr.genCode(c);
				genCopyToSelf(c, elseExpr);

				// Closes the if chain opened above.
				code.popBrace();
				_flag |= F_DBG_OPERATOR;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException {
				// Argument layout: IF flag, dfp, [then, else], nullable, side effects, null
				// result, domain.
				_isIf = ((Boolean)args[0]).booleanValue();
				_dfp = (ExprDfp)args[1];
				_args = (Expr[])args[2];

				initBase( ((Boolean)args[3]).booleanValue(),          // nind
													((Boolean)args[4]).booleanValue(),          // hasSideEffects
													((Boolean)args[5]).booleanValue(),          // producesNullResult
													(DomainUse)args[6]                          // domain use
													  );
    }

    // implements welredex.ultralite.analyzer.Expr
    public void reInit() {
				// parseInit is not replayed, so the parsed fields stay as they are.
				return;
    }
}
