/*
 * A value held in a cursor variable that is allocated the first time it is referenced, with its
 * null state in a cursor null bit. The node is built either from parsed arguments, which also
 * supply an argument list, or directly from a domain and a comment label.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
  * Empty value wrapper.
  */
public class ExprNoOp extends Expr implements OutputSupport.Defs {
    private DomainUse _domain;
    /**
     * Label given to the cursor variable allocation; when null, genReference uses "no-op" instead.
     */
    private String _comment = null;
    private Expr[] _arguments;
    private String _exprRef;
    private int _null_index;
	
    public ExprNoOp() {
    }

    /**
     * This path never sets _arguments, so getArguments returns null for nodes built here.
     */
    ExprNoOp(DomainUse du, boolean isNullable, String comment)
    {
	initExpr(isNullable, false, false);
	_domain = du;
	_comment = comment;
    }

    public void parseInit(Object[] args) throws ParseException {
	_arguments = (Expr[])args[0];
	boolean isNullable = ((Boolean)args[1]).booleanValue();
	_domain = (DomainUse)args[2];
	initExpr(isNullable, false, false);
    }

    /**
     * Nothing is re-read, so parsed fields keep their current values.
     */
    public void reInit()
    {
    }

    // implements welredex.ultralite.analyzer.Expr
    public void	genReference(Cursor c)
    {
	OutputSupport.Unit code = c.getCode();
	if (_exprRef == null) {
	    String comment = _comment == null ? "no-op" : _comment;
	    // An index of 0 means no null bit has been drawn yet; whichever generator runs first draws
	    // it, and the other two reuse the same bit.
	    if (isNullable() && _null_index == 0) {
		_null_index = Code.gen.getNextCursorNullIndex(c);
	    }
	    // Allocated once, so repeated references print the same variable name.
	    _exprRef = Code.gen.allocCursorVar(c, _domain, comment, _null_index);
	}
	code.outStr(_exprRef);
    }

    // implements welredex.ultralite.analyzer.Expr
    public void	genNullReference(Cursor c)
    {
	if (isNullable() && _null_index == 0) {
	    _null_index = Code.gen.getNextCursorNullIndex(c);
	}
	OutputSupport.Unit code = c.getCode();
        // The null bit is read through the cursor temp pointer, the same one the set/reset code
        // writes through.
        Code.gen.genNullBitRef(code, Code.gen.getCursorTmp(), _null_index);
    }
		
    // implements welredex.ultralite.analyzer.Expr
    public void	genNullSetResetCode(Cursor c, boolean is_null)
    {
	OutputSupport.Unit code = c.getCode();
	if (isNullable() && _null_index == 0) {
	    _null_index = Code.gen.getNextCursorNullIndex(c);
	}
	Code.gen.genNullBitSetReset(code, Code.gen.getCursorTmp(), _null_index, is_null);
    }

    // implements welredex.ultralite.analyzer.Expr
    public DomainUse getDomain()
    {
	return _domain;
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    Expr[] getArguments()
    {
	return _arguments;
    }
}
