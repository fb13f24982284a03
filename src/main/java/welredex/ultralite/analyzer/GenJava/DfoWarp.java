/*
 * Wraps a warp table in a DFO and hands its code generation to a JDfoWriterWarp. On construction
 * it makes itself the DFO parent of the table use behind the warp table's scan.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.DfWarpTable;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.TableUse;

/**
 * A Dfo wrapping a DfWarpTable; it becomes the DFO parent of the
 * table use of the warp table's scan.
 */
class DfoWarp extends Dfo
{
    // -----------------------------------------------------------------
    //
    // INSTANCE VARIABLES
    //
    // -----------------------------------------------------------------

    DfWarpTable			_warp_table;

    // -----------------------------------------------------------------
    //
    // OBJECT METHODS
    //
    // -----------------------------------------------------------------

    DfoWarp( DfWarpTable warp_table )
    {
        super();
        _warp_table = warp_table;
        warp_table.getScan().getTableUse().setDfoParent(this);
        // Assigns the _writer field inherited from Dfo, which getWriter returns.
        _writer = new JDfoWriterWarp( this );
    }
    
    /**
     * Follows the same scan chain on every call, so it returns the table use that the constructor
     * reparented.
     */
    TableUse getTableUse() { return _warp_table.getScan().getTableUse(); }

	// -----------------------------------------------------------------
	//
	// DFO
	//
	// -----------------------------------------------------------------

	public DfoWriter getWriter() 
	{
		return _writer;
	}

	public void dumpDfoContents() {}

	public void parseInit( Object parms[] ) {}
}
