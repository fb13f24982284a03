/*
 * Emits the C code for a sort DFO that collects rows into a temporary table. Nothing is written
 * before the children; afterwards it writes an insert callback and then the temp-table structure
 * that refers to it. The getters give the shared structure helpers fixed C type names and a
 * variable name chosen per instance.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoSortWriter;
import welredex.ultralite.analyzer.DfoTempTableBase;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

class SortWriter extends DfoSortWriter implements IDfoWriter {
	/**
	 * Set once per writer to "_" plus a unique integer, so two sort writers never share a context
	 * variable name.
	 */
	private String _dfxName;

	// -----------------------------------------------------------------
	//
	// OBJECT METHODS
	//
	// -----------------------------------------------------------------

	SortWriter( Dfo dfo )
	{
		super( dfo );
		int u = OutputSupport.uniqueInt();
		_dfxName = "_" + u;
	}

	// -----------------------------------------------------------------
	//
	// IDFOWRITER
	//
	// -----------------------------------------------------------------

	public void writeCodeBeforeChildren( Cursor c )
	{
		//
		// To a tmp tbl, there's nothing to do before the children are processed
		//
	}
	
	public void writeCodeAfterChildren( Cursor c )
	{
		int				u				= OutputSupport.uniqueInt();
		// This yields "dfo_insert_" plus a fresh unique integer, e.g. dfo_insert_42, so each sort
		// gets its own C callback name.
		String			dfo_insert			= "dfo_insert" != null
											? "dfo_insert" + "_" + u
											: "_"						+ u;
		DfoTempTableBase	tt = (DfoTempTableBase) getDfo();

		// generate the insert callback function

		GenHelper.startDfoCallbackFn(
			c, dfo_insert, 
			"p_ul_cursor cursor", "ul_ret_void", null
			);
		genInsertCode(c);
		// The callback is closed before the structure is started, because the structure names
		// dfo_insert as its insert function.
		Code.gen.closeFunction( c, c.getCode(), false );

		// generate the information about this dfo for the server

		GenHelper.startDfoStructure( c, this, true, ',' );
		GenHelper.genTempTableStructure(c, tt, dfo_insert);
	}

	public String getDfxVariableName()
	{
		return _dfxName;
	}
	
	public String getDfxStructureName()
	{
		return "ul_dfx_tmptbl_base";
	}

	public String getDfoVariableName()
	{
		return getVariableName();
	}

	public String getDfoStructureName()
	{
		return "ul_dfo_tmptbl_base";
	}

	public String getVfptrName()
	{
		return "ULDFO_TmpTblBase";
	}

	public void addSizeInfo( Statement.DfoSizeInfo sz )
	{
		sz.dfoSize += 24;
		sz.dfxSize += 20;
	}
}
