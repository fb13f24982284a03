package welredex.ultralite.analyzer;

/**
 * A DfoScan represents a full scan of a base table.
 */
public class DfoScan extends Dfo {
    // This tableuse represents a "use" of the table for the respective
    // scan.
    protected TableUse _tableUse;

    protected boolean _isDummyTable;

    /**
     * Mark columns in the DFO tree as used.
     * 
     * This method is similar to the markUsedColumns method in this
     * class with the exception of how the method operates. This method will walk
     * down the tree to find DfoScan instances, and then mark the columns that are
     * used down that tree for table scans. It is most useful for finding table scans
     * under other DfoRoots and marking the columns in those scans as used.
     */
    static void markColumnsAsUsed(Dfo dfoTree) {
        // recurse down the DFO tree looking for DfoScan instances.
        Dfo[] children = dfoTree.getChildren();

        if (children == null)
            return;

        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DfoScan)
                ((DfoScan) children[i]).markUsedColumns();
            else
                markColumnsAsUsed(children[i]);
        }
    }

    public TableUse getTableUse() {
        return _tableUse;
    }

    public void parseInit(Object[] data) throws ParseException {
        int idx = 0;

        // Only data[0] is used. The table use is linked back to this scan through setDfoParent.
        TableUse tbUse = (TableUse) data[idx++];

        // Dummy status depends only on the runtime type of the table use.
        _isDummyTable = ((tbUse instanceof DummyTableUse) ? true : false);

        tbUse.setDfoParent(this);
        _tableUse = tbUse;
    }

    // This method will mark all of the columns used in the scan
    // indicated by _tableUse.
    void markUsedColumns() {
        _tableUse.markColumnsAsUsed();
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if (writer == null) {
            writer = Code.gen.newDfoScanWriter(this);
            _writer = writer;
        }
        return writer;
    }



    public boolean isDummyTable()
    {
        return _isDummyTable;
    }



    public void dumpDfoContents() {}
}
