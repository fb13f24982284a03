package welredex.ultralite.analyzer;

/** 
 * This abstract class is used to represent those DfoNodes which (may) create
 * temporary tables as part of their execution.
 */
public abstract class DfoTempTableBase extends Dfo 
{

    protected TempTableUse _tempTableUse;

    protected Expr[] _resultSet;

    DfoTempTableBase() {}



    // Gets the single child that feeds this node.
    public Dfo getChild()
    {
        return (_children[0]);
    }


    public TempTableUse getTempTableUse()
    {
        return _tempTableUse;
    }

    public Expr[] getResultExpressions()
    {
        return _resultSet;
    }


    /**
     * Print a warning for any temporary table that 
     * may be created as part of the execution of the subtree.
     */
    void printWarning(Analyzer anal)
    {
        // recurse to child first.
        Dfo node = getChild();
        
        // Recursing to the child first means warnings for deeper temp tables print before this
        // node's warning.
        node.printWarning(anal);

        String m = ULMessages.resBundle.getString("107");
        anal.getStatement().printTempTableWarning(m);
    }


    // The purpose of this function is to do all of the work that every
    // Dfo derived from this one has to do.
    protected int initialize(Object[] data) 
    {
        // Data layout: child Dfo, TempTableUse, result Expr[]. Returns the next unread index,
        // which is 3, so subclasses can read any further items.
        int idx = 0;

        Dfo dfo = (Dfo)data[idx++];//  Dfo,
        TempTableUse useTab = (TempTableUse)data[idx++];//      TempTableUse
        
        _children = new Dfo[] { dfo };
        
        _tempTableUse = useTab;
        // Links the temp table use back to this node.
        _tempTableUse.setDfoParent(this);
        
        _resultSet = (Expr[])data[idx++];//  Expr[]
        
        return idx;
    }



    public void dumpDfoContents(String indent) {}
}
