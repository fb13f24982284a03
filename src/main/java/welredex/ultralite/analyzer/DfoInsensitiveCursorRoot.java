/*
 * Root node for an insensitive cursor: it initializes from the parse arguments through initBase,
 * creates its code writer lazily, and adds a temp-table warning when its scan reads from a
 * TempTableUse.
 */
package welredex.ultralite.analyzer;

public class DfoInsensitiveCursorRoot extends DfoCursorRoot {
    
    public void parseInit(Object[] args) throws ParseException {
        initBase(args);
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        // The writer is built once from Code.gen and cached in _writer, so repeated calls return
        // the same instance.
        if(writer == null) {
            writer = Code.gen.newDfoInsensitiveCursorRootWriter(this);
            _writer = writer;
        }

        return writer;
    }
    
    // Warns when the cursor is scanned through a temporary table
    void printWarning(Analyzer analyz) {
        
        DfoScan scan = _scan;
        getChild().printWarning(analyz);
        
        if(scan != null) {
            TableUse table = scan.getTableUse();
            if(table instanceof TempTableUse) {
                String tempMsg = ULMessages.resBundle.getULString("108");
                analyz.getStatement().printTempTableWarning(tempMsg);
            }
        }
    }
}
