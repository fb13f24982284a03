package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * An expression whose value is the first required expression of a subquery, or null when the
 * subquery yields no row.
 */
public class ExprSubquery extends ExprOpBase implements OutputSupport.Defs {
    // **********************************************************************
    // member variables
    // **********************************************************************

    private DfoRoot   _subquery;

    private Expr[]    _dependencyArgs;

    // **********************************************************************
    // methods
    // **********************************************************************

    /**
     * Parsing routine, called by the grammar to initialize the expression.
     */
    public void parseInit(Object[] initArgs) throws ParseException
    {
        Expr[] dependencyArgs = (Expr[])initArgs[0];
        DfoRoot subquery = (DfoRoot)initArgs[1];
        boolean nullable = ((Boolean)initArgs[2]).booleanValue();
        boolean reference = ((Boolean)initArgs[3]).booleanValue();
        boolean needs_unchecking = ((Boolean)initArgs[4]).booleanValue();
        DomainUse use = (DomainUse)initArgs[5];

        initBase(nullable, reference, needs_unchecking, use);
        _subquery = subquery;

        if ( dependencyArgs.length > 0 ) {
            // A single ExprNoOp dependency is unwrapped to its own arguments. An empty array
            // becomes null, which makes genOperator skip applying outer references.
            boolean isExprNotArgs = dependencyArgs.length == 1;
            isExprNotArgs = isExprNotArgs && dependencyArgs[0] instanceof ExprNoOp;
            _dependencyArgs = isExprNotArgs
                    ? ((ExprNoOp)dependencyArgs[0]).getArguments()
                    : dependencyArgs;
        }
        else {
            _dependencyArgs = null;
        }
    }

    /**
     * reset the tree up to ready for another parse/analysis operation.
     * Nothing to do for a subquery.
     */
    public void reInit()
    {
    }

    /**
     * dump an instance of ExprSubquery to help debugging efforts
     * @param unit the unit to write results to
     * @param seenAlready cycle detection vector
     */
    public void dump(OutputSupport.Unit unit, Vector seenAlready)
    {
    }

    /**
     * generate the code necessary for the execution of a subquery and copy
     * its result into this expression.
     */
    public void genOperator(Cursor cursor)
    {
        // SQL code is: { if(<dfo>) { <assign> <other stuff> } else { <set as
        // null> } }

        OutputSupport.Unit code = cursor.getCode();
        DfoRoot subquery = _subquery;
        // Only the first required expression supplies the value, so the subquery must provide at
        // least one.
        Expr nextExpr = (Expr)subquery.getRequiredExpressions().nextElement();

        // Outer references are applied before the condition, so the values are in place when the
        // subquery request runs.
        if ( _dependencyArgs != null ) subquery.genApplyOuterReferences(cursor,
                _dependencyArgs);

        code.outIfBeg();

        // generate code to write the entire request for this subquery
        Code.gen.writeDfoSubquery(cursor, subquery);

        code.outIfEnd();

        // The value code, copy and base operator code go in the true branch. The else branch sets
        // the null bit when no row is returned.
        nextExpr.genCode(cursor);

        // now do the extraction
        genCopyToSelf(cursor, nextExpr, CopyIntoUnit.SIGNAL_SQL_ERROR);

        // generate the base operator code
        super.genOperator(cursor);

        // generate the other side of the IF check
        code.outElse();

        // no rows in the result set... set result to null
        genNullSetResetCode(cursor, true);

        // close the statement brace
        code.popBrace();
    }
}
