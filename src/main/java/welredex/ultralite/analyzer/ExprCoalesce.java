/*
 * Generates nested ifs that copy into this expression the first argument found to be non-null,
 * checking from left to right.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprCoalesce 
extends ExprOpBase 
{

    private Expr[] _args;
    private Object[] _initialArgs;
    
    public void genOperator( Cursor cur ) {
	OutputSupport.Unit code = cur.getCode();
	
	if( isNullable() ) {
	    genNullSetResetCode( cur, false );
	}
	
	Expr[] args = _args;
	int arglen = args.length;
	int distance = 0;
	
	for( int i = 0; i < arglen; i++ ) {
	    Expr arg = args[i];
	    arg.genCode( cur );
	    // A non-nullable argument always has a value, so it is copied and the arguments after it
	    // are never generated.
	    if( !arg.isNullable() ) {
		genCopyToSelf( cur, arg );
		break;
	    }
	    // Each nullable argument opens an if that is taken when it is null, and distance counts
	    // these ifs.
	    arg.genIfForNullInput( cur );
	    distance++;
	}
	
	if( isNullable() ) {
	    genNullSetResetCode( cur, true );
	}
	
	// Closes the ifs innermost first, each else copying the argument it tested. With nullable a
	// and b before non-nullable c, distance is 2, and b is copied, then a.
	for( int i = --distance; i >= 0; i-- ) {
	    code.outElse();
	    genRawCopyToSelf( cur, args[i] );
	    code.outEndIf();
	}
	
	_flag |= F_DBG_OPERATOR;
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
