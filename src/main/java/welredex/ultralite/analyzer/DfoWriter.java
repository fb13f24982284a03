package welredex.ultralite.analyzer;

/**
 * A DfoWriter subclass instance knows how to write the code to execute the
 * DfoNode instance that it is associate with.  This decoupling of Dfo 
 * instances from the code they are suppose to generate allows for Dfo 
 * subclass instances to be reused in the DFO trees for multiple cursors.
 */
public abstract class DfoWriter 
{

    protected Dfo _dfo;

    // The name that this Dfo will be given in output code.
    protected String _dfoName;

    protected boolean _isWritten;



    public DfoWriter(Dfo dfo) 
    {
        _dfo = dfo;
    }



    public Dfo getDfo()
    {
        return _dfo;
    }



    /**
     * Generate code.
     */
    public void writeCode(Cursor c) {

        // Order: before-children code, then each child in array order, then after-children code.
        Dfo[] children = _dfo.getChildren();

        // write code that opens local cursors and other stuff before any
        // of the children code has been ran.
        writeCodeBeforeChildren(c);

        // run the code for each of the dfo nodes that are children of
        // this DfoNode instance.
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].getWriter().writeCode(c);
            }
        }
        
        // move over the input variables into the output variables.
        writeCodeAfterChildren(c);

        // Set only once all three phases finish, so true means the subtree has been fully written.
        _isWritten = true;
    }


    public abstract void writeCodeBeforeChildren(Cursor c);

    public abstract void writeCodeAfterChildren(Cursor c);

    public String getVariableName()
    {
        // The name is assigned once and then reused. For example, uniqueInt() returning 12 gives
        // "_12" on this call and on every later one.
        String vName = _dfoName;

        if (vName == null) {
            int instanceCount = OutputSupport.uniqueInt();
            vName = "_" + instanceCount;
            _dfoName = vName;
        }

        return vName;
    }

    public boolean isCodeWritten() {
        return _isWritten;
    }

    public void dumpDfo() {}



    public void dumpDfoContents() {}



    public void addSizeInfo(Statement.DfoSizeInfo info) {}
}
