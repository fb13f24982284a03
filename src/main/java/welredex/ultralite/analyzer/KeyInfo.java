/*
 * Base for keys made of an ordered column list: _icList heads a singly linked chain of IndexColumn
 * nodes built by prepending. Analysis marks leading columns used and flags early-exit points, and
 * the counts, ordering and CRC64 signature then stop at the first unused column. Subclasses decide
 * flags, output and what marking the key used means.
 */
package welredex.ultralite.analyzer;

import welredex.util.CRC64;

public abstract class KeyInfo
{
    protected IndexColumn _icList;
    protected String _cmp_fn;
    protected String _name;
    protected String _ul_index;
    protected int _id;
    protected int _flag;
    public String _original_name;
    protected int _how_many;
    protected String _index_info_name;
    public abstract int getIndexFlags ( );
    public abstract String getULIndex ( );
    public abstract void markUsed ( );
    public abstract boolean shouldBeOutput (); 
    public abstract void markForFullEarlyExit ( );

    /**
     * One chain node; _primary_column, when set, is the column this one must match in a
     * foreign-key check, and it is folded into the signature.
     */
    public static class IndexColumn
    {
	public IndexColumn _next;
	Column _column;
	Column _primary_column;
	boolean _ascending;
	boolean _early_exit;
	/**
	 * Ascending only for "A" in either case; any other string means descending, and a null string
	 * throws NullPointerException.
	 */
	IndexColumn ( Column col, String ascending_str)
	{
	    _column = col;
	    _ascending = ascending_str . equalsIgnoreCase("A");
	}
	IndexColumn ( Column col, Column primary_col)
	{
	    _column = col;
	    _primary_column = primary_col;
	    _ascending = true;
	}
	public IndexColumn ( Column col, boolean ascending, Column primary_col)
	{
	    _column = col;
	    _ascending = ascending;
	    _primary_column = primary_col;
	}
	public IndexColumn addIndexColumn ( IndexColumn ret)
	{
	    _next = ret;
	    return this;
	}
	public boolean isEarlyExit ( ) { return _early_exit; }
	public boolean isAscending ( ) { return _ascending;     }
        public Column getColumn () { return _column;}
	void dumpIndexColumn ( OutputSupport.Unit out_unit)
	{
	    out_unit.outLine ( "index column:");
	    out_unit.pushDepth ( );
	    out_unit.outLine  ( "column[" + _column._id + "]");
	    if ( _primary_column != null)
		out_unit.outLine  ( "primary_column[" + _primary_column._id + "]");
	    out_unit.outLine  ( "ascending[" + _ascending + "]");
	    out_unit.popDepth ( );
	}
	/**
	 * Compares pair by pair by object identity, so each from column must be its partner's primary
	 * column. After the walk the two cursors are equal only when both are null, so lists of
	 * lengths 2 and 3 fail.
	 */
	static boolean okForForeignKey ( IndexColumn from_ic_list, IndexColumn to_ic_list)
	{
	    IndexColumn from_ic = from_ic_list;
	    IndexColumn to_ic = to_ic_list;
	    for ( ; from_ic != null && to_ic != null;
	          from_ic = from_ic._next, to_ic = to_ic._next)
		if ( from_ic._column != to_ic._primary_column)
		    return false;
	    if ( from_ic != to_ic)
		return false;
	    return true;
	}
        /**
         * Marks the first how_many columns used and flags the last one marked as the early-exit
         * point. Zero marks nothing, while a count past the end or a negative count marks the
         * whole chain.
         */
        void markIndexColumnsUsed ( int how_many)
        {
            IndexColumn last = null;
            for ( IndexColumn ici = this;
                ici != null && how_many != 0;
                ici = ici._next)
            {
                how_many--;
                last = ici;
                ici._column . markUsed ( );
            }
            if ( last != null)
                last._early_exit = true;
        }
	void markForFullEarlyExit ( )
	{
	    for ( IndexColumn ic = this; ic != null; ic = ic._next)
		ic._early_exit = true;
	}
	// Bit mix used below: shift left one bit, folding a carried-out
	// top bit back in as 0x8000000000000005.
	static long calcSignature ( long signature, IndexColumn ic)
	{
	    // Stops at the first unused column, or at a primary column that is unused, and returns the
	    // value so far. Each column is mixed, CRC'd with its id, then mixed again with the low bit
	    // set when ascending. A primary column first adds a mix with low bit 1 and its own CRC;
	    // from 3 that gives 6, then 7.
	    for ( IndexColumn ici = ic; ici != null; ici = ici._next)
	    {
		Column col = ici._column;
		if ( ! col . isUsed())
		    break;
		Column primary_col = ici._primary_column;
                if ( primary_col != null)
                {
		    if ( ! primary_col . isUsed ( ))
                        return signature;
                    long mixed = signature < 0L
                        ? signature << 1 ^ 0x8000000000000005L
                        : signature << 1;
                    mixed ^= 0x0000000000000001L;
		    signature = CRC64.doCRC ( mixed,
		                              primary_col . getColumnId ( ));
                }
                else
                    signature = signature < 0L
                        ? signature << 1 ^ 0x8000000000000005L
                        : signature << 1;
                signature = CRC64.doCRC ( signature,
			                  col . getColumnId ( ));
                signature = signature < 0L
                    ? signature << 1 ^ 0x8000000000000005L
                    : signature << 1;
                if ( ici._ascending)
                    signature ^= 0x0000000000000001L;
	    }
	    return signature;
	}
        public IndexColumn getNextColumn ( ) { return _next;}
    }
    /**
     * Looks only at the first flagged column. The result is true when a following column exists
     * and is used, and false when there is no such column or no column is flagged.
     */
    public boolean isEarlyExitPossible ( ) 
    {
	for ( IndexColumn ici = _icList; ici != null; ici = ici . _next)
	{
	    if ( ! ici . _early_exit)
		continue;
	    ici = ici . _next;
	    if ( ici != null)
		if ( ici . _column . isUsed ( ))
		    return true;
	    return false;
	}
	return false;
    }
    public void setCmpFn ( String cmp_fn) { _cmp_fn = cmp_fn; }
    public String getCmpFn ( ) { return _cmp_fn; }
    public void markIndexColumnsUsed ( int how_many)
    {
	IndexColumn ici = _icList;
	if ( ici != null)
	    ici . markIndexColumnsUsed ( how_many);
    }
    public int getNumberColumns ( )
    {
	int ret = 0;
	for ( IndexColumn ici = _icList;
	      ici != null && ici . _column . isUsed ( );
	      ici = ici._next)
	    ret++;
	return ret;
    }
    public int getId ( ) { return _id; }
    public String getName ( ) { return _name; }
    /**
     * Pairs values[jj] with the jj-th column for the first param_count columns. Returns true if a
     * non-nullable column would get an always-null value; values needs an entry for each column
     * compared.
     */
    public boolean isCopyToNonNullIndexColumn ( int param_count, Expr[] values)
    {
	IndexColumn ic = _icList;
	int jj = 0;
	for ( ; ic != null && jj < param_count; jj++, ic = ic._next)
	{
	    if ( ic._column . isNullable ( ))
		continue;
	    if ( values [jj] . isAlwaysNull ( ))
		return true;
	}
	return false;
    }
    /**
     * The subclass markUsed runs only when the first column is used, but any non-empty chain is
     * flagged for full early exit either way.
     */
    public void markUsedIfUsable ( )
    {
	IndexColumn ic = _icList;
	if ( ic == null)
	    return;
	if ( anyInitialColumnsUsed ( ))
	    markUsed ( );
	ic . markForFullEarlyExit ( );
	return;
    }
    /**
     * In effect reports whether the first column is used. An unused first column gives false; once
     * it is used, both a later unused column and an all-used chain give true; an empty chain gives
     * false.
     */
    protected boolean anyInitialColumnsUsed ( )
    {
	IndexColumn ici_first = _icList;
	for ( IndexColumn ici = ici_first; ici != null; ici = ici._next)
	    if ( ! ici._column . isUsed ( ))
	    {
		if ( ici == ici_first)
		    return false;
		return true;
	    }
	if ( ici_first == null)
	    return false;
	return true;
    }
    public boolean isAscending ( Column key_col)
    {
	for ( IndexColumn ic = _icList; ic != null; ic = ic . _next)
	    if ( ic . _column == key_col)
		return ic . isAscending ( );
	return false;
    }
    /**
     * Calls markIndexOrdering front to back and stops at the first false, so later columns are
     * never offered.
     */
    public void establishColumnOrdering ( )
    {
	IndexColumn ic_first = _icList;
	for ( IndexColumn ic = ic_first; ic != null; ic = ic . _next)
	    if ( ! ic . _column . markIndexOrdering ( ))
		return;
    }
    public int getHowMany ( ) { return _how_many; }
    public void setHowMany ( int how_many) { _how_many = how_many; }
    /**
     * Counts from 1: index 1 or less gives the head, the chain length plus one gives null, and
     * anything larger throws NullPointerException.
     */
    public IndexColumn getIndexColumn ( int index)
    {
	IndexColumn ic = _icList;
	for ( int ii = 1; ii < index; ii++)
	    ic = ic._next;
        return ic;
    }
    public IndexColumn getIndexColumns () { return _icList;}
    public String getIndexColumnInfoName ( )
    {
	String ret = _index_info_name;
	if ( ret == null)
	{
	    int jj = OutputSupport.uniqueInt ( );
	    _index_info_name = ret = "_" + jj;
	}
	return ret;
    }
    public Expr getNthIndexColumnExpr ( TableUse table_use, int ii)
    {
	IndexColumn ic = getIndexColumn ( ii);
        return new ExprColumn ( table_use, ic . _column);
    }
}
