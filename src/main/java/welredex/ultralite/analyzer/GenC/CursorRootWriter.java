package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DfWarpTable;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoCursorRoot;
import welredex.ultralite.analyzer.DfoKeysetCursorRoot;
import welredex.ultralite.analyzer.DfoScan;
import welredex.ultralite.analyzer.Expr;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Statement;
import welredex.ultralite.analyzer.TableUse;

/**
 * Writes the C code for a cursor root DFO, including the insert function
 * and, for keyset cursors, the warp tables.
 */

class CursorRootWriter extends RootWriter {

  /**
   * Prefix for the insert callback name. A unique number is appended, so uniqueInt 7 gives
   * "dfo_insert_7".
   */
  protected static final String INSERT_FN = "dfo_insert";

  CursorRootWriter(Dfo dfo) {
    super(dfo);
  } // in-line constructor
  
  /**
   * Writes the scan (and any warp table scans), the insert function,
   * the warp functions and warp table list, and finally the DFO
   * structure itself.
   */
  
  public void writeCodeAfterChildren(Cursor cursor) {
    DfoCursorRoot dfoCursorRoot = (DfoCursorRoot)getDfo();
    DfoScan scan = dfoCursorRoot.getScan();
    scan.getTableUse().getTable();

    // first off, we need to write out the insert function,
    // which means potentially making some string declarations
    // for the insert function as well as the warp table.
    int insertFnInt = OutputSupport.uniqueInt();
    String insertFnName = INSERT_FN == null ? 
                          "_" + insertFnInt :
                          INSERT_FN + "_" + insertFnInt;
    
    DfWarpTable [] warpTabs = null;
    String [] warpNames = null;
    // The warp table array text goes into the current DFO header, not into the cursor's code.
    OutputSupport.Unit writer =
     GenHelper.getCurrentDfoHeader();
    int warpCount = 0;
    String warpTableName = null;

    ////////////////////
    // First off, write all of the implementation for scan (and any warp tables)
    // before bringing up the insert function.
    ////////////////////
    
    scan.getWriter().writeCode(cursor);
    
    // Keyset roots also write each warp table's scan here. Every scan variable then exists before
    // the warp list and the DFO structure below name it through _CAST_DFO_TO_BASE. warpNames is
    // sized here and filled when the warp functions are written.
    if(dfoCursorRoot instanceof DfoKeysetCursorRoot) {
      warpTabs = ((DfoKeysetCursorRoot)dfoCursorRoot).getWarpTables();
      warpCount = warpTabs.length;
      warpNames = new String[warpCount];
      for(int i = 0 ; i < warpCount ; ++i) {
        warpTabs[i].getScan().getWriter().writeCode(cursor);
      }
    }
    
    ////////////////////
    // second: write the insert function.
    ////////////////////

    GenHelper.startDfoCallbackFn(
      cursor, insertFnName, "p_ul_cursor cursor", "ul_ret_void", null 
    );
    // The callback takes "p_ul_cursor cursor" and returns ul_ret_void. Its body must be generated
    // between startDfoCallbackFn and closeFunction.
    genInsertCode(cursor);
    Code.gen.closeFunction(cursor, cursor.getCode(), false);

    ////////////////////
    // third: write the function elements needed for the warp table,
    // which are the warp functions, then the warp table itself
    ////////////////////

    if(warpCount > 0) {
      for(int i = 0 ; i < warpCount ; ++i) {
        // Each warp function gets its own number, for example "dfo_warp_8" and "dfo_warp_9". Names
        // are stored by index, so list element i pairs warp scan i with warp function i.
        int warpInt = OutputSupport.uniqueInt();
        String warpName = "dfo_warp";
        warpName = warpName == null ? 
                                "_" + warpInt :
                                warpName + "_" + warpInt;
        warpNames[i] = warpName;
        outWarpTable(cursor, warpName, warpTabs[i]);
      }
      // now the warp table list itself.
      int warpTableInt = OutputSupport.uniqueInt();
      warpTableName = "dfo_warp_tbl_list"; 
      warpTableName = warpTableName == null ? 
                                "_" + warpTableInt :
                                warpTableName + "_" + warpTableInt;
      
      /////////////////////////
      //// Declare the warp table array.
      /////////////////////////

      String typeName = "ul_dfo_warp_table";
      String fieldName = "dfo";
      GenHelper._dynamicWriter.declareArray(writer,
       typeName, warpTableName);
       
      /////////////////////////
      //// This compound statement prints the statement 
      //// "static typeName warpTableName [warpCount] = {" to the
      //// current DFO header
      /////////////////////////
       
      writer.outStr("static ");
      // For two warp tables and unique number 10, this writes "static ul_dfo_warp_table
      // dfo_warp_tbl_list_10 [ 2 ] = {".
      writer.outStr(typeName);
      writer.outChar(' ');
      writer.outStr(warpTableName);
      writer.outStr(" [ ");
      writer.outStr(String.valueOf(warpCount));
      writer.outStr(" ] = ");
      writer.pushBrace();
      
      /////////////////////////
      //// Assign the array through the dynamic writer as well.
      /////////////////////////
      
      GenHelper._dynamicWriter.assignArray(warpTableName, typeName, warpCount);
      // Value 0 is the cast warp scan and value 1 is the warp function. The C initializer and the
      // dynamic writer both take them in this order, so fieldNames and fieldValues must stay
      // parallel.
      String [] fieldNames = {fieldName, "fn"};
      String [] fieldValues = new String[fieldNames.length];
      
      for(int i = 0 ; i < warpCount ; ++i) {

        // each element is a braced {dfo, fn} pair
      
        Dfo warpTable = warpTabs[i].getScan();
        StringBuffer buffer;
        buffer = new StringBuffer();
        buffer.append("_CAST_DFO_TO_BASE(");
        buffer.append(warpTable.getWriter().getVariableName());
        buffer.append(')');
        fieldValues[0] = buffer.toString();
        fieldValues[1] = warpNames[i];
        // Separators go only between elements, never before the first.
        if(i > 0) {
          writer.outStr(", ");
        }
        
        writer.pushBrace();
        
        for(int j = 0 ; j < fieldNames.length ; ++j) {
          if(j > 0) {
            writer.outStr(", ");
          }
          fieldName = fieldNames[j];
          String fieldValue = fieldValues[j];
          writer.outStr(fieldValue);
          GenHelper._dynamicWriter.assignArrayObjectValue(
            warpTableName, fieldName, i, fieldValue
          );
        }
        writer.popBrace();
      }
      // The closing brace takes a ';' to end the array declaration.
      writer.popBrace(';');
      writer.outLine("#endif");
    }

    // finally, write the structure for the dfo itself.

    GenHelper.startDfoStructure(cursor, this, false, ',');

    // the fields: child, scan, insert function and warp tables.

    Dfo child = dfoCursorRoot.getChild();

    GenHelper.writeStructField(getDfoVariableName(),
     "child", "_CAST_DFO_TO_BASE(" + 
     child.getWriter().getVariableName() + ")",
     false);

    GenHelper.writeStructField(getDfoVariableName(),
     "scan", "_CAST_DFO_TO_BASE(" + 
     scan.getWriter().getVariableName() + ")", false);
    GenHelper.writeStructField(getDfoVariableName(),
     "fn_insert", insertFnName, false);
    GenHelper.writeStructField(getDfoVariableName(),
     "nwarp_tables", String.valueOf(warpCount), false);
    // With no warp tables, the structure gets nwarp_tables 0 and warp_table UL_NULL. Otherwise
    // warpTableName would still be null here.
    warpTableName = warpCount == 0 ? "UL_NULL" : warpTableName;
    GenHelper.writeStructField(getDfoVariableName(),
     "warp_table", warpTableName, true);
    GenHelper.endDfoStructure(this);
  } // writeCodeAfterChildren

  public void writeCodeBeforeChildren(Cursor cursor) {
  } // writeCodeBeforeChildren
  
  /**
   * These keyset names are returned for every cursor root, keyset or not.
   */
  public String getDfxStructureName() {
    return "ul_dfx_keyset_root";
  } // getDfxStructureName
  
  public String getDfoStructureName() {
    return "ul_dfo_keyset_root";
  } // getDfoStructureName
  
  public String getVfptrName() {
    return "ULDFO_KeysetCursorRoot";
  } // getVfptrName

  /**
   * Add this DFO's DFO and DFX sizes to sizeInfo.
   */
  
  public void addSizeInfo(Statement.DfoSizeInfo sizeInfo) {
    // Every cursor root adds a fixed 28 to the DFO size and 2 to the DFX size, whatever its warp
    // table count.
    sizeInfo.dfoSize += 28;
    sizeInfo.dfxSize += 2;
  } // addSizeInfo

  /**
   * writes out the DFO warp function, including arguments and function
   * name.
   */
  
  private void 
   outWarpTable(Cursor cursor, String fnName, DfWarpTable table) {
    Expr [] materializedKeys = table.getMaterializedKeys();
    Expr [] keys = table.getKeys();
    Expr expressionForRowId = table.getExpressionForRowId();
    // whether the warp is guarded by a null test on the row id
    boolean nullProtected = false;
    TableUse tableUse = table.getScan().getTableUse();
    int len = keys.length;
    OutputSupport.Unit currentFn = cursor.getCode();

    GenHelper.startDfoCallbackFn(
      cursor, fnName, "p_ul_cursor cursor",
      "ul_ret_void", null
    );
    // When a null test was generated, a null row id supplies nulls for the table use. Otherwise
    // the keys are copied and the row is warped. outEndIf runs only in that case, so the generated
    // braces stay balanced.
    nullProtected = expressionForRowId.genIfTestForNull(cursor, false);
    if(nullProtected) {
      currentFn.outIfEnd();
      Code.gen.genSupplyNullsCall(cursor, tableUse, currentFn);
      currentFn.outElse();
    }
    // keys[i] is copied from materializedKeys[i], so the materialized array must be at least as
    // long as keys.
    for(int i = 0 ; i < len ; ++i) {
      keys[i].genCopyToSelf(cursor, materializedKeys[i]);
    }

    // call the DFX table use warp for the table use's row.
    StringBuffer buffer = new StringBuffer();
    // Builds "_ULDFXTableUseWarp(c-><dfx of the table use's DFO parent>, c-><row field>);".
    buffer.append("_UL");
    buffer.append("DFX");
    buffer.append("TableUseWarp");
    currentFn.outStr(buffer.toString());
    currentFn.outParamBeg();
    IDfoWriter dfoWriter = (IDfoWriter)tableUse.getDfoParent().getWriter();
    currentFn.outStr("c->" + dfoWriter.getDfxVariableName());
    currentFn.outParamComma();
    currentFn.outStr("c->" + tableUse.getRowFieldName());
    currentFn.outParamEnd();
    currentFn.outEndStmt();
    if(nullProtected) {
      currentFn.outEndIf();
    }
    Code.gen.closeFunction(cursor, cursor.getCode(), false);
  } // outWarpTable
} // CursorRootWriter
