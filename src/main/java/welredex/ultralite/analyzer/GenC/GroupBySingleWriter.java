package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.*;

// SKELETON: to be written
class GroupBySingleWriter extends DfoWriter implements IDfoWriter {
    private String _dfxName;
    GroupBySingleWriter( Dfo dfo ) { super( dfo ); _dfxName = "_" + OutputSupport.uniqueInt(); }
    public void writeCodeBeforeChildren( Cursor cursor ) {}
    public void writeCodeAfterChildren( Cursor cursor ) {}
    public String getDfxVariableName() { return _dfxName; }
    public String getDfxStructureName() { return null; }
    public String getDfoVariableName() { return getVariableName(); }
    public String getDfoStructureName() { return null; }
    public String getVfptrName() { return null; }
}
