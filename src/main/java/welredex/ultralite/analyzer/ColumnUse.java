/*
 * Records one use of a column within a table use, by column id, with an optional expression
 * written into it. getColumn resolves the Column from the table on first need and marks it used.
 * isUpdatingPrimaryKey and genInitColumn then work from the write expression.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ColumnUse extends Parser.ParsedObject{
    //fields
    protected TableUse    _table_use;
    protected int         _column_id;
    protected Column      _column;
    protected Expr        _write;
    
    public ColumnUse(){
    }
    
    public ColumnUse(TableUse usage, Column column){
        _table_use = usage;
        _column_id = column.getColumnId();
        _column    = column;
    }
    
    public TableUse getTableUse(){ return _table_use; }

    // true when this column is written and is one of the given index columns
    boolean isUpdatingPrimaryKey(KeyInfo.IndexColumn idxList){
        boolean updating = false;
        
        // Only a written column can count as updating; the index list is walked through _next and
        // stops at the first id match.
        if (_write!=null){
            int targetId = _column_id;
            for (KeyInfo.IndexColumn idxCol = idxList;  idxCol!=null;  idxCol = idxCol._next){
                Column idxColumn = idxCol.getColumn();

                if (idxColumn.getColumnId()==targetId){
                    updating = true;
                    break;
                }
            }
        }
        
        return updating;
    }
    
    // resolve the column lazily from the table and mark it used
    Column getColumn(){
        Column column = _column;
        // A column passed to the constructor is cached already, so markUsed runs only for uses
        // built by parseInit and only on first lookup.
        if (column==null){
            column = _table_use.getTable().findColumn(_column_id);
            column.markUsed();
            _column = column;

        }
        return column;
    }

    public void genInitColumn(OutputSupport.Unit units, Cursor curUnit){
        Expr init = _write;
        // Nothing is emitted when no write expression was given.
        if (init!=null){
            Expr curColExpr = getColumn().getExprColumn(_table_use);
            // The written expression's code is generated first, then copied into the column's own
            // expression, raising an SQL error if the copy fails.
            init.genCode(curUnit);
            curColExpr.genCopyToSelf(curUnit, init, Expr.CopyIntoUnit.SIGNAL_SQL_ERROR);
               
        }
    }

    //expression written into the column, may be null
    Expr getInitExpr(){ return _write; }

    public void dump(OutputSupport.Unit unit, Vector refObjs) {
    }
    
    //
    // Interface Handling
    //
    public void parseInit(Object[] s) throws ParseException
    {
        TableUse   tableUse       = (TableUse)   s[0]; 
        Integer    column_id      = (Integer)    s[1];
        Expr  write               = (Expr)       s[2];

        // Unboxing means a null column id throws NullPointerException here.
        int columnId     = column_id.intValue();
        _table_use = tableUse;
        _column_id = columnId;
        _write     = write;
    }

}
