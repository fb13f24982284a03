package welredex.ultralite.analyzer;

/**
 * A DfoRowLimit represents the additional tests that must be made if the user
 * provided a row limit in the query such as
 * 
 *      SELECT FIRST <statement>
 */
public class DfoRowLimit extends Dfo {
    private int _limit; // The number of rows to retrieve.

    public Dfo getChild() {
        return _children[0];
    }

    public int getLimit() {
        return _limit;
    }

    /**
     * The layout here is limit first (data[0]), child second (data[1]). This node always has
     * exactly one child.
     */
    public void parseInit(Object[] data) throws ParseException {
        // parse the tree information out of the array.
        Dfo child = (Dfo) data[1];

        _limit = ((Integer) data[0]).intValue();

        _children = new Dfo[] { child };
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if (writer == null) {
            writer = Code.gen.newDfoRowLimitWriter(this);
            _writer = writer;
        }
        return writer;
    }
}
