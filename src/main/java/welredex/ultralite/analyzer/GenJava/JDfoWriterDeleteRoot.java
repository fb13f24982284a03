package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoDeleteRoot;
import welredex.ultralite.analyzer.OutputSupport.Unit;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Vector;

/** Writes the root of a DELETE statement; deleting all rows of a table
 *  is written as a DfoNoOp.
 **/
class JDfoWriterDeleteRoot extends JDfoWriterRoot
{
    /**
     * A non-null value selects the delete-all path: the node becomes a DfoNoOp with no children.
     */
    private Table _tab_delete_all = null;

    JDfoWriterDeleteRoot( Dfo dfo) { super( dfo ); }

    public String
    getDfoName() { 
	// if we are doing a truncation, we need a DfoNoop
	if ( null == _tab_delete_all) return  super.getDfoName();
	else return "DfoNoOp"; 
    }

    public  boolean genChildren() 
    { 
      // if we are doing a truncation, then we don't need any children
	if ( null == _tab_delete_all) return  true;
	else return false;
    }
    
    /**
     * Writes the execute method of the topmost delete statement.
     */
    protected void writeMainRootMethod( Cursor cursor )
    {
	// Only the topmost delete root writes the execute method.
	if (_dfo == cursor.getDfoRoot() )
	{
		genExecuteBeginMethod(cursor);
		Unit    code = cursor.getCode();
				TableUse    tu;
			    
	    if ( null == _tab_delete_all)
	    {
		// find the table, use, field for recursively deleting all rows
		tu = cursor.getOneTable("DELETE");
		// The generated loop fetches rows forward and deletes the current row through the table
		// use until the fetch is no longer on a row.
		code.outWhileBeg()
		    .outStr(getVariableName())
		    .outStr(".fetch( c, UlDefn.UL_FORWARD ) == Dfo.DFO_ON_ROW")
		    .outWhileEnd();
		
		Vector <TableUse> temp = ((GenCursor.Locals) cursor._locals).getTempTu();
		// The table use is registered as a temporary once; the contains check keeps repeated
		// writes from adding duplicates.
		if (!temp.contains(tu)) temp.addElement(tu);
		code  
		    .outStr( tu.getName() ).outChar( '.' ).outStr("delete")
		    .outParamBeg().outParamEnd().outEndStmt()
		    .outEndWhile();
	    } else {
		code.outStr("c.deleteAll( ");
		Table tab = _tab_delete_all;
			String  tabName = tab.getOriginalName();
		// This emits, for example, "c.deleteAll( X.T_Idx );" where X is Code.className and T is
		// the table's original name.
		code.outStr( Code.className ).outChar( '.' ).outStr( tabName ).outStr( "_Idx" )
                  .outParamEnd()
		  .outEndStmt();
	    }
		 
		genExecuteEnd(cursor);
		
	} 
    }
     
    public  void    writeCode( Cursor cursor )
    {
	     if ( _dfo instanceof DfoDeleteRoot )
	     {
		 DfoDeleteRoot	    dr = (DfoDeleteRoot) _dfo;
		 Table     tab;
		
		 // first, see if we will be doing a truncate.  If so, we don't need any children
		 tab = dr.getIndexIfDeleteAllRows();
     
		 if ( null != tab) 
		 {
		     // This must be set before writeCodeAfterChildren, because getDfoName, genChildren and
		     // writeMainRootMethod all read it.
		     _tab_delete_all = tab;

		     // we still have to write the execute() method, although with different code inside
		     writeCodeAfterChildren( cursor );
		     // Marking the node as written keeps super.writeCode from also emitting child code.
		     _isWritten = true;
		 }
	     }
     
	// if we didn't optimize to just emit the truncation, emit the child code generically
	if ( ! _isWritten) super.writeCode( cursor );
     }


    public  void    writeCodeBeforeChildren
    ( Cursor    cursor )
    {
    }
}
