package welredex.ultralite.analyzer;

public abstract class DfoScanInMemoryTableWriter extends DfoWriter 
{

    public DfoScanInMemoryTableWriter(Dfo dfo)
    {
        super(dfo);
    }



    public void writeCodeBeforeChildren(Cursor c) {}



    public abstract String getRowVariableName();



    /**
     * This method generates the code for the getRow function of the
     * DfoMemoryTableScan instance.
     *
     * @param  c  The Cursor that owns the DFO tree.
     */
    public void genGetRowFunction(Cursor c) {
        DfoScanInMemoryTable memScan = (DfoScanInMemoryTable)getDfo();

        OutputSupport.Unit u = c.getCode();

        int rows = memScan.getRowCount();
        int cols = memScan.getColumnCount();

        Expr[] resultSet = memScan.getResultSet();

        Expr[][] tableValues = memScan.getTableValues();

        // Emits a switch on the row variable with labels 1..rows, so that variable is 1-based.
        // Case i+1 emits row i.
        u.outSwitchBeg();
        u.outStr(getRowVariableName());
        u.outSwitchEnd();

        Expr e;
        Expr targetExpr;
        for (int i = 0; i < rows; i++) {
            u.outCaseLabel(i + 1);

            // Column j of the row is copied into resultSet[j], so resultSet needs at least cols
            // entries.
            for (int j = 0; j < cols; j++) {
                e = tableValues[j][i];

                e.genCode(c);

                // may seem a little backwards that we call something like this,
                // but, the tableValues expr is what holds the accumulated
                // function, the actual constant value isn't be the property of
                // the table expressions.
                targetExpr = resultSet[j];

                targetExpr.genCopyToSelf(c, e);
            }

            u.outBreak();
        }

        u.outEndSwitch();
    }
}
