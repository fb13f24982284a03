package welredex.ultralite.analyzer;

import java.util.Enumeration;
import java.util.Vector;

/** Dfo base root is a common base class used for all roots (including DfoRoot), for code associated with
 * root nodes
 */
public abstract class DfoBaseRoot extends Dfo 
{
    protected final static int F_EXECUTE= (1<<0); // statement needs an execute phase
    protected int              _flags;
    protected Vector           _exprList; // required expressions
    protected Cursor           _cursor;
    protected String           _name          = null; // debugging name for the root

    public Dfo getChild(){
        // Null until initRoot receives a non-null child.
        return _children == null ? null : _children[0];
    }

    /* default implementation for gen to and from the DB for the root child */
    public void genToFromDB(Expr expr) {
        expr.genCode(_cursor);
    }
        
    
    public void genReqToDB(){
        Expr [] exprs = _cursor.getTODB();
        
        /* the required exprs use temp locations while setting up the fetch */
        if (exprs!=null){
            int len = exprs.length;
            for (int i=0; i<len; i++){
                exprs[i].setTempLocation(true);
            }
        }
        
        boolean   setup = false; //did we do any setup work ourselves
        if (exprs!=null){
            int len = exprs.length;
            for (int i = 0; i < len; i++){
                if (exprs[i]!=null){
                    genToFromDB(exprs[i]);
                    setup = true;
                }
            }
        }

        // generate the copies into the required expressions
        if (exprs!=null){
            // Copies pair by position: returned expression i goes into required expression i. With
            // 3 returned and 2 required, slots 0 and 1 are copied.
            Vector copies = _exprList;
            int len = exprs.length;
            if (copies!=null){
                try{
                    for(int i = 0; i < len;++i){
                        Expr copy = (Expr)copies.elementAt(i);
                        copy.genCopyToSelf( _cursor, exprs[i], Expr.CopyIntoUnit.SIGNAL_SQL_ERROR);
                    }
                } catch (ArrayIndexOutOfBoundsException array_ex) {
                    // fewer required expressions than returned ones: stop copying
                    return;
                }
            }
        }
    }
    
    /* default implementation to setup the Open from the DB for the root child     */
    public boolean genOpenToDB() {

        // Host inputs are marked as non-temp locations, unlike the returning expressions in
        // genReqToDB.
        Expr[] exprs = _cursor.getHostExprs();

        if (exprs!=null){
            int len = exprs.length;
            for (int i=0; i<len; i++){
                exprs[i].setTempLocation(false);
            }
        }

        boolean setup = false;
        if (exprs!=null){
            int len = exprs.length;
            for (int i = 0; i < len; i++){
                if (exprs[i]!=null){
                    genToFromDB(exprs[i]);
                    setup = true;
                }
            }
        }

        // True only when at least one host expression was generated; a null or all-null list gives
        // false.
        return setup;
    }

    /* default is false */
    public boolean isLoopingInsert(){ 
        return false; 
    }

    public Expr getReqExpr(int column_num){
        return (Expr)_exprList.elementAt(column_num);
    }

    /* acks if this type is execute_select */
    public boolean isExecuteSelect() 
    {
        return ((_flags & F_EXECUTE)==0) ? false : true;
    }

    void setCursor(Cursor cursor) { _cursor = cursor; }
    
    //
    // Parsing support
    //
    protected void initRoot(Dfo child, Vector exprList)
    {
        //initialize required list
        _exprList = exprList;

        // A null child leaves _children as it was.
        if(child != null)
            _children = new Dfo[]{child};
    }

    Enumeration getRequiredExpressions() {
        // Needs a non-null list; delete roots pass null to initRoot.
        return _exprList.elements();
    }
}
