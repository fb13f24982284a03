package welredex.ultralite.analyzer;

/** Base class for data flow operations
 */
public abstract class Dfo extends Parser.ParsedObject
{
    protected Dfo             [] _children;
    protected DfoWriter          _writer = null;

    
    public Dfo [] getChildren() { return _children; }
    public abstract DfoWriter getWriter();
    
    // Walk down the child dfo's as an aid for warnings
    void printWarning(Analyzer session) {
        // Visits children depth first, in array order; a node with null children ends that branch.
        Dfo[] children = getChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i += 1) {
                Dfo child = children[i];
                child.printWarning( session);
            }
        }
    }
    
    //
    //  debugging dump methods
    //
    public void dumpDfo() {
    }
    public void dumpDfoContents() {
    }
    public void dumpDfoContents(String indent) {
    }

    public static void dumpDfoTree(Dfo node) {
    }

    /* debugging helper to dump size information */
    void addSizeInfo( Statement.DfoSizeInfo info ) {
        // Children are counted before this node, so dfoCount grows by the node count of the whole
        // subtree. Every node must have a writer.
        DfoWriter writer = getWriter();
        if (_children!=null) {
            int children_len = _children.length;
            for( int i = 0; i < children_len; ++i ) {
                _children[i].addSizeInfo(info);
            }
        }
        ++info.dfoCount;
        writer.addSizeInfo( info );
    }
}
