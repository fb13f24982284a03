/*
 * Generates Java source for a group-by that yields a single row. genSpecialization writes two void
 * methods, aggrInit and then aggrEval. Each one is built by looping over the node's result
 * expressions and asking every aggregate for its init code or its eval code. Both methods share
 * the same steps: signature, optional synchronized block, local setup, dfp reset and close. No
 * constructor arguments are added.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoGroupBySingle;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprAggregate;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

/**
 * Class which generates Java code for the single-row group by.
 */
	
class JDfoWriterGroupBySingle extends DfoWriter implements JDfoWriter
{
    private short _dfx_index = -1;
	
    JDfoWriterGroupBySingle( Dfo dfo )
    {
        super( dfo );
    }
    
    public  boolean genChildren() { return true; }

    public  String      getDfoName() { return "DfoGroupSingle"; }
    
    public  ExprDfp getPredicate() { return null; }
    
    public  TableUse    getTableUse() { return null; }

    public  int getDfxIndex() { return _dfx_index; }
    
    public  void    genSpecialization( Cursor cursor )
    {
        DfoGroupBySingle   groupBySingle = (DfoGroupBySingle) getDfo();
        // Both loops use this array, and every element is cast to ExprAggregate, so a result
        // expression that is not an aggregate throws ClassCastException. An empty array gives two
        // methods that contain only their setup and close code.
        Expr[]         	resultExpressions = groupBySingle.getResultExpressions();

        OutputSupport.Unit     	src = cursor.getCode();
        GenCursor.Locals    locals = (GenCursor.Locals) cursor._locals;

        // aggrInit returns void, so the return expression is empty.
        locals.    setRetExpr( "" );

        src.outLine( "protected void aggrInit( UlCursor c )" );
        src.pushBrace();

        if ( locals.synchLockRequired() )
        {
            src.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            src.pushBrace();
        }
        locals.openLocalsUnit(src);
        
        cursor.clearWrittenDfps();
        GenCursor.setCacheInsertion( src, cursor);
    
		// Init code is emitted in array order. For example, with a COUNT and a SUM, the count's
		// init comes first and the sum's second.
		for ( int i = 0; i < resultExpressions.length; i++ )
		{
			ExprAggregate   aggrExpression = (ExprAggregate) resultExpressions[ i ];

			aggrExpression.genInitCode( cursor );
		}


        OutputSupport.Unit     end1 = cursor.getCode();
        Code.gen.closeFunction( cursor, end1, false );

        // The unit and locals are read fresh after aggrInit is closed, so aggrEval goes into the
        // cursor's current unit.
        OutputSupport.Unit     src2 = cursor.getCode();
        GenCursor.Locals l2 = (GenCursor.Locals) cursor._locals;

        // The return expression is empty here too, since this aggrEval is void, unlike the boolean
        // aggrEval of the ordered group-by.
        l2.    setRetExpr( "" );

        src2.outLine( "protected void aggrEval( UlCursor c )" );
        src2.pushBrace();

        if ( l2.synchLockRequired() )
        {
            src2.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            src2.pushBrace();
        }
        l2.openLocalsUnit(src2);
        
        cursor.clearWrittenDfps();
        GenCursor.setCacheInsertion( src2, cursor);
    	
        // Eval code follows the same array order as the init loop, so the aggregates are updated
        // in the same sequence.
        for ( int i = 0; i < resultExpressions.length; i++ )
        {
            ExprAggregate   aggrExpression = (ExprAggregate) resultExpressions[ i ];
    
            aggrExpression.genEvalCode( cursor );
        }

        OutputSupport.Unit     end2 = cursor.getCode();
        Code.gen.closeFunction( cursor, end2, false );

    }
    public boolean needsExecutionData() { return true; }
    public boolean needsSpecialization() {return true;}

    public  void    setDfxIndex( int idx ) { _dfx_index = (short) idx; }

    /**
     * The aggregates need no constructor arguments, so last is returned untouched.
     */
    public  char    writeArguments( Cursor cursor, char last )
    {
        return  last;
    }

    public  void    writeCodeBeforeChildren( Cursor cursor ) { }
    
    public  void    writeCodeAfterChildren( Cursor cursor )
    {
        GenDfo.writeDfoInstance( cursor, this );
    }
}
