/*
 * Stands for a counter owned by a cursor. genEstablishRefs asks the cursor to add a counter of
 * this node's domain and keeps the returned name in _e, and genReference writes that name. If no
 * name exists yet, genReference runs genCode first.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * Cursor counter expression.
 */
public class ExprCounter extends ExprOpBase {
  private Object[] _initialArgs;

  public void genEstablishRefs(Cursor c) {
    // Returning early when _e is set keeps a second call from adding a second counter to the
    // cursor.
    if( _e != null ) return;
    _e = c.addCounter( getDomain() );

    // mark the expression code as generated
    _flag |= F_DBG_ESTABED;
  }

  public void genReference(Cursor c) {
    if( _e == null ) {
      genCode(c);
    }
    OutputSupport.Unit out = c.getCode();
    out.outStr( _e );
  }

  public void genNullReference(Cursor c) {
    OutputSupport.Unit out = c.getCode();
    // The counter has no null state to reference; a fixed marker text is written instead, and the
    // null set/reset method below emits nothing.
    out.outStr( "#error" );
  }

  public void genNullSetResetCode(Cursor c, boolean v) {
  }


  public void dump(OutputSupport.Unit out, Vector touched) {
  }

  public void parseInit(Object[] args) throws ParseException {
    _initialArgs = args;
    // Argument order is side-effect flag, boolean-expression flag, constant flag, then domain, all
    // passed unchanged to initBase.
    boolean side_effect = ((Boolean)args[0]).booleanValue();
    boolean boolean_expr = ((Boolean)args[1]).booleanValue();
    boolean is_constant = ((Boolean)args[2]).booleanValue();
    DomainUse dd = (DomainUse)args[3];
    initBase( side_effect,
       boolean_expr,
       is_constant,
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
