/*
 * Root for a delete statement: it has no required expression list, passes its cursor to a nested
 * root child, and reports when a delete removes every row of one table.
 */
package welredex.ultralite.analyzer;

/** Represent a delete statement root.
 */
public class DfoDeleteRoot extends DfoBaseRoot
{
    public void parseInit(Object[] s) throws ParseException {
        Dfo  child    = (Dfo)  s [0];
        initRoot(child, null); //no required list for deletes
    }

    public DfoWriter getWriter()
    {
        DfoWriter writer = _writer;
        if( writer == null ) {
            writer = Code.gen.newDfoDeleteRootWriter(this);
            _writer = writer;
        }
        return writer;
    }

    void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        
        // propagate the cursor down to a nested root
        Dfo child = getChild();
        // Without this a nested root child would keep a null cursor.
        if(child instanceof DfoBaseRoot)
            ((DfoBaseRoot)child).setCursor(cursor);
    }

    public Table getIndexIfDeleteAllRows(){
        Table table = null;
        Dfo child = getChild();
        // Returns a table only for delete over a root whose child is a plain scan; an index scan,
        // a different shape or no child gives null.
        if (child instanceof DfoRoot){
            child = ((DfoRoot)child).getChild();
            if (child instanceof DfoScan && !(child instanceof DfoIndexScan)){
                DfoScan scan = (DfoScan)child;
                table = scan.getTableUse().getTable();
            }
        }
        return table;
    }
}
