/*
 * Generates Java source for a join between two child nodes, whose code this writer does not
 * generate itself. When a predicate is present, genSpecialization writes a protected byte
 * testPredicate(UlCursor c) method from the predicate writer, in the same way as a filter. Without
 * a predicate, needsSpecialization returns false. writeArguments passes the two child variable
 * names and an exists flag.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoJoin;
import welredex.ultralite.analyzer.DfoJoinExists;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

/**
 * Class which generates code for a join between two nodes.
 */
 
class JDfoWriterJoin extends DfoWriter implements JDfoWriter
{
    /**
     * Protected, unlike the private index fields of the other writers.
     */
    protected short     _dfx_index = -1;

    JDfoWriterJoin( Dfo dfo )
    {
        super( dfo );
    }

    /**
     * False because the join writer does not generate its children's code.
     */
    public  boolean genChildren() { return false; }

    public  String  getDfoName() { return "DfoJoin"; }
    
    public  int getDfxIndex() { return _dfx_index; }
    
    public  ExprDfp getPredicate() { return ((DfoJoin)getDfo()).getPredicate(); }
    
    public  TableUse    getTableUse() { return null; }

    /**
     * Generate the predicate-test method.
     */
    public  void    genSpecialization( Cursor cursor )
    {
        // Only called when needsSpecialization is true, which guarantees the predicate is non-null
        // here.
        ExprDfp     predicate = getPredicate();
        DfpWriter   predicateWriter = predicate.getWriter();

        OutputSupport.Unit     		src = cursor.getCode();
        GenCursor.Locals    locals = (GenCursor.Locals) cursor._locals;

        locals.    setRetExpr( "" );

        src.outLine( "protected byte testPredicate( UlCursor c )" );
        src.pushBrace();

        if ( locals.synchLockRequired() )
        {
            src.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            src.pushBrace();
        }
        locals.openLocalsUnit(src);
        
        cursor.clearWrittenDfps();
        GenCursor.setCacheInsertion( src, cursor);
    
        predicateWriter.writeFunction( cursor );

        // The locals are re-read after writeFunction, and the return expression becomes the
        // predicate's result variable.
        locals = (GenCursor.Locals) cursor._locals;
        locals.    setRetExpr( predicateWriter.getVariableName() );

        OutputSupport.Unit     end = cursor.getCode();
        Code.gen.closeFunction( cursor, end, false );
    }
    public boolean needsExecutionData() { return true; }
    /**
     * The specialization is skipped only when the join has no predicate.
     */
    public boolean needsSpecialization() 
    {
        // no predicate, hence no methods -> need no specialization
        if (getPredicate() == null)
        {
            return false;
        }
        return true;
    }

    public  void    setDfxIndex( int idx ) { _dfx_index = (short) idx; }

    /**
     * Write passed-in child pointers.
     */
    public  char    writeArguments( Cursor cursor, char last )
    {
        DfoJoin     dfo = (DfoJoin) getDfo();
        Dfo[]       children = dfo.getChildren();
        boolean     leftRight = ( children.length == 2 );

        OutputSupport.Unit         src = cursor.getCode();
        
        // Reads children[0] and children[1], so a join with fewer than two children throws
        // ArrayIndexOutOfBoundsException. For example, last '(' with children a and b in a plain
        // join emits "( a", ", b" and ", false", then returns ','.
        String      child = children[ 0 ].getWriter().getVariableName();

        // write left child pointer
        {
            src.outChar( last ); src.outChar( ' ' );    last = ',';
            src.outLine( child );
        }  

        child = children[ 1 ].getWriter().getVariableName();

        // write right child pointer
        {
            src.outChar( last ); src.outChar( ' ' );    last = ',';
            src.outLine( child );
        }  

        // write a flag indicating whether we're producing an exists subquery
        {
            src.outChar( last ); src.outChar( ' ' );    last = ',';
            // The flag is "true" only when the node is a DfoJoinExists.
            String      string = (dfo instanceof DfoJoinExists ) ? "true" : "false";
            src.outLine( string );
        }

        return  last;
    }

    public  void    writeCodeBeforeChildren( Cursor cursor ) { }

    public  void    writeCodeAfterChildren( Cursor cursor )
    {
        GenDfo.writeDfoInstance( cursor, this );
    }
}
