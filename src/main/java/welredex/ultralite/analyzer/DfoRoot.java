package welredex.ultralite.analyzer;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * This class represents the root of a DFO tree, together with its
 * subqueries and outer references.
 */
public class DfoRoot extends DfoBaseRoot 
{

    /**
     * Filled by parseInit from the fourth data item; read back through getSubqueries.
     */
    protected Vector _subQueryList;
    private ExprDfp[] _ifPredicates;
    private ExprOuterReference[] _outerReferenceList;

    public void parseInit(Object[] data) throws ParseException
    {
        // Data layout: child, scan table uses, IF predicates, subquery list, outer references,
        // analyzer. The order matters because items are taken by position.
        int idx = 0;

        //  DfoRoot(Dfo<CursorRoot>, Vector<TableUse>, Expr<DFP>[], Vector<Dfo>,
        //          Expr<OuterReference>[], Analyzer)
        Dfo child = (Dfo)data[idx++];
        Vector scanTableUses = (Vector)data[idx++];
        _ifPredicates = (ExprDfp[])data[idx++];
        Vector subQueryList = (Vector)data[idx++];
        Expr[] outerReferenceList = (Expr[])data[idx++];
        Analyzer anal = (Analyzer)data[idx++];

        initRoot(child, scanTableUses);

        // if any columns within table scans under this DfoRoot has been used
        // keep track of it in TableUse instances.
        Dfo childList[] = getChildren();
        if (childList != null) {
            for (int i = 0; i < childList.length; i++) {
                if (childList[i] instanceof DfoScan)
                    ((DfoScan) childList[i]).markUsedColumns();
                else
                    DfoScan.markColumnsAsUsed(childList[i]);
            }
        }

        _subQueryList = subQueryList;

        // The root is flagged F_EXECUTE only when the analyzed statement needs an execute.
        if (anal.getStatement().needsExecute()) {
            _flags = _flags | F_EXECUTE;
        }

        // convert list of Exprs to list of ExprOuterReferences
        ExprOuterReference[] oReflist = new ExprOuterReference[outerReferenceList.length];
        // Each element must really be an ExprOuterReference, or the cast throws
        // ClassCastException. Copying into a typed array lets genApplyOuterReferences skip the
        // casts.
        for (int i = 0; i < outerReferenceList.length; i++)
            oReflist[i] = (ExprOuterReference) outerReferenceList[i];

        _outerReferenceList = oReflist;
    }

    public DfoWriter getWriter() {
        // Created lazily on first use and cached, so every later call returns the same writer.
        DfoWriter writer = _writer;
        if (writer == null) {
            writer = Code.gen.newDfoRootWriter(this);
            _writer = writer;
        }
        return writer;
    }



    /**
     * This should only be called after the tree has been completely parsed.
     */
    public Enumeration getSubqueries() {
        return _subQueryList.elements();
    }



    // very similar to super.setCursor, except that it also sets the Cursor 
    // to each of the subqueries.
    void setCursor(Cursor c) 
    {
        // Subqueries get the same Cursor as this root.
        super.setCursor(c);

        // make sure to set the cursor for all the subqueries.
        for ( Enumeration e = getSubqueries(); e.hasMoreElements(); ) {
            ((DfoBaseRoot)e.nextElement()).setCursor(c);
        }
    }



    /**
     * This method will generate code to assign all the values in outerReferences
     * array to the slots in the Cursor state block corresponding to the outer
     * reference column.
     */
    public void genApplyOuterReferences(Cursor c, Expr[] exprs) {
        c.getCode();

        // 1. Compare the count of expressions in the exprs array with
        // the number of outer references.
        boolean match = (exprs.length == _outerReferenceList.length);

		// 2. Write the copy code for each value in the exprs array.
		// The values are assumed to be in the same order as
		// the _outerReferenceList.

        ExprOuterReference[] oRef = _outerReferenceList;
        ExprOuterReference refCol;
        // exprs is matched to _outerReferenceList by position. The loop runs once per outer
        // reference, so exprs needs at least that many entries. For each pair, code is generated
        // for the target, then the source, then the copy.
        for (int i = 0; i < oRef.length; i++) {
            refCol = oRef[i];

            refCol.genCode(c);

            exprs[i].genCode(c);

            refCol.genCopyToSelf(c, exprs[i]);
        }
    }

    /**
     * Return a Table if the DfoRoot is a SELECT COUNT(*) FROM <DfoScan>
     * where the scan is NOT an index scan, otherwise NULL.
     */
    public Table getTableIfSelectCountStar()
    {
        // Returns a table only for this exact shape: a DfoGroupBySingle directly over a full
        // DfoScan, with no aggregate expressions and a single result expression that is COUNT(*).
        Dfo child = getChild();

        if (child == null || !(child instanceof DfoGroupBySingle))
            return null;

        DfoGroupBySingle group = (DfoGroupBySingle)child;

        // Index scans are ruled out explicitly.
        if (!(group.getChild() instanceof DfoScan) ||
            group.getChild() instanceof DfoIndexScan) {
            return null;
        }

        // The group over onexx() will also have one expression.
        // In case a later change in implementation changes how select
        // count(*) is reduced to SVF, check for this condition too.
        if (group.getAggregateExpressions() != null)
            return null;

        Expr[] resultSet = group.getResultExpressions();

        // check the count of output columns in the result set.
        if (resultSet.length != 1) {
            return null;
        }

        // we now only care if the single result set expression is an aggregate.
        if (!(resultSet[0] instanceof ExprAggregate)) {
            return null;
        }

        if (((ExprAggregate) resultSet[0]).isCountStarAggregate()) {
            TableUse scanTable = ((DfoScan)group.getChild()).getTableUse();
            return scanTable.getTable();
        }

        return null;
    }
}
