package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoOuterJoin;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.TableUse;

//
// This is similar to the normal nested join writer in that it writes
// a dfx for the inner join, but the difference is that the 
// generated dfo includes a new call-back that is located after the
// join private data. This call-back is used to publish nulls for the 
// rhs
//
class OuterJoinWriter extends JoinWriter {


    OuterJoinWriter(Dfo dfo) {
        super(dfo);
    }
    
    /**
     * Replaces the base body. The null callback is emitted first, then the join struct, so the
     * struct field can name a function already defined.
     */
    public void writeCodeAfterChildren(Cursor cursor) {

        // this new call-back can set all column expressions
        // and scrap buffers to null for their corresponding
        // row objects.
        
        final String baseName = "dfo_set_null";
        final String ulCursor = "cursor";
        
        // get the next id to use for the callback
        int id = OutputSupport.uniqueInt();
        // Gives e.g. "dfo_set_null_17". The unique integer keeps callbacks from several outer
        // joins distinct in one generated file.
        String fnName = (baseName == null) ? "_" + id
            : baseName + "_" + id;
        DfoOuterJoin outerJoin = (DfoOuterJoin)getDfo();
        TableUse [] tblArray = outerJoin.getRhsTables();
        Expr [] rhsExpr = outerJoin.getRhsResultSet();
        
        // gen the outer join call-back which must set 
        // pseudo table columns to null
        OutputSupport.Unit unit = cursor.getCode();
        String sig = new StringBuffer("p_ul_cursor ").append(ulCursor).toString();
        GenHelper.startDfoCallbackFn(cursor, fnName, sig,
                                     "ul_ret_void", null);
        // The C comment is written only when there is something to null. With both arrays empty
        // the callback still exists, with an empty body.
        if (rhsExpr.length > 0)
            unit.outCommentLine("set RHS expressions to null");
        
        // Set all buffered rhs expressions to null
        for (int i = 0; i < rhsExpr.length; i++) {
            // References are set up for each expression before its null-set code; keep the pair in
            // this order.
            rhsExpr[i].genEstablishRefs(cursor);
            rhsExpr[i].genNullSetResetCode(cursor, true);
        }
        if (tblArray.length > 0)
            unit.outCommentLine("set RHS base table columns to null");
        // use direct table columns to set nulls
        for (int i = 0; i < tblArray.length; i++) {
            Code.gen.genSupplyNullsCall(cursor, tblArray[i], unit);
        }
        
        // The callback must be closed before writeStartOfJoinStruct starts emitting, since that
        // may write a predicate function of its own.
        Code.gen.closeFunction(cursor, cursor.getCode(), false);

        // gen start of join
        writeStartOfJoinStruct(cursor);
        
        // write the fn_make_rhs_null
        GenHelper.writeStructField(getDfoVariableName(), "fn_make_rhs_null", 
                                   fnName, true);
        
        // fn_make_rhs_null takes the place of is_exists_join as the last field, so outer joins
        // never write the exists flag.
        GenHelper.endDfoStructure(this);
    }

    //
    // Required for IDfoWriter interface
    //
    public String getDfxStructureName() {
        return "ul_dfx_outer_join";
    }
    
    //
    // Required for IDfoWriter interface
    //
    public String getDfoStructureName() {
        return "ul_dfo_outer_join";
    }

    //
    // Required for IDfoWriter interface
    //
    public String getVfptrName() {
        return "ULDFO_OuterJoin";
    }

    //
    // Required for IDfoWriter interface
    //
    public void addSizeInfo(Statement.DfoSizeInfo info) {
        // add 24 bytes to the base size = 16 byte DfoExecute base
        // + 8 bytes to describe the lhs and rhs
        info.dfoSize += 24;

        // the dfx size is 2 greater than the base size,
        // where a JoinWriter increments it by 1
        info.dfxSize += 2;
    }

}
