/*
 * Distinct node backed by a temporary table: parsing goes through the base initialize, and its
 * writer is created once and reused.
 */
package welredex.ultralite.analyzer;

public class DfoDistinctUnordered extends DfoTempTableBase {

    public void parseInit(Object[] ll) throws ParseException {
        initialize(ll);
    }

    public DfoWriter getWriter() {
        DfoWriter diw = _writer;
        if (diw == null) {
            diw = Code.gen.newDfoDistinctUnorderedWriter(this);
            _writer = diw;
        }
        return diw;
    }

    void printWarning(Analyzer an) {
        // Child warnings are printed first, then this node's own temp-table warning.
        getChild().printWarning(an);
        an.getStatement().
                printTempTableWarning(ULMessages.resBundle.getULString("114"));
    }

}
