package welredex.ultralite.analyzer;

/**
 * This class isn't necessary, but makes it easier to share the initializing the
 * resultset with the temp table.
 */
public abstract class DfoTempTableBaseWriter extends DfoWriter {
    public DfoTempTableBaseWriter(Dfo dfo) {
        super(dfo);
    }

    /**
     * This method will set the values for the columns in the temp table before
     * attempting to insert a row.
     */
    public void genInitResultSet(Cursor c) {
        DfoTempTableBase dfo = (DfoTempTableBase) getDfo(); // DfoSort

        Expr[] exprList = dfo.getResultExpressions();

        Table tTable = dfo.getTempTableUse().getTable();
        // Temp table columns are walked through _next alongside the result expressions. Expression
        // i pairs with column i, so the table needs at least exprList.length columns.
        Column column = tTable.getFirstColumn();

        Expr targetExpr;
        for (int i = 0; i < exprList.length; i++) {
            targetExpr = column.getExpression();

            Expr e = exprList[i];

            targetExpr.genCode(c);
            e.genCode(c);

            e.genCopyToSelf(c, targetExpr);

            // and now we handle the case of blobs whose internal
            // structures are allocated.
            if (e.getDomain().isBLOB()) {
                boolean brace = e.genIfTestForNull(c, false, true);

                OutputSupport.Unit u = c.getCode();

                if (brace) {
                    u.outIfEnd();
                }

                if (brace) {
                    u.popBrace();
                }
            }

            column = column._next;
        }
    }
}
