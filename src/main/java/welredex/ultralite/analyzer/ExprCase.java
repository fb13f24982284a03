/*
 * Generates an if/else that evaluates the first argument as the condition. It copies the second
 * argument into this expression when the condition holds, and the third argument when it does not.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprCase 
extends ExprOpBase 
{

    private Expr[] _args;
    private Object[] _initialArgs;
    
    public void genOperator( Cursor cur ) {
	Expr[] exprs = _args;
	Expr control = exprs[0];
	OutputSupport.Unit code = cur.getCode();
	
	// For a nullable condition the null test is ORed with the negated reference, so a null
	// condition takes the third argument's branch.
	if( control.isNullable() ) {
	    control.genIfTestForNull( cur, false );
	    code.outStr( "|| " );
	} else {
	    code.outIfBeg();
	}
	
	code.outStr( "!(" );
	
	Code.gen.genExprCaseReference( code, cur, control );
	code.outChar( ')' );
	code.outIfEnd();
	
	// The false branch is emitted first because the if tests the negated condition.
	Expr falseExpr = exprs[2];
	falseExpr.genCode( cur );
	genCopyToSelf( cur, falseExpr );	
	code.outElse();
	
	Expr trueExpr = exprs[1];	
	trueExpr.genCode( cur );
	genCopyToSelf( cur, trueExpr );
	
	code.outEndIf();
	
	_flag |= F_DBG_OPERATOR;
	
    }
	
    /**
     * Only the condition is reported, at index 0.
     */
    public Expr getNindArg( int n ) {
	if( n > 0 )
	    return null;
	
	return _args[0];
    }
    
    public void dump( OutputSupport.Unit eu, Vector seenCursors ) {
    }
    
    public void parseInit( Object[] a ) throws ParseException {
	_initialArgs = a;
	Expr[] arrExpr = (Expr[])a[0];
	boolean isNullable = ((Boolean)a[1]).booleanValue();
	boolean isCorr = ((Boolean)a[2]).booleanValue();
	boolean isConstant = ((Boolean)a[3]).booleanValue();
	DomainUse domain = (DomainUse)a[4];
	
	_args = arrExpr;
	
	initBase( isNullable, isCorr, isConstant, domain );	
    }
    
    public void reInit() {
	try {
	    parseInit( _initialArgs );
	} catch( Exception e ) {
	}
	for( int i = 0; i < _args.length; i++ )
	    _args[i].reInit();
    }

}
