package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoOuterJoin;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

/**
 * Writer for an outer join. It passes no extra arguments and always specializes, writing
 * makeRhsNull() and, when an ON predicate exists, testPredicate().
 */
class JDfoWriterOuterJoin extends JDfoWriterJoin 
    implements JDfoWriter
{
    JDfoWriterOuterJoin(Dfo dfo) {
        super(dfo);
        // -1 means no Dfx index has been assigned yet.
        _dfx_index = -1;
    }
    
    public boolean genChildren() {
        return true;
    }
    
    public String  getDfoName() {
        return "DfoOuterJoin";
    }
    
    public void genSpecialization( Cursor c ) {
        //  Write the procedure testPredicate() which performs the ON test
        // in order to accept or reject a prospective outerjoin row.  If
        // the outer join predicate is null, the function always "passes",
        // so it is unnecessary to produce the function.
        //
        if ( getPredicate() != null ) {
            DfpWriter predWriter
                = getPredicate().getWriter();
                 
            //  Declare a method that evaluates the predicate.
            //
            OutputSupport.Unit unit = c.getCode();
            GenCursor.Locals locals = (GenCursor.Locals)c._locals;
            // The return expression starts empty. It is replaced by the predicate's variable only
            // after the predicate code has been written into the body.
            locals.setRetExpr( "" );
            unit.outLine( "protected byte testPredicate( UlCursor c )" );
            unit.pushBrace();
            
            // When a lock is required, the whole body goes inside a synchronized block on the
            // statement lock.
            if ( locals.synchLockRequired() ) {
                unit.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
                unit.pushBrace();
            }
            locals.openLocalsUnit( unit );
            
            // Reset the written Dfp objects so that we write them out again in
            // this specialized function.
            //
            c.clearWrittenDfps();
            GenCursor.setCacheInsertion( unit, c );
            predWriter.writeFunction( c );
            
            //  Return the result.
            //
            GenCursor.Locals locals_2 = (GenCursor.Locals)c._locals;
            locals_2.setRetExpr( predWriter.getVariableName() );
    
            //  End method.
            //
            unit = c.getCode();
            Code.gen.closeFunction( c, unit, false );
        }
            
        //  Declare a method that causes the RHS columns to become null.
        //
        OutputSupport.Unit unit = c.getCode();
        GenCursor.Locals locals = (GenCursor.Locals)c._locals;
        // makeRhsNull() returns void, so the return expression is null rather than empty.
        locals.setRetExpr( null );
        unit.outLine( "protected void makeRhsNull( UlCursor c )" );
        unit.pushBrace();
        
        if ( locals.synchLockRequired() ) {
            unit.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            unit.pushBrace();
        }
        locals.openLocalsUnit( unit );
        
        //  Reset the written Dfp objects so that we write them out again in
        // this specialized function.
        //
        c.clearWrittenDfps();
        GenCursor.setCacheInsertion( unit, c );
            
        DfoOuterJoin dfo = (DfoOuterJoin)getDfo();
        
        TableUse[] rhs_table_uses = dfo.getRhsTables();
        Expr[] rhs_result_set = dfo.getRhsResultSet();
        
        //  Generate the statements which set the RHS expressions to null.
        //
        unit = c.getCode();
        int n_exprs = rhs_result_set.length;
        // The header comment appears only when there are expressions to null. With an empty RHS
        // the method body holds only the table calls.
        if ( n_exprs > 0 ) unit.outCommentLine( "set RHS expressions to null" );
        for ( int idx = 0; idx < n_exprs; idx++ ) {
            Expr expr = rhs_result_set[idx];

            // References must be established before the null-set statement that uses them.
            expr.genEstablishRefs( c );
            expr.genNullSetResetCode( c, true );
        }
        
        //  Generate calls to all the RHS tables to set their allocations to
        // null.
        //
        n_exprs = rhs_table_uses.length;
        // n_exprs now counts RHS tables, not expressions.
        if ( n_exprs > 0 ) unit.outCommentLine( "set RHS base table columns to null" );
        for ( int idx = 0; idx < n_exprs; idx++ ) {
            TableUse table = rhs_table_uses[idx];
            
            Code.gen.genSupplyNullsCall( c, table, unit );
        }
        
        //  End method.
        //
        unit = c.getCode();
        Code.gen.closeFunction( c, unit, false );
    }
    
    public boolean needsSpecialization()  {  return true;   }

    public char writeArguments( Cursor c, char print_comma )  {
        return print_comma;
    }
    
    public void writeCodeAfterChildren(Cursor crs)
    {
        GenDfo.writeDfoInstance(crs, this);
    }
}
