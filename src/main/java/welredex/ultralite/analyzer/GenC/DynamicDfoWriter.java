/*
 * Generates the C source for per-cursor init and fini functions that, under UL_ENABLE_PLAN_ALLOC,
 * allocate the DFOs and arrays of a cursor plan from one block instead of declaring them static.
 * Each writer adds itself to a shared list when it is constructed. startDynamicFns must run first:
 * it writes the prototypes and function headers and opens nested units for the size expression and
 * for the null assignments. The declare calls emit the pointer declarations, the assign calls grow
 * the size expression and carve pointers out of the block, and endDynamicFns closes both functions
 * and appends them to the statement's output.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.OutputSupport;

import java.util.Vector;

// For each cursor, we collect all the DFO's required and initialize them.
class DynamicDfoWriter {
    /**
     * Shared by all instances: the constructor appends each new writer, and the shown code never
     * removes one.
     */
    static Vector dynamicWriters = new Vector();

    // Prototypes of the init and fini functions.
    private OutputSupport.Unit _prototypeUnit = null;
    /**
     * Body of the generated init function. startDynamicFns writes its header and the allocation
     * code, and each later assign call appends its statements after those.
     */
    private OutputSupport.Unit _initDfoUnit = null;
    // The total size of the initialization goes in _initLenUnit.
    private OutputSupport.Unit _initLenUnit = null;
    // The finalization code
    private OutputSupport.Unit _finiDfoUnit = null;
    // The setting of each DFO variable to NULL goes here, inside the IF that
    // tests the allocated pointer. For example, the code might look like:
    //    if( has_error || dfo_ptr == UL_NULL ) {
    //     _t1 = UL_NULL;
    //     _t23 = UL_NULL;
    //     return UL_NULL;
    //    }
    //
    private OutputSupport.Unit _setNullUnit = null;

    /**
     * Variable of the first DFO passed to declareDfo. endDynamicFns frees the whole block through
     * it, so the block is only freed from its start when this DFO was also the first one given the
     * allocated dfo_ptr.
     */
    private String _firstDfoName = null;
    /**
     * Most recently declared DFO; the init function returns it as its result.
     */
    private String _topDfoName = null;
    /**
     * sizeof text of the previously assigned entry. Each pointer is set before its own size is
     * known to the init body, so dfo_ptr is advanced by this value just before the next entry is
     * placed.
     */
    private String _previousDfoSizeof = null;
    /**
     * Entries assigned through assignDfo and assignArray. A value of 1 starts the size expression,
     * every third entry breaks the line, and 0 makes endDynamicFns emit nothing.
     */
    private int _dfoCount;
    private String _initFnName = null;
    private String _finiFnName = null;
    private int _cursorId;

    /**
     * Units start without a name. The size and null units exist only after startDynamicFns, so the
     * assign calls depend on it having run.
     */
    DynamicDfoWriter() {
        _initDfoUnit = new OutputSupport.Unit( (String) null );
        _finiDfoUnit = new OutputSupport.Unit( (String) null );
        _prototypeUnit = new OutputSupport.Unit( (String) null );
        _dfoCount = 0;

        dynamicWriters.addElement( this );
    }

    // Start the initialization and finalization DFO functions: Write
    // the function header into the init function, along with the
    // code used to allocate the DFO memory. Calculate the size of
    // the DFO required.
    void startDynamicFns( Cursor cursor ) {
        OutputSupport.Unit initUnit = _initDfoUnit;
        OutputSupport.Unit finiUnit = _finiDfoUnit;
        OutputSupport.Unit sizeUnit = null;
        // Both function names are built from the root DFO's variable name, e.g. a root named _t1
        // gives init_dfo_t1 and fini_dfo_t1.
        String cursorName = cursor.getDfoRoot().getWriter().getVariableName();
        boolean generateTableAPI = cursor.getStatement().generateTableAPI();
        OutputSupport.Unit prototypesUnit = _prototypeUnit;


        _cursorId = cursor.getStatement().getCursorId();
        _initFnName = "init_dfo" + cursorName;
        _finiFnName = "fini_dfo" + cursorName;

        // With the table API only the _dfoTable allocation is written. Otherwise full init and
        // fini functions are built inside an #ifdef that endDynamicFns closes.
        if( !generateTableAPI ) {
            initUnit.outStr( "#ifdef " );
            initUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );

            // init function goes in same segment as the SQL statement
            SegmentInfo.genNewSegmentCode( initUnit, cursor.getStatement().getCodeSegment() );

            SegmentInfo.genNewSegmentCode( prototypesUnit, cursor.getStatement().getCodeSegment() );

            // write the init function
            {
                StringBuffer buffer = new StringBuffer();
                // initUnit was just set to _initDfoUnit, so this is always true here and picks the
                // init name, the has_error parameter and the ul_void * return type.
                boolean isInit = (initUnit == _initDfoUnit);
                buffer.append( "extern " );
                buffer.append( "ul_void *" );
                buffer.append( " UL_GENNED_FN_MOD " );
                if( isInit )
                    buffer.append( _initFnName );
                else
                    buffer.append( _finiFnName );
                if( isInit )
                    buffer.append( "( ul_bool " ).append( "has_error" ).append( " )" );
                else
                    buffer.append( "()" );
                String functionDecl = buffer.toString();

                // write the prototype first.
                prototypesUnit.outStr( functionDecl );
                prototypesUnit.outChar( ' ' );
                // Each prototype ends with GNU_SEGMENT, e.g. 'extern ul_void * UL_GENNED_FN_MOD
                // init_dfo_t1( ul_bool has_error ) GNU_SEGMENT;'.
                prototypesUnit.outStr( "GNU_SEGMENT" );
                prototypesUnit.outChar( ';' );
                prototypesUnit.outNL();

                initUnit.outLine( functionDecl );
                initUnit.pushBrace();
            }

            // write the fini function
            {
                StringBuffer buffer = new StringBuffer();
                // finiUnit is the separate unit made in the constructor, so this is false and the
                // fini name with an empty parameter list is used.
                boolean isInit = (finiUnit == _initDfoUnit);
                buffer.append( "extern " );
                buffer.append( "ul_ret_void" );
                buffer.append( " UL_GENNED_FN_MOD " );
                if( isInit )
                    buffer.append( _initFnName );
                else
                    buffer.append( _finiFnName );
                if( isInit )
                    buffer.append( "( ul_bool " ).append( "has_error" ).append( " )" );
                else
                    buffer.append( "()" );
                String functionDecl = buffer.toString();
                prototypesUnit.outStr( functionDecl );
                prototypesUnit.outChar( ' ' );
                prototypesUnit.outStr( "GNU_SEGMENT" );
                prototypesUnit.outChar( ';' );
                prototypesUnit.outNL();

                finiUnit.outLine( functionDecl );
                finiUnit.pushBrace();
            }

            prototypesUnit.outNL();

            // The code to calculate the dfo memory size and allocating it:
            initUnit.outVarDecl( "ul_byte *", "dfo_ptr" );
            initUnit.outVarDecl( "ul_length", "dfo_size" );
            initUnit.outNL();

            initUnit.outIfExpr( "!has_error" );
            // This nested unit sits inside the !has_error block ahead of the allocation line. The
            // size expression that assignDfo and assignArray build later is therefore emitted
            // before the ULGenMemAlloc call, even though it is written afterwards.
            sizeUnit = initUnit.openNestedUnit();
            sizeUnit.outCommentLine( "Calculate size" );
            initUnit.outStr( "dfo_ptr" );
            initUnit.outStr( " = (ul_byte *)ULGenMemAlloc" );
            initUnit.outParamBeg();
            initUnit.outStr( "dfo_size" );
            initUnit.outParamEnd();
            initUnit.outEndStmt();

            initUnit.popBrace();

            initUnit.outIfExpr( "has_error || dfo_ptr == UL_NULL" );
            // Collects one 'variable = UL_NULL;' for each DFO passed to assignDfo. On error or a
            // failed allocation, those pointers are cleared before UL_NULL is returned.
            _setNullUnit = initUnit.openNestedUnit();
            _setNullUnit.outCommentLine( "Assign to null" );
            initUnit.outReturn( "UL_NULL" );
            initUnit.popBrace();
        } else {
            // Put the code directly into the init function.
            initUnit.outStr( "_dfoTable" );
            initUnit.outLine( " = (p_ul_dfo_table_scan)ULGenMemAlloc( sizeof(ul_dfo_table_scan) );" );
        }

        // Stays null on the table API path, because sizeUnit is only set in the other branch.
        _initLenUnit = sizeUnit;
    }

    /**
     * Closes the functions opened by startDynamicFns and appends the init unit, then the fini
     * unit, to nextUnit. The #ifdef at the start of the init unit and the #endif at the end of the
     * fini unit enclose both functions.
     */
    void endDynamicFns( Cursor cursor, OutputSupport.Unit nextUnit ) {
        boolean generateTableAPI = cursor.getStatement().generateTableAPI();

        // With no assigned entry, the allocating functions are never finished or emitted. The
        // table API path continues regardless.
        if( _dfoCount < 1 && !generateTableAPI )
            return;

        OutputSupport.Unit initUnit = _initDfoUnit;
        OutputSupport.Unit finiUnit = _finiDfoUnit;

        if( !generateTableAPI ) {
            String firstDfo = _firstDfoName;

            // Second half of the INIT function: semi-colon of the sizeof expression
            _initLenUnit.outLine( ';' );
            // The result is the last declared DFO, cast to ul_void *.
            initUnit.outReturn( new StringBuffer()
                    .append( "(ul_void *)" )
                    .append( _topDfoName )
                    .toString() );
            initUnit.popBrace();

            // first DFO becomes the free pointer
            finiUnit.outStr( "ULGenMemFree( (ul_void *)" );
            finiUnit.outStr( firstDfo );
            finiUnit.outLine( " );" );
            finiUnit.popBrace();

            finiUnit.outLine( "#endif" );
        }

        // now integrate the instructions with the rest of the statement
        nextUnit.outUnit( initUnit );

        if( !generateTableAPI )
            nextUnit.outUnit( finiUnit );
    }

    /**
     * Writes the pointer declaration used under UL_ENABLE_PLAN_ALLOC and leaves an open #else, so
     * the caller must write the static form and the closing #endif. It also records the first and
     * the latest DFO names for endDynamicFns.
     */
    void declareDfo( OutputSupport.Unit declareUnit, IDfoWriter writer ) {
        declareUnit.outStr( "#ifdef " );
        declareUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );
        declareUnit.outStr( "static " );
        declareUnit.outStr( writer.getDfoStructureName() );
        declareUnit.outStr( " * " );
        declareUnit.outStr( writer.getDfoVariableName() );
        declareUnit.outLine( " = UL_NULL;" );

        declareUnit.outLine( "#else" );

        if( _firstDfoName == null )
            _firstDfoName = writer.getDfoVariableName();
        _topDfoName = writer.getDfoVariableName();
    }

    /**
     * Same #ifdef/#else pattern as declareDfo, for an array pointer, but no names are recorded.
     */
    void declareArray( OutputSupport.Unit declareUnit, String fieldType, String currentName ) {
        declareUnit.outStr( "#ifdef " );
        declareUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );
        declareUnit.outStr( "static " );
        declareUnit.outStr( fieldType );
        declareUnit.outStr( " * " );
        declareUnit.outStr( currentName );
        declareUnit.outLine( " = UL_NULL;" );

        declareUnit.outLine( "#else" );
    }

    void assignDfo( IDfoWriter writer ) {
        // The size of the DFO is added to the size expression and the DFO
        // variable is pointed at the next free part of the allocated memory,
        // yielding lines like:
        //      _t1 = (ul_dfo_filter *)dfo_ptr;
        //      dfo_ptr += sizeof(ul_dfo_filter);
        //      _t5 = (ul_dfo_project *)dfo_ptr;
        //      dfo_ptr += sizeof(ul_dfo_project);
        //      _t6 = (ul_dfo_table_scan *)dfo_ptr;
        String type = writer.getDfoStructureName();
        String typeSize = new StringBuffer()
                .append( "sizeof(" )
                .append( type )
                .append( ")" )
                .toString();
        String variable = writer.getDfoVariableName();

        OutputSupport.Unit currentUnit = _initDfoUnit;
        OutputSupport.Unit lengthUnit = _initLenUnit;

        OutputSupport.Unit nestUnit = lengthUnit;

        // Trace for three entries A, B, C. The size unit gets 'dfo_size = sizeof(A)', then ' +
        // sizeof(B)', then a line break and indent followed by ' + sizeof(C)'. The init unit gets
        // A's pointer, 'dfo_ptr += sizeof(A);', B's pointer, 'dfo_ptr += sizeof(B);', then C's
        // pointer.
        _dfoCount++;
        // Every third entry starts a new indented line in the size expression, placed before its '
        // + ' separator.
        if( _dfoCount % 3 == 0 ) {
            nestUnit.outNL();
            nestUnit.outStr( "    " );
        }

        if( _dfoCount == 1 ) {
            lengthUnit.outStr( "dfo_size" );
            lengthUnit.outStr( " = " );
        } else {
            lengthUnit.outStr( " + " );
            currentUnit.outStr( "dfo_ptr" );
            currentUnit.outStr( " += " );
            boolean hadSize = (_previousDfoSizeof != null);
            currentUnit.outStr( _previousDfoSizeof );
            currentUnit.outEndStmt();
        }
        lengthUnit.outStr( typeSize );

        currentUnit.outStr( variable );
        currentUnit.outStr( " = (" );
        currentUnit.outStr( type );
        currentUnit.outStr( " *)" );
        currentUnit.outStr( "dfo_ptr" );
        currentUnit.outEndStmt();

        _previousDfoSizeof = typeSize;

        // Null when startDynamicFns has not run or took the table API path; then no null
        // assignment is recorded.
        if( _setNullUnit != null ) {
            _setNullUnit.outStr( variable );
            _setNullUnit.outLine( " = UL_NULL;" );
        }
    }

    /**
     * Sizes and carves like assignDfo, but the block holds arraySize elements of arrtype. For
     * example, 4 and ul_int give '4 * sizeof(ul_int)', and a size of 1 or less gives a bare
     * sizeof. Array pointers are not added to the null assignments.
     */
    void assignArray( String fieldName, String arrtype, int arraySize ) {
        StringBuffer buffer = new StringBuffer();
        if( arraySize > 1 )
            buffer.append( arraySize ).append( " * " );
        buffer.append( "sizeof(" ).append( arrtype ).append( ')' );
        String typeSize = buffer.toString();

        OutputSupport.Unit currentUnit = _initDfoUnit;
        OutputSupport.Unit lengthUnit = _initLenUnit;
        OutputSupport.Unit nestUnit = lengthUnit;

        _dfoCount++;
        if( _dfoCount % 3 == 0 ) {
            nestUnit.outNL();
            nestUnit.outStr( "    " );
        }

        if( _dfoCount == 1 ) {
            lengthUnit.outStr( "dfo_size" );
            lengthUnit.outStr( " = " );
        } else {
            lengthUnit.outStr( " + " );
            currentUnit.outStr( "dfo_ptr" );
            currentUnit.outStr( " += " );
            boolean hadSize = (_previousDfoSizeof != null);
            currentUnit.outStr( _previousDfoSizeof );
            currentUnit.outEndStmt();
        }
        lengthUnit.outStr( typeSize );

        currentUnit.outStr( fieldName );
        currentUnit.outStr( " = (" );
        currentUnit.outStr( arrtype );
        currentUnit.outStr( " *)" );
        currentUnit.outStr( "dfo_ptr" );
        currentUnit.outEndStmt();

        _previousDfoSizeof = typeSize;
    }

    /**
     * Appends 'field[index] = value;' to the init body, e.g. '_t3[2] = _t7;'. It lands after
     * whatever was written before it, so the order of calls sets the order of statements.
     */
    void assignArrayValue( String fieldName, int index, String valueName ) {
        OutputSupport.Unit nestUnit = _initDfoUnit;

        nestUnit.outStr( fieldName );
        nestUnit.outChar( '[' );
        nestUnit.outInt( index );
        nestUnit.outStr( "] = " );
        nestUnit.outStr( valueName );
        nestUnit.outEndStmt();
    }

    /**
     * Like assignArrayValue but sets a member of the element, e.g. '_t3[2].col = v;'.
     */
    void assignArrayObjectValue( String fieldName, String subName, int index, String valueName ) {
        OutputSupport.Unit nestUnit = _initDfoUnit;

        nestUnit.outStr( fieldName );
        nestUnit.outChar( '[' );
        nestUnit.outInt( index );
        nestUnit.outStr( "]." );
        nestUnit.outStr( subName );
        nestUnit.outStr( " = " );
        nestUnit.outStr( valueName );
        nestUnit.outEndStmt();
    }

    /**
     * True once any assignDfo or assignArray call has counted an entry.
     */
    boolean isCodeGenerationNecessary() {
        if( _dfoCount <= 0 )
            return false;
        return true;
    }

    OutputSupport.Unit getPrototypeUnit() {
        return _prototypeUnit;
    }

    int getCursorId() {
        return _cursorId;
    }

    String getInitName() {
        return _initFnName;
    }

    String getFiniName() {
        return _finiFnName;
    }

    /**
     * Writes vfptr and my_offset into the DFO's base, e.g. '_t6->scan.base.vfptr = &V;' when
     * isScan, or '_t6->base.my_offset = 8;' otherwise.
     */
    void assignBaseDfo( String dfo, String vfptrName, String offset, boolean isScan ) {
        OutputSupport.Unit init = _initDfoUnit;
        StringBuffer prefixBuffer = new StringBuffer( dfo ).append( "->" );
        if( isScan )
            prefixBuffer.append( "scan." );
        prefixBuffer.append( "base." );
        String prefix = prefixBuffer.toString();

        init.outStr( prefix );
        init.outStr( "vfptr = &" );
        init.outStr( vfptrName );
        init.outLine( ';' );

        init.outStr( prefix );
        init.outStr( "my_offset = " );
        init.outStr( offset );
        init.outLine( ';' );
    }

    void assignDfoField( String dfo, String field, String value ) {
        OutputSupport.Unit init = _initDfoUnit;
        init.outStr( dfo );
        init.outStr( "->" );
        init.outStr( field );
        init.outStr( " = " );
        init.outStr( value );
        init.outEndStmt();
    }

    /**
     * Writes 'dfo->scan.field = value;' for the writer's DFO through assignDfoField.
     */
    void assignSubScanField( IDfoWriter writer, String field, String value ) {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "scan." );
        buffer.append( field );
        assignDfoField( writer.getDfoVariableName(), buffer.toString(), value );
    }

    /**
     * Passes whether the SQLCA already holds an error (negative sqlcode). In that case init skips
     * the allocation and returns UL_NULL with the pointers cleared.
     */
    void callInit( OutputSupport.Unit OutUnit, String cursorName ) {
        OutUnit.outStr( "#ifdef " );
        OutUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );
        OutUnit.outStr( "init_dfo" );
        OutUnit.outStr( cursorName );
        OutUnit.outParamBeg();
        OutUnit.outStr( "(sqlca->sqlcode < 0)" );
        OutUnit.outParamEnd();
        OutUnit.outEndStmt();
        OutUnit.outLine( "#endif" );
    }

    /**
     * Same call with has_error fixed to ul_false, so the allocation is always attempted.
     */
    void callInitNoError( OutputSupport.Unit OutUnit, String cursorName ) {
        OutUnit.outStr( "#ifdef " );
        OutUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );
        OutUnit.outStr( "init_dfo" );
        OutUnit.outStr( cursorName );
        OutUnit.outParamBeg();
        OutUnit.outStr( "ul_false" );
        OutUnit.outParamEnd();
        OutUnit.outEndStmt();
        OutUnit.outLine( "#endif" );
    }

    /**
     * Calls the fini function, guarded by the same #ifdef as its definition.
     */
    void callFini( OutputSupport.Unit OutUnit, String cursorName ) {
        OutUnit.outStr( "#ifdef " );
        OutUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );
        OutUnit.outStr( "fini_dfo" );
        OutUnit.outStr( cursorName );
        OutUnit.outParamVoid();
        OutUnit.outEndStmt();
        OutUnit.outLine( "#endif" );
    }

    // Generate the macro for checking if the code path depends on dynamic DFO allocation.
    static void macroIfDefDynamic( OutputSupport.Unit OutUnit ) {
        OutUnit.outStr( "#ifdef " );
        OutUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );
    }

    // Generate the macro for checking if the code path does not depend on dynamic DFO allocation.
    static void macroIfNDefDynamic( OutputSupport.Unit OutUnit ) {
        OutUnit.outStr( "#ifndef " );
        OutUnit.outLine( "UL_ENABLE_PLAN_ALLOC" );
    }

    /**
     * Closes a block opened by macroIfDefDynamic or macroIfNDefDynamic, or the #else left open by
     * declareDfo and declareArray.
     */
    static void macroEndIf( OutputSupport.Unit OutUnit ) {
        OutUnit.outLine( "#endif" );
    }

    static void macroElse( OutputSupport.Unit OutUnit ) {
        OutUnit.outLine( "#else" );
    }
}
