/*
 * Holds a literal as the source text to emit. On first reference setup it turns that text into a
 * constant definition through Code.gen and caches the result in _e. The text comes from the int
 * constructor, from externalInit, or from parseInit, which accepts Integer, String, Double, Long
 * or Integer-array values. A constant is never null, so its null reference is the literal false.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * Constant expression
 */
public class ExprConstant extends ExprOpBase implements OutputSupport.Defs {
  String _value;

  public ExprConstant() {
  }

  public ExprConstant(int value, DomainUse dd) {
    _value = String.valueOf(value);
    initBase(false,
       false,
       false,
       dd);
  }

  public void genEstablishRefs(Cursor c) {
    // A non-null _e means the definition was already emitted, so repeated calls reuse it and each
    // node defines its constant once.
    if( _e == null ) {
      _e = Code.gen.outConstDef( c._code_data, getDomain(), _value );
    }

    // mark the expression code as generated
    _flag |= F_DBG_ESTABED;
  }

  /**
   * Emits false as the null test because a constant never holds null.
   */
  public void genNullReference(Cursor c) {
    OutputSupport.Unit out = c.getCode();
    Code.gen.genBoolVal(out, false);
  }

  public boolean isConstant() { return true; }

  public void dump(OutputSupport.Unit out, Vector touched) {
  }

  /**
   * ExprConstant specific methods
   */
  public void externalInit(int value, DomainUse dd) {
    _value = Integer.toString(value);
    initBase( false,
       false,
       false,
       dd);
  }

  public void externalInit(String value, DomainUse dd) {
    _value = value;
    initBase( false,
       false,
       false,
       dd);
  }

  private Object[] _initialArgs;
  public void parseInit(Object[] args) throws ParseException {
    _initialArgs = args;
    DomainUse dd = (DomainUse)args[1];
    Object val = args[0];
    if (val instanceof Integer) {
      int value = ((Integer)val).intValue();
      // Worked example: -2147483648 becomes value -2147483647, giving the text "(-2147483647-1)".
      if (value == Integer.MIN_VALUE) {
        // MIN_VALUE is written as an expression instead of a literal
        value += 1;
        _value = "(" + String.valueOf(value) + "-1)";
      }
      else {
        _value = val.toString();
      }
    }
    else if (val instanceof String) {
      _value = (String)val;
    }
    else if (val instanceof Double) {
      _value = val.toString();
    }
    else if (val instanceof Long) {
      _value = val.toString();
    }
    else if (val instanceof Integer[]) {
      Integer[] temp_list = (Integer[])val;
      _value = temp_list[0].toString();
    }
    initBase( false,
       false,
       false,
       dd);
  }
  public void reInit() {
    try{
      parseInit(_initialArgs);
    }
    catch(Exception e){
    }
  }
}
