/*
 * Represents one table column used inside an expression tree and emits code that reads its value
 * or null state. A ColumnUse pairs the TableUse with the Column. Each generation method takes both
 * from that ColumnUse and passes them, with the cursor's code unit, to Code.gen. The node is set
 * up either by the two-argument constructor or by parseInit from parser arguments, which reInit
 * replays.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprColumn extends Expr implements OutputSupport.Defs {
  private ColumnUse _column_use;
  private ExprColumn _temp_table_column;

  public ExprColumn() {}

  /**
   * Nullability for initExpr comes from the column itself, and the column is marked used as a side
   * effect of building the reference.
   */
  public ExprColumn(TableUse tref, Column col) {
    super();
    _column_use = new ColumnUse(tref, col);
    initExpr(col.isNullable(),
       false,   // isn't constant 
       false);  // not tmp table
    col.markUsed();
  }

  public DomainUse getDomain() {
    return getColumn().getDomain();
  }

  /**
   * Reports nullable if either the base expression flag or the column's own definition allows
   * null, so a non-null column can still be nullable here.
   */
  public boolean isNullable() {
    if (super.isNullable()) {
      return true;
    }
    Column col = getColumn();
    return col.isNullable();
  }

  public void genReference(Cursor c) {
    TableUse tref = getTableUse();
    OutputSupport.Unit out = c.getCode();
    Code.gen.genColumnValueRef(c, out, tref, getColumn());
  }

  public void genNullReference(Cursor c) {
    Column col = getColumn();
    OutputSupport.Unit out = c.getCode();
    TableUse tref = getTableUse();
    Code.gen.genColumnNullRef(c, out, tref, col);
  }

  public void genNullSetResetCode(Cursor c, boolean v) {
    Column col = getColumn();
    OutputSupport.Unit out = c.getCode();
    TableUse tref = getTableUse();
    Code.gen.genColumnNullReset(c, out, tref, col, v);
  }

  public boolean isColumn() { return true; }

  /**
   * ExprColumn specific methods
   */
  TableUse getTableUse() {
    return _column_use.getTableUse();
  }

  public Column getColumn() {
    return _column_use.getColumn();
  }

  public ColumnUse getColumnUse() {
    return _column_use;
  }

  public void genTempTableInit(Cursor loop, Expr scope) {
    scope.genCopyToSelf(loop, this);
  }

  /**
   * Adding the node to touched before printing stops a node that is reached twice from being
   * printed twice. The table and column names print one level deeper than the node line.
   */
  public void dump(OutputSupport.Unit out, Vector touched) {
    if (touched.contains(this)) {
      return;
    }
    touched.addElement(this);
    out.outObj(this); out.outNL();
    out.pushDepth();
    Table tab = getTableUse().getTable();
    Column col = getColumn();
    out.outLine("_table[" + tab.getName() + "]");
    out.outLine("_name[" + col.getName() + "]");
    out.popDepth();
  }

  private Object[] _initialArgs;
  /**
   * args[0] must be a ColumnUse and args[1] a Boolean, or the casts throw ClassCastException. The
   * array is kept so that reInit can repeat this setup.
   */
  public void parseInit(Object[] args) throws ParseException {
    _initialArgs = args;
    ColumnUse r = (ColumnUse)args[0];
    boolean nullable = ((Boolean)args[1]).booleanValue();
    DomainUse domain = (DomainUse)args[2];
    _column_use = r;
    _temp_table_column = null;
    initExpr(nullable,
       false,   // isn't constant 
       false);  // not tmp table
  }
  /**
   * Repeats parseInit with the saved arguments and discards any exception it raises, so it is
   * meaningful only after parseInit has run once.
   */
  public void reInit() {
    try{
      parseInit(_initialArgs);
    }
    catch(Exception e){
    }
  }
}
