/*
 * Generates Java source for an ordered group-by as two methods, written in order by
 * genSpecialization: aggrInit returns void and aggrEval returns boolean. Each method goes through
 * the same steps. The steps are: set the return expression, write the signature, add an optional
 * synchronized block, open the locals, clear the written dfps, set the cache insertion point,
 * generate the body and close the function. The bodies come from the inherited genInitCode and
 * genEvalCode. The node adds no constructor arguments and always asks for execution data and
 * specialization.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoGroupByOrdered;
import welredex.ultralite.analyzer.DfoGroupByOrderedWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

/**
 * Class which generates Java code for ordered groups.
 */
	
class JDfoWriterGroupByOrdered extends DfoGroupByOrderedWriter implements JDfoWriter
{
    private short 	_dfx_index = -1;

    JDfoWriterGroupByOrdered( Dfo dfo )
    {
        super( dfo );
    }
    
    public  boolean genChildren() { return true; }

    public  String      getDfoName() { return "DfoGroupBy"; }
    
    public  ExprDfp getPredicate() { return null; }
    
    public  TableUse    getTableUse() { return null; }

    public  int getDfxIndex() { return _dfx_index; }
    
    public  void    genSpecialization( Cursor cursor )
    {
        DfoGroupByOrdered  groupBy = (DfoGroupByOrdered) getDfo();

        OutputSupport.Unit     src = cursor.getCode();
        GenCursor.Locals    locals = (GenCursor.Locals) cursor._locals;

        // aggrInit gets a null return expression, while aggrEval below gets "true".
        locals.    setRetExpr( null );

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
    
        // The initialisation body comes from the inherited DfoGroupByOrderedWriter logic.
        genInitCode( cursor );


        OutputSupport.Unit     end1 = cursor.getCode();
        Code.gen.closeFunction( cursor, end1, false );

        // now generate the evaluation function

        OutputSupport.Unit     src2 = cursor.getCode();
        // The unit and locals are read again after the first function is closed, so aggrEval is
        // written to the cursor's current unit and locals.
        GenCursor.Locals l2 = (GenCursor.Locals) cursor._locals;

        // "true" is the value the generated aggrEval returns through the close step.
        l2.    setRetExpr( "true" );

        src2.outLine( "protected boolean aggrEval( UlCursor c )" );
        src2.pushBrace();

        if ( l2.synchLockRequired() )
        {
            src2.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            src2.pushBrace();
        }
        l2.openLocalsUnit(src2);
        
        // The dfp tracking is reset again before the second body, just as it was before aggrInit.
        cursor.clearWrittenDfps();
        GenCursor.setCacheInsertion( src2, cursor);
    
        genEvalCode( cursor );

        OutputSupport.Unit     end2 = cursor.getCode();
        Code.gen.closeFunction( cursor, end2, false );
    }

    public boolean needsExecutionData() { return true; }
    public boolean needsSpecialization() {return true;}

    public  void    setDfxIndex( int idx ) { _dfx_index = (short) idx; }

    /**
     * No constructor arguments are added, so the separator passes through unchanged.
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
