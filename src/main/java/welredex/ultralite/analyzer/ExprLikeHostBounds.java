package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprLikeHostBounds extends ExprOpBase {
	protected ExprHostInputRef  _hostExpr;

    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException
    {
			Expr hostorExpr        = (Expr)args[0];
			if (hostorExpr instanceof ExprHostInputRef) {
				_hostExpr = (ExprHostInputRef) hostorExpr;
			} else {
				_hostExpr = null;
			}

			initBase(
							 hostorExpr.isNullable(),                       // nind
							 (hostorExpr._flag & F_INPUT_NULL) != 0,               // hasSideEffects
							 hostorExpr.producesNullResult(),           // producesNullResult
							 hostorExpr.getDomain()                     // domain use
								 );
    }

    // implements welredex.ultralite.analyzer.Expr
    public void reInit()
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    ExprHostInputRef getPatternExpr() { return _hostExpr; }
}
