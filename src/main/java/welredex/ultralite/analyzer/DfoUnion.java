/*
 * Union node that keeps its child nodes and the output expressions, and copies each input's
 * expression array into a rectangular array indexed by input, then output column.
 */
package welredex.ultralite.analyzer;

import java.util.Enumeration;
import java.util.Vector;

public abstract class DfoUnion extends Dfo
{

    protected Expr[] _exprList;
    protected Expr[][] _childExprs;

    public Expr[][] getChildExpressions() {
        return _childExprs;
    }

    public Expr[] getExpressions() {
        return _exprList;
    }

    public void parseInit(Object[] data) throws ParseException 
    {
        int idx = 0;

        //DfoUnion(Dfo[], Vector<Expr[]>, Expr[]) 
        Dfo[] childrenNodes = (Dfo[])data[idx++];
        Vector dfoExprList = (Vector)data[idx++];
        Expr[] list = (Expr[])data[idx++];

        // populate the _children array of the base class.
        _children = childrenNodes;
        
        // load the exprList array
        _exprList = list;
        
        // Rows follow the Vector's order, and each row takes only list.length entries, so extra
        // child entries are dropped and a shorter child array throws
        // ArrayIndexOutOfBoundsException.
        Expr[][] exprSpace = new Expr[dfoExprList.size()][list.length];
        Expr[] tmpArray;
        
        Enumeration e = dfoExprList.elements();
        int count = 0;
        while(e.hasMoreElements()) {
            tmpArray = (Expr[])e.nextElement();
            
            for(int j = 0; j < list.length; j++) {
                exprSpace[count][j] = tmpArray[j];
            }
            
            count++;
        }
        
        _childExprs = exprSpace;
    }



}
