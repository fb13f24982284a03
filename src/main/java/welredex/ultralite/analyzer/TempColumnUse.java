package welredex.ultralite.analyzer;

/**
 * Holds a temporary assignment of a value HostInputRef onto a particular column.
 */
public class TempColumnUse extends ColumnUse {
    // -------------------------------------------------------------------
    // Initialization
    public void parseInit(Object[] values) throws ParseException {
        // Values are positional: table use, column definition, then the host input expression.
        TableUse tableUse = (TableUse) values[0];
        ColumnDef columnDef = (ColumnDef) values[1];
        Expr hostInputRef = (Expr) values[2];

        _write = hostInputRef;
        _column = columnDef.getColumn();
        _table_use = tableUse;
        // Kept so getColumn returns null for Lock/TOD columns, which TableUse then leaves
        // unmarked.
        _isLockTOD = columnDef.isLockTOD();
    }

    // -------------------------------------------------------------------
    // Other utility methods
    Column getColumn() {
        /*
         * We don't want to mark any used columns for Lock/TOD index
         * columns.
         */
        if(_isLockTOD)
            return null;
        else
            return super.getColumn();
    }

    private boolean _isLockTOD; // is this index column from Lock/TOD
}
