package welredex.ultralite.analyzer;

/** 
 * DfoWriter that is generic for all DfoRoot subclasses.
 */
public abstract class DfoRootWriter extends DfoWriter 
{

    public DfoRootWriter(Dfo dfo)
    {
        super(dfo);
    }



    /**
     * Calls the Expr codeGen method on each of the FROMDB expressions.
     */
    public void writeHostExpressionCode(Cursor c) {
        // A null FROMDB array generates nothing, and null entries inside it are skipped.
        Expr[] fromDB = c.getFROMDB();

        if (fromDB == null) {
            return;
        }

        int len = fromDB.length;
        for (int count = 0; count < len; count++) {
            if (fromDB[count] == null)
                continue;
            fromDB[count].genCode(c);
        }
    }



    /**
     * Generate code for a statement cursor to insert data from the temp table 
     * used by the stmt cursor into the the temp table used by the result set
     * cursor.
     */
    public void genInsertCode(Cursor c)
    {
        // The cast means this only works for writers whose Dfo is a DfoCursorRoot.
        DfoCursorRoot cRoot = (DfoCursorRoot)getDfo();
        TableUse scanTableUse = cRoot.getScan().getTableUse();
        Table stmtTable = scanTableUse.getTable();

        OutputSupport.Unit u = c.getCode();

        // write the call to add a row to the result set temp table
        stmtTable.genTempTableAddRow(c, scanTableUse);

        // write the putting of the row value in the result set temp table. 
        Code.gen.genInsertCall(c, scanTableUse, u);
    }

}
