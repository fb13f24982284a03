package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoJoin;
import welredex.ultralite.analyzer.DfoJoinExists;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.DfpWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;

//
// Base class that can handle both qualified and neative joins
//
class JoinWriter extends DfoWriter implements IDfoWriter {
    
    /**
     * Name of the generated dfx variable: an underscore plus a unique integer, e.g. "_42". It is
     * fixed at construction so every later reference names the same C variable.
     */
    protected String _dfxName;  
    
    
    JoinWriter(Dfo dfo) {
        super(dfo);
        
        // create the dfoVariableName
        int id = OutputSupport.uniqueInt();
        
        _dfxName =  new StringBuffer("_").append(id).toString();
    }
    
    //
    // Required for IDfoWriter interface
    //
    public void writeCodeBeforeChildren(Cursor cursor) {
    }
    
    public void writeCodeAfterChildren(Cursor cursor) {

        // gen start of struct in C 
        writeStartOfJoinStruct(cursor);

        // the semantics of is_exists_join are that we only need
        // to find one match between _lhs and _rhs.
        String isExists = (getDfo() instanceof DfoJoinExists) ?
            "ul_true" : "ul_false";
        // The trailing true is passed only for the last field written before the structure is
        // ended. Whichever field comes last must carry it.
        GenHelper.writeStructField(getDfoVariableName(), "is_exists_join", 
                                   isExists, true);
        
        // Closes the structure that writeStartOfJoinStruct opened. It must follow every field,
        // including any a subclass adds.
        GenHelper.endDfoStructure(this);
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfxVariableName() {
        return _dfxName;
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfxStructureName() {
        return "ul_dfx_join";
    }
    
    //
    // Required for IDfoWriter interface
    //
    public String getDfoVariableName() {
        return getVariableName();
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfoStructureName() {
        return "ul_dfo_join";
    }

    //
    // Required for IDfoWriter interface
    //
    public String getVfptrName() {
        return "ULDFO_NestedJoin";
    }

    //
    // Required for IDfoWriter interface
    //
    public void addSizeInfo(Statement.DfoSizeInfo info) {
        // 16 bytes to describe the execution node
        // 8 additional bytes to describe the lhs and rhs
        info.dfoSize += 24;

        // the dfx size is 1 larger than the base size
        info.dfxSize++;
    }
    
    //
    // Do the common stuff that any Join must do when 
    // defining a Join execution node. This means define
    // the lhs, rhs, and the evaluate checker function.
    // 
    protected void writeStartOfJoinStruct(Cursor cursor) {
        GenHelper.getCurrentDfoHeader();
        DfoJoin join = (DfoJoin)getDfo();
        String evalName;

        // The predicate function is written before the structure is started, so its C code comes
        // ahead of the struct that names it. With no predicate, fn_evaluate is UL_NULL.
        if (join.isEvalPredicateNecessary() == true) {
            ExprDfp expr = join.getPredicate();
            boolean usesDb = (expr == null) ? false : true;
            DfpWriter dfpWriter = expr.getWriter();
            dfpWriter.writeFunction(cursor);
            evalName = dfpWriter.getFunctionName();
        } else {
            evalName = "UL_NULL";
        }

        // dfo header
        GenHelper.startDfoStructure(cursor, this, false, ',');

        // write the fn_evaluate
        GenHelper.writeStructField(getDfoVariableName(), "fn_evaluate", 
                                   evalName, false);
        
        // write lhs
        Dfo lhs = join.getLhs();
        // Refers to the child's variable by name, e.g. "_CAST_DFO_TO_BASE(_7)". That variable
        // exists only because this runs after the children are written.
        String lhsDfx = new StringBuffer("_CAST_DFO_TO_BASE(").append(lhs.getWriter().getVariableName()).append(')').toString();
        GenHelper.writeStructField(getDfoVariableName(), "lhs", lhsDfx, false);

        // write rhs
        Dfo rhs = join.getRhs();
        String rhsDfx = new StringBuffer("_CAST_DFO_TO_BASE(").append(rhs.getWriter().getVariableName()).append(')').toString();
        GenHelper.writeStructField(getDfoVariableName(), "rhs", rhsDfx, false);        
        
        // caller will finish off with end dfo structure... this allows
        // extra fields to written by the more derived instances.
    }
}
