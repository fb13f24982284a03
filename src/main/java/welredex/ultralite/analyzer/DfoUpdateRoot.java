/*
 * Root of an UPDATE tree: parsing copies the updated table uses into an array and initializes the
 * root with no scan table uses, setCursor also passes the cursor to a child that is itself a root,
 * and printWarning adds one message when an updated table changes its primary key.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * This class will be used for the root of UPDATE statements.
 */
public class DfoUpdateRoot extends DfoBaseRoot 
{
	private TableUse[] _updTables		= null;

    
    public void parseInit(Object[] data) throws ParseException 
    {
        //  DfoUpdateRoot(Dfo, Vector<TableUse>) 
        int idx = 0;

        Dfo childTree     = (Dfo)data[idx++];
        Vector updatedTables     = (Vector) data[idx++];

		// may be null
		if (updatedTables != null) {
			TableUse[] t = new TableUse[updatedTables.size()];

			for (int i = 0; i < t.length; i++) {
				t[i] = (TableUse)updatedTables.elementAt(i);
			}

			_updTables = t;
		}

        initRoot(childTree, null);
    }



    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if (writer == null) {
            writer = Code.gen.newDfoUpdateRootWriter(this);
            _writer = writer;
        }
        return writer;
    }



    void setCursor(Cursor c) {
        super.setCursor(c);

        Dfo child = getChild();

        if (child instanceof DfoBaseRoot) {
            ((DfoBaseRoot)child).setCursor(c);
        } 
	}

	void printWarning(Analyzer anal) {

		super.printWarning(anal);

		Dfo rootChild = getChild();
	
		// Reached after the base class warnings, so a keyset cursor root child still gets those
		// but skips the primary key check.
		if (rootChild != null && rootChild instanceof DfoKeysetCursorRoot) {
			// DfoKeysetCursorRoot is skipped here.
			return;
		}

		if (_updTables != null) {
			for (int i = 0; i < _updTables.length; i++) {
				if (_updTables[i].isUpdatingPrimaryKey()) {

					String msg = ULMessages.resBundle.getFormattedString("141",
							_updTables[i].getTable()._original_name);
					anal.printWarning(msg);
					// Stops at the first updated table that changes its primary key, so at most
					// one such warning is printed.
					break;
				}
			} 
		}
	}
}
