package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoIndexScan;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.DfoTempTableBase;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

// Provide various utility methods to help support and refactor the
// many variations of code generation of Trans Bind operations
// across multiple engines and multiple SQL operations.
//
// These methods utilize the information in the IDfoWriter interface
// to assist and centralize writing of the code in support of Trans Binds.
//
class GenHelper {

    // lines for the DFO structures are written to this unit
    private static OutputSupport.Unit _dfoHeader = null;

    // outer direction parameter name
    static final String DIR_VAR = "d";

    // dynamic initialization manager
    static DynamicDfoWriter _dynamicWriter = null;

    // Sets the current DFO header for subsequent WriteStructField()
    // calls.
    // 
    // Arguments:
    //  dfoHeader        The DFO header stream.
    // 
    static void setCurrentDfoHeader( OutputSupport.Unit dfoHeader )
    {
        // The header unit and _dynamicWriter are static, so only one generation can run at a time.
        // This must be set before any write method below, since they all write through the current
        // header.
        _dfoHeader = dfoHeader;
    }


    // Gets the current DFO header for subsequent WriteStructField()
    // calls.
    // 
    // Returns:
    //  The current DFO header stream.
    // 
    static OutputSupport.Unit getCurrentDfoHeader()
    {
        return _dfoHeader;
    }

    // Starts writing out a DFO structure using the specified IDfoWriter.
    //   
    // Arguments:
    //   cursor   The cursor to use for generation.
    //   writer   The IDfoWriter for which to write structure.
    //
    static void startDfoStructure( 
        Cursor cursor,
        IDfoWriter writer )
    {
        startDfoStructure( cursor, writer, false, ',' );
    }


    // Starts writing out a DFO structure using the specified IDfoWriter.
    //   
    // Arguments:
    //   cursor     The cursor to use for generation.
    //   writer     The IDfoWriter for which to write structure.
    //   isSubScan  Whether the specified DFO is a SubScan.
    //
    static void startDfoStructure( 
        Cursor cursor,
        IDfoWriter writer, 
        boolean isSubScan )
    {
        startDfoStructure( cursor, writer, isSubScan, ',' );
    }


    // Starts writing out a DFO structure using the specified IDfoWriter.
    //   
    // Arguments:
    //   cursor      The cursor to use for generation.
    //   writer      The IDfoWriter for which to write structure.
    //   isSubScan   Whether the specified DFO is a SubScan.
    //   pop_char_ch The character to use to pop the brace that ends the DFO.
    //
    static void startDfoStructure( 
        Cursor cursor,
        IDfoWriter writer, 
        boolean isSubScan, 
        char pop_char_ch )
    {
        // Example: cursor type "ul_cur_1" and dfx name "dfx_2" give "UL_OFFSETOF( ul_cur_1, dfx_2
        // )". The same string feeds both the static initializer and the dynamic assignment.
        String dfxStructureName = writer.getDfxVariableName();

        // static dfx initialization
        String offsetof_s = "UL_OFFSETOF( " + 
                            cursor.getTypeName() + ", " +
                            dfxStructureName + " )";

        boolean generateTableAPI = cursor.getStatement().generateTableAPI();

        // Under the table API the static initializer is wrapped in #ifndef UL_ENABLE_PLAN_ALLOC.
        // The matching #endif is written by endDfoStructure, genScanStruct or
        // genTempTableStructure.
        if( generateTableAPI )
        {
            _dfoHeader.outStr( "#ifndef " );
            _dfoHeader.outLine( "UL_ENABLE_PLAN_ALLOC" );
        }
        else
        {
            // call Dynamic Writer to register the generation of a 
            // dfo with the local variable name bound for later 
            // runtime initialization.
            _dynamicWriter.declareDfo( _dfoHeader, writer );
        }

        // write static structure initializer
        _dfoHeader.outStr( "static " );
        _dfoHeader.outStr( writer.getDfoStructureName() );
        _dfoHeader.outChar( ' ' );
        _dfoHeader.outStr( writer.getDfoVariableName() );
        _dfoHeader.outStr( " = " );
        // Two braces are open after this line: the outer declaration brace and the object header
        // brace. Every later field lands in a positional C initializer, so the order of write
        // calls must match the field order of the generated structure.
        _dfoHeader.pushBraceDecl();
        
        // the header for the static initialization
        _dfoHeader.pushBrace();
        
        // assignDfo is skipped under the table API. There the dynamic base fields, like the scan
        // fields in genScanStruct, are keyed on "_dfoTable" rather than on the DFO variable name.
        if( !generateTableAPI )
        {
            _dynamicWriter.assignDfo( writer );
        }
        
        // A SubScan adds a third brace, so the vtable and offset form their own nested
        // initializer. The popBrace below closes only the innermost brace. For a SubScan that
        // leaves the SubScan block open for row_offset, table_num and index_num; genScanStruct or
        // writeSubScanField later closes it with ','.
        if( isSubScan )
            _dfoHeader.pushBrace();
        
        // write static vtable initializer
        _dfoHeader.outLine( "&" + writer.getVfptrName() + "," );
        _dfoHeader.outLine( offsetof_s );

        // close the object header
        _dfoHeader.popBrace( pop_char_ch );
        
        // write dynamic vtable initializer
        _dynamicWriter.assignBaseDfo( 
            generateTableAPI? "_dfoTable" : writer.getDfoVariableName(),
            writer.getVfptrName(), 
            offsetof_s, 
            isSubScan );

        // declare the variable name in the statement
        String dfxStructureVarName = 
            writer.getDfxStructureName() + " " + dfxStructureName + ";";
        
        // The dfx variable is added to the cursor structure, so the UL_OFFSETOF above names a real
        // member. This requires cursor._locals to be a GenCursor.Locals.
        OutputSupport.Unit struct = ((GenCursor.Locals)cursor._locals).getStruct();
        struct.outStr( dfxStructureVarName );
        struct.outNL();
    }


    // Ends writing out a DFO structure using the specified IDfoWriter.
    //   
    // Arguments:
    //   writer   The IDfoWriter for which to finish writing structure.
    //
    static void endDfoStructure( 
        IDfoWriter writer )
    {
        // Closes the declaration brace still open from startDfoStructure once all fields are
        // written, then ends the preprocessor block.
        _dfoHeader.popBrace( ';' );

        _dfoHeader.outLine( "#endif" );
    }


    // Writes out a single field of a structure to the header file
    // 
    // Arguments:
    //   writer    The IDfoWriter that is being written out.
    //   fieldName The field name being written.
    //   fieldVal  The value of the field.
    //   isLast    Whether this is the last field being written.
    //
    static void writeStructField( IDfoWriter writer, String fieldName, String fieldVal, boolean isLast )
    {
        String dfoName = writer.getDfoVariableName();

        // Each field is emitted twice: as text in the static initializer and as a runtime
        // assignment through the dynamic writer. Both must use the same field order and names.
        // Only the last field omits the trailing comma.
        OutputSupport.Unit dfoHeader = getCurrentDfoHeader();

        // static
        if( isLast )
            dfoHeader.outLine( fieldVal );
        else
            dfoHeader.outLine( fieldVal + ',' );

        // dynamic initialization     
        _dynamicWriter.assignDfoField( dfoName, fieldName, fieldVal );
    }


    // Writes out a single field of a structure to the header file
    // 
    // Arguments:
    //   dfoName   The DFO variable name.
    //   fieldName The field name being written.
    //   fieldVal  The value of the field.
    //   isLast    Whether this is the last field being written.
    //
    static void writeStructField( String dfoName, String fieldName, String fieldVal, boolean isLast )
    {
        // Same as the writer overload, for callers that hold only the DFO variable name.
        OutputSupport.Unit dfoHeader = getCurrentDfoHeader();

        // static
        if( isLast )
            dfoHeader.outLine( fieldVal );
        else
            dfoHeader.outLine( fieldVal + ',' );

        // dynamic initialization     
        _dynamicWriter.assignDfoField( dfoName, fieldName, fieldVal );
    }

    
    // Writes out a SubScan field of the specified structure.
    // 
    // Arguments:
    //   writer   The IDfoWriter to which this field belongs.
    //   fieldName The field name being written.
    //   fieldVal  The value of the field.
    //   isLast    Whether this is the last field being written.
    //
    static void writeSubScanField( IDfoWriter writer, String fieldName, String fieldVal, boolean isLast )
    {
        // SubScan fields always take a trailing comma, since more fields follow the SubScan block.
        // isLast instead closes the SubScan brace, which is itself followed by ','.
        OutputSupport.Unit dfoHeader = getCurrentDfoHeader();

        // static
        dfoHeader.outLine( fieldVal + ',' );

        // dynamic
        _dynamicWriter.assignSubScanField( writer, fieldName, fieldVal );

        if( isLast )
        {
            dfoHeader.popBrace( ',' );
        }
    }


    // Performs support for the Writer being the OnlyChild of a DFO.
    static void writeOnlyChildField( IDfoWriter writer, Dfo dfo )
    {
        // Requires at least one child; only the first is used. The value is written with no comma,
        // so this must be the last field of the initializer.
        Dfo child = dfo.getChildren()[0];

        String objChild = getDfoToBaseCast( child );

        String dfoName = writer.getDfoVariableName();

        OutputSupport.Unit dfoHeader = getCurrentDfoHeader();

        // static
        dfoHeader.outLine( objChild );

        // dynamic init
        _dynamicWriter.assignDfoField( dfoName, "child", objChild );
    }


    // Writes a DFO object field to a structure field.
    //
    // Arguments:
    //   writer     The IDfoWriter for which to write the field.
    //   fieldName  The field name being written.
    //   objField   The DFO object to write.
    //   isLast     Whether this is the last field being written.
    //
    static void writeDfoObjectField( 
        IDfoWriter writer, 
        String fieldName, 
        Dfo objField,
        boolean isLast )
    {
        String objectName = getDfoToBaseCast( objField );

        String dfoName = writer.getDfoVariableName();

        OutputSupport.Unit dfoHeader = getCurrentDfoHeader();

        // static
        if( isLast )
            dfoHeader.outLine( objectName );
        else
            dfoHeader.outLine( objectName + ',' );

        // dynamic init
        _dynamicWriter.assignDfoField( dfoName, fieldName, objectName );
    }


    // Calls the dynamic initialization routine.
    //
    // Arguments:
    //   initArg          The init arguments.
    //
    static void callDynamicInit( OutputSupport.Unit code, String initArg )
    {
        // declaration of code generation for the header.
        if( _dynamicWriter.isCodeGenerationNecessary() )
        {
            // initialization code
            _dynamicWriter.callInitNoError( code, initArg );
        }
    }


    // Calls the dynamic destruction routine.
    //
    // Arguments:
    //   finiArg          The init arguments.
    //
    static void callDynamicFini( OutputSupport.Unit code, String finiArg )
    {
        // declaration of code generation for the header.
        if( _dynamicWriter.isCodeGenerationNecessary() )
        {
            // termination code
            _dynamicWriter.callFini( code, finiArg );
        }
    }


    // Returns a cast from a DFO pointer to a DFO Base.
    //
    // Arguments:
    //  dfo         The given DFO to cast.
    // 
    // Returns:
    //  The cast expression.
    // 
    static String getDfoToBaseCast( Dfo dfo )
    {
        // Example: a writer variable "dfo_3" yields "_CAST_DFO_TO_BASE(dfo_3)".
        StringBuffer buff = new StringBuffer( "_CAST_DFO_TO_BASE(" );
        buff.append( dfo.getWriter().getVariableName() );
        buff.append( ')' );

        return buff.toString();
    }


    // Returns a constructed OFFSETOF macro using the specified type
    // and field names.
    //
    // Arguments:
    //   typeName    The type for the C macro.
    //   fieldName   The field for the C macro.
    //
    // Returns:
    //  String representing the C UL_OFFSETOF macro.
    //
    static String getOffsetString( String typeName, String fieldName )
    {
        // Example: ("ul_cur_1", "row_2") yields "UL_OFFSETOF( ul_cur_1, row_2 )".
        StringBuffer buff = new StringBuffer( "UL_OFFSETOF( " );
        buff.append( typeName );
        buff.append( ", " );
        buff.append( fieldName );
        buff.append( " )" );

        return buff.toString();
    }

    // Calls the initialization routine. 
    //
    static void genDFOPrepare( 
        DfoWriter writer, 
        OutputSupport.Unit code, 
        String stmtInit, 
        String stmtInitArg )
    {
        // initialization code
        _dynamicWriter.callInit( code, stmtInitArg );

        // The dynamic init call is emitted ahead of _ULDFOPrepare, so in the generated code it
        // runs before prepare.
        code.outStr( "_ULDFOPrepare" );
        code.outParamBeg();
        code.outStr( writer.getVariableName() );
        code.outParamComma();
        code.outStr( "c->cinfo" );
        code.outParamComma();
        code.outStr( stmtInit );
        code.outParamEnd();
        code.outEndStmt();
    }
    
    // Calls the initialization routine.
    //
    // Arguments:
    //  writer           The DFO writer used to generate arguments.
    //  code             The code unit for outputting generated calls.
    //  stmtInit         The DFO plan initializer parameter.
    //  stmtInitArg      The initialization arguments.
    //  isTableDFOWriter Whether the specified writer is a 
    //                   DfoTableWriter class.
    //
    static void genDFOPrepare( 
        DfoWriter writer, 
        OutputSupport.Unit code, 
        String stmtInit, 
        String stmtInitArg, 
        boolean isTableDFOWriter )
    {
        // declaration of code generation for the header.
        boolean generateTableAPI = isTableDFOWriter;

        // This overload emits the init call only for DfoTableWriter-based writers; otherwise only
        // the prepare call is written.
        if( generateTableAPI )
        {
            // initialization code
            _dynamicWriter.callInit( code, stmtInitArg );
        }

        code.outStr( "_ULDFOPrepare" );
        code.outParamBeg();
        code.outStr( writer.getVariableName() );
        code.outParamComma();
        code.outStr( "c->cinfo" );
        code.outParamComma();
        code.outStr( stmtInit );
        code.outParamEnd();
        code.outEndStmt();
    }
    
    // Calls the completion routine. 
    //
    static void genDFOComplete( 
        DfoWriter writer, 
        OutputSupport.Unit code, 
        String stmtFini )
    {
        // declaration of code generation for the support
        code.outStr( "_ULDFOComplete" );
        // The fini call comes after _ULDFOComplete, the reverse of prepare, where init comes
        // first.
        code.outParamBeg();
        code.outStr( writer.getVariableName() );
        code.outParamComma();
        code.outStr( "c->cinfo" );
        code.outParamEnd();
        code.outEndStmt();

        // termination code
        _dynamicWriter.callFini( code, stmtFini );
    }


    // Calls the completion routine.
    //
    // Arguments:
    //  writer           The DFO writer to use.
    //  code             The unit with which to write the generated code.
    //  stmtFini         The Dfo statement plan fini argument.
    //  isTableDFOWriter Whether the specified writer is a 
    //                   DfoTableWriter class.
    //
    static void genDFOComplete( 
        DfoWriter writer, 
        OutputSupport.Unit code, 
        String stmtFini,
        boolean isTableDFOWriter )
    {
        // declaration of code generation for the support
        code.outStr( "_ULDFOComplete" );
        code.outParamBeg();
        code.outStr( writer.getVariableName() );
        code.outParamComma();
        code.outStr( "c->cinfo" );
        code.outParamEnd();
        code.outEndStmt();

        // declaration of code generation for the header.
        boolean generateTableAPI = isTableDFOWriter;

        // As in the matching genDFOPrepare overload, fini is emitted only for DfoTableWriter-based
        // writers.
        if( generateTableAPI )
        {
            // termination code
            _dynamicWriter.callFini( code, stmtFini );
        }
    }


    // Calls the fetch row routine. 
    //
    static void genDFOFetch( 
        OutputSupport.Unit code,
        String parentRowPtr,
        String pNext, 
        String pCopy,
        String pFetch )
    {
        // declaration of code generation for the support
        code.outStr( "_ULDFOFetch" );
        code.outParamBeg();
        code.outStr( parentRowPtr );
        code.outParamComma();
        code.outStr( "c->cinfo" );
        code.outParamComma();
        code.outStr( pNext );
        code.outParamComma();
        code.outStr( pCopy );
        code.outParamComma();
        code.outStr( pFetch );
        // There is no outEndStmt: the call is left as an open expression for the caller to
        // terminate or embed.
        code.outParamEnd();
    }

    
    // Starts a void DFO callback function. 
    //
    // Arguments:
    //  cursor                 The cursor to use.
    //  callbackFnName         The name of the callback function.
    //  callbackFnReturnType   The return type.
    //
    static void startDfoVoidCallbackFn(
        Cursor cursor, 
        String callbackFnName, 
        String callbackFnReturnType )
    {
        StringBuffer paramsBuff = new StringBuffer();
        paramsBuff.append( "p_ul_cursor cursor" );

        // There is no direction parameter and the return expression is null; the return type is
        // still passed through.
        startDfoCallbackFn( 
            cursor, 
            callbackFnName, 
            paramsBuff.toString(),
            callbackFnReturnType, 
            null );
    }


    // Starts a DFO callback function. 
    //
    static void startDfoCallbackFn( 
        Cursor cursor, 
        String callbackFnName, 
        boolean useDirectionArg,
        String callbackFnReturnType, 
        String callbackFnRetExpr )
    {
        // setup the parameters with optionally the Direction parameter
        StringBuffer paramsBuff = new StringBuffer();
        paramsBuff.append( "p_ul_cursor cursor" );

        // With useDirectionArg the list becomes "p_ul_cursor cursor, ul_direction d".
        if( useDirectionArg )
        {
            paramsBuff.append( ", " );
            paramsBuff.append( "ul_direction " );
            paramsBuff.append( DIR_VAR );
        }
    
        startDfoCallbackFn( 
            cursor, 
            callbackFnName, 
            paramsBuff.toString(),
            callbackFnReturnType, 
            callbackFnRetExpr );
    }
    

    // Starts a DFO callback function. 
    //
    // Arguments:
    //  cursor                 The cursor to use.
    //  callbackFnName         The name of the callback function.
    //  callbackFnParams       The function parameters string.
    //  callbackFnReturnType   The return type.
    //  callbackFnGenericRetExpr The partially formatted return 
    //                           expression or NULL.
    //
    static void startDfoCallbackFn( 
        Cursor cursor, 
        String callbackFnName, 
        String callbackFnParams,
        String callbackFnReturnType, 
        String callbackFnGenericRetExpr )
    {
        OutputSupport.Unit dfoHeader = getCurrentDfoHeader();
        OutputSupport.Unit c = cursor.getCode();

        StringBuffer callbackFnDefBuff = new StringBuffer();

        GenCursor.Locals locals = (GenCursor.Locals)cursor._locals;

        String codeSegment = cursor.getStatement().getCodeSegment();

        // write out definition 
        callbackFnDefBuff.append( "static " );
        callbackFnDefBuff.append( callbackFnReturnType );
        callbackFnDefBuff.append( " UL_GENNED_FN_MOD " );
        callbackFnDefBuff.append( callbackFnName );
        callbackFnDefBuff.append( "( " );
        callbackFnDefBuff.append( callbackFnParams );
        callbackFnDefBuff.append( " )" );

        // Example: return type "ul_ret_void" and name "fn_1" give "static ul_ret_void
        // UL_GENNED_FN_MOD fn_1( p_ul_cursor cursor )".
        String callBackFnDefString = callbackFnDefBuff.toString();

        String defaultSeg = "ULSEGDEF";
        // A null or empty code segment falls back to ULSEGDEF, so the section attribute never gets
        // an empty name.
        if( codeSegment == null || 
            codeSegment.length() == 0 )
            codeSegment = defaultSeg;
        
        String segAttrib = codeSegment;

        // GNU code segment attribute for the function declaration
        dfoHeader.outStr( "#if defined (" );
        dfoHeader.outStr( "UL_ENABLE_SEGMENTS" );
        dfoHeader.outStr( ") && defined(" );
        dfoHeader.outStr( "UL_ENABLE_GNU_SEGMENTS" );
        dfoHeader.outLine( ")" );

        // GNU_SEGMENT is undefined and redefined before each prototype, so every callback picks up
        // its own segment. The attribute goes only on the header declaration; the source
        // definition below has none.
        dfoHeader.outStr( "#undef " );
        dfoHeader.outLine( "GNU_SEGMENT" );

        StringBuffer segBuff = new StringBuffer();
        segBuff.append( "     __attribute__((section(\"" );
        segBuff.append( segAttrib );
        segBuff.append( "\")))" );

        dfoHeader.outStr( "#define " );
        dfoHeader.outStr( "GNU_SEGMENT" );
        dfoHeader.outChar( ' ' );
        dfoHeader.outLine( segBuff.toString() );

        dfoHeader.outLine( "#endif" );

        // the function definition in the header
        dfoHeader.outStr( callBackFnDefString );
        dfoHeader.outChar( ' ' );
        dfoHeader.outStr( "GNU_SEGMENT" );
        dfoHeader.outChar( ';' );
        dfoHeader.outNL();

        // the function definition in the source
        c.outStr( callBackFnDefString );
        c.outNL();

        // add an open brace
        c.pushBrace();

        // declare the local cursor.
        locals.openLocalsUnit( c );
    
        locals.outLocalVar( cursor.getTypeName(), "*c" );
        // The cast reads a parameter named "cursor", so callbackFnParams must always declare it.
        // Every overload above starts with "p_ul_cursor cursor".
        c.outLine( "c = (" + cursor.getTypeName() + " *)cursor;" );

        // The return expression stays stored in the locals until an end method resets it to null.
        locals.setRetExpr( callbackFnGenericRetExpr );

        // a new callback function
        cursor.clearWrittenDfps();
    }


    // Ends a callback function.
    //   
    static void endDfoCallbackFn( Cursor cursor )
    {
        Code.gen.closeFunction( cursor, cursor.getCode(), false );
    }


    // Ends a callback function with no return value.
    //   
    static void endDfoCallbackFnNoReturn( Cursor cursor )
    {
        OutputSupport.Unit c = cursor.getCode();
        GenCursor.Locals locals = (GenCursor.Locals)cursor._locals;
    
        // Xmp generation skips the scheduled before-return output.
        if( !Code.gen.isXmp() )
        {
            locals.scheduleBeforeReturnOutput( c );
        }
        
        // close the statement part        
        locals.closeLocalsUnit();
        
        // close the code
        c.popBrace();
        
        // Reset so the next callback does not inherit this return expression.
        locals.setRetExpr( null );
    }


    // Ends a callback function, returning the specified expression.
    //   
    // Arguments:
    //   cursor    The cursor to use.
    //   retExpr   The expression to return, or null for none.
    // 
    static void endDfoCallbackFnWithReturn( 
        Cursor cursor, 
        String retExpr )
    {
        OutputSupport.Unit c = cursor.getCode();
        GenCursor.Locals locals = (GenCursor.Locals)cursor._locals;

        if( !Code.gen.isXmp() )
        {
            locals.scheduleBeforeReturnOutput( c );
        }

        // close the statement part        
        locals.closeLocalsUnit();

        // The return goes after the locals unit is closed and before the closing brace. A null
        // retExpr gives a body with no return.
        if( retExpr != null )
        {
            c.outReturn( retExpr );
        }

        // close the code
        c.popBrace();

        locals.setRetExpr( null );
    }


    // Begins writing out a static integral array.
    //   
    // Arguments:
    //   c            The output unit to use.
    //   arrayType    The type of the array elements.
    //   arrayName    The name of the array.
    //   arraySize    The size of the array.
    //
    static void beginArrayDeclaration(         
        OutputSupport.Unit c,
        String arrayType, 
        String arrayName,
        int arraySize )
    {
        // declare the array
        _dynamicWriter.declareArray( c, arrayType, arrayName );

        // Example: ("ul_u_short", "idx", 3) opens "static ul_u_short idx [ 3 ] = {" after the
        // output of declareArray. arraySize is not checked against the indices passed later.
        c.outStr( "static " );
        c.outStr( arrayType );
        c.outChar( ' ' );
        c.outStr( arrayName );
        c.outStr( " [ " );
        c.outStr( String.valueOf( arraySize ) );
        c.outStr( " ] = " );

        c.pushBrace();

        // dynamically initialize the array
        _dynamicWriter.assignArray( arrayName, arrayType, arraySize );
    }


    // Writes out an element to the specified static integral array.
    //   
    // Arguments:
    //   c            The output unit to use.
    //   arrayName    The name of the array.
    //   arrayIndex   The array index.
    //   elementValue The initialization string of the element.
    //
    static void outArrayElement( 
        OutputSupport.Unit c, 
        String arrayName, 
        int arrayIndex, 
        String elementValue )
    {
        // write a comma between elements if more than 1 element
        if( arrayIndex > 0 )
        {
            // The comma is keyed on the index, so elements must be written in order starting at
            // index 0. The same index addresses the runtime assignment.
            c.outStr( ", " );
        }

        // output the static value
        c.outStr( elementValue );

        // dynamically initialize the array with the value
        _dynamicWriter.assignArrayValue( arrayName, arrayIndex, elementValue );
    }


    // Writes out an object to the specified static integral array.
    //   
    // Arguments:
    //   c            The output unit to use.
    //   arrayName    The name of the array.
    //   arrayIndex   The array index.
    //   fieldNames   The field names of the object.
    //   fieldValues  The field values.
    //
    static void outArrayObject( 
        OutputSupport.Unit c, 
        String arrayName,
        int arrayIndex, 
        String[] fieldNames, 
        String[] fieldValues )
    {
        // write a comma between elements if more than 1 element
        if( arrayIndex > 0 )
        {
            c.outStr( ", " );
        }

        // begin the object
        c.pushBrace();

        // fieldNames sets the count. fieldValues must be at least as long, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for( int i=0; i<fieldNames.length; i++ )
        {
            if( i > 0 )
                c.outStr( ", " );

            // output the static value
            c.outStr( fieldValues[ i ] );

            // dynamically initialize the array with the value
            _dynamicWriter.assignArrayObjectValue( 
                arrayName, 
                fieldNames[ i ], 
                arrayIndex, 
                fieldValues[ i ] );
        }

        c.popBrace();
    }


    // Ends writing out a static integral array.
    //   
    // Arguments:
    //   c            The output unit to use.
    //
    static void endArrayDeclaration( 
        OutputSupport.Unit c )
    {
        // Closes the brace opened in beginArrayDeclaration with ';'.
        c.popBrace( ';' );
        
        c.outLine( "#endif" );
    }

    static void genDLLExportCode( OutputSupport.Unit unit )
    {
    }


    static void genScanStruct(
        Cursor cursor,
        DfoScan scan, 
        IDfoWriter writer )
    {
        OutputSupport.Unit dfoHeader = getCurrentDfoHeader();

        TableUse use = scan.getTableUse();
        Table tbl = use.getTable();
        KeyInfo key = use.getKeyInfo();
        String rowFieldName = use.getRowFieldName();

        // Only a DfoIndexScan is treated as a SubScan.
        boolean isSubScan = scan instanceof DfoIndexScan;
        boolean isDummyScan = scan.isDummyTable();

        boolean generateTableAPI = cursor.getStatement().generateTableAPI();
        boolean comma = (isSubScan && ! generateTableAPI) || ! isSubScan ;
        
        startDfoStructure( cursor, writer, isSubScan );

        String row_offset, table_num, index_num;
        row_offset = table_num = index_num = "0";

        // A dummy table keeps row_offset, table_num and index_num at "0" and declares no row
        // variable below.
        if( ! isDummyScan )
        {
            row_offset = getOffsetString( cursor.getTypeName(), rowFieldName );
            table_num = tbl.getULIndex();
            index_num = key.getULIndex();
        }

        // write the static ones which are different between index and table
        if( isSubScan )
        {
            // The SubScan branch leaves the outer declaration brace open and writes no #endif. The
            // caller adds the remaining fields and closes it.
            dfoHeader.outLine( row_offset + ',' );
            _dynamicWriter.assignSubScanField( 
                writer, 
                "row_offset", 
                row_offset );

            dfoHeader.outLine( table_num + ',' );
            _dynamicWriter.assignSubScanField( 
                writer, 
                "table_num", 
                table_num );

            dfoHeader.outLine( index_num + ',' );
            _dynamicWriter.assignSubScanField( 
                writer, 
                "index_num", 
                index_num );

            // close the sub scan init
            dfoHeader.popBrace( ',' );
        }
        else
        {
            String struct_name;

            // Under the table API the dynamic fields go to "_dfoTable", matching the base name
            // used in startDfoStructure. index_num is then left out of both the static and the
            // dynamic initializer.
            if( generateTableAPI )
                struct_name = "_dfoTable";
            else
                struct_name = writer.getDfoVariableName();

            dfoHeader.outLine( row_offset + ',' );
            _dynamicWriter.assignDfoField( 
                struct_name, 
                "row_offset", 
                row_offset );

            dfoHeader.outLine( table_num + ',' );
            _dynamicWriter.assignDfoField( 
                struct_name, 
                "table_num", 
                table_num );

            if( ! generateTableAPI )
            {
                dfoHeader.outLine( index_num + ',' );
                _dynamicWriter.assignDfoField( 
                    struct_name, 
                    "index_num", 
                    index_num );
            }

            // close the init
            dfoHeader.popBrace( ';' );

            // The non-SubScan branch finishes the whole declaration here, including ';' and
            // #endif, so endDfoStructure must not be called after it.
            dfoHeader.outLine( "#endif" );
        }
        
        if( ! isDummyScan )
        {
            // declare the scan row variable in the statement
            String scanRowStr = tbl.getRowType() + " " + rowFieldName + ";";
            OutputSupport.Unit struct = ((GenCursor.Locals)cursor._locals).getStruct();
            struct.outStr( scanRowStr );
            struct.outNL();
        }
        
    }


    // Starts dynamic function outputs.
    // 
    // Arguments:
    //  cursor - The cursor to use.
    //
    static void startDynamicFns( 
        Cursor cursor )
    {
        _dynamicWriter.startDynamicFns( cursor );
    }


    // Signals end of dynamic function outputs.
    // 
    // Arguments:
    //  cursor - The cursor to use.
    //  dfoHeader - The dfo header.
    //
    static void endDynamicFns( Cursor cursor, OutputSupport.Unit dfoHeader )
    {
        // The null check lets this run after finiDynamicWriter or without initDynamicWriter. Every
        // other method dereferences _dynamicWriter directly and needs initDynamicWriter first.
        if( _dynamicWriter != null )
            _dynamicWriter.endDynamicFns( cursor, dfoHeader );
    }


    // Initializes the Dynamic Writer.
    //
    static void initDynamicWriter()
    {
        _dynamicWriter = new DynamicDfoWriter();
    }


    // Finalizes the Dynamic Writer.
    //
    static void finiDynamicWriter()
    {
        _dynamicWriter = null;
    }


    // Writes the TempTable DFO ($Ins).
    // 
    // Arguments:
    //  cursor      The cursor to use.
    //  tempTableDfo The temp table DFO to write.
    //  fnInsert    The Insert Function name.
    //
    static void genTempTableStructure( 
        Cursor cursor, 
        DfoTempTableBase tempTableDfo,
        String fnInsert )
    {
        TableUse use = tempTableDfo.getTempTableUse();
        Table tbl = use.getTable();
        KeyInfo key = use.getKeyInfo();
        String rowFieldName = use.getRowFieldName();
        // The cast requires the temp table's writer to implement IDfoWriter. startDfoStructure
        // must already have run with isSubScan true, because index_num closes the SubScan brace
        // with ','. fn_insert and then child follow, and child goes last since it takes no comma.
        IDfoWriter writer = (IDfoWriter)tempTableDfo.getWriter();

        String rowOffset = getOffsetString( cursor.getTypeName(), rowFieldName );

        // row_offset
        writeSubScanField( writer, "row_offset", rowOffset, false );

        // table_num
        writeSubScanField( writer, "table_num", tbl.getULIndex(), false );

        // index_num
        writeSubScanField( writer, "index_num", key.getULIndex(), true );

        // fn_insert
        writeStructField( writer, "fn_insert", fnInsert, false );

        // child
        writeOnlyChildField( writer, tempTableDfo );

        // close the init
        getCurrentDfoHeader().popBrace( ';' );

        getCurrentDfoHeader().outLine( "#endif" );

        // declare the scan row variable in the statement
        String scanRowStr = tbl.getRowType() + " " + rowFieldName + ";";
        OutputSupport.Unit struct = ((GenCursor.Locals)cursor._locals).getStruct();
        struct.outStr( scanRowStr );
        struct.outNL();
    }

}
