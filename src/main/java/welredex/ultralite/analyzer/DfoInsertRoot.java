package welredex.ultralite.analyzer;

public class DfoInsertRoot extends DfoBaseRoot {

    /**
     * Returns the scan of the table rows are inserted into
     */
    public DfoScan getInsertTable() {
        return _insertScan;
    }

    /**
     * Returns true if the insert values come directly from
     * the select list of the underlying child, false otherwise.
     * If true, this corresponds to an insert/select.  If false,
     * this corresponds to an insert/values.
     */
    public boolean isFromSelectList() {
        return _isFromSelectList;
    }

    /**
     * args[0] is the child Dfo, args[1] the target DfoScan and args[2] a Boolean for
     * isFromSelectList.
     */
    public void parseInit(Object[] args) throws ParseException {
        Dfo child = (Dfo)args[0];
        DfoScan table = (DfoScan)args[1];
        _isFromSelectList = ((Boolean)args[2]).booleanValue();

        // No output vector is passed to initRoot.
        initRoot(child, null);

        // scan uses all its columns
        table.markUsedColumns();
        _insertScan = table;
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if(writer == null) {
            writer = Code.gen.newDfoInsertRootWriter(this);
            _writer = writer;
        }
        
        return writer;
    }
    
    /**
     * Hands the same cursor to a child root, so an insert/select shares it with its source query.
     */
    void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        Dfo child = getChild();
        
        if(child != null && child instanceof DfoBaseRoot) {
            ((DfoBaseRoot)child).setCursor(cursor);
        }
    }

    private boolean _isFromSelectList;
    private DfoScan _insertScan;

    /**
     * Determines if this is a looping insert (an insert/select) as opposed
     * to an insert/values that occurs only once.
     * @return true if this insert can repeat (insert/select);
     *    false otherwise
     */
    public boolean isLoopingInsert() {
        // Same value as isFromSelectList.
        return _isFromSelectList;
    }

    public void dumpDfoContents() {
    }
}
