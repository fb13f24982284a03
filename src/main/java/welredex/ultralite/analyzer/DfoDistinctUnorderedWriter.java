package welredex.ultralite.analyzer;

public abstract class DfoDistinctUnorderedWriter extends DfoTempTableBaseWriter {

    public DfoDistinctUnorderedWriter(Dfo dfo) {
        super(dfo);
    }

    /**
     * Emits per-row insert code; duplicate rows are dropped by the temp table's index, so no value
     * comparison is generated here.
     */
    public void genInsertCode(Cursor cs) {
        DfoDistinctUnordered dfo = (DfoDistinctUnordered) getDfo();
        TempTableUse ttu = dfo.getTempTableUse();
        OutputSupport.Unit code = cs.getCode();
        // Initialize the result set stored in the temp table.
        genInitResultSet(cs);
        // Check if the row exists in the index. If it does, it won't be added,
        // and if the row doesn't exist, it will be added.
        Code.gen.genCursorRowCall(cs, ttu, code);
        code.outEndStmt();
    }
}
