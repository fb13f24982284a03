package welredex.ultralite.analyzer;

/**
 * This class is generic for all of the DfoSort implementations. It is up to the
 * specific instances to get the comparison function right.
 */
public abstract class DfoSortWriter extends DfoTempTableBaseWriter {
    public DfoSortWriter(Dfo dfo) {
        super(dfo);
    }

    /**
     * Generate code that initializes the result set expresions and inserts a row
     * into the temporary table.
     */
    public void genInsertCode(Cursor c) {
        // The cast limits this writer to DfoSort nodes.
        DfoTempTableBase dfoSort = (DfoSort)getDfo();

        // Result columns have to be filled before the insert call, so the inserted row carries the
        // current values.
        genInitResultSet(c);

        // in the case of temp table functions, we will always insert all the
        // rows into the temp table on the First call to the function.

        OutputSupport.Unit u = c.getCode();

        Code.gen.genInsertCall(c, dfoSort.getTempTableUse(), u);
    }
}
