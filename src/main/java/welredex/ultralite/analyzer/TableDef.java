package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * Represents a table definition
 *
 */
public class TableDef extends Parser.ParsedObject {
    /**
	 * This function returns the table to the caller.
	 * @return Table
	 */
	Table getTable() {
		return _table;
	}

    private Table _table;
    private IndexDef[] _indexDefList;


    /**
     * dumps the definition of this object to the buffer output object.
     * Also tracks that this object has been seen so that if it is hit
     * again, nothing is printed.
     * @param obuf    The Buffer instance.
     * @param trackingVector     The vector to track objects for
     *      cycle detection.
    */
    public void dump(OutputSupport.Unit obuf, Vector trackingVector) {
        // This object is marked before printing, so a cycle that leads back to it prints nothing.
        if (trackingVector.contains(this)) {
            return;
        }
        trackingVector.addElement(this);
            
        obuf.outObj(this);
        obuf.outNL();
        
        obuf.pushDepth();
        obuf.outLine("_table[" + _table + "]");
        obuf.popDepth();
    }
        
    /* ------------------------------------------- */
    /* Compiler functions - for the SQL+ file      */
    /* ------------------------------------------- */
    public void parseInit(Object[] params)
    throws ParseException {
        // params must hold, in order, the table name, the columns, the indexes and the Analyzer.
        // Any other types throw ClassCastException.
        String tbl = (String)params[0];
        ColumnDef[] cols = (ColumnDef[])params[1];
        IndexDef[] indexList = (IndexDef[])params[2];
        Analyzer analyzer = (Analyzer)params[3];
        
        if(tbl == null) tbl = "";
        // Example: name orders with unique int 7 gives tmptbl_orders_7, and a null name gives
        // tmptbl__7.
        String basename = "tmptbl_" + tbl;
        int id = OutputSupport.uniqueInt();
        String temp;
        if(basename == null) {
            temp = "_" + id;
        } else {
            temp = basename + "_" + id;
        }

        final Schema sch    = analyzer._schema;
        Table table = new Table(sch, 0, temp, null);
        
        // Build a copy of the cols array that excludes the lock_TOD
        // columns, if there are any.
        int numCols = 0;
        int i;
        
        // Counting first sizes newCols exactly. lock_TOD columns are left out of the temp table,
        // while cols itself is not changed.
        for(i=0; i<cols.length; i++) {
            if(!cols[i].isLockTOD()) {
                numCols++;
            }
        }
        ColumnDef[] newCols = new ColumnDef[numCols];
        int newIndex = 0;
        
        for(i=0; i<cols.length; i++) {
            if(!cols[i].isLockTOD()) {
                newCols[newIndex++] = cols[i];
            }
        }

        _table = sch.addTempTable(table, newCols, indexList);
        _indexDefList = indexList;

        // record location and temp table on the analyzer's current
        // statement.
        Statement s = analyzer.getStatement();
        // Needs the analyzer to have a current statement.
        table.setLocation(s.getLocation());
        s.addTempTable(); // record it
    }
    
    IndexDef[] getIndexDefList() {
        return _indexDefList;
    }

}
// ========================  End Of File  ============================
//                          TableDef.java
// --------------------------------------------------------------------
