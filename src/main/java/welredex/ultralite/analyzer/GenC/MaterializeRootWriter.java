package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoBaseRoot;
import welredex.ultralite.analyzer.DfoMaterializeRootWriter;

//
// Each top-level QUL select statement or xml select 
// statement may have a list of column-data formats
// to support. As each format is encountered, the consuer 
// generates a materialize root object to encapsulate 
// the formatting information and acquire a set of buffers 
// in which to place possibly formatted base row-columns. 
// The base colum data might need to be converted to a 
// given format.
//

class MaterializeRootWriter extends DfoMaterializeRootWriter {

    /**
     * All state lives in the base writer; this class only supplies the pass-through generation.
     */
    public MaterializeRootWriter(Dfo dfo) {
        super(dfo);
    }

    //
    // Generate the executable code that corresponds to a MaterialRoot
    // with an attached 'pass through' expression
    //
    void genXmp(Cursor cursor, DfoBaseRoot xRoot) {
        // The whole execute code for the pass-through form comes from RootWriter.genXmpExecute.
        // Nothing is added here.
        RootWriter.genXmpExecute(cursor, xRoot);
    }

}
