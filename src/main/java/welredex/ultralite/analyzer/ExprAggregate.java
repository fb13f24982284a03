/*
 * Generates code for an aggregate function call (count, sum, min, max or list) in a compiled
 * query. parseInit picks an AggKind strategy from the function name and argument count. The host
 * hands initialization and per-row aggregation to that strategy, and the strategy calls back into
 * the host to reference the result, copy into it and mark it null. The result lives in a cursor
 * variable allocated on demand, or in a temp table column once dfoConnectTempTableColumn has been
 * called. For distinct aggregates, genInitCode must run before genEvalCode, because it sets up the
 * first-time flag and the previous-value holder that the duplicate check reads.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public class ExprAggregate
extends Expr
{
    /**
     * Chosen in parseInit; it stays null when the function name and argument count match no case.
     */
    private AggKind	_kind;		// The specific aggregation.

    private DomainUse	_domain;	// What type of value is aggregated.
    private boolean	_distinct;	// Whether only distinct values are aggregated.
    /**
     * Stays null until genEstablishRefs runs, which also keeps the variable from being allocated
     * twice.
     */
    private String	_ref;		// Cursor variable holding the result.
    private int		_null_index;	// If nullable, index of the null bit.
    /**
     * Flag bit set at initialization and cleared once the first non-null argument has been seen.
     */
    private int		_first_time_index; // Distinct first time this is used.
    /**
     * Holder with the argument's domain and nullability; each row that passes the duplicate check
     * is copied here for the next comparison.
     */
    private Expr	_previous;	// Distinct previous value retrieved.
    /**
     * When set, references, null tests and null-bit changes are all forwarded to this column
     * instead of the cursor variable.
     */
    private Expr	_temp_table_column;
    
    public DomainUse
    getDomain()
    {
	return _domain;
    }

    public boolean
    isNullable()
    {
	// A connected temp table column decides nullability, since the value is stored there.
	if ( _temp_table_column != null )
	    return _temp_table_column.isNullable();
	else
	    return super.isNullable();
    }

    public void
    genEstablishRefs( Cursor cur )
    {
	if ( _temp_table_column != null )
	{
	    _temp_table_column.genEstablishRefs( cur );
	    _flag |= F_DBG_ESTABED;
	}
	else if ( _ref == null )
	{
	    // The null index is taken first because allocCursorVar receives it; a non-nullable
	    // aggregate passes 0.
	    if ( isNullable() )
		_null_index = Code.gen.getNextCursorNullIndex( cur );
	    
	    _ref = Code.gen.allocCursorVar( cur, _domain, "aggregate temp",
				       _null_index );

	    _flag |= F_DBG_ESTABED;
	}
    }

    public void
    genReference( Cursor cur )
    {
	if ( _temp_table_column != null )
	{
	    _temp_table_column.genReference( cur );
	}
	else
	{
	    OutputSupport.Unit code = cur.getCode();

	    code.outStr( _ref );

	}
    }

    public void
    genNullReference( Cursor cur )
    {
	if ( _temp_table_column != null )
	{
	    _temp_table_column.genNullReference( cur );
	}
	else
	{
	    OutputSupport.Unit code = cur.getCode();

	    // The null bit sits at _null_index in the cursor temp, the same index that was given to
	    // allocCursorVar.
	    Code.gen.genNullBitRef( code, Code.gen.getCursorTmp(), _null_index );

	}
    }

    public void
    genNullSetResetCode( Cursor cur, boolean set_it )
    {
	if ( _temp_table_column != null )
	{
	    _temp_table_column.genNullSetResetCode( cur, set_it );
	}
	else
	{
	    OutputSupport.Unit code = cur.getCode();

	    Code.gen.genNullBitSetReset( code, Code.gen.getCursorTmp(), _null_index,
				    set_it );
	}
    }
    
    public void
    genInit( Cursor cur )
    {
	_kind.genInit( cur );
    }

    /**
     * After this call every reference method redirects to the column, and genEstablishRefs no
     * longer allocates a cursor variable.
     */
    void
    dfoConnectTempTableColumn( ExprColumn column )
    {
	_temp_table_column = column;
    }
    
    /**
     * Forwards to the chosen kind, which emits the code against the host.
     */
    void
    dfoGenTempTableInit( Cursor cur, ExprColumn column )
    {
	_kind.genTempTableInit( cur );
    }

    void
    dfoGenTempTableAggregate( Cursor cur, ExprColumn column )
    {
	_kind.genTempTableAggregate( cur );
    }
    
    void
    dfoGenArgumentCode( Cursor cur )
    {
	// Count with no argument has none, so nothing is generated here.
	Expr arg = _kind.getArgument();

	if ( arg != null )
	    arg.genCodeIfNotGenned( cur );
    }

    public void
    genTempTableInit( Cursor cur, Expr tmpExpr )
    {
	// tmpExpr must be an ExprColumn, or the cast throws ClassCastException.
	dfoGenTempTableInit( cur, (ExprColumn)tmpExpr );
    }
    
    public void
    dump( OutputSupport.Unit eu, Vector cursors_seen )
    {
    }

    public void
    parseInit( Object[] args )
	 throws ParseException
    {
	// The array holds the function name, the argument list, four Boolean flags and the domain, in
	// that order; any other layout fails with a ClassCastException.
	String aggfun = (String) args[0];
	Expr[] expr_list = (Expr[])args[1];
	boolean is_distinct = ((Boolean) args[2]).booleanValue();
	boolean can_be_null = ((Boolean) args[3]).booleanValue();
	boolean is_correlated = ((Boolean) args[4]).booleanValue();
	boolean is_constant = ((Boolean) args[5]).booleanValue();
	DomainUse domain = (DomainUse) args[6];

	_domain = domain;
	// Clears state so that a repeated parseInit starts with no allocated variable and no connected
	// column.
	_ref = null;
	_null_index = 0;
	_temp_table_column = null;

	_distinct = is_distinct;
	
	initExpr( can_be_null, is_correlated, is_constant );

	AggKind kind = null;

	// The argument count narrows the choices: none allows only count, one allows count, sum, min
	// and max, and two allows only list. Names compare case-insensitively, so "SUM" with one
	// argument builds a SumExpr, while "sum" with two arguments leaves the kind null.
	switch ( expr_list.length )
	{
	  case 0:
	  {
	      if ( aggfun.equalsIgnoreCase("count") )
	      {
		  kind = new CountSimple( this );
	      }
	  }
	  break;
	  
	  case 1:
	  {
	      if ( aggfun.equalsIgnoreCase("count") )
	      {
		  kind = new CountExpr( this, expr_list[0] );
	      }
	      else if ( aggfun.equalsIgnoreCase("sum") )
	      {
		  kind = new SumExpr( this, expr_list[0] );
	      }
	      else if ( aggfun.equalsIgnoreCase("min") )
	      {
		  kind = new MinExpr( this, expr_list[0] );
		  // A repeated value cannot change a minimum or a maximum, so the duplicate check is
		  // dropped.
		  _distinct = false;
	      }
	      else if ( aggfun.equalsIgnoreCase("max") )
	      {
		  kind = new MaxExpr( this, expr_list[0] );
		_distinct = false;
	      }
	  }
	  break;
	  
	  case 2:
	  {
	      if ( aggfun.equalsIgnoreCase("list") )
	      {
		  kind = new ListExpr( this, expr_list[0], expr_list[1] );
	      }
	  }
	  break;
	}

	_kind = kind;
    }

    public void
    reInit()
    {
    }
    
    public void
    genInitCode( Cursor cur )
    {
	// References come first because genInit emits code that sets the result's null bit, and
	// genEstablishRefs assigns that bit's index.
	genEstablishRefs( cur );

	genInit( cur );

	if ( _distinct )
	{
	    // The flag starts set so that the first row's value is always taken.
	    int index = Code.gen.getNextFlagIndex( cur );
	    Expr arg = _kind.getArgument();

	    Code.gen.genFlagBitSetReset( cur.getCode(), index, true );

	    _first_time_index = index;
	    // Gives the previous value the argument's domain and nullability so that genMacroCompare
	    // and the raw copy match it.
	    _previous = new ExprNoOp( arg.getDomain(), arg.isNullable(),
				      "distinct previous" );
	}
    }

    public void
    genEvalCode( Cursor cur )
    {
	AggKind kind = _kind;
	OutputSupport.Unit code = cur.getCode();
	int null_bit = 0;

	// The argument is generated before the duplicate check and the aggregate step so that both
	// read this row's value.
	dfoGenArgumentCode( cur );
	
	// The emitted shape is as follows. If the argument is non-null, a local bit is set on the
	// first row, or when the argument differs from the previous value. If the bit is set, the
	// argument becomes the new previous value. For rows 5, 5, 7 the bit is set on the first and
	// third rows only.
	if ( _distinct )
	{
	    int first_time_index = _first_time_index;
	    int non_null;
	    Expr arg = kind.getArgument();
	    Expr temp = _previous;
	    
	    non_null = 0;

	    // This local bit marks a value to aggregate, not a null; clearing it first leaves null
	    // rows and duplicate rows unmarked.
	    null_bit = cur._locals.getNextLocalNullIndex();
	    
	    Code.gen.genNullBitSetReset( code, null_bit, false );

	    // A null argument skips the whole check, so its bit stays clear and it is never
	    // aggregated.
	    if ( arg.isNullable() )
	    {
		non_null = 1;
		code.outIfBeg();
		code.outChar( '!' );
		arg.genNullReference( cur );
		code.outIfEnd();
	    }

	    code.outIfBeg();
	    Code.gen.genFlagBitRef( code, first_time_index );
	    code.outIfEnd();

	    Code.gen.genNullBitSetReset( code, null_bit, true );
	    Code.gen.genFlagBitSetReset( code, first_time_index, false );

	    code.outElse();

	    code.outIfBeg();

	    Code.gen.genMacroCompare( cur, 0, temp, arg );
	    code.outStr( " != 0" );
	    code.outIfEnd();
	    
	    Code.gen.genNullBitSetReset( code, null_bit, true );

	    // Braces close innermost first; non_null records whether the non-null test opened one more
	    // brace.
	    code.popBrace(); // End of the comparison if.
	    
	    code.popBrace(); // End of the else after the first-time check.

	    if ( non_null != 0 )
		code.popBrace(); // End of the if for a non-null argument.
	    
	    // Only a value that passed the check replaces the previous one.
	    code.outIfBeg();
	    Code.gen.genNullBitRef( code, null_bit );
	    code.outIfEnd();

	    /* Copy argument to temp. */
	    temp.genRawCopyToSelf( cur, arg );

	    code.outEndIf(); // End of check for duplicate.
	}

	// null_bit is 0 when the aggregate is not distinct; the kinds treat any nonzero value as the
	// bit to test.
	kind.genAggregate( cur, null_bit );
    }

    boolean
    isCountStarAggregate()
    {
	// True only for count with no argument; CountExpr extends CountSimple, hence the second test.
	if( _kind != null &&
	    _kind instanceof CountSimple &&
	    !(_kind instanceof CountExpr) )
	    return true;
	return false;
    }
    
    /* The specific aggregations follow. */
    
    abstract static class
    AggKind
    {
	/**
	 * Back-reference used to emit code that reads and writes the aggregate's result.
	 */
	ExprAggregate _host;

	AggKind( ExprAggregate host )
	{
	    _host = host;
	}

	Expr
	getArgument()
	{
	    return null;
	}
	
	abstract void genInit( Cursor cur );
	
	abstract void genAggregate( Cursor cur, int null_bit );

	/**
	 * genTempTableInit writes the row that creates a temp table entry, and genTempTableAggregate
	 * folds in later rows; neither receives a distinct bit.
	 */
	abstract void genTempTableInit( Cursor cur );

	abstract void genTempTableAggregate( Cursor cur );
    }
    
    static class
    CountSimple
    extends AggKind
    {
	CountSimple( ExprAggregate host )
	{
	    super( host );
	}

	void
	genInitConst( Cursor cur, int const_value )
	{
	    Code.gen.genCounterInit( cur, _host, const_value );
	}
	
	void
	genInit( Cursor cur )
	{
	    // A cursor count starts at zero, while a temp table entry starts at one because the row
	    // that creates it is counted.
	    genInitConst( cur, 0 );
	}

	void
	genAggregate( Cursor cur, int null_bit )
	{
	    Code.gen.genInc( cur, _host );
	}

	void
	genTempTableInit( Cursor cur )
	{
	    genInitConst( cur, 1 );
	}

	void
	genTempTableAggregate( Cursor cur )
	{
	    genAggregate( cur, 0 );
	}
    }

    static final class
    CountExpr
    extends CountSimple
    {
	Expr _e;
	CountExpr( ExprAggregate host, Expr e )
	{
	    super( host );
	    _e = e;
	}

	final Expr
	getArgument()
	{
	    return _e;
	}
	
	final void
	genAggregate( Cursor cur, int null_bit )
	{
	    OutputSupport.Unit code = cur.getCode();
	    Expr e = _e;
	    
	    // The distinct check already kept null arguments out, so only its bit is tested.
	    if ( null_bit != 0 )
	    {
		/* Only count values that passed the distinct check. */
		
		code.outIfBeg();
		Code.gen.genNullBitRef( code, null_bit );
		code.outIfEnd();

		super.genAggregate( cur, 0 );

		code.outEndIf();
	    }
	    else
	    {	    
		// Only non-null values are counted; an always-null argument emits no increment, so the
		// count stays at its initial zero.
		if ( e.isNullable() )
		{
		    if ( !e.isAlwaysNull() )
		    {
			code.outIfBeg();
			code.outChar( '!' );

			e.genNullReference( cur );

			code.outIfEnd();

			super.genAggregate( cur, 0 );

			code.outEndIf();
		    }
		}
		else
		{
		    super.genAggregate( cur, 0 );
		}
	    }
	}

	final void
	genTempTableInit( Cursor cur )
	{
	    // With a nullable argument the entry starts at zero and counts this row only if the
	    // argument is non-null; otherwise the row counts as one outright.
	    if ( _e.isNullable() )
	    {
		/* initialize to zero. */
		
		genInit( cur );

		OutputSupport.Unit code = cur.getCode();
		Expr e = _e;

		if ( e.isNullable() )
		{
		    if ( !e.isAlwaysNull() )
		    {
			code.outIfBeg();
			code.outChar( '!' );

			e.genNullReference( cur );

			code.outIfEnd();

			super.genAggregate( cur, 0 );

			code.outEndIf();
		    }
		}
		else
		{
		    super.genAggregate( cur, 0 );
		}
	    }
	    else
	    {
		genInitConst( cur, 1 );
	    }
	}

	final void
	genTempTableAggregate( Cursor cur )
	{
	    OutputSupport.Unit code = cur.getCode();
	    Expr e = _e;

	    if ( e.isNullable() )
	    {
		if ( !e.isAlwaysNull() )
		{
		    code.outIfBeg();
		    code.outChar( '!' );

		    e.genNullReference( cur );

		    code.outIfEnd();

		    super.genAggregate( cur, 0 );

		    code.outEndIf();
		}
	    }
	    else
	    {
		super.genAggregate( cur, 0 );
	    }
	}
    }

    abstract static class
    AggValid
    extends AggKind
    {
	Expr _e;
	
	AggValid( ExprAggregate host, Expr e )
	{
	    super( host );
	    _e = e;
	}

	Expr
	getArgument()
	{
	    return _e;
	}

	abstract void genUniqueAggregate( Cursor cur );
	
	/**
	 * The host's null bit means that no value has arrived yet. It is set here, the first non-null
	 * argument is copied in raw and clears it, and later values go through genUniqueAggregate. For
	 * sum over null, 3, 4: the null is skipped, 3 is copied, and SUM_AGG adds 4. A non-nullable
	 * host has no bit to set.
	 */
	void
	genInit( Cursor cur )
	{
	    Expr host_expr = _host;

	    if ( host_expr.isNullable() )
		host_expr.genNullSetResetCode( cur, true );
	}
	
	final void
	genAggregate( Cursor cur, int null_bit )
	{
	    Expr e = _e;
	    Expr host_expr = _host;
	    OutputSupport.Unit code = cur.getCode();
	    boolean has_null = false;
	    
	    // has_null records that an outer if was opened and must be closed at the end.
	    if ( null_bit != 0 )
	    {
		code.outIfBeg();
		Code.gen.genNullBitRef( code, null_bit );
		code.outIfEnd();

		has_null = true;
	    }
	    else if ( e.isNullable() )
	    {
		if ( !e.isAlwaysNull() )
		{
		    code.outIfBeg();
		    code.outChar( '!' );
		    
		    e.genNullReference( cur );
		    
		    code.outIfEnd();
		    
		    has_null = true;
		}
	    }
	    
	    if ( host_expr.isNullable() )
	    {
		// With an always-null argument nothing is emitted, and the host keeps its initial state.
		if ( !e.isAlwaysNull() )
		{
		    code.outIfBeg();

		    host_expr.genNullReference( cur );

		    code.outIfEnd();

		    /* Copy argument (e) to local (host expr). */
		    host_expr.genNullSetResetCode( cur, false );
		    host_expr.genRawCopyToSelf( cur, e );

		    code.outElse();

		    genUniqueAggregate( cur );
		    
		    code.outEndIf();
		}
	    }
	    else
	    {
		// A non-nullable host holds a value from the start, so every row is combined directly.
		genUniqueAggregate( cur );
	    }

	    if ( has_null )
		code.outEndIf();
	}
	
	final void
	genTempTableInit( Cursor cur )
	{
	    Expr e = _e;

	    // A nullable argument starts the host as null and runs the same first-value logic; a
	    // non-null argument is copied straight in and clears the host's null bit.
	    if ( e.isNullable() )
	    {
		genInit( cur );

		e = _e;
		Expr host_expr = _host;
		OutputSupport.Unit code = cur.getCode();
		boolean has_null = false;

		if ( e.isNullable() )
		{
		    if ( !e.isAlwaysNull() )
		    {
			code.outIfBeg();
			code.outChar( '!' );
			
			e.genNullReference( cur );
			
			code.outIfEnd();

			has_null = true;
		    }
		}

		if ( host_expr.isNullable() )
		{
		    if ( !e.isAlwaysNull() )
		    {
			code.outIfBeg();
			
			host_expr.genNullReference( cur );
			
			code.outIfEnd();
			
			/* Copy argument (e) to local (host expr). */
			host_expr.genNullSetResetCode( cur, false );
			host_expr.genRawCopyToSelf( cur, e );
			
			code.outElse();
			
			genUniqueAggregate( cur );
			
			code.outEndIf();
		    }
		}
		else
		{
		    genUniqueAggregate( cur );
		}

		if ( has_null )
		    code.outEndIf();
	    }
	    else
	    {
		Expr host_expr = _host;
	
		host_expr.genRawCopyToSelf( cur, e );
		if ( host_expr.isNullable() )
		    host_expr.genNullSetResetCode( cur, false );
	    }
	}

	final void
	genTempTableAggregate( Cursor cur )
	{
	    Expr e = _e;

	    // Same logic as genAggregate without a distinct bit; a non-nullable argument is combined
	    // directly.
	    if ( e.isNullable() )
	    {
		Expr host_expr = _host;
		OutputSupport.Unit code = cur.getCode();
		boolean has_null = false;

		if ( e.isNullable() )
		{
		    if ( !e.isAlwaysNull() )
		    {
			code.outIfBeg();
			code.outChar( '!' );
			
			e.genNullReference( cur );
			
			code.outIfEnd();

			has_null = true;
		    }
		}
		
		if ( host_expr.isNullable() )
		{
		    if ( !e.isAlwaysNull() )
		    {
			code.outIfBeg();
			
			host_expr.genNullReference( cur );
			
			code.outIfEnd();
			
			/* Copy argument (e) to local (host expr). */
			host_expr.genNullSetResetCode( cur, false );
			host_expr.genRawCopyToSelf( cur, e );
			
			code.outElse();
			
			genUniqueAggregate( cur );
			
			code.outEndIf();
		    }
		}
		else
		{
		    genUniqueAggregate( cur );
		}
		
		if ( has_null )
		    code.outEndIf();
	    }
	    else
	    {
		genUniqueAggregate( cur );
	    }
	}
    }
    
    static class
    SumExpr
    extends AggValid
    {
	SumExpr( ExprAggregate host, Expr e )
	{
	    super( host, e );
	}

	void
	genUniqueAggregate( Cursor cur )
	{
	    _host.genMacro( cur, "SUM_AGG", _e );
	}
    }

    static class
    MinExpr
    extends AggValid
    {
	MinExpr( ExprAggregate host, Expr e )
	{
	    super( host, e );
	}

	void
	genUniqueAggregate( Cursor cur )
	{
	    _host.genMacro( cur, "MIN_AGG", _e );
	}
    }

    static class
    MaxExpr
    extends AggValid
    {
	MaxExpr( ExprAggregate host, Expr e )
	{
	    super( host, e );
	}

	void
	genUniqueAggregate( Cursor cur )
	{
	    _host.genMacro( cur, "MAX_AGG", _e );
	}
    }

    static class
    ListExpr
    extends AggValid
    {
	Expr _separator;
	ListExpr( ExprAggregate host, Expr e, Expr separator )
	{
	    super( host, e );
	    _separator = separator;
	}

	void
	genUniqueAggregate( Cursor cur )
	{
	    Expr separator = _separator;

	    // The separator is generated on every call so that its value and null state are current.
	    separator.genCode( cur );

	    // An always-null separator uses LIST_AGG_NULL. A nullable one chooses at run time between
	    // LIST_AGG_NULL and LIST_AGG, and a non-null one always uses LIST_AGG with the separator.
	    if ( separator.isAlwaysNull() )
	    {
		_host.genMacro( cur, "LIST_AGG_NULL", _e );
	    }
	    else if ( separator.isNullable() )
	    {
		OutputSupport.Unit code = cur.getCode();

		separator.genIfForNullInput( cur );

		_host.genMacro( cur, "LIST_AGG_NULL", _e );

		code.outElse();

		_host.genMacro( cur, "LIST_AGG", _e, separator );

		code.outEndIf();
	    }
	    else
	    {
		_host.genMacro( cur, "LIST_AGG", _e, separator );
	    }
	}

	final void
	genInit( Cursor cur )
	{
	    // Replaces AggValid.genInit, so the host's null bit is not set here.
	    _host.genMacro( cur, "LIST_INIT" );
	}
    }
}
