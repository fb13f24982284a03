package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoBaseRoot;
import welredex.ultralite.analyzer.DfoInsertRoot;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.TableUse;

/**
 *    The root writer for an INSERT statement, the highest level execution
 * node of the query.  The rows are inserted through the scan of the
 * inserted table; for an insert/select they come from the child.
 */
class InsertRootWriter extends RootWriter
{
    InsertRootWriter( Dfo dfo ) { super( dfo ); }

    public void writeCodeBeforeChildren( Cursor cursor ) { }

    /**
     * Writes the scan of the inserted table and the DFO structure of the
     * Insert root, which references its child (if any) and that scan.
     * @param cursor Information on the cursor being generated.
     */
    public void writeCodeAfterChildren( Cursor cursor )
    {
	DfoInsertRoot dfo = (DfoInsertRoot)getDfo();
	DfoScan scan = dfo.getInsertTable();

	// the table the rows are inserted into
	scan.getWriter().writeCode( cursor );

	GenHelper.startDfoStructure( cursor, this, false, ',' );

	// the child: the rows of an insert/select, none for insert/values
	Dfo child = dfo.getChild();
	String name = ( child == null ) ? "UL_NULL" : GenHelper.getDfoToBaseCast( child );
	GenHelper.writeStructField( getDfoVariableName(), "child", name, false );

	GenHelper.writeStructField( getDfoVariableName(), "scan",
				    GenHelper.getDfoToBaseCast( scan ), true );

	GenHelper.endDfoStructure( this );
    }

    /**
     * Generates the execute function of the insert statement.
     * Nothing is output unless root is the root of the cursor.
     * @param cursor Cursor information about the current statement.
     * @param root Root node of the query operator tree.
     */
    void genMainRootFunction( Cursor cursor, DfoBaseRoot root )
    {
	if ( root != cursor.getDfoRoot() ) { return; }

	// For dynamic SQL, only the execute begin and end are generated.

	if ( cursor.isDynSQL() )
	{
	    genExecuteBegin( cursor );
	    genExecuteEnd( cursor );
	    return;
	}

	DfoInsertRoot insertRoot = (DfoInsertRoot) root;
	OutputSupport.Unit code = cursor.getCode();
	TableUse tu = insertRoot.getInsertTable().getTableUse();

	startRootExecuteFunction( cursor, true );

	// the parm list

	Gen.genUseParm( code, "sqlda" );

	// write out the DFO's INIT and prepare the dfo

	String name = getVariableName();
	GenHelper.genDFOPrepare( this, code, "UL_FORWARD", name );

	// iterate through the selected rows

	if ( insertRoot.isLoopingInsert() )
	{
	    code.outWhileBeg();
		genFetch( cursor, "UL_FORWARD", "1", "ul_false" );
	    code.outWhileEnd();
	}

	GenCursor.genInsertValuesCall( tu, code, cursor );
	code.outLine( "found = ul_true" + ';' );

	if ( insertRoot.isLoopingInsert() )
	{
	    code.outEndWhile();
	}

	// finish the dfo and write out the dfo's fini.

	GenHelper.genDFOComplete( this, code, name );

	// put this last!

	endRootExecuteFunction( cursor, true );
    }

    void genXmp( Cursor cursor, DfoBaseRoot root )
    {
	genXmpInsert( cursor, root );
    }

    public String getDfoStructureName()
    {
	return( "ul_dfo_root_insert" );
    }

    public String getVfptrName()
    {
	return( ((DfoInsertRoot)getDfo()).isFromSelectList()
		? "ULDFO_RootInsertSelect" : "ULDFO_RootInsertValues" );
    }

    public void addSizeInfo( Statement.DfoSizeInfo sizeInfo )
    {
	// the root, plus the reference to the scan
	sizeInfo.dfoSize += (8 + 4 + 4);
	sizeInfo.dfxSize += (1);

	// the scan of the inserted table is not one of the children
	++sizeInfo.dfoCount;
	((DfoInsertRoot)getDfo()).getInsertTable().getWriter().addSizeInfo( sizeInfo );
    }
}
