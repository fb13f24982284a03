/*
 * Holds one parsed index column. parseInit turns a column, a sort direction and an optional paired
 * column into a KeyInfo.IndexColumn, and makeList links the nodes of an array into one chain.
 */
package welredex.ultralite.analyzer;

public class IndexColumnDef extends Parser.ParsedObject
{
    private KeyInfo.IndexColumn _index_col;
    static KeyInfo.IndexColumn makeList ( IndexColumnDef[] param_icds)
    {
        int size = param_icds.length;
        KeyInfo.IndexColumn ret = null;
        for ( int ii = 0; ii < size; ii++)
            ret = param_icds [ size - ii - 1] . _index_col 
                . addIndexColumn ( ret);
        return ret;
    }

    public void parseInit ( Object[] params) throws ParseException
    {
        ColumnDef cd = (ColumnDef)params[0];
        boolean ascending = ((Boolean)params[1]).booleanValue();
        ColumnDef cd2 = (ColumnDef)params[2];
        Column c1 = cd.getColumn();
        Column c2 = null;
        if ( cd2 != null)
            c2 = cd2.getColumn();
        _index_col = new KeyInfo.IndexColumn ( c1, ascending, c2);
    }
}
