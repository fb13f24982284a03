/*
 * One-child dfo that keeps rows distinct on a list of expressions; its writer is created through
 * Code.gen on first request and cached.
 */
package welredex.ultralite.analyzer;

public class DfoDistinctOrdered extends Dfo
{
    //expressions we must be distinc on
    protected Expr []            _distinctExprs;
    

    public void parseInit(Object[] s) throws ParseException 
    {
        Dfo child        = (Dfo)   s[0];
        _distinctExprs   = (Expr[]) s[1];

        // Exactly one child is kept, so getChild returns the first slot.
        _children        = new Dfo[]{child};
    }
    
    public DfoWriter getWriter(){
        DfoWriter writer = _writer;
        if( writer == null ) {
            writer = Code.gen.newDfoDistinctOrderedWriter(this);
            _writer = writer;
        }
        return writer;
    }

    public Expr[] getDistinctExpressions(){ return _distinctExprs; }

    public Dfo getChild(){ return _children[0]; }
}
