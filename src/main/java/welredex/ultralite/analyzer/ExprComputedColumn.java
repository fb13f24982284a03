/*
 * Wraps a subexpression whose value is computed into a temporary held by this node whenever the
 * subexpression isn't constant. References then go straight to the subexpression for constants, or
 * to the _ref name and a null bit at _null_index in the cursor temporary for everything else.
 * reInit restores the subexpression and the subquery flag from their _init_ copies and allocates
 * the null bit.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * Computed column expression.
 */
public class ExprComputedColumn extends Expr {
  private Expr _subexpr;
  private String _ref;
  private int _null_index;
  private boolean _value_subquery_result;

  private Expr _init_subexpr;
  private Cursor _init_c;
  private boolean _init_value_subquery_result;
  private Object[] _initialArgs;

  public DomainUse getDomain() {
    return _subexpr.getDomain();
  }

  /**
   * A value-subquery result is treated as nullable whatever the subexpression reports.
   */
  public boolean isNullable() {
    if (_value_subquery_result) {
      return true;
    }
    return _subexpr.isNullable();
  }

  public void genOperator(Cursor c) {
    _subexpr.genCode(c);
    // A constant subexpression gets no copy, which matches genReference and the null methods
    // sending those references straight to the subexpression.
    boolean tmp_decl = !_subexpr.isConstant();
    if (tmp_decl) {
      genCopyToSelf( c, _subexpr);
    }
    _flag |= F_DBG_OPERATOR;
  }

  public void genReference(Cursor c) {
    boolean tmp_decl = !_subexpr.isConstant();
    if (!tmp_decl) {
      _subexpr.genReference(c);
    }
    else {
      OutputSupport.Unit out = c.getCode();
      out.outStr(_ref);
    }
  }

  public void genNullReference(Cursor c) {
    boolean tmp_decl = !_subexpr.isConstant();
    if (!tmp_decl) {
      _subexpr.genNullReference(c);
    }
    else {
      OutputSupport.Unit out = c.getCode();
      Code.gen.genNullBitRef(out, Code.gen.getCursorTmp(), _null_index);
    }
  }

  public void genNullSetResetCode(Cursor c, boolean v) {
    boolean tmp_decl = !_subexpr.isConstant();
    if (!tmp_decl) {
      _subexpr.genNullSetResetCode(c,v);
    }
    else {
    OutputSupport.Unit out = c.getCode();
    Code.gen.genNullBitSetReset(out, Code.gen.getCursorTmp(), _null_index, v);
    }
  }

  public void dump(OutputSupport.Unit out, Vector touched) {
  }

  public void parseInit(Object[] args) throws ParseException {
    _initialArgs = args;
  }
  public void reInit() {
    _subexpr = _init_subexpr;
    _value_subquery_result = _init_value_subquery_result;
    // _subexpr and the subquery flag must be restored first, because isNullable reads both. Only a
    // nullable result takes a null index from the cursor; a non-nullable one gets 0.
    if( isNullable() ) {
      _null_index = Code.gen.getNextCursorNullIndex(_init_c);
    }
    else {
    _null_index = 0;
    }
    try{
      parseInit(_initialArgs);
    }
    catch(Exception e){
    }
  }
  
}
