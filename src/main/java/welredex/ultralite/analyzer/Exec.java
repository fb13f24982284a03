/*
 * Base for statements emitted as one named execute call with no expressions; gen wraps the
 * generator's output between startUnits and endUnits.
 */
package welredex.ultralite.analyzer;

public abstract class Exec extends Cursor {
    abstract public String getExecuteName();
    public boolean needsTableIdParm() { return false; }
    public String getTableIdParm() { return null; }
    public boolean needsStruct() { return false; }
    public Exec getSimpleExecute() {
	return this;
    }
    final void execInit() {
	// One shared empty array leaves all three lists non-null and empty.
	Expr[] none = new Expr[0];
	_host  = none;
	_fetch = none;
	_todb  = none;
    }
    void gen() {
	startUnits();
	_locals = Code.gen.Locals();
	Code.gen.gen(this);
	endUnits();
    }
    void dump() {
    }
}
