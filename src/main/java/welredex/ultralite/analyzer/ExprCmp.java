/*
 * Holds a comparison's operator code and arguments, and hands both to
 * Code.gen.genExprCmpOperation, which emits the operation. parseInit turns the operator string
 * into a code, and synonyms share one code: "<>" and "!=" both give 7, "!<" gives the same 6 as
 * ">=", and "!>" the same 5 as "<=". An unrecognized string gives 0.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprCmp 
extends ExprOpBase 
{
    private Expr[] _args;
    private int _operation;
    private Object[] _initialArgs;
    
    public Expr getNindArg( int n ) {
	// Returns argument n, or null past the end of the array.
	if(n < _args.length) return _args[n];
	else return null;
    }
    
    public void genOperator( Cursor cur ) {
	Code.gen.genExprCmpOperation( this, _args, _operation, cur );
	_flag |= F_DBG_OPERATOR;
    }
    
    public void dump( OutputSupport.Unit eu, Vector seenCursors ) {
    }
    
    public void parseInit( Object[] a ) throws ParseException {
	_initialArgs = a;
	String opString = (String)a[0];
	Expr[] arrExpr = (Expr[])a[1];
	boolean isNullable = ((Boolean)a[2]).booleanValue();
	boolean isCorr = ((Boolean)a[3]).booleanValue();
	boolean isConstant = ((Boolean)a[4]).booleanValue();
	DomainUse domain = (DomainUse)a[5];
	
	// Operation codes passed to genExprCmpOperation.
	int operation = opString.equals("") ? 8 :
	    opString.equals("=") ? 2 :
	    opString.equals("<>") ? 7 :
	    opString.equals("<") ? 3 :
	    opString.equals(">") ? 4 :
	    opString.equals("<=") ? 5 :
	    opString.equals(">=") ? 6 :
	    opString.equals("!=") ? 7 :
	    opString.equals("!<") ? 6 :
	    opString.equals("!>") ? 5 :
	    0;
	
	_operation = operation;
	_args = arrExpr;
	
	initBase( isNullable, isCorr, isConstant, domain );	
    }

    /**
     * Re-parses the stored arguments, then re-initializes every child.
     */
    public void reInit() {
	try {
	    parseInit( _initialArgs );
	} catch( Exception e ) {
	}
	for( int i = 0; i < _args.length; i++ )
	    _args[i].reInit();
    }
    

}
