/*
 * Keeps the pattern expression only when it is a host input reference, and copies the pattern's
 * nullability, null-result setting and domain into this node's own base state.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprLikeHostBounds extends ExprOpBase {
	protected ExprHostInputRef  _hostExpr;

    // implements welredex.ultralite.analyzer.Expr
    public void parseInit(Object[] args) throws ParseException
    {
			Expr patternExpr        = (Expr)args[0];
			if (patternExpr instanceof ExprHostInputRef) {
				_hostExpr = (ExprHostInputRef) patternExpr;
			} else {
				_hostExpr = null;
			}

			// The side-effects argument comes from whether the pattern has F_INPUT_NULL set, not
			// from the pattern's own side-effect setting.
			initBase(
							 patternExpr.isNullable(),                       // nind
							 (patternExpr._flag & F_INPUT_NULL) != 0,               // hasSideEffects
							 patternExpr.producesNullResult(),           // producesNullResult
							 patternExpr.getDomain()                     // domain use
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

    /**
     * Returns null when the pattern was not a host input reference, so callers must check before
     * use.
     */
    ExprHostInputRef getPatternExpr() { return _hostExpr; }
}
