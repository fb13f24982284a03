package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Analyzer;
import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Column;
import welredex.ultralite.analyzer.ColumnUse;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoBaseRoot;
import welredex.ultralite.analyzer.DfoRoot;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DomainDefs;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.Exec;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.ExprColumn;
import welredex.ultralite.analyzer.ExprOpBase;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.OutputSupport.Unit;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.Statement.HostVar;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Generates the C for one cursor: its struct, the open/close/insert/update/delete/execute or
 * predicate functions, and the DFO data. Per-function local declarations are kept by Locals.
 */
public class GenCursor extends GenTable {

    /**
     * These are DFO header units gathered by genDfoCode and genSyncPredicate. endDBSource attaches
     * them in database mode.
     */
    private Vector _dfoHeaderUnits = new Vector(1);
    private Unit _segDBUnit = null;     // subunit in ul_db.c for placing start segdb comments
    private boolean _isSegDBWritten;    // only write startsegdbfn comments once

    private static String TABLE_USE = ".table_use";

    private String _toFromSqlVar = null;
    private String _toFromLength = null;

    public Cursor.Locals Locals() {
        return new Locals();
    }

    /**
     * Holds the local declarations of one generated function at a time, between openLocalsUnit and
     * closeLocalsUnit, plus the cursor struct unit.
     */
    public static class Locals extends Cursor.Locals {

        static String LOCAL_DECL_MACRO_BEGIN = "UL_LOCAL_DECL_BEGIN";
        static String LOCAL_DECL_MACRO_END = "UL_LOCAL_DECL_END";
        static String LOCAL_DECL_FN_BEGIN = "UL_LOCAL_FN_BEGIN";
        static String LOCAL_DECL_FN_END = "UL_LOCAL_FN_END";
        static String LOCAL_ACCESS_MACRO = "UL_LOCAL";

        private Unit _struct;
        
        // Typedef struct for locals
        private OutputSupport.Unit _allocated_locals;
        // Stuff before local declarations for macros
        // local declarations end with UL_LOCAL_DECL_END
        private OutputSupport.Unit _before_allocated_locals;
        // Local variable declarations
        private OutputSupport.Unit _locals;
        // Code after the local struct is declared
        private OutputSupport.Unit _after_locals;
        
        // Code to be output before returns. See scheduleBeforeReturnOutput().
        private Vector _before_returns = new Vector();

        private String _ret_expr;

        public void setStruct(Unit struct) {
            _struct = struct;
        }
        
        public Unit getStruct() {
            return _struct;
        }
        
        public void setRetExpr(String retExpr) {
            _ret_expr = retExpr;
        }
        
        String getRetExpr() {
            return _ret_expr;
        }
        
        /**
         * The four units are opened in this order so the generated function reads: begin macro,
         * allocated-variable declarations, plain locals and the null array, then initialisation
         * code. Only the allocated unit gets an extra depth, which closeLocalsUnit pops.
         */
        public void openLocalsUnit(Unit out) {
            _before_allocated_locals = out.openNestedUnit();
            Unit tmp = out.openNestedUnit();
            tmp.pushDepth();
            _allocated_locals = tmp;
            _locals = out.openNestedUnit();
            _after_locals = out.openNestedUnit();
        }
        
        /**
         * The Locals fields keep their references after detaching. Later declarations and
         * closeLocalsUnit still write into these units, which are no longer part of out.
         */
        public void detachLocalsUnit() {
            _before_allocated_locals.detachFromParent();
            _allocated_locals.detachFromParent();
            _locals.detachFromParent();
            _after_locals.detachFromParent();
        }

        public int getNextLocalNullIndex() {
            return _locals.getNextNullIndex();
        }

        // Declares the variable and returns its access form UL_LOCAL(_X).
        public String allocLocalVar(final DomainUse dtu, 
                                    String comment, final int nullindex) {
            final Unit out = _allocated_locals;

            out.outStr( "UL_" );
            final int domain_id = dtu.getDomainId();
            boolean is_ul_domain = domain_id >= 0 
                                   && domain_id <= 64;
            out.outStr( DomainDefs._domainNames[domain_id] );
            out.outParamBeg();
            out.outInt( dtu.getLength() );
            if ( dtu.isNumeric() ) {
                out.outParamComma();
                out.outInt( dtu.getScale() );
            }
            out.outParamEnd();

            out.outChar( ' ' );
            final int name = OutputSupport.uniqueInt();
            final String varName = "_" + name;

            out.outStr( varName );
            out.outChar( ';' );

            // tab between the declaration and its comment
            out.outChar( (char) 0x9 );

            // Null indexes are 1-based, and 0 means the variable has no null bit. The comment
            // shows the 0-based bit, so nullindex 3 is written as "null bit: 2".
            if ( nullindex != 0 ) {
                comment += " null bit: " + ( nullindex - 1 );
            }
            out.outCommentLine( comment );

            final String accessName = LOCAL_ACCESS_MACRO
                                      + '(' + varName + ')';
            initLocalVar( dtu, accessName, nullindex );
                               
            return (accessName);
        }
        
        public void initLocalVar(final DomainUse dtu, final String varRef) {
            final Unit out = _after_locals;
            Code.gen.genOperatorCode(out, "INITVAR", dtu, dtu, dtu);
            out.outParamBeg();
            out.outStr(varRef);
            out.outParamEnd();
            out.outEndStmt();
        }

        /**
         * Only variables that own a null bit (orig_nullindex not 0) get an INITVAR statement. The
         * return value tells whether one was written.
         */
        public boolean initLocalVar(DomainUse dtu, String accessName,
                                    int orig_nullindex) {
            if (orig_nullindex != 0) {
                initLocalVar(dtu, accessName);
                return true;
            }
            
            return false;
        }
        
        public void outLocalVar(final String type, final String name) {
            _locals.outVarDecl(type, name);
        }

        // Schedule code to be output before all later returns from the current
        // function.
        public void scheduleBeforeReturnOutput( final Unit out ) {
            final Unit tmp = out.openNestedUnit();
            _before_returns.addElement( tmp );
        }
        
        // Build local declarations for function. This should be called once
        // the locals are finished being allocated and the function has been
        // completed.
        public void closeLocalsUnit() {
            // Call this only after the function body is finished and after every
            // scheduleBeforeReturnOutput call. It writes the end macro into each scheduled unit
            // and then clears the list. Afterwards all four unit fields are null, so no local can
            // be allocated until openLocalsUnit runs again.
            final Unit out = _locals;

            // Null bit array
            final int nullIndex = out.getNullIndex();
            // The byte count rounds the null-bit count up to whole bytes. 9 bits give (9 + 7) >>>
            // 3 = 2, 8 bits give 1, and 0 bits give 0. With 0, neither the _ul_null array nor the
            // workaround line is written.
            final int nullLen = ( nullIndex + 7 ) >>> 3;
            if ( nullLen != 0 ) {
                out.outStr( "ul_byte " );
                out.outStr( "_ul_null" );
                out.outChar( '[' );
                out.outInt( nullLen );
                out.outStr( "];" );
                out.outNL();
            }
            // Add workaround for compilers that can't do non-constant
            // definitions...
            if ( nullLen != 0 ) {
                final Unit allout = _after_locals;
                allout.outStr( "COMPILER_WORKAROUND_0001( " );
                allout.outStr( "_ul_null" );
                allout.outLine( "[0] = 0 );" );
            }
            out.outNL();

            final Unit tmp = _allocated_locals;
            // The begin and end macros are written only when at least one variable went through
            // allocLocalVar. Otherwise the function keeps plain declarations only, and no
            // scheduled return receives the end macro.
            if ( !tmp.isEmpty() ) {
                _before_allocated_locals.outLine( LOCAL_DECL_MACRO_BEGIN );
                tmp.popDepth();
                tmp.outLine( LOCAL_DECL_MACRO_END );
                
                final Unit allout = _after_locals;
                // The function-begin macro gets the argument "return", or "return" with the return
                // expression in parentheses, for example UL_NULL for open.
                allout.outStr( LOCAL_DECL_FN_BEGIN );
                allout.outParamBeg();

                final String retExpr = _ret_expr;
                allout.outStr( "return" );
                if ( retExpr != null ) {
                    allout.outParamBeg();
                    allout.outStr( retExpr );
                    allout.outParamEnd();
                }
                allout.outParamEnd();
                allout.outEndStmt();
                
                // Now add all the before output lines...
                final Vector befouts = _before_returns;
                for ( int i = 0, length = befouts.size(); i < length; ++i ) {
                    ( (Unit) befouts.elementAt( i ) ).outLine( LOCAL_DECL_FN_END );
                }
            }
            
            // Reset for the next function
            _locals = null;
            _after_locals = null;
            _before_allocated_locals = null;
            _allocated_locals = null;
            _before_returns.removeAllElements();
        }
    }
    
    /**
     * This declares "UL_<domain>(length[, scale]) _N;", then a tab and a comment line, where N
     * comes from OutputSupport.uniqueInt. It returns only the bare name, and callers add the
     * access prefix.
     */
    static final String allocVarDecl( OutputSupport.Unit out, 
                                      final DomainUse dtu, String comment, 
                                      final int nullindex ) {
         
        out.outStr( "UL_" );
        final int domain_id = dtu.getDomainId();
        boolean is_ul_domain = (domain_id >= 0)
                               && (domain_id <= 64);
        out.outStr( DomainDefs._domainNames[domain_id] );
        out.outParamBeg();
        out.outInt( dtu.getLength() );
        if ( dtu.isNumeric() ) {
            out.outParamComma();
            out.outInt( dtu.getScale() );
        }
        out.outParamEnd();


        out.outChar( ' ' );
        final int name = OutputSupport.uniqueInt();
        final String varName = "_" + name;

        out.outStr( varName );
        out.outChar( ';' );

        // tab between the declaration and its comment
        out.outChar( (char) 0x9 );

        // The same 1-based rule applies here: nullindex 0 adds nothing, and nullindex 1 is written
        // as bit 0.
        if ( nullindex != 0 ) {
            comment += " null bit: " + ( nullindex - 1 );
        }
        out.outCommentLine( comment );

        return (varName);
    }

    /**
     * Cursor variables are struct members, so they are reached through c->, for example c->_17.
     */
    public String allocCursorVar( Cursor cur, final DomainUse dtu, 
                                  String comment, final int nullindex ) {
        final Unit out = ((Locals)cur._locals).getStruct();

        String varName = GenCursor.allocVarDecl( out, dtu, 
                                                 comment, nullindex );
        
        final String accessName = "c->" + varName;
                               
        return (accessName);
    }


    // Do a C->field write.
    static void writeCursorVar( final Cursor cur, final String varname, 
                                final String comment ) {
        final Unit out = ((Locals)cur._locals).getStruct();
        out.outStr( varname );
        if ( comment != null ) {
            out.outStr( " // " + comment );
        }
        out.outNL();
    }

    public int getNextCursorNullIndex( final Cursor cur ) {
        return ((Locals)cur._locals).getStruct().getNextNullIndex();
    }

    /**
     * Flags draw from the same counter as the cursor null bits. Both therefore share the struct's
     * _ul_null array, addressed through (*c).
     */
    public int getNextFlagIndex( final Cursor cur ) {
        return ((Locals)cur._locals).getStruct().getNextNullIndex();
    }

    public void genFlagBitRef( final Unit out, final int nullindex ) {
        Code.gen.genNullBitRef( out, "(*c)", nullindex );
    }

    public void genFlagBitSetReset( final Unit out, final int nullindex, 
                                    final boolean setit ) {
        Code.gen.genNullBitSetReset( out, "(*c)", nullindex, 
                                     setit );
    }

                   
    public void startTable(OutputSupport.Unit out, String name, 
                           boolean prep_functions ) {
        // Segment comments for the database source are written only once per GenCursor, into the
        // unit opened by startDBSource. That method must run before the first table.
        if ( !_isSegDBWritten ) {
            SegmentInfo.genNewSegmentCode( _segDBUnit, "ULSEGDB" );
            _isSegDBWritten = true;
        }
        SegmentInfo.genTableSegmentCode( out );
    }

    public void endTable( final Unit out ) {
    }
    
    public Unit startDBSource( Analyzer analyzer ) {
        final Unit db = startSource( "ul_db" ); 
        analyzer.genProjectIncludes( db );
        _segDBUnit = db.openNestedUnit();
        return (db);
    }
    
    public Unit startDBHeader() {
        final Unit hdr = super.startDBHeader();
        // Add a unit for segment comments
        SegmentInfo.createUnitForComment( hdr );
        return (hdr);
    }
    
    /**
     * In database mode, the DFO header units collected by genDfoCode and genSyncPredicate are
     * attached to the db source in collection order. Otherwise endHeader attaches the current one
     * to each header.
     */
    public void endDBSource( final Unit db, final Vector queries ) {
        if ( Analyzer._in_database ) {
            // Add DFO headers to the db source...
            for ( Enumeration e = _dfoHeaderUnits.elements() ; e.hasMoreElements() ; ) {
                final Unit u = (Unit) e.nextElement();
                db.attachAsNestedUnit( u );
            }
        }
    }
    
    public Unit endHeader( final Unit hdr ) {
        if ( !Analyzer._in_database ) {
            // Add DFO header before main header...
            final Unit export = GenHelper.getCurrentDfoHeader();
            if ( export != null ) {
                hdr.attachAsNestedUnit( export );
            }
        }

        // The current DFO header is cleared in both modes, so a later header does not pick up this
        // cursor's DFO data.
        GenHelper.setCurrentDfoHeader( null );

        return (super.endHeader( hdr ));
    }

    //-------------------------------------
    // static functions
    //-------------------------------------
    
    static void genFunctionStart( final Cursor cur, final Unit out,
                                  String fn_sig, String retExpr ) {
        // reset set
        cur.clearWrittenDfps();

        // first, the fn prototype
        boolean not_called_from_esql = true;
        if ( cur != null ) {
            final Statement stmt = cur.getStatement();
            not_called_from_esql = !stmt.calledFromESQL();
        }
        if ( not_called_from_esql ) {
            out.outStr( "static " );
        }
        out.outStr( fn_sig );
        out.outChar( ' ' );
        out.outStr( "GNU_SEGMENT" );
        out.outChar( ';' );
        out.outNL();

        // the actual fn definition
        not_called_from_esql = true;
        if ( cur != null ) {
            final Statement stmt = cur.getStatement();
            not_called_from_esql = !stmt.calledFromESQL();
        }
        if ( not_called_from_esql ) {
            out.outStr( "static " );
        }
        Locals cur_locals = (Locals)cur._locals;
        // The return expression must be set before the locals open, because closeLocalsUnit and
        // earlyReturn read it.
        cur_locals.setRetExpr( retExpr );
        out.outLine( fn_sig );
        out.pushBrace();
        cur_locals.openLocalsUnit( out );
    }

    /**
     * This works like genFunctionStart, except the prototype goes to the separate before unit,
     * which first gets a ULSEGDB segment marker. The definition goes to out.
     */
    static void genFunctionStartSyncPredicate( final Cursor cur,
                                               final Unit out,
                                               final Unit before,
                                               String fn_sig,
                                               String retExpr ) {
        // reset set
        cur.clearWrittenDfps();

        SegmentInfo.genNewSegmentCode( before, "ULSEGDB" );
        boolean not_called_from_esql = true;
        if ( cur != null ) {
            final Statement stmt = cur.getStatement();
            not_called_from_esql = !stmt.calledFromESQL();
        }
        if ( not_called_from_esql ) {
            before.outStr( "static " );
        }
        before.outStr( fn_sig );
        before.outChar( ' ' );
        before.outStr( "GNU_SEGMENT" );
        before.outChar( ';' );
        before.outNL();

        not_called_from_esql = true;
        if ( cur != null ) {
            final Statement stmt = cur.getStatement();
            not_called_from_esql = !stmt.calledFromESQL();
        }
        if ( not_called_from_esql ) {
            out.outStr( "static " );
        }
        Locals cur_locals = (Locals)cur._locals;
        cur_locals.setRetExpr( retExpr );
        out.outLine( fn_sig );
        out.pushBrace();
        cur_locals.openLocalsUnit( out );
    }

    static void outStaticIfLocal( final Cursor cur, final Unit out ) {
        boolean not_called_from_esql = true;
        if ( cur != null ) {
            final Statement stmt = cur.getStatement();
            not_called_from_esql = !stmt.calledFromESQL();
        }
        if ( not_called_from_esql ) {
            out.outStr( "static " );
        }
    }
    
    
    // Generate fn macro for opening a function where return statements
    // and local variables are handled automatically.
    static void openFunction( final Cursor cur, final Unit out,
                              String fn_sig, String retExpr ) {
        Locals cur_locals = (Locals)cur._locals;
        cur_locals.setRetExpr( retExpr );
        out.outLine( fn_sig );
        out.pushBrace();
        cur_locals.openLocalsUnit( out );
    }
    
    public void closeFunction( final Cursor cur, final Unit out,
                               final boolean suppressReturn ) {
        final String retExpr = ((Locals)cur._locals).getRetExpr();
        Locals cur_locals = (Locals)cur._locals;
        // The before-return unit must be scheduled before closeLocalsUnit, because that method
        // consumes and clears the scheduled list. Scheduling is skipped when the caller suppresses
        // the return and in Xmp output.
        if ( !suppressReturn
             && !Code.gen.isXmp() ) {
            cur_locals.scheduleBeforeReturnOutput( out );
        }
        cur_locals.closeLocalsUnit();
        // retExpr is read before the locals are closed and reset. A null return expression means
        // no return statement is written.
        if ( retExpr != null ) {
            out.outReturn( retExpr );
        }
        out.popBrace();
        cur_locals.setRetExpr( null );
    }
    
    /**
     * This static variant takes the return expression from the caller instead of from the Locals.
     * genOpen passes null because it already wrote its own return, and genSyncPredicate passes the
     * result variable.
     */
    static void closeFunction( final Cursor cur, final Unit out,
                                final boolean suppressReturn,
                                final String retExpr ) {
        Locals cur_locals = (Locals)cur._locals;
        if ( !suppressReturn
             && !Code.gen.isXmp() ) {
            cur_locals.scheduleBeforeReturnOutput( out );
        }
        cur_locals.closeLocalsUnit();
        if ( retExpr != null ) {
            out.outReturn( retExpr );
        }
        out.popBrace();
        cur_locals.setRetExpr( null );
    }
    
    static void genTableUseFromCursor(Unit out, TableUse tu) {
        final IDfoWriter wtr = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( "c->" + wtr.getDfxVariableName() );
    }

    static void genTableUseFromCursor(Unit out, String var, TableUse tu) {
        final IDfoWriter wtr = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( var + wtr.getDfxVariableName() );
    }

    /**
     * Each early return gets its own before-return unit, so the end macro precedes it as well.
     */
    static void earlyReturn( final Cursor cur, final Unit out ) {
        Locals cur_locals = (Locals)cur._locals;
        cur_locals.scheduleBeforeReturnOutput( out );
        out.outReturn( cur_locals.getRetExpr() );
    }

    /**
     * For begin_type "Open" with dodfo, this emits c = (T *) _ULOpenBegin( sqlca, id, sizeof(T) );
     * where T is the cursor type name and id is the cursor id. A Predicate begin drops the sqlca
     * argument. A null result returns at once, after the scheduled before-return output.
     */
    static void genBeginCall( final Cursor cur, final Unit out,
                              final String begin_type, final boolean dodfo ) {
        final StringBuffer beginb = new StringBuffer( "c = (" );
        beginb.append( cur.getTypeName() );
        beginb.append( " *) " );

        // now add begin call sig
        beginb.append( "_UL" );
        beginb.append( begin_type );

        boolean isPredicate = begin_type.equals("Predicate");
        if ( isPredicate ) { 
            beginb.append( "Begin( " );
        } else {
            beginb.append( "Begin( sqlca, " );
        }
        beginb.append( cur.getStatement().getCursorId() );
        if ( dodfo ) {
            beginb.append( ", sizeof(" );
            beginb.append( cur.getTypeName() );
            beginb.append( ')' );
        }
        beginb.append( " );" );
        out.outLine( beginb.toString() );
        out.outIfExpr( "UL_NULL == c" );
        final Locals cur_locals = (Locals)cur._locals;
        cur_locals.scheduleBeforeReturnOutput( out );
        out.outReturn( cur_locals.getRetExpr() );
        out.outEndIf();

        // This is DFO setup for non-predicate cursors. in_sqlda is marked as used when the root
        // does not open to the database. The writer is then initialised, and _ULDFOPrepare runs on
        // c->cinfo with UL_FORWARD. Predicates do their writer init in genSyncPredicate instead.
        if ( dodfo
             && !isPredicate ) { 
            // usedfo
            final DfoBaseRoot root = cur.getDfoRoot();
            if ( !root.genOpenToDB() ) {
                // in_sqlda is not used in this case
                out.outStr( "UL_USE_PARM" );
                out.outParamBeg();
                out.outStr( "in_sqlda" );
                out.outParamEnd();
                out.outEndStmt();
            }

            // now set up dfp...
            final DfoWriter root_wtr = root.getWriter();
            String wo_name = root.getWriter().getVariableName();

            // first, call init for the same code as in function
            boolean codeGenNeccesary = true;
            if ( codeGenNeccesary ) {
                GenHelper._dynamicWriter.callInit( out, wo_name );
            }

            out.outStr( "_ULDFOPrepare" );
            out.outParamBeg();
            out.outStr( root_wtr.getVariableName() );
            out.outParamComma();
            out.outStr( "c->cinfo" );
            out.outParamComma();
            out.outStr( "UL_FORWARD" );
            out.outParamEnd();
            out.outEndStmt();
        }
    }

    /**
     * This mirrors genBeginCall. For non-predicate DFO cursors, _ULDFOComplete and the writer fini
     * come before the end call. The end call has the form _UL<end_type>End( sqlca, c->cinfo[,
     * acr_name] ), and sqlca is dropped for Predicate.
     */
    static void genEndCall( final Cursor cur,  final Unit out, 
                            final String end_type, final boolean dodfo,
                            final String acr_name ) {
        boolean isPredicate = end_type.equals("Predicate");
        if ( dodfo
             && !isPredicate ) {
            // complete the dfp...
            final Dfo root = cur.getDfoRoot();
            final DfoWriter root_wtr = root.getWriter();
            String wo_name = root.getWriter().getVariableName();

            out.outStr( "_ULDFOComplete" );
            out.outParamBeg();
            out.outStr( root_wtr.getVariableName() );
            out.outParamComma();
            out.outStr( "c->cinfo" );
            out.outParamEnd();
            out.outEndStmt();

            boolean codeGenNeccesary = true;
            if ( codeGenNeccesary ) {
                GenHelper._dynamicWriter.callFini( out, wo_name );
            }
        }

        out.outStr( "_UL" + end_type
                    + "End" );
        out.outParamBeg();
        if ( !isPredicate ) {
            out.outStr( "sqlca" );
            out.outParamComma();
        }
		out.outStr( "c->cinfo" );
        // optional extra argument
        if ( acr_name != null ) {
            out.outParamComma();
            out.outStr( acr_name );
        }
        out.outParamEnd();
        out.outEndStmt();
    }

    static void genEndCall( final Cursor cur,  final Unit out, 
                            final String end_type, final boolean dodfo ) {
        boolean isPredicate = end_type.equals("Predicate");
        if ( dodfo
             && !isPredicate ) {
            // complete the dfp...
            final Dfo root = cur.getDfoRoot();
            final DfoWriter root_wtr = root.getWriter();
            String wo_name = root.getWriter().getVariableName();

            out.outStr( "_ULDFOComplete" );
            out.outParamBeg();
            out.outStr( root_wtr.getVariableName() );
            out.outParamComma();
            out.outStr( "c->cinfo" );
            out.outParamEnd();
            out.outEndStmt();

            boolean codeGenNeccesary = true;
            if ( codeGenNeccesary ) {
                GenHelper._dynamicWriter.callFini( out, wo_name );
            }
        }

        out.outStr( "_UL" + end_type
                    + "End" );
        out.outParamBeg();
        if ( !isPredicate ) {
            out.outStr( "sqlca" );
            out.outParamComma();
        }
		out.outStr( "c->cinfo" );
        out.outParamEnd();
        out.outEndStmt();
    }

    // -------------------------------------------------------------------
    // public API
    // -------------------------------------------------------------------

    public void gen( Cursor cur ) {

        // only need to check for dynamic sql.  once and only once
        // here....
        if ( Code.generateDynSQL ) {
            cur.checkDynSQL();
        }

        final Statement stmt = cur.getStatement();

        final boolean needs_struct = cur.needsStruct();

        // The typedef comes first so the type name is usable before the struct body. cinfo is
        // always the first member. The nested unit after it receives the cursor variables and, at
        // the end of gen, the null-bit array.
        if ( needs_struct ) {
            final Unit out = cur.getHeader();
            Unit unit = out;
            // set up the struct stuff...
            Unit struct_unit = unit;
            if ( Code.gen.isXmp() ) {
                struct_unit = unit.openNestedUnit();
            }
            final String tdname = cur.getTypeName();

            // prototype for the typedef...
            struct_unit.outLine( "typedef struct " + tdname + " " 
                                 + tdname + ";" );
            struct_unit.outStr( "struct " + tdname );
            struct_unit.outChar( ' ' );
            struct_unit.pushBrace();

            struct_unit.outLine( "ul_cursor cinfo;" );
            final Locals cur_locals = (Locals)cur._locals;
            cur_locals.setStruct( struct_unit.openNestedUnit() );

            struct_unit.popBrace( ';' );
            if ( Code.gen.isXmp() ) {
                struct_unit = struct_unit.detachFromParent();
            }
        }

        // now set up dfo codegenerator
        GenHelper._dynamicWriter = new DynamicDfoWriter();

        if ( stmt.isPublicationWherePredicate() ) {
            genSyncPredicate( cur );
        }
        else if ( stmt.generateTableAPI() ) {
            GenObjectAPI apigen = new GenObjectAPI( cur );
            apigen.gen();
            // have all the specialized vanilla stuff...
            genDfoCode( cur, false, apigen.getDfoTableAllocUnit() );
        }
        else {
            // create segdb for main routines
            final Unit unit = cur.getCode();

            boolean needs_execute = stmt.needsExecute();
            boolean needs_insert = stmt.needsInsert();
            boolean needs_update = stmt.needsUpdate();
            boolean needs_delete = stmt.needsDelete();

            SegmentInfo.genNewSegmentCode( unit, stmt.getCodeSegment() );

            // Open always comes with close. Statements needing execute get a simple execute only
            // when the cursor has one.
            if ( !needs_execute ) {
                // for open, always gen close, too
                genOpen( cur, unit );
                genClose( cur, unit );
            }
            else {
                final Exec exec = cur.getSimpleExecute();
                if ( exec != null ) {
                    genSimpleExec( cur, exec, unit );
                }
            }

            if ( needs_insert ) {
                genInsert( cur, unit );
            }
            if ( needs_update ) {
                genUpdate( cur, unit );
            }
            if ( needs_delete ) {
                genDelete( cur, unit );
            }

            if ( cur.isDfo() ) {
                genDfoCode( cur, true, cur.getCodeData() );
            }
            if ( stmt.generateAPI() ) {
                GenObjectAPI apigen = new GenObjectAPI( cur );
                apigen.gen();
            }
        }

        GenHelper._dynamicWriter = null;

        // allocate variable to hold null bits
        if ( cur.needsStruct() ) {
            final Unit struct_unit = ((Locals)cur._locals).getStruct();
            final int nullindex = struct_unit.getNullIndex();
            // This uses the same rounding as for function locals, so 17 bits need (17 + 7) >>> 3 =
            // 3 bytes. It runs after all code generation because only then has every cursor
            // variable and flag taken its bit from the struct unit.
            final int nullLen = ( nullindex + 7 ) >>> 3;
            if ( nullLen != 0 ) {

                struct_unit.outStr( "ul_byte " );
                struct_unit.outStr( "_ul_null" );
                struct_unit.outChar( '[' );
                struct_unit.outInt( nullLen );
                struct_unit.outStr( "];" );
                struct_unit.outNL();
            }
        }
    }

    // ----------------------------------------------------------------
    // static utility functions

    static void genDeleteCall( TableUse tu, Unit out ) {
        
        
        final StringBuffer dfxb = new StringBuffer( "_UL" );
        dfxb.append( "DFX" );
        dfxb.append( "TableUseDelete" );
        out.outStr( dfxb.toString() );
        out.outParamBeg();
        final IDfoWriter parent_dfowtr 
            = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( "c->" + parent_dfowtr.getDfxVariableName() );
        out.outParamEnd();
        out.outEndStmt(); // actually a statement...
    }

    public void genInsertCall(Cursor cur, TableUse tu,  Unit out) {
        final StringBuffer dfxb = new StringBuffer( "_UL" );
        dfxb.append( "DFX" );
        dfxb.append( "TableUseInsert" );
        out.outStr( dfxb.toString() );
        out.outParamBeg();
        final IDfoWriter parent_dfowtr 
            = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( "c->" + parent_dfowtr.getDfxVariableName() );
        out.outParamEnd();
        out.outEndStmt(); // actually a statement...
    }

    /**
     * No statement terminator is written here; the caller ends or embeds the call.
     */
    public void genCursorRowCall(Cursor cur, TableUse tu,  Unit out) {
        final StringBuffer dfxb = new StringBuffer( "_UL" );
        dfxb.append( "DFX" );
        dfxb.append( "TableUseCursorRow" );
        out.outStr( dfxb.toString() );
        out.outParamBeg();
        final IDfoWriter parent_dfowtr 
            = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( "c->" + parent_dfowtr.getDfxVariableName() );
        out.outParamEnd();
    }


    public void genUpdateCall(Cursor cur, TableUse tu,  Unit out) {
        
        final StringBuffer dfxb = new StringBuffer( "_UL" );
        dfxb.append( "DFX" );
        dfxb.append( "TableUseUpdate" );
        out.outStr( dfxb.toString() );
        out.outParamBeg();
        final IDfoWriter parent_dfowtr 
            = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( "c->" + parent_dfowtr.getDfxVariableName() );
        out.outParamEnd();
        out.outEndStmt(); // actually a statement...
    }

    public void genSupplyNullsCall( Cursor cur, TableUse tu, Unit out) {
        final StringBuffer dfxb = new StringBuffer( "_UL" );
        dfxb.append( "DFX" );
        dfxb.append( "TableUseSupplyNulls" );
        out.outStr( dfxb.toString() );
        out.outParamBeg();
        final IDfoWriter parent_dfowtr 
            = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( "c->" + parent_dfowtr.getDfxVariableName() );
        out.outParamEnd();
        out.outEndStmt(); // actually a statement...
    }

    public void genGetRowIdCall(TableUse tu,  Unit out, Cursor cur ) {
        final StringBuffer dfxb = new StringBuffer( "_UL" );
        dfxb.append( "DFX" );
        dfxb.append( "TableUseGetRowId" );
        out.outStr( dfxb.toString() );
        out.outParamBeg();
        final IDfoWriter parent_dfowtr 
            = (IDfoWriter)tu.getDfoParent().getWriter();
        out.outStr( "c->" + parent_dfowtr.getDfxVariableName() );
        out.outParamEnd();
        // used as an expression, so no statement end
    }

    /**
     * Default values must exist before the columns are initialised, and column initialisation
     * precedes the insert call.
     */
    static void genInsertValuesCall( TableUse tu,  Unit out, Cursor cur ) {
        // make sure all default values are built
        tu.getTable().addDefaultValues( tu, cur, true );

        ColumnUse[] cols = tu.getColumns();
        for( ColumnUse acr : cols ) {
            acr.genInitColumn( out, cur );
        }

        Code.gen.genInsertCall( cur, tu, out );
    }

    /**
     * This overrides the SQLDA slot text and the length for genSqldaOut, genSqldaIn, genToHostVar
     * and genFromHostVar until resetSQLVar is called. While it is set, stmt_idx is ignored and no
     * scale is written.
     */
    public void setSQLVar(String var, String length) {
        _toFromSqlVar = var;
        _toFromLength = length;
    }

    public void resetSQLVar() {
        _toFromSqlVar = null;
        _toFromLength = null;
    }

    /**
     * Output values go to sqlda and input values to in_sqlda, indexed by statement position, for
     * example sqlda->sqlvar[2].
     */
    public void genSqldaOut(Unit out, int stmt_idx) {
        if (_toFromSqlVar != null) {
            out.outStr(_toFromSqlVar);
        }
        else {
            out.outStr("sqlda->sqlvar[");
            out.outInt(stmt_idx);
            out.outStr("]");
        }
    }

    public void genSqldaIn(Unit out, int stmt_idx) {
        if (_toFromSqlVar != null) {
            out.outStr(_toFromSqlVar);
        }
        else {
            out.outStr("in_sqlda->sqlvar[");
            out.outInt(stmt_idx);
            out.outStr("]");
        }
    }

    public void genToHostVar( final Cursor cur, final Expr todb_expr, 
                              final HostVar hostvar, final int stmt_idx ) {

        final Unit out = cur.getCode();

        final DomainUse dtu = todb_expr.getDomain();
        // pre-gen todb expr
        todb_expr.genCode( cur );

        // This builds the macro name UL_FROMDB_[LONG]<HOSTTYPE>[_NULLS]; a nullable expression
        // bound to an "int" host variable gives UL_FROMDB_INT_NULLS. The arguments follow in this
        // order: SQLDA slot, length (plus scale for numerics) or the setSQLVar length, value
        // reference, null reference when nullable, and table index for LONG.
        out.outStr( "UL_FROMDB_" );
        int type = dtu.getDomainId();
        // The mask 0x1400 has bits 10 and 12 set, so a domain id of 10 or 12 selects the LONG
        // macro family. That family takes a table index as an extra last argument.
        final boolean use_new_long_type
            = (((1<<type) & 0x1400) != 0);
        if ( use_new_long_type ) {
            out.outStr( "LONG" );
        }
        out.outStr( hostvar.getTypeName().toUpperCase() );

        boolean is_nullable = todb_expr.isNullable();
        if ( is_nullable ) {
            out.outStr( "_NULLS" );
        }

        out.outParamBeg();
        genSqldaOut( out, stmt_idx );
        out.outParamComma();
        if ( _toFromLength != null ) {
            out.outStr( _toFromLength );
        }
        else {
            // Without a setSQLVar override, the length is that of the host variable's output
            // domain. Numerics add its scale, for example "10, 2".
            int genLen = hostvar.getOutputDomainUse().getLength();
            out.outInt( genLen );
            if ( hostvar.getOutputDomainUse().isNumeric() ) {
                out.outParamComma();
                out.outInt( hostvar.getOutputDomainUse().getScale() );
            }
        }
        out.outParamComma();
        todb_expr.genReference(cur);
        if ( is_nullable ) {
            out.outParamComma();
            todb_expr.genNullReference(cur);
        }
        if ( use_new_long_type ) {
            out.outParamComma();
            if ( todb_expr.isColumn() ) {
                final ColumnUse acr =
                    ((ExprColumn)todb_expr).getColumnUse();
                out.outStr( acr.getTableUse().getTableULIndex() );
            }
        }
        out.outParamEnd();
        out.outEndStmt();
    }
    
    public void genFromHostVar(Cursor cur, Expr expr, HostVar hostvar, 
                               int stmt_idx) {
        Unit out = cur.getCode();
        if ( Code.gen.isXmp() ) {
            out = out.openNestedUnit();
        }

        boolean is_nullable = expr.isNullable();
        DomainUse todbDTU = expr.getDomain();

        if ( is_nullable ) {
            out.outIfBeg();
        }
        
        boolean isFixChar = hostvar.getTypeName().equalsIgnoreCase("fixchar");
        DomainUse fromdb_dtu =  hostvar.getInputDomainUse();
        out.outStr( "UL_TODB_" );
        
        int type = todbDTU.getDomainId();
        // This is the same mask test as in genToHostVar, applied to the target domain rather than
        // the host variable.
        final boolean use_new_long_type
            = (((1<<type) & 0x1400) != 0);
        if ( use_new_long_type ) {
            out.outStr( "LONG" );
        }

        String todb_name = hostvar.getTypeName();
        out.outStr( todb_name.toUpperCase() );
        if ( is_nullable ) {
            out.outStr( "_NULLS" );
        }
        out.outParamBeg();
        genSqldaIn( out, stmt_idx );
        out.outParamComma();
        boolean need_comma = true;
        if ( _toFromLength != null ) {
            out.outStr( _toFromLength );
        }
        else {
            // set up length stuff...
            if ( isFixChar ) {
                // fixchar host variables use the shorter of the host and column lengths. A
                // 10-character host buffer against a 20-character column passes 10.
                DomainUse dtu = todbDTU;
                int hv_length = fromdb_dtu.getLength();
                if ( hv_length < todbDTU.getLength() ) {
                    dtu = fromdb_dtu;
                }
        
                out.outInt( dtu.getLength() );
                if ( dtu.isNumeric() ) {
                    out.outParamComma();
                    out.outInt( dtu.getScale() );
                }
            }
            else {
                // For LONG domains, the host variable's input domain supplies the length, except
                // for LONG host types, which pass none. need_comma is then false, because the
                // comma after the SQLDA slot already separates the reference.
                if ( use_new_long_type ) {
                    if ( todb_name.substring( 0, 4 )
                             .equalsIgnoreCase( "LONG" ) ) {
                        // LONG host types take no length parameter
                        need_comma = false;
                    }
                    else {
                        out.outInt( fromdb_dtu.getLength() );
                        if ( fromdb_dtu.isNumeric() ) {
                            out.outParamComma();
                            out.outInt( fromdb_dtu.getScale() );
                        }
                    } 
                }
                else {
                    out.outInt( todbDTU.getLength() );
                    if ( todbDTU.isNumeric() ) {
                        out.outParamComma();
                        out.outInt( todbDTU.getScale() );
                    }
                }
            }
        }
        if ( need_comma ) {
            out.outParamComma();
        }
        expr.genReference( cur );

        if ( use_new_long_type ) {
            out.outParamComma();
            out.outStr( cur.getOneTable( "TODB" ).getTableULIndex() );
        }

        out.outParamEnd();
        // For nullable targets, the macro call forms the if condition. Its result selects which of
        // the two null set/reset codes runs for the expression.
        if ( is_nullable ) {
            out.outIfEnd();
            expr.genNullSetResetCode( cur, true );
            out.outElse();
            expr.genNullSetResetCode( cur, false );
            out.outEndIf();
        }
        else {
            out.outEndStmt();
        }

        if ( Code.gen.isXmp() ) {
            out = out.detachFromParent();
        }
    }
        
    /**
     * This emits the CMP macro with argument count 2 followed by both references. All three domain
     * slots use the left expression's domain.
     */
    public void genMacroCompare(Cursor cur, int means, Expr lexpr, Expr rexpr) {
        Unit out = cur.getCode();
        final DomainUse dtu = lexpr.getDomain();
        Code.gen.genOperatorCode( out, "CMP", dtu, dtu, dtu );
        out.outParamBeg();
        out.outInt( 2 );
        out.outParamComma();
        lexpr.genReference( cur );
        out.outParamComma();
        rexpr.genReference( cur );
        out.outParamEnd();
    }
    
    public void genCounterReferenceAsInt ( Cursor cur, Expr reference ) {
        reference.genReference( cur );
    }
    
    /**
     * This writes counter = offset. A nullable counter also gets the null code generated with
     * false.
     */
    public void genCounterInit(Cursor cur, Expr counter_expr, final int offset) {
        Unit out = cur.getCode();
        counter_expr.genReference( cur );
        out.outStr( " = " );
        out.outInt( offset );
        out.outEndStmt();
        if ( counter_expr.isNullable() ) {
            counter_expr.genNullSetResetCode( cur, false );
        }
    }

    static String accessRowFromCursor(final String name, 
                                      final TableUse tu) {
        return name + tu.getRowFieldName();
    }
        
    static String accessRowFromCursor(final TableUse tu) {
        return accessRowFromCursor("c->", tu);
    }

    /**
     * The result is "_ULDFX" + base_suffix, for example "_ULDFXTableUseInsert". The table use
     * plays no part in the name.
     */
    static String getRuntimeMacro( final TableUse tu, 
                                   final String base_suffix ) {
        StringBuffer sb = new StringBuffer("_UL");
        sb.append("DFX");
        sb.append(base_suffix);
        String fn_name = sb.toString();
        return (fn_name);
    }

    public void genGlobalAutoincColumnCheck(Cursor cur, Expr tmp, int dom_id, TableUse tu) {
        Unit out = cur.getCode();
        Table table = tu.getTable();        

        // Only these seven domains are handled, and callers must pass one of them. Numeric passes
        // a p_ul_numeric pointer; the other domains pass the value itself for a check.
        switch (dom_id) {
        case DomainDefs.DOMAIN_S_SHORT :
            out.outStr("_ULCheckGlobalAutoincSShort");
            break;
        case DomainDefs.DOMAIN_S_LONG :
            out.outStr("_ULCheckGlobalAutoincSLong");
            break;
        case DomainDefs.DOMAIN_NUMERIC :
            out.outStr("_ULCheckGlobalAutoincNumeric");
            break;
        case DomainDefs.DOMAIN_S_BIG :
            out.outStr("_ULCheckGlobalAutoincSBig");
            break;
        case DomainDefs.DOMAIN_LONG :
            out.outStr("_ULCheckGlobalAutoincLong");
            break;
        case DomainDefs.DOMAIN_SHORT :
            out.outStr("_ULCheckGlobalAutoincShort");
            break;
        case DomainDefs.DOMAIN_BIG :
            out.outStr("_ULCheckGlobalAutoincBig");
            break;
        }

        out.outParamBeg();
        if (dom_id==DomainDefs.DOMAIN_NUMERIC) {
            out.outStr("(p_ul_numeric*)&(");
            tmp.genReference(cur);
            out.outStr(")");
        }
        else {
            tmp.genReference(cur);
        }
        out.outParamComma();
        out.outStr(table.getULIndex());
        out.outParamEnd();
        out.outEndStmt();
    }

    public void genGetDefaultNewid(Cursor cur, Expr tmp, TableUse tu) {
        Unit out = cur.getCode();
        tu.getTable();

        out.outIfBeg();

        out.outStr("UL_NEWID_BINARY");
        out.outParamBeg();
        out.outStr("16, ");
        tmp.genReference(cur);
        out.outParamEnd();

        out.outIfEnd();
        tmp.genNullSetResetCode(cur, true);
        out.outElse();
        tmp.genNullSetResetCode(cur, false);
        out.outEndIf();
    }

    public void genGetGlobalAutoincCounter(Cursor cur, Expr tmp, DomainUse tmp_dtu, TableUse tu) {
        int dom_id = tmp_dtu.getDomainId();
        Unit out = cur.getCode();
        Table table = tu.getTable();        

        out.outIfBeg();

        switch (dom_id) {
        case DomainDefs.DOMAIN_S_SHORT :
            out.outStr("_ULGetGlobalAutoincSShort");
            break;
        case DomainDefs.DOMAIN_S_LONG :
            out.outStr("_ULGetGlobalAutoincSLong");
            break;
        case DomainDefs.DOMAIN_NUMERIC :
            out.outStr("_ULGetGlobalAutoincNumeric");
            break;
        case DomainDefs.DOMAIN_S_BIG :
            out.outStr("_ULGetGlobalAutoincSBig");
            break;
        case DomainDefs.DOMAIN_LONG :
            out.outStr("_ULGetGlobalAutoincLong");
            break;
        case DomainDefs.DOMAIN_SHORT :
            out.outStr("_ULGetGlobalAutoincShort");
            break;
        case DomainDefs.DOMAIN_BIG :
            out.outStr("_ULGetGlobalAutoincBig");
            break;
        }

        // Get functions take the address of tmp. Numeric also passes its combined length and
        // scale.
        out.outParamBeg();
        if (dom_id==DomainDefs.DOMAIN_NUMERIC) {
            out.outStr("(p_ul_numeric*)&(");
            tmp.genReference(cur);
            out.outStr(")");
            out.outParamComma();
            out.outInt(tmp_dtu.getLengthAndScale());
        }
        else {
            out.outStr("&(");
            tmp.genReference(cur);
            out.outStr(")");
        }
        out.outParamComma();
        out.outStr(table.getULIndex());
        out.outParamEnd();

        out.outIfEnd();
        tmp.genNullSetResetCode(cur, true);
        out.outElse();
        tmp.genNullSetResetCode(cur, false);
        out.outEndIf();
    }

    public void genAutoincColumnCheck(Cursor cur, Expr tmp, int dom_id, TableUse tu) {
        Unit out = cur.getCode();
        Table table = tu.getTable();        

        switch (dom_id) {
        case DomainDefs.DOMAIN_S_SHORT :
            out.outStr("_ULCheckAutoincSShort");
            break;
        case DomainDefs.DOMAIN_S_LONG :
            out.outStr("_ULCheckAutoincSLong");
            break;
        case DomainDefs.DOMAIN_NUMERIC :
            out.outStr("_ULCheckAutoincNumeric");
            break;
        case DomainDefs.DOMAIN_S_BIG :
            out.outStr("_ULCheckAutoincSBig");
            break;
        case DomainDefs.DOMAIN_LONG :
            out.outStr("_ULCheckAutoincLong");
            break;
        case DomainDefs.DOMAIN_SHORT :
            out.outStr("_ULCheckAutoincShort");
            break;
        case DomainDefs.DOMAIN_BIG :
            out.outStr("_ULCheckAutoincBig");
            break;
        }

        out.outParamBeg();
        if (dom_id==DomainDefs.DOMAIN_NUMERIC) {
            out.outStr("(p_ul_numeric*)&(");
            tmp.genReference(cur);
            out.outStr(")");
        }
        else {
            tmp.genReference(cur);
        }
        out.outParamComma();
        out.outStr(table.getULIndex());
        out.outParamEnd();
        out.outEndStmt();
    }

    public void genFillFromMinMax(final Cursor cur, final TableUse tu,
                                  Unit out, 
                                  KeyInfo ki,
                                  Table table,
                                  boolean from_max ) {
        if (from_max) {
            out.outStr("_ULRowFillFromMax");
        }
        else {
            out.outStr("_ULRowFillFromMin");
        }
        out.outParamBeg();
        out.outStr("c->"+tu.getRowFieldName());
        out.outParamComma();
        out.outStr(table.getULIndex());
        out.outParamComma();
        out.outStr(ki.getULIndex());
        out.outParamEnd();
    }

    /**
     * Step one fills the cursor row from the key's maximum when the key is ascending on the seed
     * column, otherwise from its minimum. Step two checks that value against the counter, skipped
     * when the seed is null. Step three fetches the next counter into tmp, with tmp's null state
     * following the fetch result.
     */
    public void genGetAutoincCounter(Cursor cur, Column seed, Expr tmp, DomainUse tmp_dtu, TableUse tu, 
                                     KeyInfo ki) {
        int dom_id = tmp_dtu.getDomainId();
        Unit out = cur.getCode();
        Table table = tu.getTable();        

        genFillFromMinMax(cur,tu,out,ki,table,ki.isAscending(seed));
        out.outEndStmt();

        final Expr expr_col = new ExprColumn( tu, seed );
        expr_col.genCode( cur );
        if ( expr_col.isNullable() ) {
            out.outIfBeg();
            out.outStr( "!" );
            expr_col.genNullReference( cur );
            out.outIfEnd();

            genAutoincColumnCheck(cur,expr_col,dom_id,tu);
            out.outEndIf();
        } 
        else {
            genAutoincColumnCheck(cur,expr_col,dom_id,tu);
        }

        out.outIfBeg();
        switch (dom_id) {
        case DomainDefs.DOMAIN_S_SHORT :
            out.outStr("_ULGetAutoincSShort");
            break;
        case DomainDefs.DOMAIN_S_LONG :
            out.outStr("_ULGetAutoincSLong");
            break;
        case DomainDefs.DOMAIN_NUMERIC :
            out.outStr("_ULGetAutoincNumeric");
            break;
        case DomainDefs.DOMAIN_S_BIG :
            out.outStr("_ULGetAutoincSBig");
            break;
        case DomainDefs.DOMAIN_LONG :
            out.outStr("_ULGetAutoincLong");
            break;
        case DomainDefs.DOMAIN_SHORT :
            out.outStr("_ULGetAutoincShort");
            break;
        case DomainDefs.DOMAIN_BIG :
            out.outStr("_ULGetAutoincBig");
            break;
        }

        out.outParamBeg();
        if (dom_id==DomainDefs.DOMAIN_NUMERIC) {
            out.outStr("(p_ul_numeric*)&(");
            tmp.genReference(cur);
            out.outStr(")");
            out.outParamComma();
            out.outInt(tmp_dtu.getLengthAndScale());
        }
        else {
            out.outStr("&(");
            tmp.genReference(cur);
            out.outStr(")");
        }
        out.outParamComma();
        out.outStr(table.getULIndex());
        out.outParamEnd();

        out.outIfEnd();
        tmp.genNullSetResetCode(cur, true);
        out.outElse();
        tmp.genNullSetResetCode(cur, false);
        out.outEndIf();
    }

    // ----------------------------------------------------------------
    // static functions...
    // ----------------------------------------------------------------


    private static void genOpen( Cursor cur, Unit unit ) { 
        // first, create the name...
        
        String cur_name = cur.getName();
        final StringBuffer sigb 
            = new StringBuffer( "p_ul_cursor" );
        sigb.append( " ulpp_" );
        sigb.append( "open" );
        sigb.append( '_' );
        sigb.append( cur_name );
        sigb.append( "( SQLCA * sqlca" );
        
        // check num parms
        final int num_parms = 1;
        if ( num_parms > 0 ) {
            sigb.append( ", SQLDA * in_sqlda" );
            if ( num_parms > 1 ) {
                sigb.append( ", SQLDA * sqlda" );
            }
        }
        sigb.append( " )" );       

        String fn_sig = sigb.toString();

        genFunctionStart( cur, unit, fn_sig, "UL_NULL" );

        Unit head = unit;

        // body
        Locals cur_locals = (Locals)cur._locals;
        // In Xmp mode, non-dynamic opens generate the real body into a nested unit that is then
        // detached. What remains in unit is the Xmp command sequence instead. The dynamic SQL path
        // never takes the Xmp route.
        if ( Code.gen.isXmp() && !cur.isDynSQL() ) {
            // start body
            head = unit.openNestedUnit();
            cur_locals.detachLocalsUnit();
            cur.pushCode();
        }
        
        // Dynamic SQL cursors keep only a p_ul_cursor and return it. Static cursors return the
        // address of cinfo inside their typed struct.
        if ( cur.isDynSQL() ) {
            // allocate cursor variable...
            cur_locals.outLocalVar( "p_ul_cursor", 
                         "c" );

            // then call dynamic sql open function
            GenDynSql.prepare( cur, head, false );
            
            head.outReturn( "c" );

        } else {  
            // allocate cursor variable...
            cur_locals.outLocalVar( cur.getTypeName(), 
                         "*c" );


            // Open prepares the DFO (begin with dodfo) but does not complete it. genClose passes
            // dodfo only to its end call, so the DFO is completed at close.
            genBeginCall( cur, head, "Open", true );

            genEndCall( cur, head, "Open", false );
            
            head.outReturn( "&c->cinfo" );
            
            if ( Code.gen.isXmp() ) {
                head = head.detachFromParent();  //stop outputting to head
                cur.popCode();
                
                head.outStr( "UL_USE_PARM" );
                head.outParamBeg();
                head.outStr( "sqlca" );
                head.outParamEnd();
                head.outEndStmt();

                // write out in... 
                head.outStr( "UL_USE_PARM" );
                head.outParamBeg();
                head.outStr( "in_sqlda" );
                head.outParamEnd();
                head.outEndStmt();

                genXmpGo( cur, head, "XMP_OPENCURSOR", "NULL" );
                
                // need a return...
                head.outLine( "return NULL;" );
            }
        }
        
        closeFunction( cur, unit, false, null );
    }
    
    private static void genXmpGo( Cursor cur, Unit out, String command, String string_to_choose ) {
        final Statement stmt = cur.getStatement();

        final HostVar[] hostvars = stmt.getHostVars( false ); // only in params
        int nvars = ( hostvars != null ) ? hostvars.length : 0;
        
        // get stmt num (1-based)...
        int stmt_num = 0;
        final Statement[] stmts = stmt.getSession().getStmts();
        for ( ; stmt_num < stmts.length ; ++stmt_num ) {
            if ( stmts[stmt_num] == stmt ) {
                break;
            }
        }
        ++stmt_num;
        
        // The command carries the statement number and the input host-variable count. Each input
        // variable is then written from in_sqlda by index, length and host type name, followed by
        // XMP_GO. For statement 3 with two inputs: XmpSendCommand( XMP_OPENCURSOR, sqlca, UL_TEXT(
        // "3" ), UL_TEXT( "2" ) ).
        String xcom = command + ", sqlca, ";
        xcom += "UL_TEXT( \"" + stmt_num + "\" ), ";
        xcom += "UL_TEXT( \"" + nvars + "\" )";
        out.outLine( "XmpSendCommand( " + xcom + " );" );
        
        // now write out the parameters...
        for ( int i = 0; i < nvars; ++i ) {
            final DomainUse dtu = hostvars[i].getInputDomainUse();
            String xinfo = "in_sqlda, " +
                i + ", " + dtu.getLength() + ", " + 
                "UL_TEXT( \"" + hostvars[i].getTypeName() + "\" )";
            out.outLine( "XmpWriteHostVar( " + xinfo + " );" );
        }
                
        out.outLine( "XmpSendCommand( XMP_GO );" );
    }
    
    private static void genClose( Cursor cur, Unit unit ) {
        // first, create the name...
        String cur_name = cur.getName();
        final StringBuffer sigb 
            = new StringBuffer( "ul_ret_void" );
        sigb.append( " ulpp_" );
        sigb.append( "close" );
        sigb.append( '_' );
        sigb.append( cur_name );
        sigb.append( "( SQLCA * sqlca" );
        
        // check num parms
        final int num_parms = 0;
        if ( num_parms > 0 ) {
            sigb.append( ", SQLDA * in_sqlda" );
            if ( num_parms > 1 ) {
                sigb.append( ", SQLDA * sqlda" );
            }
        }
        sigb.append( " )" );       

        String fn_sig = sigb.toString();

        genFunctionStart( cur, unit, fn_sig, null );

        Unit head = unit;

        // body
        Locals cur_locals = (Locals)cur._locals;
        if ( cur.isDynSQL() ) {
            // just call the ssql stuff...
            head.outStr("ULDySqlGenClose( sqlca, ");
            head.outInt(cur.getStatement().getCursorId());
            head.outParamEnd();
            head.outEndStmt();
        } else {
            if ( Code.gen.isXmp() ) {
                // start body
                head = unit.openNestedUnit();
                cur_locals.detachLocalsUnit();
                cur.pushCode();
            }
            cur_locals.outLocalVar( cur.getTypeName(), 
                                    "*c" );
            
            genBeginCall( cur, head, "Close", false );
            
            genEndCall( cur, head, "Close", true );
            
            // now output finish
            if ( Code.gen.isXmp() ) {
                head = head.detachFromParent();  //stop outputting to head
                cur.popCode();
                
                head.outStr( "UL_USE_PARM" );
                head.outParamBeg();
                head.outStr( "sqlca" );
                head.outParamEnd();
                head.outEndStmt();

                // get stmt num (1-based)...
                final Statement cmdstmt = cur.getStatement();
                final Statement[] stmts = cmdstmt.getSession().getStmts();
                int stmt_num = 0;
                for ( ; stmt_num < stmts.length ; ++stmt_num ) {
                    if ( stmts[stmt_num] == cmdstmt ) {
                        break;
                    }
                }
                ++stmt_num;

                String xcom = "XMP_CLOSECURSOR, sqlca, ";
                xcom += "UL_TEXT( \"" + stmt_num + "\" )";

                head.outLine( "XmpSendCommand( " + xcom + " );" );
            }

        }

        Code.gen.closeFunction( cur, unit, false );
    }
    
    private static void genInsert( Cursor cur, Unit unit ) {
        // first, create the name...
        String cur_name = cur.getName();
        final StringBuffer sigb 
            = new StringBuffer( "ul_ret_void" );
        sigb.append( " ulpp_" );
        sigb.append( "insert" ); // insert, update, delete
        sigb.append( '_' );
        sigb.append( cur_name );
        sigb.append( "( SQLCA * sqlca" );
        
        // check num parms
        final int num_parms = 1;
        if ( num_parms > 0 ) {
            sigb.append( ", SQLDA * in_sqlda" );
            if ( num_parms > 1 ) {
                sigb.append( ", SQLDA * sqlda" );
            }
        }
        sigb.append( " )" );       

        String fn_sig = sigb.toString();

        genFunctionStart( cur, unit, fn_sig, null );

        Unit head = unit;

        // body
        Locals cur_locals = (Locals)cur._locals;
        if ( Code.gen.isXmp() ) {
            // start body
            head = unit.openNestedUnit();
            cur_locals.detachLocalsUnit();
            cur.pushCode();
        }
        cur_locals.outLocalVar( cur.getTypeName(), 
                     "*c" );
      
        genBeginCall( cur, head, "Insert", false );

        {
            final TableUse tu = cur.getOneTable( "INSERT" );

            // add all default values
            tu.getTable().addDefaultValues( tu, cur, false );

            cur.getDfoRoot().genReqToDB();
            Code.gen.genInsertCall( cur, tu, head );
        }

        genEndCall( cur, head, "Insert", false );

        // now output finish
        if ( Code.gen.isXmp() ) {
            head = head.detachFromParent();  //stop outputting to head
            cur.popCode();
            
            head.outStr( "UL_USE_PARM" );
            head.outParamBeg();
            head.outStr( "sqlca" );
            head.outParamEnd();
            head.outEndStmt();

            // write out in... 
            head.outStr( "UL_USE_PARM" );
            head.outParamBeg();
            head.outStr( "in_sqlda" );
            head.outParamEnd();
            head.outEndStmt();

            genXmpPositionedGo( cur, head, "XMP_INSERT" );
        }

        Code.gen.closeFunction( cur, unit, false );
    }
    
    private static void genUpdate( Cursor cur, Unit unit ) {
        // first, create the name...
        String cur_name = cur.getName();
        final StringBuffer sigb 
            = new StringBuffer( "ul_ret_void" );
        sigb.append( " ulpp_" );
        sigb.append( "update" ); // insert, update, delete
        sigb.append( '_' );
        sigb.append( cur_name );
        sigb.append( "( SQLCA * sqlca" );
        
        // check num parms
        final int num_parms = 1;
        if ( num_parms > 0 ) {
            sigb.append( ", SQLDA * in_sqlda" );
            if ( num_parms > 1 ) {
                sigb.append( ", SQLDA * sqlda" );
            }
        }
        sigb.append( " )" );       

        String fn_sig = sigb.toString();

        genFunctionStart( cur, unit, fn_sig, null );

        Unit head = unit;

        // body
        Locals cur_locals = (Locals)cur._locals;
        if ( Code.gen.isXmp() ) {
            // start body
            head = unit.openNestedUnit();
            cur_locals.detachLocalsUnit();
            cur.pushCode();
        }
        cur_locals.outLocalVar( cur.getTypeName(), 
                     "*c" );
        
        genBeginCall( cur, head, "Update", false );
        
        // now generate the column updates
        cur.getDfoRoot().genReqToDB();

        {
            final Vector updatableScans = cur.getUpdatableTableList();
            for ( int i = 0, len = updatableScans.size() ; i < len ; ++i ) {
                final DfoScan scan = (DfoScan)updatableScans.elementAt( i );
                final TableUse tu = scan.getTableUse();
                
                Code.gen.genUpdateCall( cur, tu, head );
            }
        }
        
        genEndCall( cur, head, "Update", false );

        // now output finish
        if ( Code.gen.isXmp() ) {
            head = head.detachFromParent();  //stop outputting to head
            cur.popCode();
            
            head.outStr( "UL_USE_PARM" );
            head.outParamBeg();
            head.outStr( "sqlca" );
            head.outParamEnd();
            head.outEndStmt();

            // write out in... 
            head.outStr( "UL_USE_PARM" );
            head.outParamBeg();
            head.outStr( "in_sqlda" );
            head.outParamEnd();
            head.outEndStmt();

            genXmpPositionedGo( cur, head, "XMP_UPDATE" );
        }

        Code.gen.closeFunction( cur, unit, false );
    }

    private static void genDelete( Cursor cur, Unit unit ) {
        // first, create the name...
        String cur_name = cur.getName();
        final StringBuffer sigb 
            = new StringBuffer( "ul_ret_void" );
        sigb.append( " ulpp_" );
        sigb.append( "delete" ); // insert, update, delete
        sigb.append( '_' );
        sigb.append( cur_name );
        sigb.append( "( SQLCA * sqlca" );
        
        // check num parms
        final int num_parms = 0;
        if ( num_parms > 0 ) {
            sigb.append( ", SQLDA * in_sqlda" );
            if ( num_parms > 1 ) {
                sigb.append( ", SQLDA * sqlda" );
            }
        }
        sigb.append( " )" );       

        String fn_sig = sigb.toString();

        genFunctionStart( cur, unit, fn_sig, null );

        Unit head = unit;

        // body
        Locals cur_locals = (Locals)cur._locals;
        if ( Code.gen.isXmp() ) {
            // start body
            head = unit.openNestedUnit();
            cur_locals.detachLocalsUnit();
            cur.pushCode();
        }
        cur_locals.outLocalVar( cur.getTypeName(), 
                     "*c" );
      
        genBeginCall( cur, head, "Delete", false );
        
        final TableUse tu = cur.getOneTable( "DELETE" );
        genDeleteCall( tu, head );
        
        genEndCall( cur, head, "Delete", false );

        // now output finish
        if ( Code.gen.isXmp() ) {
            head = head.detachFromParent();  //stop outputting to head
            cur.popCode();
            
            head.outStr( "UL_USE_PARM" );
            head.outParamBeg();
            head.outStr( "sqlca" );
            head.outParamEnd();
            head.outEndStmt();

            // just a statement...
            genXmpPositionedGo( cur, head, "XMP_DELETE" );
        }

        Code.gen.closeFunction( cur, unit, false );
    }

    private static void genSimpleExec( Cursor cur, Exec exec, Unit unit ) {

        // first, create the name...
        String cur_name = cur.getName();
        final StringBuffer sigb 
            = new StringBuffer( "ul_ret_void" );
        sigb.append( " ulpp_" );
        sigb.append( "execute" );
        sigb.append( '_' );
        sigb.append( cur_name );
        sigb.append( "( SQLCA * sqlca" );
        
        // check num parms
        final int num_parms = 2;
        if ( num_parms > 0 ) {
            sigb.append( ", SQLDA * in_sqlda" );
            if ( num_parms > 1 ) {
                sigb.append( ", SQLDA * sqlda" );
            }
        }
        sigb.append( " )" );       

        String fn_sig = sigb.toString();

        genFunctionStart( cur, unit, fn_sig, null );


        Unit head = unit;

        // body
        Locals cur_locals = (Locals)cur._locals;
        // output parms always
        // write out in... 
        head.outStr( "UL_USE_PARM" );
        head.outParamBeg();
        head.outStr( "in_sqlda" );
        head.outParamEnd();
        head.outEndStmt();

        // write OUT... 
        head.outStr( "UL_USE_PARM" );
        head.outParamBeg();
        head.outStr( "sqlda" );
        head.outParamEnd();
        head.outEndStmt();

        // The parameter uses above are written before the Xmp switch, so they stay in the function
        // in both modes.
        if ( Code.gen.isXmp() ) {
            // start body
            head = unit.openNestedUnit();
            cur_locals.detachLocalsUnit();
            cur.pushCode();
        }
        
        head.outStr( "_UL" );
        head.outStr( exec.getExecuteName() );
        head.outParamBeg();
        head.outStr( "sqlca" );
        if ( exec.needsTableIdParm() ) {
            head.outParamComma();
            head.outStr( exec.getTableIdParm() );
        }
        head.outParamEnd();
        head.outEndStmt();
        
        // now output finish
        if ( Code.gen.isXmp() ) {
            head = head.detachFromParent();  //stop outputting to head
            cur.popCode();
            
            head.outStr( "UL_USE_PARM" );
            head.outParamBeg();
            head.outStr( "sqlca" );
            head.outParamEnd();
            head.outEndStmt();

            // get stmt num (1-based)...
            final Statement cmdstmt = cur.getStatement();

            final Statement[] stmts = cmdstmt.getSession().getStmts();
            int stmt_num = 0;
            for ( ; stmt_num < stmts.length ; ++stmt_num ) {
                if ( stmts[stmt_num] == cmdstmt ) {
                    break;
                }
            }
            ++stmt_num;
            String xcom = "XMP_EXECUTE, sqlca, ";
            xcom += "UL_TEXT( \"" + stmt_num + "\" ), ";
            xcom += "UL_TEXT( \"" + "0" + "\" ), ";
            xcom += "UL_TEXT( \"" + "0" + "\" )";
            head.outLine( "XmpSendCommand( " + xcom + " );" );

            head.outLine( "XmpSendCommand( XMP_GO );" );
        }
        
        Code.gen.closeFunction( cur, unit, false );
    }
    
    /**
     * This generates ul_u_short ulpp_<name>( ul_row *i1 ) in segment ULSEGDB, with its prototype
     * in the header. The row pointer is cast to the single table's row type as r1. The predicate
     * expression's reference is stored in ul_predicate_result, which is returned. The initial
     * return expression "0" is what a failed begin returns.
     */
    private void genSyncPredicate( final Cursor cur ) {
        if ( Code.gen.isXmp() ) {
             // nothing for xmp
             return;
        }
        // need to put a special segment
        final Unit unit = cur.getCode();

        final Unit before = cur.getHeader();
        final Statement stmt = cur.getStatement();
        String cur_name = stmt.getName();
        final StringBuffer sigb 
            = new StringBuffer( "ulpp_" );
        sigb.append( cur_name );
        final String fn_name = sigb.toString();

        final String wo_name =
                   cur.getDfoRoot().getWriter().getVariableName();

        stmt.setCodeSegment( "ULSEGDB" );
        SegmentInfo.genNewSegmentCode( unit, "ULSEGDB" );

        // set up writers
        {
            cur.getCode();
            if ( !Code.gen.isXmp() ) {
                final Vector exports = _dfoHeaderUnits;
            
                final Statement cmdstmt = cur.getStatement();
                final boolean publication
                              = cmdstmt.isPublicationWherePredicate();

                // now set up writers for this table use...
                // signal declaration as well
                final boolean gen_dfo_code = cmdstmt.generateTableAPI();
                Unit exportData = null;
                if ( exportData == null ) {
                    exportData = new Unit( (String) null );
                }
                else if ( gen_dfo_code ) {
                    exportData = cur.getCodeData().openNestedUnit();
                }
                else {
                    exportData = exportData.openNestedUnit();
                }

                GenHelper.setCurrentDfoHeader( exportData );

                exportData.outCommentLine(
                           "Start DFO data for " + cur.getName() );

                GenHelper._dynamicWriter.startDynamicFns( cur );
            
                // now, gen all the specialized stuff
                if ( publication ) {
                    // through subqueries too
                    final DfoRoot root = (DfoRoot)cur.getDfoRoot();
                    final Enumeration e = root.getSubqueries();
                    if ( e != null ) {
                        for ( ; e.hasMoreElements() ; ) {
                            final DfoRoot subroot = (DfoRoot)e.nextElement();
                            final DfoWriter wtr = subroot.getWriter();
                            wtr.writeCode( cur );
                        }
                    }
                }
                else if ( !cur.isDynSQL() ) {
                    cur.genDfoNodes();
                }
             
                // mark end of DFO data for ...
                exportData.outCommentLine(
                       "End DFO data for " + cur.getName() );

                if ( GenHelper._dynamicWriter != null ) {
                    GenHelper._dynamicWriter.endDynamicFns( cur, exportData );
                }

                // export...
                exports.addElement( exportData );
            }
        }


        String fn_sig = "ul_u_short UL_GENNED_FN_MOD " + 
            fn_name + "( ul_row *i1 )";

        genFunctionStartSyncPredicate( cur, unit, before, fn_sig, "0" );

        // Predicate begin and end calls take no sqlca, so this function keeps its ul_row-only
        // signature.
        cur._locals.outLocalVar( cur.getTypeName(), "*c" );
        genBeginCall( cur, unit, "Predicate", true );

        final String tname = cur.getOneTable(null).getTable().getRowType();
        cur._locals.outLocalVar( tname, 
                                 "*r1 = (" + tname + "*) i1" );
        cur._locals.outLocalVar( "ul_u_short", 
                                 "ul_predicate_result" );

        // first thing, column offset dispatch setup
        if ( GenHelper._dynamicWriter.isCodeGenerationNecessary() ) {
            GenHelper._dynamicWriter.callInitNoError( unit, wo_name );
        }

        // generate the predicate expression
        final Expr expr = cur.getDefaultExpr();
        expr.genCode( cur );


        genEndCall( cur, unit, "Predicate", true );

        if ( GenHelper._dynamicWriter.isCodeGenerationNecessary() ) {
            GenHelper._dynamicWriter.callFini( unit, wo_name );
        }

        // store the predicate result
        unit.outLine( "ul_predicate_result = " + ((ExprOpBase)expr).getReference() + ";" );
        closeFunction( cur, unit, false, "ul_predicate_result" );
    }

    private void genDfoCode( Cursor cur, boolean genDfoRoot, 
                             final Unit codeData ) {

        cur.getCode();
        // Xmp output carries only the root writer's Xmp code. No DFO data or dynamic functions are
        // generated.
        if ( Code.gen.isXmp() ) {
            // add the dfo code, end.
            if ( genDfoRoot ) {
                final DfoBaseRoot root = cur.getDfoRoot();
                if ( root != null ) {
                    final RootWriter wtr = (RootWriter)root.getWriter();
                    wtr.genXmp( cur, root );
                }
            }
            return; 
        }
        
        final Vector exports = _dfoHeaderUnits;
        
        final Statement stmt = cur.getStatement();
        final boolean publication = stmt.isPublicationWherePredicate();

        // now set up writers for this table use...
        // signal declaration as well
        final boolean gen_dfo_code = stmt.generateTableAPI();
        // Without a codeData unit, the DFO data is built in a standalone unit and queued for
        // endDBSource. With one, it is nested into code data; the table API case uses getCodeData
        // regardless of the unit passed. The dynamic functions then end in codeData instead of the
        // exported unit.
        Unit exportData = null;
        if ( codeData == null ) {
            exportData = new Unit( (String) null );
        }
        else if ( gen_dfo_code ) {
            exportData = cur.getCodeData().openNestedUnit();
        }
        else {
            exportData = codeData.openNestedUnit();
        }

        GenHelper.setCurrentDfoHeader( exportData );

        exportData.outCommentLine(
                           "Start DFO data for " + cur.getName() );

        GenHelper._dynamicWriter.startDynamicFns( cur );
            
        // now, gen all the specialized stuff
        if ( publication ) {
            // through subqueries too
            final DfoRoot root = (DfoRoot)cur.getDfoRoot();
            final Enumeration e = root.getSubqueries();
            if ( e != null ) {
                for ( ; e.hasMoreElements() ; ) {
                    final DfoRoot subroot = (DfoRoot)e.nextElement();
                    final DfoWriter wtr = subroot.getWriter();
                    wtr.writeCode( cur );
                }
            }
        }
        else if ( !cur.isDynSQL() ) {
            cur.genDfoNodes();
        }
        
        // mark end of DFO data for ...
        exportData.outCommentLine(
                           "End DFO data for " + cur.getName() );

        // With genDfoRoot set, the main root function follows the node code.
        if ( genDfoRoot ) {
            final DfoBaseRoot root = cur.getDfoRoot();
            final RootWriter wtr = (RootWriter)root.getWriter();
            wtr.genMainRootFunction( cur, root );
        }

        if ( codeData == null ) {
            if ( GenHelper._dynamicWriter != null ) {
                GenHelper._dynamicWriter.endDynamicFns( cur, exportData );
            }

            // export...
            exports.addElement( exportData );
        }
        else {
            if ( GenHelper._dynamicWriter != null ) {
                GenHelper._dynamicWriter.endDynamicFns( cur, codeData );
            }
        }

    }

    private static void genXmpPositionedGo( Cursor cur, Unit out, String command ) {
        final Statement stmt = cur.getStatement();
        final Expr[] todbs = cur.getTODB();
        final HostVar[] hostvars = stmt.getHostVars( true ); // number of host vars...
        
        // The parameter count comes from the TODB expressions, not from the host variables. Host
        // type names are matched by position and left empty when there are fewer host variables
        // than expressions.
        int nvars = ( todbs == null ) ? 0 : todbs.length;
        
        // get stmt num (1-based)...
        final Statement[] stmts = stmt.getSession().getStmts();
        int stmt_num = 0;
        for ( ; stmt_num < stmts.length ; ++stmt_num ) {
            if ( stmts[stmt_num] == stmt ) {
                break;
            }
        }
        ++stmt_num;

        // Delete sends no parameters even when TODB expressions exist.
        if ( command.equals( "XMP_DELETE" ) ) {
            nvars = 0;
        }
        
        String xcom = command + ", sqlca, ";
        xcom += "UL_TEXT( \"" + stmt_num + "\" ), ";
        xcom += "UL_TEXT( \"" + nvars + "\" )";
        out.outLine( "XmpSendCommand( " + xcom + " );" );
        
        // now write out the parameters...
        for ( int i = 0; i < nvars; ++i ) {
            final DomainUse dtu = todbs[i].getDomain();
            String xinfo = "in_sqlda, " +
                i + ", " + dtu.getLength() + ", " + 
                "UL_TEXT( \"" + ( ( hostvars != null && i < hostvars.length )
                    ? hostvars[i].getTypeName() : "" ) + "\" )";
            out.outLine( "XmpWriteHostVar( " + xinfo + " );" );
        }
                
        out.outLine( "XmpSendCommand( XMP_GO );" );
    }
}
