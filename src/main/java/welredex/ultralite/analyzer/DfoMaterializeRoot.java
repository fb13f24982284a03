package welredex.ultralite.analyzer;

import java.util.Vector;

// This is the root of a Dfo list of dependent queries which need
// materialization and intermediate result evaluation before
// continuing.
public class DfoMaterializeRoot extends DfoRoot {

    public void parseInit(Object[] args) throws ParseException {
        Dfo child = (Dfo)args[0];
        // args[1] holds the Vector of dependent subqueries; the root itself starts with an empty
        // Vector.
        _subQueryList = (Vector)args[1];                               

        initRoot(child, new Vector());
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if(writer == null) {
            writer = Code.gen.newDfoMaterializeRootWriter(this);
            _writer = writer;
        }
        
        return writer;
    }
}
