/*
 * Defines the abstract contract that each target-language code generator fills in. It covers whole
 * files, headers, tables, expressions, null and flag bits, cursors, host variables, autoincrement
 * and dataflow-operator writers, most of them writing text into an OutputSupport.Unit. The class
 * holds one piece of shared state, a running maximum of domains used in a query. It also supplies
 * no-op defaults for optional hooks and a static helper that writes the schema signature. Callers
 * elsewhere reach the active generator through Code.gen, as ForeignKey does for column copies.
 */
package welredex.ultralite.analyzer;

import java.util.Vector;

public abstract class Generate {

    /**
     * Defaults to false; subclasses may override it to switch on their own behaviour.
     */
    public boolean isXmp() { return false; }
    
    /**
     * Only ever grows; it starts at 0 as the default int value.
     */
    private int _maxDomainCount;  // maximum no. domains used in a query

    public int getMaxDomainCount() {
        return _maxDomainCount;
    }

    /**
     * Keeps the largest value seen, so calls with 3, 7 and 5 leave 7. Negative values never lower
     * it below 0.
     */
    public void setMaxDomainCount(int maxDomainCount) {
        _maxDomainCount = Math.max( _maxDomainCount, maxDomainCount );
    }

    public abstract void genCmpType( OutputSupport.Unit out );

    public abstract void genBoolVal( OutputSupport.Unit out, boolean val );

    public abstract void genNullIndRefTmp( Cursor c, int idx );

    public abstract String getCursorTmp();

    public abstract String getCursorIn();

    public abstract String getDirVal( boolean b );

    //
    // These methods return source code text
    //
    
    public abstract String getIncludes();
    
    /**
     * Returns the source text of a boolean literal for the target language.
     */
    public abstract String getBoolConstant(boolean v);
    
    //
    // These methods generate an entire file  
    //
    
    public abstract OutputSupport.Unit startSource(String name);
    /**
     * Each start method returns the unit to write into, and the matching end method closes that
     * unit. startHeader and startAPIHeader also take a parent unit.
     */
    public abstract void endSource( OutputSupport.Unit out );
    
    public abstract OutputSupport.Unit startHeader( OutputSupport.Unit parent, String name);
    public abstract OutputSupport.Unit endHeader( OutputSupport.Unit out );
    
    public abstract OutputSupport.Unit startAPIHeader( OutputSupport.Unit parent, String name);
    public abstract OutputSupport.Unit endAPIHeader( OutputSupport.Unit out );
    
    /**
     * The DB source pair receives the table list as a Vector, while genDBData takes an array.
     */
    public abstract OutputSupport.Unit startDBSource(Analyzer analyser);
    public abstract void endDBSource( OutputSupport.Unit out, Vector table_list );
    
    public abstract OutputSupport.Unit startDBHeader();
    public abstract void endDBHeader( OutputSupport.Unit out );


    //
    // These methods generate part of a file header 
    //
    
    public abstract String cursorEntry( String name, String tableName );
    public abstract String cursorType( String name );
    
    //
    // These methods generate part of a source file 
    //

    public abstract void startTable(OutputSupport.Unit out, String name, boolean has_bit_data);
    public abstract void endTable( OutputSupport.Unit out );
    
    
    public abstract OutputSupport.Unit getHFileUnit();
    public abstract void genDBData(Schema schema, 
                                   OutputSupport.Unit dest, 
                                   OutputSupport.Unit hFile, 
                                   Analyzer analyser, Table[] table_list);

    //-------------------------------------------------------------------------
    //
    // Generate functions (code)
    //
    //-------------------------------------------------------------------------
    
    public abstract void outStringAppend( OutputSupport.Unit out );
    
    public abstract void outDomainRef( OutputSupport.Unit out, DomainUse dom_use );
    
    public abstract String outConstDef(  OutputSupport.Unit out,
                                         DomainUse domain_use,
                                         String name );
    
    public abstract void outNullRef( OutputSupport.Unit out, DomainUse dom_use );
  
    public abstract void genOperatorCode( OutputSupport.Unit out, String op,
                       DomainUse dest_use,
                       DomainUse source1_use,
                       DomainUse source2_use );
                       
                       
    public abstract void genInc( Cursor cursor,
                                 /* LHS */ Expr expr );
    
    public abstract void genCannotBeNull( OutputSupport.Unit out );
    
    /**
     * Optional hook; the default writes nothing.
     */
    public void genAlignmentInfo( OutputSupport.Unit out ) { }
    
    //
    //  Generate bit manipulation on null bits.
    //
    public abstract void genNullBitRef( OutputSupport.Unit out, int bit_no );
    /**
     * Each reference method has a set/reset partner that takes the same target plus is_set, which
     * chooses between setting and clearing the bit. The four pairs address the bit by number, by
     * struct and number, by bit-array name, or by struct and bit-array name.
     */
    public abstract void genNullBitSetReset( OutputSupport.Unit out, int bit_no, boolean is_set );
        
    public abstract void genNullBitRef( OutputSupport.Unit out, String struct_name, int bit_no );                                   
    public abstract void genNullBitSetReset( OutputSupport.Unit out, String struct_name, int bit_no, boolean is_set ) ;
    
    public abstract void genNullBitRef( OutputSupport.Unit out, String bit_array_name );
    public abstract void genNullBitSetReset( OutputSupport.Unit out, String bit_array_name, boolean is_set );
    
    public abstract void genNullBitRef( OutputSupport.Unit out, String struct_name, String bit_array_name );
    public abstract void genNullBitSetReset( OutputSupport.Unit out, String struct_name, String bit_array_name, boolean is_set );

    //
    //  Generate bit manipulation on flag bits.
    //

    public abstract void genFlagBitRef( OutputSupport.Unit out,
                                        int bit_no );
    /**
     * Same pattern as the null-bit methods, but for flag bits addressed by number.
     */
    public abstract void genFlagBitSetReset( OutputSupport.Unit out,
                                             int bit_no, 
                                             boolean is_set );


    //-------------------------------------------------------------------------
    //
    // Generate functions (expressions)
    //
    //-------------------------------------------------------------------------

    public abstract boolean shouldReorderColumnsForPacking();
    /**
     * Expression generators usually write through the Cursor they receive rather than through an
     * explicit unit.
     */
    public abstract void genLikeCall(OutputSupport.Unit out, Cursor cursor,
                                     Expr operand1, Expr like_expr);
    public abstract void genExprCmpOperation(ExprCmp operator,
                                             Expr operands[],
                                             int operation,
                                             Cursor up_cursor);

    public abstract void genExprCaseReference(OutputSupport.Unit out, Cursor c, Expr src );

    /**
     * Overloads for operations with one to five operands, named by name.
     */
    public abstract void genOperation(Cursor root_cursor,  String name, Expr op1, Expr op2, Expr op3, Expr op4, Expr op5 );
    public abstract void genOperation(Cursor root_cursor,  String name, Expr op1, Expr op2, Expr op3, Expr op4 );
    public abstract void genOperation(Cursor root_cursor,  String name, Expr op1, Expr op2, Expr op3 );
    public abstract void genOperation(Cursor root_cursor,  String name, Expr op1, Expr op2 );
    public abstract void genOperation(Cursor root_cursor,  String name, Expr op1 );

    public abstract void genCounterReferenceAsInt( Cursor cursor, Expr target );
    public abstract void genCounterInit( Cursor cursor, Expr target, int base );
    /**
     * Optional hook; the default writes nothing.
     */
    public void xmpLines(OutputSupport.Unit out, Analyzer analyser) {};
    
    // Generates a statement using the operands with the specified 
    // name
    public abstract void genMacro(Cursor root_cursor,  String name, Expr op1, Expr op2, Expr op3 );
    /**
     * Overloads of genMacro for one to three operands.
     */
    public abstract void genMacro(Cursor root_cursor, String name, Expr op1, Expr op2 );
    public abstract void genMacro(Cursor root_cursor, String name, Expr op1 );
    
    public abstract boolean genColumnCompares( OutputSupport.Unit out, KeyInfo ki );

    /**
     * The destination column comes first. ForeignKey calls this with null for primary-to-foreign
     * copies and with its temporary null-indicator name for foreign-to-primary copies.
     */
    public abstract void genColumnCopyInto( OutputSupport.Unit out,
                                            Column dest_col, Column src_col,
                                            String tmp_null_indicator );
    
    public abstract void genTableDef(Table table, 
                                     OutputSupport.Unit out, OutputSupport.Unit header);

    public abstract void genColumnValueRef( Cursor cursor, OutputSupport.Unit out,
                                            TableUse table_use, Column column );
    
    public abstract void genColumnNullRef( Cursor cursor, OutputSupport.Unit out,
                                           TableUse table_use, Column column );
    
    public abstract void genColumnNullReset( Cursor cursor, OutputSupport.Unit out,
                                             TableUse table_use, Column column, boolean value );
    
    //-------------------------------------------------------------------------
    //
    // Generate table/cursor/statement support
    //
    //-------------------------------------------------------------------------
    
    public abstract String getTableUseType( String table_struct );
    /**
     * Each of these builds or writes type text from a table or row name.
     */
    public abstract String getRowType( String table_name );
    public abstract void defRow( OutputSupport.Unit out, Table table );
    
    public abstract void genInitVar( Cursor cursor, Expr expr );
    //-------------------------------------------------------------------------
    //
    // Cursor support
    //
    //-------------------------------------------------------------------------
    
    public abstract Cursor.Locals Locals();
    // Routines for getting a good variable name
    public abstract String allocCursorVar( Cursor c, DomainUse use, String name, int max_count );
    /**
     * Each of these takes the cursor whose generated function is being built.
     */
    public abstract int getNextCursorNullIndex( Cursor c );
    public abstract int getNextFlagIndex( Cursor c );
    public abstract void closeFunction( Cursor cursor, OutputSupport.Unit out, boolean has_return );
    public abstract void gen(Cursor cursor);


    /**
     * These row-call generators take the cursor, the table use and the output unit.
     * genGetRowIdCall takes them in a different order: table, unit, cursor.
     */
    public abstract void genInsertCall( Cursor cursor,
                                        TableUse table,
                                        OutputSupport.Unit out );

    public abstract void genCursorRowCall( Cursor cursor,
                                           TableUse table,
                                           OutputSupport.Unit out );

    public abstract void genUpdateCall( Cursor cursor,
                                        TableUse table,
                                        OutputSupport.Unit out );

    public abstract void genSupplyNullsCall( Cursor cursor,
                                        TableUse table,
                                        OutputSupport.Unit out );
    
    public abstract void genGetRowIdCall( TableUse table,
                                          OutputSupport.Unit out,
                                          Cursor cursor );
                                          
    public abstract void genGetDefaultNewid( Cursor cursor,
                                             Expr result,
                                             TableUse table_use );

    /**
     * The global counter form has no column or key, while genGetAutoincCounter also takes the
     * column and the KeyInfo it belongs to.
     */
    public abstract void genGetGlobalAutoincCounter( Cursor cursor,
                                                     Expr result,
                                                     DomainUse max_use,
                                                     TableUse table_use );

    public abstract void genGlobalAutoincColumnCheck( Cursor cursor,
                                                      Expr result, 
                                                      int order,
                                                      TableUse table_use );
                                          
    public abstract void genGetAutoincCounter( Cursor cursor,
                                               Column col,
                                               Expr result,
                                               DomainUse max_use,
                                               TableUse table_use,
                                               KeyInfo ki );

    public abstract void genAutoincColumnCheck( Cursor cursor,
                                                Expr expr, 
                                                int order,
                                                TableUse table_use );
                                          
    /**
     * The two host-variable methods move a value between the expression and the host variable,
     * each with an order argument.
     */
    public abstract void genToHostVar( Cursor cursor,
                                       Expr expr, 
                                       Statement.HostVar var, int order );

    public abstract void genFromHostVar( Cursor cursor,
                                         Expr expr, 
                                         Statement.HostVar var, int order );

    public abstract void genMacroCompare( Cursor cursor,
                                          int operation,
                                          Expr lhs, Expr rhs );
                                          
    //-------------------------------------------------------------------------
    //
    // MISC GENERATE FUNCTIONS
    //
    //-------------------------------------------------------------------------
    
    protected static void genDBSignature( Schema schema, OutputSupport.Unit out )
    {
        // Writes the 64-bit schema signature as two hex words, the low half first. The 0xFFFFFFFFL
        // mask keeps the low word unsigned, and >>> brings down the high word without sign bits.
        // Example: 0x0123456789ABCDEF is written as 0x89ABCDEF, a comma, then 0x01234567.
        long sig = schema.getSignature();
        out.outHex( sig & 0xFFFFFFFFL );
        out.outChar( ',' );
        out.outHex( sig>>>32 );
    }

    /**
     * Optional hooks; both defaults write nothing.
     */
    public void genDomainLabel( OutputSupport.Unit out, DomainUse use)  { };
    public void genDbForImMemSchemaFile( Analyzer analyser, OutputSupport.Unit out, 
                                         Table[] table_list ) { };

    //-------------------------------------------------------------------------
    //
    // DBF OPERATORS
    //
    //-------------------------------------------------------------------------

    public abstract DfoWriter newDfoRootWriter( Dfo dfo );
    /**
     * Each factory returns the writer for one kind of dataflow operator and is given the Dfo it
     * writes.
     */
    public abstract DfoWriter newDfoUpdateRootWriter( Dfo dfo );
    public abstract DfoWriter newDfoDeleteRootWriter( Dfo dfo );
    public abstract DfoWriter newDfoInsertRootWriter( Dfo dfo );
    public abstract DfoWriter newDfoKeysetCursorRootWriter( Dfo dfo );
    public abstract DfoWriter newDfoInsensitiveCursorRootWriter( Dfo dfo );
    public abstract DfoWriter newDfoDistinctUnorderedWriter( Dfo dfo );
    public abstract DfoWriter newDfoDistinctOrderedWriter( Dfo dfo );
    public abstract DfoWriter newDfoFilterWriter( Dfo dfo );
    public abstract DfoWriter newDfoGroupBySingleWriter( Dfo dfo );
    public abstract DfoWriter newDfoGroupByUnorderedWriter( Dfo dfo );
    public abstract DfoWriter newDfoGroupByOrderedWriter( Dfo dfo );
    public abstract DfoWriter newDfoJoinWriter( Dfo dfo );
    public abstract DfoWriter newDfoJoinExistsWriter( Dfo dfo );
    public abstract DfoWriter newDfoOuterJoinWriter( Dfo dfo );
    public abstract DfoWriter newDfoRowLimitWriter( Dfo dfo );
    public abstract DfoWriter newDfoScanInMemoryTableWriter( Dfo dfo );
    public abstract DfoWriter newDfoScanWriter( Dfo dfo );
    public abstract DfoWriter newDfoIndexScanWriter( Dfo dfo );
    public abstract DfoWriter newDfoMaterializeRootWriter( Dfo dfo );
    public abstract DfoWriter newDfoSortWriter( Dfo dfo );
    public abstract DfoWriter newDfoUnionAllWriter( Dfo dfo );

    /**
     * Writers for subquery predicates of the exists and any/all forms.
     */
    public abstract DfpWriter newDfpExistsWriter( ExprDfp exprDfp );
    public abstract DfpWriter newDfpAnyAllWriter( ExprDfp exprDfp );
    /**
     * Begin and end are written as a pair around a predicate's code for the same cursor and
     * ExprDfp.
     */
    public abstract void writeDfpBegin ( Cursor cursor, ExprDfp exprDfp );
    public abstract void writeDfpEnd   ( Cursor cursor, ExprDfp exprDfp );
    public abstract void writeDfpVariable( Cursor cursor, String parmName );
    public abstract String getDfpReturn( int asReturnCode );
    public abstract String getDfpFunctionName();
    public abstract void writeDfoSubquery(Cursor cursor, DfoRoot dfo);
}
