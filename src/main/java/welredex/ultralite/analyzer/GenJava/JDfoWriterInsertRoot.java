/*
 * Generates Java source for an INSERT statement whose rows come either from a select list or from
 * a values list. Many methods branch on isFromSelectList: children generated, runtime class name
 * and table use. writeCode first writes the child. A select root is written directly; for a root
 * child, its subqueries are registered with a mother node created on demand and then written.
 * writeCodeAfterChildren then writes this instance and, only for the cursor's own root, an execute
 * method. That method fills in the columns and calls insert, inside a fetch loop when the insert
 * loops over selected rows.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.ColumnUse;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoInsertRoot;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Enumeration;

/**
 * Class which writes Java code for INSERT statements.
 */
 
class JDfoWriterInsertRoot extends JDfoWriterRoot
{
	private short	_dfx_index = -1;
	
	JDfoWriterInsertRoot( Dfo dfo )
	{
		super( dfo );
	}

    /**
     * Children are generated only for the select-list form; a values insert has nothing beneath it
     * to generate.
     */
    public  boolean genChildren() { return ((DfoInsertRoot)getDfo()).isFromSelectList(); }
    
    public  String  getDfoName()
    {
        if ( ((DfoInsertRoot)getDfo()).isFromSelectList() ) { return "DfoRootInsertSelect"; }
        else                                                { return "DfoRootInsertValues"; }
    }
    
    public  int getDfxIndex() { return _dfx_index; }

    /**
     * A select-list insert returns null here, and only a values insert exposes the target table
     * use.
     */
    public  TableUse    getTableUse()
    {
        TableUse    tu = null;
        
        if ( !((DfoInsertRoot)getDfo()).isFromSelectList() ) 
        { tu = ((DfoInsertRoot)getDfo()).getInsertTable().getTableUse(); }

        return  tu;
    }

    public boolean needsExecutionData() { return true; }

    public  void	setDfxIndex( int idx ) { _dfx_index = (short) idx; }
	
    public  char    writeArguments( Cursor cursor, char last )
    {
        OutputSupport.Unit     src = cursor.getCode();

        // Unlike getTableUse, this always reads the insert table, so both forms pass the table
        // index and the key index.
        TableUse        tu = ((DfoInsertRoot)getDfo()).getInsertTable().getTableUse();
        Table       table = tu.getTable();

        src.outChar( last ); src.outChar( ' ' );    last = ',';
        src.outStr( Code.className ); src.outChar( '.' );
        src.outStr( table.getOriginalName() ); src.outStr( "_Idx" ); src.outNL();

        KeyInfo     keyInfo = tu.getKeyInfo();

        src.outChar( last ); src.outChar( ' ' );    last = ',';
        src.outStr( table.getName() ); src.outChar( '.' );
        src.outStr( keyInfo.getName() ); src.outStr( "_Idx" ); src.outNL();

        return  last;
    }

    public  void    writeCodeBeforeChildren( Cursor cursor ) {}

    /**
     * For an insert with a select list, the child is the select root and
     * is written directly. Otherwise, if the child is a root, its
     * subqueries are registered with the mother node and written.
     */
    public  void    writeCode( Cursor cursor)
    {
        DfoInsertRoot   insertRoot = (DfoInsertRoot)getDfo();
        Dfo             child = insertRoot.getChild();

        // With no child, control goes straight to writeCodeAfterChildren.
        if ( child != null )
        {
            if ( insertRoot.isFromSelectList() )
            {
                child.getWriter().writeCode( cursor );
            }

            else if ( child instanceof DfoRoot )
            {
                JDfoWriter  childJDfo = (JDfoWriter) child.getWriter();
                DfoRoot     childRoot = (DfoRoot) childJDfo.getDfo();
                
                // Only when the child root is the cursor's own root is it recorded as the mother
                // node's child.
                if ( childRoot == cursor.getDfoRoot() ) { DfoMother.setChild( cursor, childRoot ); }
                
                Enumeration subqueries = childRoot.getSubqueries();
                // A mother node is created only when there are subqueries, and an existing mother
                // on the cursor is reused.
                if ( subqueries.hasMoreElements() )
                {
                    Dfo             mother = cursor.getMother();
                    if ( mother == null )
                    {
                        mother = new DfoMother();
                        cursor.setMother( mother );
                    }
                    JDfoWriterMother    motherJDfo = (JDfoWriterMother) ((DfoMother) mother).getWriter();
                    
                    while( subqueries.hasMoreElements() )
                    {
                        DfoRoot subqueryRoot = (DfoRoot) subqueries.nextElement();
                        // Each subquery is registered with the mother before its own code is
                        // written.
                        motherJDfo.addSubquery( subqueryRoot );
                        subqueryRoot.getWriter().writeCode( cursor );
                    }
                }
            }
        }

        // Runs on every path, including when there is no child.
        writeCodeAfterChildren( cursor );
    }


    public  void    writeCodeAfterChildren( Cursor cursor )
    {
        GenDfo.writeDfoInstance( cursor, this );

        DfoInsertRoot     insertRoot = (DfoInsertRoot) getDfo();
        // A nested insert root only gets its instance written; the execute method is produced only
        // for the cursor's own root.
        if ( insertRoot != cursor.getDfoRoot() ) { return; }

        OutputSupport.Unit     src = cursor.getCode();

        TableUse        tu = ((DfoInsertRoot)getDfo()).getInsertTable().getTableUse();
        // The table use's parent is set before the execute method is generated.
        tu.setDfoParent(insertRoot);
        
        genExecuteBeginMethod( cursor );

        // iterate through select table
        if ( insertRoot.isLoopingInsert() )
        {
            // The generated found flag starts false and is set true after each insert, so it
            // records whether any row was fetched.
            src.outLine( "boolean found = false;" );

            src.outWhileBeg();
            src.outStr( "Dfo.DFO_ON_ROW == " );
            // Uses the first child's variable name, so a looping insert needs at least one child.
            // The generated loop continues while fetch returns Dfo.DFO_ON_ROW.
            src.outStr( ((DfoInsertRoot) getDfo()).getChildren()[0].getWriter().getVariableName() );
            src.outStr( ".fetch( c, UlDefn.UL_FORWARD )" );
            src.outWhileEnd();
        }

        Table   table = tu.getTable();
        // Default values are added before the columns are initialised.
        table.addDefaultValues( tu, cursor, true );
        
        ColumnUse[]    columns = tu.getColumns();
        for ( ColumnUse column : columns )
        {
            column.genInitColumn( src, cursor );
        }
        // The insert call comes after all the columns are set, and runs once per fetched row when
        // the insert loops.
        Code.gen.genInsertCall( cursor, tu, src );

        if ( insertRoot.isLoopingInsert() )
        {
            src.outLine( "found = true;" );
            src.outEndWhile();
        }

        // The execute end is written after the loop has been closed.
        genExecuteEnd( cursor );
    }
}
