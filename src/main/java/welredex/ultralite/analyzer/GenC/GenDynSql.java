/*
 * Writes C source text through an output Unit for dynamic SQL cursors, emitting prepare, open or
 * update, fetch and close calls to the ULDySqlGen runtime. The execute and prepare paths write the
 * statement's SQL as escaped C string pieces inside UL_TEXT, then bind input host variables
 * against the prepared statement "ps". The fetch path and execute's select path read output host
 * variables from the cursor handle "c". genHostVarCalls turns each host variable's type name into
 * a numeric code using the two name tables, and packs the variable's length and scale into one hex
 * value. Generated text accumulates only in the Unit; the class itself holds just the constant
 * name tables.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.OutputSupport.Unit;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.Statement.HostVar;

class GenDynSql {

    /**
     * Emits a single close call that names the cursor by its numeric statement id; outParamEnd
     * closes the parenthesis opened inside the literal string.
     */
    static void close( Cursor cursor, Unit ou ) {
        ou.outStr( "ULDySqlGenClose( sqlca, " );
        ou.outInt( cursor.getStatement().getCursorId() );
        ou.outParamEnd(); ou.outEndStmt();
    }

    static void execute( Cursor cursor, Unit ou ) {

        // A select gets the full prepare, bind, open, fetch-once and close sequence. Any other
        // statement type gets only the prepare-and-run part, wrapped in its own brace block.
        boolean isSelect = cursor.statementType().equals( "select" );
        if( isSelect ) {
            ou.outLine( "p_ul_cursor c;" );
            ou.outLine( "DySqlPrepStmt * ps;" );
            if( isSelect ) ou.outLine( "ul_bool found = ul_false;" );

            Statement stmt = cursor.getStatement();
            ou.outStr( "ps = ULDySqlGenPrepare( sqlca, " );
            ou.outInt( stmt.getCursorId() );
            ou.outNL();

            // output the statement text, collapsing whitespace runs to one space
            // and splitting it over several UL_TEXT pieces
            ou.outStr( "        , UL_TEXT( \"" );
    
            String stmtStr = stmt.getSql();
            final int len = stmtStr.length();
            char ch;
            int pos = 0;
            int len_out = 0;
            // Each whitespace run is read to its end and written as one space, so "a \n\t b" comes
            // out as "a b". Other characters advance pos by exactly one.
            while( pos < len ) {
                ch = stmtStr.charAt( pos );
                if( Character.isWhitespace( ch ) ) {
                    ch = ' ';
                    while( ++pos < len && Character.isWhitespace( stmtStr.charAt( pos ) ) ) ;
                } else {
                    pos++;
                }

                // The check runs before a character and its escape are written, so a break never
                // separates a backslash from the character it escapes. A piece holds 51 output
                // characters, or 52 when an escaped pair starts at count 50.
                if( len_out > 50 ) {
                    ou.outLine( "\" )" );
                    ou.outStr( "          UL_TEXT( \"" );
                    len_out = 0;
                }

                // escape quotes and backslashes
                if( ch == '\"' || ch == '\\' ) {
                    // The added backslash counts toward the piece length just like any visible
                    // character.
                    ou.outChar( '\\' );
                    len_out++;
                }

                ou.outChar( ch );
                len_out++;
            }
            // Ends the last string piece and the prepare call. Empty SQL still produces a single
            // empty UL_TEXT piece.
            ou.outLine( "\" ) );" );

            // Variables fetched with false are written into the prepared statement through
            // in_sqlda, guarded by a non-null ps.
            HostVar[] vars = stmt.getHostVars( false );
            genHostVarCalls( ou, vars, "ps",
                               "ULDySqlGenSetValue",
                               "in_sqlda", "ps != UL_NULL" );
     
            if( cursor.statementType().equals( "select" ) ) {
                // Assigns the cursor handle c, which the guard below tests before any fetch.
                ou.outLine( isSelect ? "c = ULDySqlGenExecOpen( ps );" : "c = ULDySqlGenOpen( ps );" );
            } else {
                ou.outLine( "ULDySqlGenExecuteUpdate( ps );" );
            }

            // Fetches one row only when the open returned a cursor; "ul_false, 1" is written into
            // the call exactly as given.
            ou.outIfExpr( "c != UL_NULL" );
            ou.outStr( "found = ULDySqlGenExecFetch( sqlca, " );
            stmt = cursor.getStatement();
            ou.outInt(  stmt.getCursorId()  );
            ou.outParamComma();
            ou.outStr( "ul_false, 1 " );

            ou.outParamEnd(); ou.outEndStmt();

            // Variables fetched with true are read back from c through sqlda, and only when the
            // fetch set found.
            vars = stmt.getHostVars( true );
            genHostVarCalls( ou, vars, "c",
                               "ULDySqlGenGetValue",
                               "sqlda", isSelect ? "found" : "c != UL_NULL" );
            ou.outEndIf();
            // Emitted after the if block, so the close runs whether or not the open succeeded, and
            // it receives the found flag.
            ou.outLine( "ULDySqlGenExecClose( c, found );" );
        } else {
            // Marks sqlda as used because this path never reads output values. pushBrace and the
            // popBrace at the end enclose everything emitted in between.
            ou.outStr( "UL_USE_PARM" );
            ou.outParamBeg();
            ou.outStr( "sqlda" );
            ou.outParamEnd(); ou.outEndStmt();

            ou.pushBrace();

            ou.outLine( "DySqlPrepStmt * ps;" );
            if( isSelect ) ou.outLine( "ul_bool found = ul_false;" );

            Statement stmt = cursor.getStatement();
            ou.outStr( "ps = ULDySqlGenPrepare( sqlca, " );
            ou.outInt( stmt.getCursorId() );
            ou.outNL();

            // output the statement text, collapsing whitespace runs to one space
            // and splitting it over several UL_TEXT pieces
            ou.outStr( "        , UL_TEXT( \"" );
    
            String stmtStr = stmt.getSql();
            final int len = stmtStr.length();
            char ch;
            int pos = 0;
            int len_out = 0;
            while( pos < len ) {
                ch = stmtStr.charAt( pos );
                if( Character.isWhitespace( ch ) ) {
                    ch = ' ';
                    while( ++pos < len && Character.isWhitespace( stmtStr.charAt( pos ) ) ) ;
                } else {
                    pos++;
                }

                if( len_out > 50 ) {
                    ou.outLine( "\" )" );
                    ou.outStr( "          UL_TEXT( \"" );
                    len_out = 0;
                }

                // escape quotes and backslashes
                if( ch == '\"' || ch == '\\' ) {
                    ou.outChar( '\\' );
                    len_out++;
                }

                ou.outChar( ch );
                len_out++;
            }
            ou.outLine( "\" ) );" );

            HostVar[] vars = stmt.getHostVars( false );
            genHostVarCalls( ou, vars, "ps",
                               "ULDySqlGenSetValue",
                               "in_sqlda", "ps != UL_NULL" );
     
            if( cursor.statementType().equals( "select" ) ) {
                ou.outLine( isSelect ? "c = ULDySqlGenExecOpen( ps );" : "c = ULDySqlGenOpen( ps );" );
            } else {
                ou.outLine( "ULDySqlGenExecuteUpdate( ps );" );
            }

            ou.popBrace();
        }
    }

    /**
     * Repeats execute's prepare-and-run steps. The caller's isSelect decides only whether found is
     * declared and whether ExecOpen or Open is written; the statement type still decides between
     * an open call and an update.
     */
    static void prepare( Cursor cursor, Unit ou, boolean isSelect ) {

        ou.outLine( "DySqlPrepStmt * ps;" );

        if( isSelect ) ou.outLine( "ul_bool found = ul_false;" );

        Statement stmt = cursor.getStatement();
        ou.outStr( "ps = ULDySqlGenPrepare( sqlca, " );
        ou.outInt( stmt.getCursorId() );
        ou.outNL();

        // output the statement text, collapsing whitespace runs to one space
        // and splitting it over several UL_TEXT pieces
        ou.outStr( "        , UL_TEXT( \"" );
    
        String stmtStr = stmt.getSql();
        final int len = stmtStr.length();
        char ch;
        int pos = 0;
        int len_out = 0;
        while( pos < len ) {
            ch = stmtStr.charAt( pos );
            if( Character.isWhitespace( ch ) ) {
                ch = ' ';
                while( ++pos < len && Character.isWhitespace( stmtStr.charAt( pos ) ) ) ;
            } else {
                pos++;
            }

            if( len_out > 50 ) {
                ou.outLine( "\" )" );
                ou.outStr( "          UL_TEXT( \"" );
                len_out = 0;
            }

            // escape quotes and backslashes
            if( ch == '\"' || ch == '\\' ) {
                ou.outChar( '\\' );
                len_out++;
            }

            ou.outChar( ch );
            len_out++;
        }
        ou.outLine( "\" ) );" );

        HostVar[] vars = stmt.getHostVars( false );
        genHostVarCalls( ou, vars, "ps",
                           "ULDySqlGenSetValue",
                           "in_sqlda", "ps != UL_NULL" );
 
        if( cursor.statementType().equals( "select" ) ) {
            ou.outLine( isSelect ? "c = ULDySqlGenExecOpen( ps );" : "c = ULDySqlGenOpen( ps );" );
        } else {
            ou.outLine( "ULDySqlGenExecuteUpdate( ps );" );
        }

    }

    /**
     * The generated call passes the names absolute and offset as written. Because relative stays
     * false, the output guard is "c != UL_NULL" and the runtime exit line is always emitted.
     */
    static void fetch( Cursor cursor, Unit ou ) {

        ou.outLine( "p_ul_cursor c;" );

        boolean relative = false;
        ou.outStr( "c = ULDySqlGenFetch( sqlca, " );
        Statement stmt = cursor.getStatement();
        ou.outInt( stmt.getCursorId() );
        ou.outParamComma();
        ou.outStr( "absolute, offset " );

        ou.outParamEnd(); ou.outEndStmt();

        HostVar[] vars = stmt.getHostVars( true );
        genHostVarCalls( ou, vars, "c",
                           "ULDySqlGenGetValue",
                           "sqlda", relative ? "found" : "c != UL_NULL" );
        if( !relative ) ou.outLine( "UL_EXIT_RUNTIME( sqlca );" );
    }

    /**
     * For each variable at index i, emits fn( cursor, &sqlda->sqlvar[ i ], i + 1, typeCode,
     * packedLength ), so three variables use slots 0 to 2 and positions 1 to 3. All of these calls
     * sit inside one if on cond and a non-null sqlda.
     */
    static void genHostVarCalls( Unit ou,
                                 HostVar[] vars, 
                                 String cursor,
                                 String fn,
                                 String sqlda,
                                 String cond ) {

        final int len = vars.length;
        if( len > 0 ) {
            ou.outIfBeg();
            ou.outStr( cond );
            ou.outStr( " && " );
            ou.outStr( sqlda );
            ou.outStr( " != UL_NULL" );
            ou.outIfEnd();
            String type;
            int i_type;
            for( int i = 0; i < len; i++ ) {
                ou.outStr( fn );
                ou.outParamBeg();
                ou.outStr( cursor );
                ou.outParamComma();
                ou.outChar( '&' );
                ou.outStr( sqlda );
                ou.outStr( "->sqlvar[ " );
                ou.outInt( i );
                ou.outStr( " ]" );
                ou.outParamComma();
                ou.outInt( i + 1 );
                ou.outParamComma();

                type = vars[ i ].getTypeName();

                // Example traces: "VARCHAR" gives 9 and "WCHAR" misses the first table to give 100
                // + 1 = 101. A name in neither table gives 100 + (-1) = 99, which is reset to 0,
                // the ANY slot. "NUMERIC" yields 3 because the search stops at the first match.
                i_type = getNameIndex( type, _type_names );
                if( i_type == -1 ) {
                    i_type = 100 + getNameIndex( type, _extra_types );
                    if( i_type == 99 ) i_type = 0;
                }

                // The domain supplies the length and scale below; i_type is reused to hold the
                // packed value.
                DomainUse domain = vars[ i ].getOutputDomainUse();

                // if it's a TCHAR we gotta know if we're UTF8 (SQLT_VARCHAR)
                // or UNICODE (SQLT_NVARCHAR)
                if( i_type == 100 ) {
                    // Only TCHAR reaches this branch. Its code is chosen when the generated C is
                    // compiled, by ul_char's size: 7 for one-byte characters, otherwise 101, the
                    // same code WCHAR gets.
                    ou.outStr( "( sizeof( ul_char ) == 1 ? " );
                    ou.outInt( 7 /*SQLT_VCS*/ );
                    ou.outStr( " : 101 )" );
                } else {
                    ou.outInt( i_type );
                }
                ou.outParamComma();

                // length in the low byte, scale of numerics above it
                i_type = domain.getLength();
                // Example: length 10 with scale 2 gives 10 | (2 << 8) = 522, written as hex 0x20A.
                // Non-numeric domains carry the length alone.
                if( domain.isNumeric() ) i_type |= domain.getScale() << 8;

                ou.outHex( i_type );

                ou.outParamEnd();
                ou.outEndStmt();
            }
            ou.outEndIf();
        } else {
            // With no variables, no if block or calls are written; only sqlda is marked used.
            ou.outStr( "UL_USE_PARM" );
            ou.outParamBeg();
            ou.outStr( sqlda );
            ou.outParamEnd(); ou.outEndStmt();
        }
    }

    /**
     * Linear search that returns the first matching index, or -1 when nothing matches. A null str
     * throws NullPointerException at equals.
     */
    static final int getNameIndex( String str, String [] as ) {
        final int len = as.length;
        for( int i = 0; i < len; i++ ) {
            if( str.equals( as[ i ] ) ) return i;
        }

        return -1;
    }

    /**
     * Same name-to-code mapping that genHostVarCalls applies inline: first table index, else 100
     * plus extra-table index, else 0.
     */
    static final int getDomainForTypeName( final String type ) {

        int i_type = getNameIndex( type, _type_names );
        if( i_type == -1 ) {
            i_type = 100 + getNameIndex( type, _extra_types );
            if( i_type == 99 ) i_type = 0;
        }

        return i_type;
    }

    /**
     * Each array position is the numeric code emitted for that name, so inserting or reordering
     * entries changes the codes written into generated C.
     */
    private final static String _type_names[] = {
            "ANY"                     /*   0 */
          , "S_SHORT"                 /*   1 */
          , "S_LONG"                  /*   2 */
          , "NUMERIC"                 /*   3 */
          , "REAL"                    /*   4 */
          , "DOUBLE"                  /*   5 */
          , "DATE"                    /*   6 */
          , "CHAR"                    /*   7 */
          , "FIXCHAR"                 /*   8 */
          , "VARCHAR"                 /*   9 */
          , "LONGVARCHAR"             /*  10 */
          , "BINARY"                  /*  11 */
          , "LONGBINARY"              /*  12 */
          , "TIMESTAMP"               /*  13 */
          , "TIME"                    /*  14 */
          , "BASE100"                 /*  15 */
          , "OLDBASE100_DO_NOT_USE"   /*  16 */
          , "TIMESTAMP_STRUCT"        /*  17 */
          , "VARIABLE"                /*  18 */
          , "TINY"                    /*  19 */
          , "S_BIG"                   /*  20 */
          , "LONG"                    /*  21 */
          , "SHORT"                   /*  22 */
          , "BIG"                     /*  23 */
          , "BIT"                     /*  24 */
          , "JAVA"                    /*  25 */
          , "SERIALIZATION"           /*  26 */
          , "NUMERIC"                 /*  27 */
          , "VARBINARY"               /*  28 */
          , "ROW_ID"                  /*  29 */
          };

    // these map to 100 and up
    private final static String _extra_types[] = {
            "TCHAR"
          , "WCHAR"
          };
}
