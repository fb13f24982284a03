package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoMaterializeRootWriter;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.TableUse;

import java.util.Enumeration;

/**
 * Writer for a materialize root. It passes no arguments, has no Dfx index and no specialization.
 * Its only work is to hang the top-level root under the shared DfoMother and to write each
 * subquery.
 */
class JDfoWriterMaterializeRoot extends DfoMaterializeRootWriter
    implements JDfoWriter
{
    JDfoWriterMaterializeRoot( Dfo dfo )  {  super( dfo ); }

    public boolean genChildren()  {  return true;   }

    public void genSpecialization( Cursor c )
    {
    }

    public String getDfoName()  {  return "DfoMaterializeRoot"; }

    public int getDfxIndex()  {  return -1; }
    
    public boolean needsExecutionData()  {  return false;   }
    
    public boolean needsSpecialization()  {  return false;  }

    public void setDfxIndex( int dfx_idx )  { }

    public char writeArguments( Cursor c, char print_comma )  {
        return print_comma;
    }

    public void writeCodeBeforeChildren( Cursor c )
    {
        //  The child of the DfoMotherWriter is the top-level root.  Put the
        // DfoMotherWriter in between, so that we can write all the sub-queries
        // which have the DfoMother as their parent.
        //
        DfoRoot root = (DfoRoot)getDfo();
        // Only the cursor's top-level root is reparented under the mother. Nested materialize
        // roots leave the tree as it is.
        if ( root == c.getDfoRoot() )   DfoMother.setChild( c, root );

        //  Write out all the subqueries.  They operate as separate entities.
        //
        Enumeration sub_queries = root.getSubqueries();
        if ( sub_queries.hasMoreElements() ) {
            //  Get the DfoMother.
            //
            Dfo mother_base = c.getMother();
            // The mother is created on first need and stored on the cursor, so every writer
            // sharing this cursor reuses one instance.
            if ( mother_base == null ) {
                mother_base = new DfoMother();
                c.setMother( mother_base );
            }
            JDfoWriterMother mother = (JDfoWriterMother)((DfoMother)mother_base).getWriter();
            while ( sub_queries.hasMoreElements() ) {
                root = (DfoRoot)sub_queries.nextElement();
                mother.addSubquery( root );
                // Registration comes before writing, so the mother's subquery array keeps the
                // order the subqueries were met.
                root.getWriter().writeCode( c );
            }
        }
    }

    public TableUse getTableUse()  { return null; }

    public ExprDfp getPredicate()  { return null; }

    public void dumpDfoContents()  { }
}
