package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.*;

/**
 * What the C generator asks of the writer of each execution node:
 * the names of its dfx (execution data) and dfo (node description)
 * structures and of its virtual function table.
 */
interface IDfoWriter {

    public void writeCodeBeforeChildren(Cursor cursor);

    public void writeCodeAfterChildren(Cursor cursor);

    public String getDfxVariableName();

    public String getDfxStructureName();

    public String getDfoVariableName();

    public String getDfoStructureName();

    public String getVfptrName();

    public void addSizeInfo(Statement.DfoSizeInfo info);
}
