/*
 * Filter node holding one child, a predicate expression and a flag saying whether it is a
 * pre-filter, all set by parseInit.
 */
package welredex.ultralite.analyzer;

public class DfoFilter extends Dfo {

    // Instance members:
    private ExprDfp _predicate;
    private boolean _isPreFilter;

    public Dfo getChild() {
        return _children[0];
    }

    public ExprDfp getPredicate() {
        return _predicate;
    }

    /**
     * Expects a[0] to be the Dfo child, a[1] the ExprDfp predicate and a[2] a Boolean; other types
     * throw ClassCastException.
     */
    public void parseInit(Object[] a) throws ParseException {
        Dfo child = (Dfo) a[0];
        _predicate = (ExprDfp) a[1];
        _children = new Dfo[] { child };
        _isPreFilter = ((Boolean) a[2]).booleanValue();
    }

    public DfoWriter getWriter() {
        DfoWriter dfw = _writer;
        if (dfw == null) {
            dfw = Code.gen.newDfoFilterWriter(this);
            _writer = dfw;
        }
        return dfw;
    }

    public boolean isPreFilter() {
        return _isPreFilter;
    }
}
