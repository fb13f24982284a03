/*
 * Generates cursor code in Xmp mode and writes a fixed C preamble that defines the database name
 * from the analyzer's first project, then emits the static lines below.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Analyzer;
import welredex.ultralite.analyzer.OutputSupport;

public class GenXmp extends GenCursor 
{
    public boolean isXmp()
    {
        return true;
    }

    private static String[] xmpLines = {
        "#include \"xmptest.h\"",
        "ul_database ULDatabase = { UL_NULL, _UL_DB_NAME }; // only partially initialized",
        "ul_char *XmpModule = UL_TEXT( XMPMODULE );",
        "SQLCA sqlca = {{0}};",
    };

    
    /**
     * The _UL_DB_NAME define is written first because the ULDatabase initializer in xmpLines
     * expands it.
     */
    public void xmpLines( OutputSupport.Unit fp, Analyzer a )
    {
        fp.outStr( "#define _UL_DB_NAME UL_TEXT( \"" );
        fp.outStr( a.getProject( 0 ) );
        fp.outLine( "\" )" );
    
        for( int i = 0; i < xmpLines.length ; i++ ) 
            fp.outLine( xmpLines[ i ] );
    }
}
