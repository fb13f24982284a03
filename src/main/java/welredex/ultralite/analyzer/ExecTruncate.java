/*
 * Truncates one table. parseInit finds the table by id in the schema and marks it used, so it must
 * run before getTableIdParm, which names that table for the call.
 */
package welredex.ultralite.analyzer;

public class ExecTruncate extends Exec {
    public boolean needsTableIdParm() { return true; }
    private Table _table;
    public String getExecuteName() {
	return Code.targetName (
	    "TruncateTable",
	    "truncateTable");
    }
    public String getTableIdParm() 
    { 
      // Java output refers to a constant on the generated class; other output uses the table's
      // index string.
      if (Code.generateJava)
	return Code.className + "." + _table.getOriginalName() + "_Idx";
      return _table.getULIndex();
    }
  public void parseInit(java.lang.Object[] args) throws ParseException {
    int tabId = ((Integer)args[0]).intValue();
    Analyzer analyzer = (Analyzer)args[1];
    _table = analyzer._schema.findTable(tabId);
    _table.markUsed();
    execInit();
  }
}
