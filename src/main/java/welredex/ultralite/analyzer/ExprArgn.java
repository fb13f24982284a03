/*
 * Generates a switch that picks one of several expressions at run time by an integer index. The
 * first argument is read as an int that selects case i, which generates argument i and copies it
 * into this expression. Any other index marks the result null when it is nullable and resets it
 * through genInitVar.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprArgn 
extends ExprOpBase 
{

    private Expr[] _args;
    private Object[] _initialArgs;
    
    public void genOperator( Cursor cur ) {
	OutputSupport.Unit code = cur.getCode();
	
	//generate switch statement
	code.outSwitchBeg();
	Code.gen.genCounterReferenceAsInt( cur, _args[0]  );
	code.outSwitchEnd();
	
	//generate case statements
	int arglen = _args.length;
	// Cases start at 1, so index 2 selects _args[2] and the selector itself is never a case.
	for( int i = 1; i < arglen; i++ ) {
	    code.outCaseLabel( i );
	    Expr arg = _args[i];
	    arg.genCode( cur );
	    this.genCopyToSelf( cur, arg );
	    code.outBreak();
	}
	
	//default case
	code.outDefaultLabel();
	if( isNullable() ) {
	    genNullSetResetCode( cur, true );
	}
	Code.gen.genInitVar( cur, this );
	code.outBreak();
	
	//end of switch statement
	code.outEndSwitch();

	_flag |= F_DBG_OPERATOR;
    }
    
    public Expr getNindArg( int n ) {
	// Only the selector is reported, at index 0.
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

	if(!isNullable) isConstant = false;
	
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
