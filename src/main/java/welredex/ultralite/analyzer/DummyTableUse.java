/*
 * Stands in for a table use that has no backing table. parseInit gives it a generated name; the
 * table, key, column and index lookups return null, and dump prints the name with a DUMMY marker.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 *
 * A dummy table use object
 */
public class DummyTableUse extends TableUse {
  
  protected Dfo _dfoParent = null; 

  protected String _name;

  public Dfo getDfoParent() {
    return _dfoParent;
  }

  public void setDfoParent(Dfo dfo) {
    _dfoParent = dfo;
  }

  public void dump(OutputSupport.Unit out,
		   java.util.Vector seenObjects) {
    // Recording each visited object stops a cyclic graph from being printed twice or recursing
    // without end.
    if(seenObjects.contains(this)) return;
    seenObjects.addElement(this);
    out.outObj(this); out.outNL();
    out.pushDepth();
    out.outLine("_name[" + _name + "]");
    out.outLine("_table[ DUMMY ]");
    out.popDepth();
  }

  public KeyInfo getKeyInfo() { return null; }

  public Table getTable() { return null; }

  public String getTableULIndex() { return null; }

  public boolean markColumnsWithValues(boolean mark_cm) { return true; }

  void markColumnsAsUsed() { }

  public ColumnUse[] getColumns() { return null; }

  public Expr getHostInputExpr(Column column) { return null; }

  public String getName() {return _name;}

  public String getRowFieldName() {return null;}

  public void parseInit(java.lang.Object[] args) throws ParseException {
    int id = OutputSupport.uniqueInt();

    // The int from OutputSupport.uniqueInt becomes the name, so 7 gives "_7".
    String index = "_" + id;

    _name = index;
  }


}
