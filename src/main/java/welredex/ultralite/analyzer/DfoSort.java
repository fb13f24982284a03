/*
 * Sort node: initialize stores its child, temp table use and result expressions, and getWriter
 * lazily creates one cached sort writer.
 */
package welredex.ultralite.analyzer;

/**
 * DfoSort represents a sort through an ORDER BY statement.
 */
public class DfoSort extends DfoTempTableBase {

    public void parseInit(Object[] data) throws ParseException {
        initialize(data);
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if (writer == null) {
            writer = Code.gen.newDfoSortWriter(this);
            _writer = writer;
        }
        return writer;
    }

    public void dumpDfoContents() {}
}
