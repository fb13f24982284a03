/*
 * Builds an Index from one parsed index declaration. parseInit reads its positional params, makes
 * the name unique and, unless the declaration is a foreign key, links the column defs into an
 * IndexColumn chain. makeList then chains the Index objects of an array in array order, skipping
 * entries that have none.
 */
package welredex.ultralite.analyzer;

public class IndexDef extends Parser.ParsedObject
{
    private Index _index;
    private ForeignKey _fkey;
    Index getIndex ( ) { return _index; }
    public static Index makeList ( IndexDef[] param_index_defs)
    {
        int size = param_index_defs.length;
        Index ret = null;
        for ( int ii = 0; ii < size; ii++)
        {
            Index idx = param_index_defs [ size - ii - 1] . _index;
            if ( idx != null)
                ret = idx . addIndex ( ret);
        }
        return ret;
    }
    public static ForeignKey makeFKeyList ( IndexDef[] param_index_defs)
    {
        int size = param_index_defs.length;
        ForeignKey ret = null;
        for ( int ii = 0; ii < size; ii++)
        {
            ForeignKey fk = param_index_defs [ size - ii - 1] . _fkey;
            if ( fk != null)
                ret = fk . addForeignKey ( ret);
        }
        return ret;
    }
    public void parseInit ( Object[] params) throws ParseException
    {
        String iname = (String)params[0];
        TableDef tdef = (TableDef)params[1];
        boolean is_unique = ((Boolean)params[2]).booleanValue();
        boolean is_pkey = ((Boolean)params[3]).booleanValue();
        boolean is_fkey = ((Boolean)params[4]).booleanValue();
        ((Boolean)params[5]).booleanValue();
        ((Boolean)params[6]).booleanValue();
        IndexDef ftable_def = (IndexDef)params[7];
        IndexColumnDef[] icds = (IndexColumnDef[])params[8];

        // Each call takes a fresh number, so a null name becomes "_" plus the number and a name
        // like "idx" becomes "idx_" plus it, for example "idx_17".
        int id = OutputSupport.uniqueInt();
        if ( iname == null)
            iname = "_" + id;
        else
            iname += "_" + id;
        // Foreign-key declarations stop here with no Index built, which leaves _index null so
        // makeList passes over them.
        if ( is_fkey)
            return;
        KeyInfo.IndexColumn ics = IndexColumnDef.makeList ( icds);
        _index = new Index ( iname, is_unique, is_pkey, ics);
    }
}
