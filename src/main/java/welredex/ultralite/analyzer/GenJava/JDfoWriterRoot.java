package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoBaseRoot;
import welredex.ultralite.analyzer.DfoGroupBySingle;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfoRootWriter;
import welredex.ultralite.analyzer.ExprAggregate;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Enumeration;

/**
 * Writer for a root Dfo. For the top-level root it writes update() or fetch() and hands out Dfx
 * indexes. When the root is a SELECT COUNT(*) over one table, it switches to the DfoCountAll form,
 * which has no children.
 */
class JDfoWriterRoot extends DfoRootWriter
    implements JDfoWriter
{

    //  Dfx index of this Dfo, -1 if none has been set.
    //
    protected short _dfx_index = -1;

    //  Number of Dfx indexes handed out so far.
    //
    private short _dfx_count = 0;
    
    //  Table counted by a SELECT COUNT(*) statement, or null.
    //
    private Table _tab_count_all = null;

    JDfoWriterRoot( Dfo dfo ) { super( dfo ); }
    
    /**
     * Equals the number of indexes handed out so far. The next index given will be this value.
     */
    int getDfxCount() {  return _dfx_count; }
    
    //  Write the beginning of the update() method, ending with the
    // fetchDfo call on the mother.
    //
    protected void genExecuteBegin( Cursor c ) {
        String mother = genExecuteBeginMethod( c );
        
        OutputSupport.Unit unit = c.getCode();
        // The arguments mirror fetch( c, absolute, offset ): a relative fetch of one row, driven
        // through the mother.
        unit.outLine( "boolean found = c.fetchDfo( ", mother, ", false, 1 );" );
    }
    
    //  Generate some code associated with the execute phase of UlSqlStmt operation.
    // Returns the variable name of the DfoMother.
    //
    protected String genExecuteBeginMethod( Cursor c ) {
        //  Open the update() method.
        //
        GenCursor.Locals locals = (GenCursor.Locals)c._locals;
        locals.synchLockIndicated();
        
        OutputSupport.Unit unit = c.getCode(); 
        GenCursor.Locals locals_2 = (GenCursor.Locals)c._locals;
        locals_2.setRetExpr( "true" );
        unit.outLine( "public boolean update() throws SQLException" );
        unit.pushBrace();
            
        if ( locals_2.synchLockRequired() ) {
            unit.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            unit.pushBrace();
        }
        locals_2.openLocalsUnit( unit );
        
        //  Indicate that all expression results are to be subject to the
        // redundancy avoidance algorithm on a cursor-by-cursor basis.
        //
        c.clearWrittenDfps();
        GenCursor.setCacheInsertion( unit, c );
        
        //  Make the statement which makes the call to executeBegin.
        //
        unit = locals.getUseTemps();
        // A statement with no host variables passes null instead of a domains array.
        boolean exprs_null
          = c.getStatement().getHostVars( true ).length == 0;
        //  Results are always pushed back through the output domains.
        boolean used_output = true;

        // used_output is always true, so a statement with host variables always passes
        // domains_out.
        String domains_exec = exprs_null ? "null" : used_output ? "domains_out" : "domains_in";
        unit.outStr( "UlCursor c = executeBegin" );
        unit.outParamBeg();
        unit.outStr( domains_exec );
        unit.outParamComma();
        {
            String domain_temp = "domains_temp";
            unit.outStr( domain_temp );
        }
        unit.outParamComma();
        // The mother is shared through the cursor, so this returns the same instance that
        // genExecuteEnd and subquery writers use.
        Dfo mother_base = c.getMother();
        if ( mother_base == null ) {
            mother_base = new DfoMother();
            c.setMother( mother_base );
        }
        String mother = ((DfoMother)mother_base).getWriter().getVariableName();
        unit.outStr( mother );
        unit.outParamComma();
        unit.outStr( "column_names_out" );
        unit.outParamComma();
        unit.outStr( "table_names_out" );
        unit.outParamEnd();
        unit.outEndStmt();
        
        DfoBaseRoot root = (DfoBaseRoot)getDfo();
        // The open-to-database code follows the executeBegin statement.
        root.genOpenToDB();
        return mother;
    }
    
    protected void genExecuteEnd( Cursor c ) {
        OutputSupport.Unit unit = c.getCode();
        unit.outStr( "executeEnd( c, " );
        boolean produces_result_set = c.javaResultSetProduced();
        // found is passed only when the statement produces a Java result set. Otherwise the call
        // is executeEnd( c, mother ).
        if ( produces_result_set )  unit.outStr( " found, " );
        Dfo mother_base = c.getMother();
        if ( mother_base == null ) {
            mother_base = new DfoMother();
            c.setMother( mother_base );
        }
        unit.outStr( ((DfoMother)mother_base).getWriter().getVariableName() );
        unit.outLine( " );" );
        
        unit = c.getCode();
        Code.gen.closeFunction( c, unit, false );
    }

    protected void genFetchBegin( Cursor c ) {
        OutputSupport.Unit unit = c.getCode();
        GenCursor.Locals locals = (GenCursor.Locals)c._locals;
        locals.setRetExpr( "" );
        unit.outLine( "public void fetch( UlCursor c, boolean absolute, int offset )" );
        unit.pushBrace();

        if ( locals.synchLockRequired() ) {
            unit.outLine( "synchronized( UlSqlStmt.getSynchLock() ) " );
            unit.pushBrace();
        }
        locals.openLocalsUnit( unit );

        //  Indicate that all expression results are to be subject to the
        // redundancy avoidance algorithm on a cursor-by-cursor basis.
        //
        c.clearWrittenDfps();
        GenCursor.setCacheInsertion( unit, c );

        //  Now, generate method invocation statement.
        //
        unit = c.getCode();
        unit.outStr( "boolean found = c.fetchDfo( " );
        unit.outStr( getVariableName() );
        unit.outLine( ", absolute, offset );" );
    }

    protected void genFetchEnd( Cursor c ) {
        OutputSupport.Unit unit = c.getCode();
        // Stores the fetch outcome on the cursor for the caller to read.
        unit.outLine( "c._found = found;" );

        unit = c.getCode();
        Code.gen.closeFunction( c, unit, false );
    }

    //  Make a new Dfx index.
    //
    short getNextDfxIndex() {  return _dfx_count++; }

    public TableUse getTableUse()  {  return null;  }

    //  For the top-level root, write the update() or fetch() method.
    //
    protected void writeMainRootMethod( Cursor c ) {
        DfoBaseRoot root = (DfoBaseRoot)getDfo();
        // Only the cursor's top-level root gets a main method. Subquery roots write nothing here.
        boolean dfo_is_root = root == c.getDfoRoot();
        if ( dfo_is_root ) {
            //  Statements that need an execute get an update() method,
            // all others a fetch() method.
            //
            boolean execute_stmt = c.getStatement().needsExecute();

            //  Write the beginning of the method.
            //
            if ( execute_stmt ) {
                genExecuteBegin( c );
            }
            else genFetchBegin( c );

            //  Create a block around the predicate.
            //
            OutputSupport.Unit unit = c.getCode();
            // Host-variable results are written only when a row was found.
            unit.outIfExpr( "found" );

            //  Write the result code, which updates the host variable values.
            //
            writeHostExpressionCode( c );

            unit.outEndIf();

            //  Write the ending of the method.
            //
            if ( execute_stmt ) {
                genExecuteEnd( c );
            }
            else genFetchEnd( c );
        }
    }


    public boolean genChildren()
    {
        // The count-all form writes no child Dfos.
        if(_tab_count_all != null)
            return false;
        else
            return true;
    } 

    public String getDfoName() 
    {
        if(_tab_count_all == null)
            return "DfoRoot";
        else
            return "DfoCountAll";
    }

    public int getDfxIndex() {  return _dfx_index;  }

    public ExprDfp getPredicate()  {  return null;  }

    public void genSpecialization( Cursor c )
    {
        OutputSupport.Unit unit = c.getCode();
        
        unit = c.getCode(); 
        GenCursor.Locals locals = (GenCursor.Locals)c._locals;
        locals.setRetExpr( "" );
        unit.outLine( "protected void copy( UlCursor c )" );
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
        
        // The casts assume the root's child is a DfoGroupBySingle whose first result expression is
        // an ExprAggregate.
        ExprAggregate select_expr_agg 
          = (ExprAggregate)((DfoGroupBySingle)((DfoRoot)_dfo).getChild()).
                                      getResultExpressions()[0];
        
        select_expr_agg.genEstablishRefs(c);
        select_expr_agg.genReference(c);
        // This completes the line started by genReference, giving "<ref>.assign( getCount( c )
        // );".
        unit.outLine(".assign( getCount( c ) );");
        
        unit = c.getCode();
        Code.gen.closeFunction( c, unit, false );
    }

    public boolean needsExecutionData()
    {
        if(_tab_count_all == null)
            return false;
        else
            return true;
    }

    public boolean needsSpecialization()
    {
        if(_tab_count_all == null)
            return false;
        else
            return true;
    }

    /**
     * Narrowed to short. -1 stays the unset marker.
     */
    public void setDfxIndex( int dfx_idx )  {  _dfx_index = (short)dfx_idx; }

    public char writeArguments( Cursor c, char print_comma ) {
        // The count-all form passes the table's index. With class X and table T this writes "
        // X.T_Idx". Other roots add no arguments and return print_comma unchanged.
        if(_tab_count_all != null)
        {
            OutputSupport.Unit unit = c.getCode();
            Table tab = _tab_count_all;
            char ch2 = print_comma;
            OutputSupport.Unit unit2 = unit;

            unit2.outChar(ch2);
	    print_comma = ch2;
 
    	    unit.outChar(' ');
            String ns_name = Code.className;
    	    unit.outStr(ns_name);
            unit.outChar('.');
      	    unit.outStr(tab.getOriginalName());
      	    unit.outStr("_Idx");
      	    unit.outNL();
            print_comma = ',';
        }
        return print_comma;
    }
    
    public void writeCode(Cursor c)
    {
        if(_dfo instanceof DfoRoot)
        {
            // A non-null table means the statement is SELECT COUNT(*). In that case only the
            // after-children part is written, and the normal tree walk is skipped.
            Table tabCursor = ((DfoRoot)_dfo).getTableIfSelectCountStar();
            if(tabCursor != null)
            {
                _tab_count_all = tabCursor;
                writeCodeAfterChildren(c);
                // Marking the Dfo written stops super.writeCode below from writing it a second
                // time.
                _isWritten = true;
            }
        }
        if(!_isWritten)
            super.writeCode(c);
        
    }

    public void writeCodeBeforeChildren( Cursor c )
    {
        //  The child of the DfoMotherWriter is the top-level root.  Put the
        // DfoMotherWriter in between, so that we can write all the sub-queries
        // which have the DfoMother as their parent.
        //
        DfoRoot root = (DfoRoot)getDfo();
        // Same rule as the materialize root: only the top-level root is placed under the mother.
        if ( root == c.getDfoRoot() )   DfoMother.setChild( c, root );

        //  Write out all the subqueries.  They operate as separate entities.
        //
        Enumeration sub_queries = root.getSubqueries();
        if ( sub_queries.hasMoreElements() ) {
            //  Get the DfoMother.
            //
            Dfo mother_base = c.getMother();
            if ( mother_base == null ) {
                mother_base = new DfoMother();
                c.setMother( mother_base );
            }
            JDfoWriterMother mother = (JDfoWriterMother)((DfoMother)mother_base).getWriter();
            while ( sub_queries.hasMoreElements() ) {
                root = (DfoRoot)sub_queries.nextElement();
                mother.addSubquery( root );
                // Each subquery is registered with the mother before its code is written, so the
                // mother's array keeps this order.
                root.getWriter().writeCode( c );
            }
        }
    }
    
    public void writeCodeAfterChildren(Cursor crs)
    {
        //  Publication WHERE predicates get no main method.
        //
        if ( !crs.getStatement().isPublicationWherePredicate() ) {
            writeMainRootMethod( crs );
        }
        
        // The Dfo instance is written even for publication WHERE predicates, which get no main
        // method.
        GenDfo.writeDfoInstance(crs, this);
    }
    
    public void dumpDfoContents()  {  }
}
