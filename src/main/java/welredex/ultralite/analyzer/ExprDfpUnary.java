/*
 * Base for DFP nodes with exactly one child, which subclasses set in parseInit.
 */
package welredex.ultralite.analyzer;

public abstract class ExprDfpUnary extends ExprDfp {
  protected ExprDfp _child;

  ExprDfp getChild() {
    return _child;
  }
}
