package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.OutputSupport;

import java.util.Enumeration;
import java.util.Vector;

//=======================================================
// class SegmentInfo
//
// internal class to assist in gnu segment generation
//=======================================================
class SegmentInfo {
    /**
     * Body of the BEGIN/END SEGMENT NAMES comment; assigned by createUnitForComment and appended
     * to by each method that records a name it has not seen before.
     */
    private static OutputSupport.Unit _segmentCommentUnit;
    /**
     * Names already listed in the comment, compared case-insensitively, so "ulsegdb" and "ULSEGDB"
     * count as one entry.
     */
    private static Vector _segmentNames = new Vector(10);
    /**
     * Suffix for the next table segment; starts at 1 and is never reset.
     */
    private static int _tableNumber = 1;
    
    static final String TABLE_SEGMENT = "ULST";
    static final String DB_SEGMENT = "ULSEGDB";
    
    /**
     * The comment body is opened as a nested unit between its two lines, so names found later
     * still land inside the comment even though they are written after its closing line.
     */
    static void createUnitForComment (OutputSupport.Unit segment_unit) {
        segment_unit.outLine("/* BEGIN SEGMENT NAMES");
        _segmentCommentUnit = segment_unit.openNestedUnit();
        segment_unit.outLine("END SEGMENT NAMES */");
        // Without schema generation the database segment is always named in the comment, added
        // here unless an earlier call already listed it.
        if (!Code.generateSchema) {
            Enumeration e = _segmentNames.elements();
            String dbSeg = "ULSEGDB";
            boolean found = false;
            while (!found && e.hasMoreElements()) {
                String seg_name = (String)e.nextElement();
                if (seg_name.equalsIgnoreCase(dbSeg)) {
                    found = true;
                }
            }
            if (!found) {
                _segmentNames.addElement(dbSeg);
                _segmentCommentUnit.outLine(dbSeg);
            }
        }
        // Unless both macros are defined, GNU_SEGMENT expands to nothing, so declarations that end
        // in GNU_SEGMENT still compile with segments off; outLine("") only ends the line after the
        // trailing space.
        segment_unit.outStr("#if !defined(");
        segment_unit.outStr("UL_ENABLE_SEGMENTS");
        segment_unit.outStr(") || !defined(");
        segment_unit.outStr("UL_ENABLE_GNU_SEGMENTS");
        segment_unit.outLine(")");
        segment_unit.outStr("#define ");
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(' ');
        segment_unit.outLine("");
        segment_unit.outLine("#endif");
        segment_unit.outNL();
    }

    
    static void genDBSegmentCode(OutputSupport.Unit segment_unit) {
        String segment_name = "ULSEGDB";

        if (segment_name == null || segment_name.length() == 0)
        {
            segment_name = "ULSEGDEF";    
        }
        
        segment_unit.outStr("#ifdef ");
        segment_unit.outLine("UL_ENABLE_SEGMENTS");
        segment_unit.outStr("#ifdef ");
        segment_unit.outLine("UL_ENABLE_GNU_SEGMENTS");
        segment_unit.outStr("#undef ");
        segment_unit.outLine("GNU_SEGMENT");
        // The #undef above lets GNU_SEGMENT be redefined after the empty definition from
        // createUnitForComment without a macro redefinition conflict.
        String segString = "     __attribute__((section(\"" + segment_name + "\")))";
        segment_unit.outStr("#define ");
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(' ');
        segment_unit.outLine(segString);
        segment_unit.outLine("#else");
        segment_unit.outStr("#pragma");
        segment_unit.outChar(' ');
        segment_unit.outStr("segment");
        segment_unit.outChar(' ');
        segment_unit.outLine(segment_name);
        segment_unit.outLine("#endif");
        segment_unit.outLine("#endif");
        
        // Linear scan; returns early when the name is already listed, so each name reaches the
        // comment at most once.
        Enumeration e = _segmentNames.elements();
        while (e.hasMoreElements())
        {
            String seg_name = (String)e.nextElement();
            if (seg_name.equalsIgnoreCase(segment_name))
                return;
        }
        
        _segmentNames.addElement(segment_name);
        _segmentCommentUnit.outLine(segment_name);
    }
    
    
    
    static void genTableSegmentCode(OutputSupport.Unit segment_unit) {
        
        // Post-increment gives "ULST1" on the first call and "ULST2" on the second; these table
        // names are not added to the comment list.
        String segment_name = TABLE_SEGMENT + String.valueOf(_tableNumber++);

        segment_unit.outStr("#ifdef ");
        segment_unit.outLine("UL_ENABLE_SEGMENTS");
        // Output a per table #ifdef to remove particular tables
        // from a segment.
        String perTableSegment = "UL_ENABLE_SEGMENT_" + segment_name;
        // A third nesting level guarded by a per-table macro such as UL_ENABLE_SEGMENT_ULST1 lets
        // a build leave one table in the default segment, which is why three #endif lines close
        // this block.
        segment_unit.outStr("#ifdef ");
        segment_unit.outLine(perTableSegment);
        segment_unit.outStr("#ifdef ");
        segment_unit.outLine("UL_ENABLE_GNU_SEGMENTS");    
        segment_unit.outStr("#undef ");
        segment_unit.outLine("GNU_SEGMENT");
        String segString = "     __attribute__((section(\"" + segment_name + "\")))";
        segment_unit.outStr("#define ");
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(' ');
        segment_unit.outLine(segString);
        segment_unit.outLine("#else");
        segment_unit.outStr("#pragma");
        segment_unit.outChar(' ');
        segment_unit.outStr("segment");
        segment_unit.outChar(' ');
        segment_unit.outLine(segment_name);
        segment_unit.outLine("#endif");
        segment_unit.outLine("#endif");
        segment_unit.outLine("#endif");
    }
    
    
    
    /**
     * Same output as the database segment but for a caller-supplied name; a null or empty name
     * becomes ULSEGDEF before anything is written or recorded.
     */
    static void genNewSegmentCode(OutputSupport.Unit segment_unit, String segment_name)
    {
        if (segment_name == null || segment_name.length() == 0)
        {
            segment_name = "ULSEGDEF";    
        }
        
        segment_unit.outStr("#ifdef ");
        segment_unit.outLine("UL_ENABLE_SEGMENTS");
        segment_unit.outStr("#ifdef ");
        segment_unit.outLine("UL_ENABLE_GNU_SEGMENTS");
        segment_unit.outStr("#undef ");
        segment_unit.outLine("GNU_SEGMENT");
        String segString = "     __attribute__((section(\"" + segment_name + "\")))";
        segment_unit.outStr("#define ");
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(' ');
        segment_unit.outLine(segString);
        segment_unit.outLine("#else");
        segment_unit.outStr("#pragma");
        segment_unit.outChar(' ');
        segment_unit.outStr("segment");
        segment_unit.outChar(' ');
        segment_unit.outLine(segment_name);
        segment_unit.outLine("#endif");
        segment_unit.outLine("#endif");

        Enumeration e = _segmentNames.elements();
        while (e.hasMoreElements())
        {
            String seg_name = (String)e.nextElement();
            if (seg_name.equalsIgnoreCase(segment_name))
                return;
        }
        
        _segmentNames.addElement(segment_name);
        _segmentCommentUnit.outLine(segment_name);
    }
    
    
    
    /**
     * The declaration is static unless the query's statement is called from ESQL; a null query
     * keeps it static. The return-type text is followed by GNU_SEGMENT and a semicolon, so the
     * section attribute attaches to that declaration.
     */
    static void genFunctionPrototype(Cursor query, OutputSupport.Unit segment_unit, String retvalDesc) {
        // write out function header
        boolean isStatic = true;

        if (query != null) {
            if (query.getStatement().calledFromESQL() == true)
                isStatic = false;
        } 
        
        if (isStatic == true)
            segment_unit.outStr("static ");

        // retrieve the function return type
        segment_unit.outStr(retvalDesc);
        segment_unit.outChar(' ');

        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(';');
        segment_unit.outNL();        
    }

    
    
    /**
     * Variant with no cursor, which never adds the static keyword.
     */
    static void genFunctionPrototype(OutputSupport.Unit segment_unit, String retvalDesc) {
        // write out function header

        // retrieve the function return type
        segment_unit.outStr(retvalDesc);
        segment_unit.outChar(' ');

        
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(';');
        segment_unit.outNL();        
    }


    
    
    static void genSegmentForDfoCallback(OutputSupport.Unit segment_unit, OutputSupport.Unit segment_proto_unit,
                                         String retvalDesc, String segment_name) {
        String name = segment_name;

        if (name == null || name.length() == 0) {
            name = "ULSEGDEF";    
        }
        
        segment_unit.outStr("#if defined (");
        segment_unit.outStr("UL_ENABLE_SEGMENTS");
        segment_unit.outStr(") && defined(");
        segment_unit.outStr("UL_ENABLE_GNU_SEGMENTS");
        segment_unit.outLine(")");
        segment_unit.outStr("#undef ");
        segment_unit.outLine("GNU_SEGMENT");
        String segString = "     __attribute__((section(\"" + name + "\")))";
        segment_unit.outStr("#define ");
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(' ');
        segment_unit.outLine(segString);
        segment_unit.outLine("#endif");
        
        // write out function header
        // get the function return type
        segment_unit.outStr(retvalDesc);
        segment_unit.outChar(' ');
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(';');
        segment_unit.outNL();    
        
        // write prototype to proto unit
        segment_proto_unit.outStr(retvalDesc);
        segment_proto_unit.outNL();        
    }

    /**
     * Appends GNU_SEGMENT before the statement terminator, so a statement already started by the
     * caller is placed in the current segment.
     */
    static void endAPIStmtWithSegment(OutputSupport.Unit segment_unit) {
            segment_unit.outChar(' ');
            segment_unit.outStr("GNU_SEGMENT");
            segment_unit.outEndStmt();
    }
    
    /**
     * Same conditional GNU define as genSegmentForDfoCallback, but this one also records the name
     * in the comment.
     */
    static void genSegmentInHpp(OutputSupport.Unit segment_unit, String segment_name) {
        if (segment_name == null || segment_name.length() == 0)
        {
            segment_name = "ULSEGDEF";    
        }
        
        segment_unit.outStr("#if defined (");
        segment_unit.outStr("UL_ENABLE_SEGMENTS");
        segment_unit.outStr(") && defined(");
        segment_unit.outStr("UL_ENABLE_GNU_SEGMENTS");
        segment_unit.outLine(")");
        segment_unit.outStr("#undef ");
        segment_unit.outLine("GNU_SEGMENT");
        String segString = "     __attribute__((section(\"" + segment_name + "\")))";
        segment_unit.outStr("#define ");
        segment_unit.outStr("GNU_SEGMENT");
        segment_unit.outChar(' ');
        segment_unit.outLine(segString);
        segment_unit.outLine("#endif");
        
        Enumeration e = _segmentNames.elements();
        while (e.hasMoreElements())
        {
            String seg_name = (String)e.nextElement();
            if (seg_name.equalsIgnoreCase(segment_name))
                return;
        }
        
        _segmentNames.addElement(segment_name);
        _segmentCommentUnit.outLine(segment_name);
    }
    
    
    
    static void genSegmentInCpp(OutputSupport.Unit segment_unit, String segment_name) {
        if (segment_name == null || segment_name.length() == 0)
        {
            segment_name = "ULSEGDEF";    
        }
        
        segment_unit.outStr("#if defined (");
        segment_unit.outStr("UL_ENABLE_SEGMENTS");
        segment_unit.outStr(") && !defined(");
        segment_unit.outStr("UL_ENABLE_GNU_SEGMENTS");
        segment_unit.outLine(")");
        segment_unit.outStr("#pragma");
        segment_unit.outChar(' ');
        segment_unit.outStr("segment");
        segment_unit.outChar(' ');
        segment_unit.outLine(segment_name);
        segment_unit.outLine("#endif"); 
    }
    
    
    
    /**
     * Records a name in the comment without emitting any segment code; the comment unit must
     * already exist.
     */
    static void addSegmentToComment(String segment_name) {    
        Enumeration e = _segmentNames.elements();
        while (e.hasMoreElements())
        {
            String seg_name = (String)e.nextElement();
            if (seg_name.equalsIgnoreCase(segment_name))
                return;
        }
        
        _segmentNames.addElement(segment_name);
        _segmentCommentUnit.outLine(segment_name);
    }
};
