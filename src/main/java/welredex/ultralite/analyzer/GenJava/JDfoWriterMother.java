/*
 * Generates the mother data-flow object, which sits above a top-level query root and holds that
 * root's subqueries. Root writers register each subquery through addSubquery while writing the
 * code that comes before their children. writeCodeAfterChildren then emits a static array naming
 * those subqueries, followed by the mother instance. writeArguments passes the first child root's
 * Dfx count and that array's name. The array name is set only in writeCodeAfterChildren, so that
 * method must run before writeArguments.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

import java.util.Vector;

class JDfoWriterMother extends DfoWriter
    implements JDfoWriter
{
    /**
     * Subquery Dfos in registration order; the emitted array keeps that order, and duplicates are
     * not filtered out.
     */
    private Vector _sub_queries = new Vector();
    /**
     * Null until writeCodeAfterChildren runs, then either the literal text null or the generated
     * array name.
     */
    private String _sub_queries_name;

    JDfoWriterMother( Dfo dfo )  {  super( dfo ); }

    void addSubquery( Dfo dfo )  {  _sub_queries.addElement( dfo ); }

    public boolean genChildren()  {  return true; }

    public String getDfoName()  {  return "DfoMother"; }

    public int getDfxIndex()  {  return -1; }
    
    public boolean needsExecutionData()  {  return false;   }
    
    public boolean needsSpecialization()  {  return false;  }

    public void genSpecialization( Cursor c )
    {
    }

    public void setDfxIndex( int dfx_idx )  { }

    /**
     * Expects the first child's writer to be a JDfoWriterRoot, or the cast fails. For a child that
     * handed out 3 Dfx indexes and an array named _7, it writes the incoming separator, ' 3' and a
     * newline, then ', _7'.
     */
    public char writeArguments( Cursor c, char print_comma ) {
        Dfo[] children = this.getDfo().getChildren();
        Dfo child = children[0];
        JDfoWriterRoot writer = (JDfoWriterRoot) child.getWriter();
        int n_dfxs = writer.getDfxCount();

        OutputSupport.Unit unit = c.getCode();
        unit.outChar( print_comma );
        unit.outChar( ' ' );
        unit.outInt( n_dfxs );
        unit.outNL();
        print_comma = ',';
        
        unit.outChar( print_comma );
        unit.outChar( ' ' );
        unit.outLine( _sub_queries_name );
        
        return print_comma;
    }
    
    public void writeCodeBeforeChildren( Cursor c )
    {
    }
    
    public void writeCodeAfterChildren( Cursor c )
    {
        //  Print the subqueries as a static array.
        //
        int nSubQueries = _sub_queries.size();
        // With no subqueries the generated code passes null rather than an empty array.
        if ( nSubQueries == 0 )  _sub_queries_name = "null";
        else {
            int unique_number = OutputSupport.uniqueInt();
            // The leading underscore makes the unique integer a legal Java identifier, so 7
            // becomes _7.
            String array_name = new StringBuffer( "_" ).append( unique_number ).toString();

            String comma = "{ ";
            OutputSupport.Unit unit = c.getCode();
            unit.outStr( "private static final Dfo[] " );
            unit.outStr( array_name );
            unit.outStr( " = " );
            // The separator starts as '{ ' and becomes ', ' after the first element, so names q1
            // and q2 give '= { q1, q2 }; '.
            for ( int idx = 0; idx < nSubQueries; idx++ ) {
                Dfo subquery = (Dfo)_sub_queries.elementAt( idx );
                unit.outStr( comma );
                comma = ", ";
                unit.outStr( subquery.getWriter().getVariableName() );
            }
            unit.outLine( " }; " );
            
            _sub_queries_name = array_name;
        }
        
        GenDfo.writeDfoInstance( c, this );
    }

    public TableUse getTableUse()  { return null; }

    public ExprDfp getPredicate()  { return null; }
}
