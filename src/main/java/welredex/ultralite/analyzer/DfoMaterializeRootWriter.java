/*
 * Writer for a materialize root. Before the child code, it writes the full code of each subquery
 * root in enumeration order. It emits nothing after the children and reports the child writer's
 * variable name as its own.
 */
package welredex.ultralite.analyzer;

import java.util.Enumeration;

public class DfoMaterializeRootWriter extends DfoWriter {

    public DfoMaterializeRootWriter(Dfo dfo) {
        super(dfo);
    }

    public void writeCodeBeforeChildren(Cursor cursor) {
        for(Enumeration e = ((DfoMaterializeRoot)getDfo()).getSubqueries(); e.hasMoreElements(); ) {
            DfoRoot root = (DfoRoot)e.nextElement();

            root.getWriter().writeCode(cursor);
        }
    }

    public void writeCodeAfterChildren(Cursor cursor) {
    }

    public String getVariableName() {
        return ((DfoMaterializeRoot)getDfo()).getChild().getWriter().getVariableName();
    }
}
