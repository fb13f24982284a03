package welredex.ultralite.analyzer;

import java.util.Vector;

/** X_LOCALTMP: a temporary held in a local variable.
 */
public class ExprLocalTemp extends Expr {

    private DomainUse _domain;
    private String _ref;
    private int _null_index;
    private boolean _initialized;

    private Cursor _init_c;
    private DomainUse _init_du;
    private boolean _init_nullable;

    private Object[] _initialArgs;

    /**
     * Allocates the local variable for the temporary.
     */
    public ExprLocalTemp(Cursor c, DomainUse du, boolean nullable)
    {
        _init_c = c;
        _init_du = du;
        _init_nullable = nullable;
        reInit();
    }

    /**
     * Ensures that the temporary is initialized before any subsequent use.
     */
    public void ensureVarIsInitialized(Cursor xc)
    {
	// Initializes at most once until reInit resets _initialized.
	if (!_initialized) {
	    _initialized = true;
	    Cursor.Locals l = xc._locals;
	    l.initLocalVar(_domain, _ref);
	}
    }

    public DomainUse getDomain()
    {
	return _domain;
    }

    public void genReference(Cursor c)
    {
        OutputSupport.Unit code = c.getCode();
        code.outStr(_ref);
    }

    public void genNullReference(Cursor c)
    {
	OutputSupport.Unit code = c.getCode();
        Code.gen.genNullBitRef(code, _null_index);
    }

    public void genNullSetResetCode(Cursor c, boolean is_null)
    {
	OutputSupport.Unit code = c.getCode();
        Code.gen.genNullBitSetReset(code, _null_index, is_null);
    }

    // implements welredex.ultralite.analyzer.Expr
    public void dump(OutputSupport.Unit code, Vector saw)
    {
    }

    /**
     * Parse the argument list.
     *
     * @param args list of expected, typed arguments.
     * @throws ParseException if incorrect argument types.
     * @see Expr#reInit Regenerate arguments.
     */
    public void parseInit(Object[] args) throws ParseException {
	_initialArgs = args;
    }

    /**
     * Reallocate the local variable and
     * capture (expected, typed) list of arguments.
     *
     * @see Expr#reInit Regenerate arguments.
     */
    public void reInit()
    {
	_domain=_init_du;
	Cursor.Locals l = _init_c._locals;
	// A nullable temp must take its null index before allocLocalVar receives it; a non-nullable
	// one uses 0.
	if (_init_nullable) {
	    _null_index = l.getNextLocalNullIndex();
	} else {
	    _null_index = 0;
	}
	// Each reInit allocates a fresh local and replaces _ref.
	_ref = l.allocLocalVar(_init_du, "expr local temp", _null_index);
	// Records whether initLocalVar already initialized the variable, so ensureVarIsInitialized can
	// skip it.
	_initialized = l.initLocalVar(_init_du, _ref, _null_index);
	initExpr(_init_nullable, false, false);
	// When called from the constructor, _initialArgs is still null.
	try {
	    parseInit(_initialArgs);
	} catch (Exception e) {
	}
    }
}
