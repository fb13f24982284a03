package welredex.ultralite.analyzer;

public abstract class DfoGroupByUnorderedWriter extends
        DfoTempTableBaseWriter {

    public DfoGroupByUnorderedWriter(Dfo dfo) {
        super(dfo);
    }

    public void genInsertCode(Cursor cursor) {
        DfoGroupByUnordered dfo = (DfoGroupByUnordered) getDfo();
        TableUse tu = dfo.getTempTableUse();
        tu.getTable();
        OutputSupport.Unit code = cursor.getCode();
        ExprAggregate[] aggExpr = dfo.getAggregateExpressions();
        ExprColumn[] colExpr = dfo.getColumnExpressions();
        // Initialize the result set stored in the temp table.
        genInitResultSet(cursor);

        // Argument and temp table init code come before the row call, so a newly inserted group
        // starts with this row's aggregate values.
        for (int i = 0; i < aggExpr.length; i++) {
            aggExpr[i].dfoConnectTempTableColumn(colExpr[i]);
            aggExpr[i].dfoGenArgumentCode(cursor);
            code.outCommentLine("Aggregate function:");
            aggExpr[i].
            dfoGenTempTableInit(cursor,
                colExpr[i]);
        }
        // Check if the row exists in the index. If it does, it won't be added,
        // and if the row doesn't exist, it will be added.
        code.outIfBeg();
        Code.gen.genCursorRowCall(cursor, tu, code);
        code.outIfEnd();
        // Emitted inside the if, so only an existing group is updated: its aggregates absorb this
        // row, then the update call writes it back.
        for (int i = 0; i < aggExpr.length; i++) {
            // The row exists.
            // Update the temp table aggregate result set.
            aggExpr[i].dfoGenTempTableAggregate(cursor,
                colExpr[i]);
        }
        Code.gen.genUpdateCall(cursor, tu, code);
        code.outEndIf();
    }
}
