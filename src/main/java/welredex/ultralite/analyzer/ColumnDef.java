/*
 * Holds one column definition from a table definition and turns an array of definitions into a
 * chained Column list. parseInit reads the parsed values; a LOCKTOD default expression sets a flag
 * and creates no Column.
 */
package welredex.ultralite.analyzer;

public class ColumnDef extends Parser.ParsedObject
{
    //compiler utility
    public static Column makeList(ColumnDef[] array){
        Column cols = null;

        int len = array.length;
        for (int i = 0; i < len; i++){
            // The array is walked from last to first and each column's addColumn receives the list
            // built so far, e.g. for three definitions the order is 2, 1, 0. An empty array
            // returns null.
            ColumnDef def = array[len - i - 1];

            cols = def._column.addColumn(cols);
        }
        return cols;
    }

    // Fields
    private Column _column;
    private boolean _isLockTOD;

    boolean isLockTOD() { return _isLockTOD; }

    //compiler util
    public Column getColumn(){ return _column; }

    //
    // Parse Handling
    //
    public void parseInit(Object[] s) throws ParseException
    {
        String columnName          = (String)      s[0];
        Expr   expr                = (Expr)        s[1];
        DomainUse domainUse        = (DomainUse)   s[2]; 
        boolean pk                 = (Boolean)     s[3];
        boolean nullable           = (Boolean)     s[4];

        // a LOCKTOD definition creates no column
        _isLockTOD = false;
        if (expr!=null && expr instanceof ExprLockTOD){
            _isLockTOD = true;
            // Returning here leaves _column null, so getColumn gives null for a LOCKTOD
            // definition.
            return;
        }

        _column    = new Column(columnName, expr, domainUse, pk, nullable);
    }
    
}
