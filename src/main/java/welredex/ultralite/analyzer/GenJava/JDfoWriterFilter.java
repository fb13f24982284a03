/*
 * Generates Java source for a filter node, which is either a pre-filter or a plain filter. The
 * kind is read from DfoFilter once, at construction. genSpecialization writes a protected byte
 * testPredicate(UlCursor c) method. Its body comes from the predicate's writer, and its return
 * expression is that writer's variable name. The pre-filter flag picks the runtime class name and
 * whether execution data is needed, and the filter adds no constructor arguments.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoFilter;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

/**
 * Class which generates Java code for the filter node.
 */
	
class JDfoWriterFilter extends DfoWriter implements JDfoWriter
{
    private short   _dfx_index = -1;
    /**
     * Cached at construction, so later changes to the DfoFilter's pre-filter setting are not seen
     * here.
     */
    private boolean _is_pre_filter;
	
    JDfoWriterFilter( Dfo dfo )
    {
        super( dfo );
		
        _is_pre_filter = ((DfoFilter) dfo).isPreFilter();
    }
    
    public  boolean genChildren() { return true; }

    public  String      getDfoName()
    {
        if ( _is_pre_filter )   { return "DfoPreFilter"; }
        else                    { return "DfoFilter"; }
    }
    
    public  int getDfxIndex() { return _dfx_index; }

    public  ExprDfp getPredicate() { return ((DfoFilter) getDfo()).getPredicate(); }
    
    public  TableUse    getTableUse() { return null; }

    /**
     * Generate the predicate-test method.
     */
    public  void    genSpecialization( Cursor cursor )
    {
        // The predicate must be non-null here, because getWriter is called on it straight away.
        ExprDfp     predicate = getPredicate();
        DfpWriter   predicateWriter = predicate.getWriter();

        OutputSupport.Unit     		src = cursor.getCode();
        GenCursor.Locals    locals = (GenCursor.Locals) cursor._locals;

        // Starts empty and is replaced after the predicate body has been written.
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
    
        // Writes the predicate evaluation into the open body and leaves its result in the writer's
        // variable.
        predicateWriter.writeFunction( cursor );

        // The locals are fetched from the cursor again after writeFunction, and the return
        // expression must be set before closeFunction runs.
        locals = (GenCursor.Locals) cursor._locals;
        locals.    setRetExpr( predicateWriter.getVariableName() );

        OutputSupport.Unit     end = cursor.getCode();
        Code.gen.closeFunction( cursor, end, false );

    }

    /**
     * Only a pre-filter asks for execution data.
     */
    public boolean needsExecutionData() { return _is_pre_filter; }
    public boolean needsSpecialization() {return true;}

    public  void    setDfxIndex( int idx ) { _dfx_index = (short) idx; }
    
    /**
     * A filter passes no extra constructor arguments, so the separator is returned unchanged.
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
