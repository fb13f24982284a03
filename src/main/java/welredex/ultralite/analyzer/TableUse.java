package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * One use of a schema table through either a plain index or a foreign key, with the columns this
 * use reads or assigns and a generated unique name.
 */
public class TableUse extends Parser.ParsedObject {
    // -------------------------------------------------------------------
    // Initialization
    public void parseInit(Object[] values) throws ParseException {
	// Values are positional: table id, table reference, foreign flag, index id, reversed flag,
	// column uses, analyzer. A different order fails at the casts.
	int pos = 0;
	int tableId = ((Integer)values[pos++]).intValue();
	String tableRef = (String) values[pos++];
	boolean isForeign = ((Boolean)values[pos++]).booleanValue();
	int indexId = ((Integer)values[pos++]).intValue();
	boolean reversed = ((Boolean)values[pos++]).booleanValue();
	ColumnUse[] columns = (ColumnUse[]) values[pos++];
	Analyzer analyzer = (Analyzer)values[pos++];

	Table table = analyzer._schema.findTable(tableId);
	_table = table;

        // table name
        int id = OutputSupport.uniqueInt();
        // The unique number keeps names distinct when the same table is used twice, e.g. reference
        // "emp" and id 7 give "emp_7"; with no reference the name is "_7".
        _name = (tableRef == null)
            ? "_" + id
            : tableRef + "_" + id;

        // row name
        int rowId = OutputSupport.uniqueInt();
        _rowFieldName = "row" + "_" + rowId;

	KeyInfo indexInfo;
	// Exactly one of _foreign_index and _index is set here; the other stays null.
	if(isForeign) {
	    _foreign_index = table.findForeignKey(indexId);
	    indexInfo = _foreign_index;
	}
	else {
	    _index = table.findIndex(indexId);
	    indexInfo = _index;
	}

	_reversed = reversed;
	_columns = columns;

	// The key lookup must succeed, since markTableAndIndexAsUsed calls markUsed on it.
	markTableAndIndexAsUsed(table, indexInfo);
    }

    // -------------------------------------------------------------------
    // Dfo Parent management
    protected Dfo _dfoParent = null;

    public Dfo getDfoParent() { 
	    return _dfoParent; 
    }

    public void setDfoParent(Dfo dfoParent) { 
        _dfoParent = dfoParent; 
    }

    // -------------------------------------------------------------------
    // Accessor methods / Utility methods

    public void dump(OutputSupport.Unit s, Vector dumpedSet) {
	// The shared set stops repeated or cyclic dumps of the same object.
	if (dumpedSet.contains(this)) return;
	dumpedSet.addElement(this);
  
	s.outObj(this); s.outNL();
	s.pushDepth();

	s.outLine("_name[" + _name +"]");
	s.outLine("_table[" + _table.getName() +"]");
	s.outLine("_foreign_index[" + _foreign_index + "]");
	s.outLine("_index[" + _index  + "]");
	s.outLine("_reversed[" + _reversed + "]");
  
	s.popDepth();
    }

    /**
     * The plain index wins; null only when neither key is set.
     */
    public KeyInfo getKeyInfo() {
	if (_index != null)
	    return _index;
	else
	    return _foreign_index; // granted, this may not return an
		// Index.
    }
	
    public Table getTable() {
	return _table;
    }

    public String getTableULIndex() {
        return _table.getULIndex();
    }

    /**
     * Marks all the columns as having values assigned, as appropriate.
     * @return true if some columns are targets for assignment, false if
     *   there are no safe assignments
     */
    public boolean markColumnsWithValues(boolean literalOnly) {
	// Returns true whenever a column array exists, even if no column ends up marked.
	if (_columns == null) {
	    return false;
	}

	for (int i = 0; i < _columns.length; i++) {
	    ColumnUse column = _columns[i];
	    // With literalOnly, only columns that have an init expression are marked; otherwise all
	    // are.
	    if (column.getInitExpr() != null || !literalOnly) {
		// Note we only mark safe assignments as "touched".
		Column col = column.getColumn();
		// getColumn can return null, as TempColumnUse does for Lock/TOD columns, and those are
		// skipped.
		if (col != null) {
		    col.markHasValue();
		}
	    }
	}
	return true;
    }

    void markColumnsAsUsed() {
	if (_columns == null) {
	    return;
	}

	for (int i = 0; i < _columns.length; i++) {
	    ColumnUse column = _columns[i];
	    column.getColumn();
	}
    }

    /**
     * @returns true if any columns considered part of the index
     *   used in this table-use are updated for this table-use.
     */
    boolean isUpdatingPrimaryKey() {
        // Only the plain index is checked, so a foreign-key use never reports a key update.
        KeyInfo keyInfo = _index;
        ColumnUse[] columns = _columns;
        
        if(keyInfo != null && columns != null) {
            for(int i = 0; i < columns.length; i++) {
                if(columns[i].isUpdatingPrimaryKey(keyInfo.getIndexColumns())) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    protected void markTableAndIndexAsUsed(Table table, KeyInfo indexInfo) {
	table.markUsed();
	indexInfo.markUsed();
    }

    // Returns array of all columns used in this table.
    public ColumnUse[] getColumns() {
	return _columns;
    }

    // Returns the HostInputRef expr given the column, or returns
    // null if no expr can be found given the column.
    public Expr getHostInputExpr(Column column) {
	// _columns must be non-null here; this loop has no null check.
	for (int i=0; i < _columns.length; i++) {
	    ColumnUse columnUse = _columns[i];
	    if (column == columnUse.getColumn()) {
		Expr expr = columnUse.getInitExpr();
		// Unwraps nested operators through their first argument down to the leaf expression.
		while (expr instanceof ExprOp) {
		    expr = ((ExprOp)expr).getNindArg(0);
		}

		if (expr instanceof ExprHostInputRef) {
		    return expr;
		}
	    }
	}

	return null;
    }

    public String getName() {
        return _name;
    }

    boolean isReversed() {
	return _reversed;
    }

    public String getRowFieldName() {
        return _rowFieldName;
    }

    // -------------------------------------------------------------------
    // Members
    protected String _name;
    protected String _rowFieldName;
    protected Table _table;
    protected ForeignKey _foreign_index;
    protected Index _index; // only one will be non-null
    protected boolean _reversed; // is this index used in a reverse
                                 // scan?
    protected ColumnUse[] _columns;
}
