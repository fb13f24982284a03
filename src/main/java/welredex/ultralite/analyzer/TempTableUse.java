package welredex.ultralite.analyzer;

/**
 * Class representing an implicit use of a Table
 */
public class TempTableUse extends TableUse {
    // -------------------------------------------------------------------
    // Initialization
    public void parseInit(Object[] values) throws ParseException {
	// Values are positional: table definition, then column uses. There is no table reference, so
	// the name is just "_" plus the number.
	int pos = 0;
	TableDef tableDef = (TableDef) values[pos++];
	ColumnUse[] columnUse = (ColumnUse[]) values[pos++];

        // table name
        int id = OutputSupport.uniqueInt();
        _name = "_" + id;

        // row name
        int rowId = OutputSupport.uniqueInt();
        _rowFieldName = "row" + "_" + rowId;

	_columns = columnUse;
	_tableDef = tableDef;

	// Always starts with the first index definition, so the table needs at least one.
	initializeWithIndex(_tableDef.getIndexDefList()[0]);
    }

    // Initialize the table & index, given the index.
    protected void initializeWithIndex(IndexDef newIndexDef) {
	Table table = _tableDef.getTable();
	Index index =  newIndexDef.getIndex();

	_table = table;
	_index = index;
	// An implicit use is never a reverse scan, and _foreign_index stays null.
	_reversed = false;

	markTableAndIndexAsUsed(table, index);
    }

    private TableDef _tableDef;
}
