package welredex.ultralite.analyzer;

// A join which will take no-children and fill in a default row in the event that
// no children match the incoming row.  This results in the class of semantics
// necessary for outer-joins.
public class DfoOuterJoin extends DfoJoin {
    
    /**
     * Arguments 0 to 2 follow the DfoJoin layout. args[3] holds the rhs padding expressions and
     * args[4] the base rhs tables.
     */
    public void parseInit(Object[] args) throws ParseException {
        super.parseInit(args);
        _rhsOutput = (Expr[])args[3];
        _baseRHSTables = (TableUse[])args[4];
    }

    public DfoWriter getWriter() {
        DfoWriter writer = _writer;
        if(writer == null) {
            writer = Code.gen.newDfoOuterJoinWriter(this);
            _writer = writer;
        } 
        
        return writer;
    }
    
    /**
     * Fetches a list of all base rhs tables
     * @return List of all base tables on the rhs
     */
    public TableUse[] getRhsTables() {
        return _baseRHSTables;
    }

    /**
     * Fetches a list of all rhs output expressions
     *
     * @return output for padding if no rows found on the rhs
     */
    public Expr[] getRhsResultSet() {
        return _rhsOutput;
    }

    // Output expressions for use on the RHS if no-rows fit
    private Expr[] _rhsOutput;

    // All ultimately referenced base tables on the rhs.
    private TableUse[] _baseRHSTables;

}
