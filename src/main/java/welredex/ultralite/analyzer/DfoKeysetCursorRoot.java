/*
 * Cursor root that initializes through initBase and also keeps the DfWarpTable array from args[4],
 * which printWarning walks. After the inherited warnings it always prints a keyset temp-table
 * warning, then one formatted warning naming a table whose primary key is being updated.
 */
package welredex.ultralite.analyzer;

/**
 * Root node for cursors with IMPLEMENTATION of Keyset.
 */
public class DfoKeysetCursorRoot extends DfoCursorRoot {

    public void parseInit(Object[] args) throws ParseException {
        initBase(args);

        _warpTables = (DfWarpTable[])args[4];
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if(writer == null) {
            writer = Code.gen.newDfoKeysetCursorRootWriter(this);
            _writer = writer;
        }

        return writer;
    }

    public DfWarpTable[] getWarpTables() {
        return _warpTables;
    }

    void printWarning(Analyzer analyz) {
        super.printWarning(analyz);
        // static keyset warnings
        String tempMsg = ULMessages.resBundle.getULString("106");
        analyz.getStatement().printTempTableWarning(tempMsg);

        // message 141 on primary key update
        DfWarpTable[] warpTables = _warpTables;

        // parseInit must have stored a non-null array here; the loop stops at the first table that
        // updates its primary key.
        for(int i = 0; i < warpTables.length; i++) {
            TableUse table = warpTables[i].getScan().getTableUse();

            if(table.isUpdatingPrimaryKey()) {
                analyz.printWarning(ULMessages.resBundle.getFormattedString(
                                    "141", table.getTable()._original_name));

                // At most one such warning is printed, even if several tables update their primary
                // keys.
                break;
            }
        }
    }
    
    private DfWarpTable[] _warpTables;

    public void dumpDfoContents() {
    }
}
