package welredex.ultralite.analyzer;

/** Warp a table.  Symbolically, this means "go jump to this table row".
 */
public class DfWarpTable extends Parser.ParsedObject
{
    //scan to warp on
    private DfoScan   _scan;
    //row id to jump do
    private Expr      _exprRowIdCol;
    //the expressions required to materialize this row id.
    private Expr []        _exprMatKeys;
    //keys to jump to
    private Expr []        _exprKeys;
    
    public DfoScan getScan(){
        return _scan;
    }

    public Expr getExpressionForRowId(){
        return _exprRowIdCol;
    }

    public Expr[] getMaterializedKeys(){
        return _exprMatKeys;
    }

    public Expr[] getKeys(){
        return _exprKeys;
    }
    
    //
    //parse initialization
    //
    public void parseInit(Object[] s) throws ParseException 
    {
        // Slots by position are: scan, row id expression, materialized key expressions, key
        // expressions. Nothing is checked here; the getters return the values as given.
        _scan         = (DfoScan)    s[0];
        _exprRowIdCol = (Expr )      s[1];
        _exprMatKeys  = (Expr[])     s[2];
        _exprKeys     = (Expr[])     s[3];
    }
    
}
