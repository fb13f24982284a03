/*
 * Shared set-up for fetching roots: initBase unpacks the parse values, installs the child and
 * required expressions, marks columns used by the child and by the scan, and sets the execute flag
 * when the session's current statement needs an execute phase.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

/*
    This is a base class for fetcher nodes.
*/

public abstract class DfoCursorRoot extends DfoBaseRoot
{
    protected DfoScan          _scan;
    protected ExprDfp []       _ifPredicates;   // predicate in front of tree
    
    protected void initBase(Object[] s)
    {
        // Parse values: child, scan, required expressions, leading predicates, and the Analyzer
        // session in the last slot.
        Dfo child                  = (Dfo)         s[0];
        DfoScan scan               = (DfoScan)     s[1];
        Vector  required_exprs     = (Vector)      s[2];
        _ifPredicates              = (ExprDfp [])  s[3];

        initRoot(child, required_exprs);

        // mark the columns used by the child dfos
        Dfo []  dfos = getChildren();
        if( dfos != null ) {
            for( int i = 0; i < dfos.length; ++i ) {
                // A scan child marks its own columns; any other child has its columns marked
                // through the DfoScan helper.
                if( dfos[i] instanceof DfoScan ) {
                    ((DfoScan)dfos[i]).markUsedColumns();
                } else {
                    DfoScan.markColumnsAsUsed( dfos[i] );
                }
            }

        }
        // The scan passed in is marked even when it is not the child.
        scan.markUsedColumns();
        _scan = scan;

        Analyzer session           = (Analyzer) s[s.length - 1];
        Statement stmt             = session.getStatement();
        
        // isExecuteSelect later reads this flag.
        if( stmt.needsExecute() ) {
            _flags |= F_EXECUTE;
        }
    }

    public DfoScan getScan() { return _scan; }
        
    //  debugging dump methods
    public void dumpDfoContents(String indent) {
    }
}
