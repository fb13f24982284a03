/*
 * Writes the C source that describes one database table to the runtime: compare functions for each
 * index, copy functions for foreign keys, row store, retrieve and blob-info functions, column
 * descriptors, and finally a ul_table initializer that points at all of them. genTableDef drives
 * this in two passes over the table's indexes and foreign keys. The first pass emits functions and
 * stores their generated names on each Index or ForeignKey. The second pass emits index structs
 * that read those names back, so the passes must stay in that order. defRow emits the row and
 * table-use struct types, plus the null-bit defines that the packing and compare code refers to.
 */
package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Column;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.DomainDefs;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.ForeignKey;
import welredex.ultralite.analyzer.Generic;
import welredex.ultralite.analyzer.Index;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.OutputSupport.Unit;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

/**
 *   GenTable
 *       Generates code for a single table.
 **/
 
 //
 // holds the table-related functions of the Gen interface and their helpers
 //   
 public abstract class GenTable extends Gen
 {
 
     // generate the table definitions
     // as well as the necessary index functions
     public void genTableDef( Table t, Unit notThisUnit, Unit header_unit )
     {
         // Collects one "&name.index," line per emitted index and foreign key while their structs
         // are written to notThisUnit. It is spliced into the Indexes[] array further down, after
         // all index structs exist.
         final Unit u = new Unit( (String) null );       // this fellow is used to hold the index list
         String rowTypeName = t._row_type;
         
         // generate the necessary index functions
         for( Index  i = t._index_list;
                     i != null;
                     i = i._next ){
             // The column-info array is requested before the shouldBeOutput check.
             // genIndexColumnInfo returns early for keys that are not output, so only output keys
             // get one.
             genIndexColumnInfo(notThisUnit, i );
             
             if(!i.shouldBeOutput()) continue;
             
             // this fellow is started in pushIndexCmpFn and 
            // closed by popStaticFn
             String mangledName = pushIndexCmpFn(notThisUnit, i.getName(), rowTypeName );        // write out the function
             // The mangled name is stored on the index because genPrimaryKey and genNonKeyIndex
             // read it back through getCmpFn in the second loop below.
             i.setCmpFn(mangledName);
             // pushIndexCmpFn left the function open with r1, r2 and v declared, and
             // genColumnCompares fills in the body. On false, no used column was compared. The
             // body then assigns v from r1 == r2 so both pointers are referenced, and sets v to 0,
             // so every pair of rows compares equal.
             if(!genColumnCompares(notThisUnit, i )) {
                 notThisUnit.outLine("v = ( r1 == r2 ); /* use r1 & r2 */" );
                 notThisUnit.outLine("v = 0;" );
                 if(!i.isPrimaryKey()) {
                     new StringBuffer().append(i).append(": generated empty comparison function").toString();
                 }
             }
             // Every compare body ends here. The per-column code only returns earlier when a
             // column differs or when how_many runs out.
             notThisUnit.outLine("return v;" );
             // Closes the brace left open by pushIndexCmpFn.
             notThisUnit.popStaticFn();
         }
         
         for(ForeignKey f = t._fkey_list;
             f != null;
             f = f.getNextForeignKey()) {

             // Foreign keys get the same column-info array and compare function as plain indexes.
             genIndexColumnInfo(notThisUnit, f );

             if(!f.shouldBeOutput()) continue;
             
             String mangledName = pushIndexCmpFn(notThisUnit, f.getName(), rowTypeName );
             f.setCmpFn(mangledName);
             // Unlike the index loop, the boolean result is ignored here, and the body always ends
             // with return v.
             Code.gen.genColumnCompares(notThisUnit, f);
             notThisUnit.outLine("return v;" );
             notThisUnit.popStaticFn();
             
             Table fpt = f.getPrimaryTable();
             
             // When the referenced primary table is not used, no copy functions are written for
             // this key.
             if(!fpt.isUsed()) { // nothing to do in this case
                 continue;
             }
             
             // Both calls store their generated function names on f, where genForeignKeyTable
             // picks them up in the second pass.
             genCopyToPrimary(f, notThisUnit, rowTypeName, fpt );
             genCopyToForeign(f, notThisUnit, rowTypeName, fpt );
         }

         // generate the indexes
         int numCurIndex = 0;
         // Largest column count of any emitted index or foreign key; it is written into the table
         // struct.
         int max_column_count = 0;
         // Second pass. It builds the index structs, which read the compare function and
         // column-info names set during the first pass.
         for( Index  i = t._index_list;
                     i != null;
                     i = i.getNextIndex() ){
             if(!i.shouldBeOutput()) continue;
             String mangledName;
             // A primary key gets a ul_primary_key struct, and any other index gets a
             // ul_non_key_index.
             if(i.isPrimaryKey()) {
                 mangledName = genPrimaryKey(t, notThisUnit, i );
             } else {
                 mangledName = genNonKeyIndex(t, notThisUnit, i);
             }
             
             u.outChar('&');
             u.outStr( mangledName );
             u.outLine( ".index," );

             // getULIndex may be null. The index then still takes a slot in the array but gets no
             // #define.
             String lbl = i.getULIndex();
             String cmt = "index " + i.getId();
             
             if(lbl != null) {        // register a define for the index
                 header_unit.outStr("#define ");
                 header_unit.outStr(lbl);
                 header_unit.outChar(' ');
                 // numCurIndex is the index's position in the Indexes[] array, because it advances
                 // in step with each line added to u. For example, a primary key and one other
                 // index take positions 0 and 1, and the first foreign key then gets 2.
                 header_unit.outInt(numCurIndex);
                 header_unit.outChar('\t');
                 header_unit.outCommentLine(cmt);
             }
             ++numCurIndex;
             int icc = i.getHowMany();
             if(icc > max_column_count) max_column_count = icc;
         }
         
         // generate the foreign key indexes
         for(ForeignKey f = t._fkey_list;
             f != null;
             f = f.getNextForeignKey()) {
             
             // Foreign keys are numbered after all indexes, continuing numCurIndex, which matches
             // their order in u.
             if(!f.shouldBeOutput()) continue;

             String mangledName;
             // A foreign key used only as an index is emitted as a plain ul_non_key_index, without
             // copy functions or a primary-table reference.
             if( !f.usedOnlyAsIndex()) {
                 mangledName = genForeignKeyTable(t, notThisUnit, f);
             } else {
                 mangledName = genNonKeyIndex( t, notThisUnit, f);
             }
             
             u.outChar('&');
             u.outStr( mangledName );
             u.outLine( ".index," );
             
             String lbl = f.getULIndex();
             String cmt = "foreign key " + f.getId();
             
             if(lbl != null) {            // register a define for the index
                 header_unit.outStr("#define ");
                 header_unit.outStr(lbl);
                 header_unit.outChar(' ');
                 header_unit.outInt(numCurIndex);
                 header_unit.outChar('\t');
                 header_unit.outCommentLine(cmt);
             }
             ++numCurIndex;
             int icc = f.getHowMany();
             if(icc > max_column_count) max_column_count = icc;
         }
         
         //
         // generate the store, retrieve and blob info functions
         //
         
         // get the first column
         Column col = t.getStorageOrderedColumnList();
         // The count returned here is passed unchanged to the STORE, RETRIEVE and BLOBINFO init
         // macros. blobColCount decides whether a real BlobInfo function is generated.
         int storeInitCount = col.initForPackingFunctions();
         int blobColCount = col.countBLOBColumns();

         String tn = t._name;
         genPackingFunctions( t, notThisUnit, storeInitCount, blobColCount );
         
         // generate the indexes that this table uses
         notThisUnit.outLine("#ifdef UL_NO_RW_GLOBALS" );
         // Both declarations name the same array; UL_NO_RW_GLOBALS selects the fully const
         // variant.
         notThisUnit.outStr("static ul_index UL_CONST * UL_CONST " );
         notThisUnit.outStr(tn);
         notThisUnit.outLine( "Indexes[] = " );
         notThisUnit.outLine("#else" );
         notThisUnit.outStr("static ul_index * ");
         notThisUnit.outStr(tn);
         notThisUnit.outLine( "Indexes[] = " );
         notThisUnit.outLine("#endif" );
         // Splices in the "&name.index," lines gathered in u, in the same order in which the
         // #define numbers were assigned.
         notThisUnit.pushBraceDecl();
         notThisUnit.outUnit( u );
         notThisUnit.popBraceDecl();
         
         // generate the columns that this table uses
         genColumns(t, notThisUnit);
         
         // The table's original name becomes a string constant, and the generated name of that
         // constant is referenced by UL_STRING in the table struct.
         DomainUse tempDomain = new DomainUse( DomainDefs.DOMAIN_STRING, t._original_name.length() );
         String tableNameConstName = Code.gen.outConstDef( notThisUnit, tempDomain, t._original_name );
         
         // sync predicates (if necessary)
         int numPredicates = t.getNumSyncPredicates();
         
         // One {mask, function} entry is written per predicate, then a {0, UL_NULL} sentinel, so
         // the array has at least one element even with no predicates.
         notThisUnit.outLine( "static ul_publication_predicate UL_CONST " + t._name + "_sync_predicates[] = " );
         notThisUnit.pushBraceDecl();
         for( int j=0; j < numPredicates; j++ ) {
             notThisUnit.outLine( "{ " + t.getSyncPredicatePubMask( j ) + ", ulpp_" + t.getSyncPredicateFuncName( j ) + " }," );
         }
         notThisUnit.outLine( "{ 0, UL_NULL }" );
         notThisUnit.popBraceDecl();
         
         // The initializer below is positional, so the order of the lines that follow has to match
         // the field order of ul_table.
         String tableVarName = t.tableDefName();
         notThisUnit.outLine("#ifdef UL_NO_RW_GLOBALS" );
         notThisUnit.outStr("static ul_table UL_CONST ");
         notThisUnit.outStr(tableVarName);
         notThisUnit.outLine( " = " );
         notThisUnit.outLine("#else" );
         notThisUnit.outStr("static ul_table ");
         notThisUnit.outStr(tableVarName);
         notThisUnit.outLine( " = " );
         notThisUnit.outLine("#endif" );
         notThisUnit.pushBraceDecl();
         
         notThisUnit.outStr("UL_STRING(");
         notThisUnit.outStr(tableNameConstName);
         notThisUnit.outLine("),"); 
         
         notThisUnit.outLine("UL_NULL,");
         // These names are produced by genPackingFunctions. When there are no BLOB columns, the
         // BlobInfo name is a #define for UL_NULL.
         notThisUnit.outStr( tn ); notThisUnit.outLine( "Store," );
         notThisUnit.outStr( tn ); notThisUnit.outLine( "Retrieve," );
         notThisUnit.outStr( tn ); notThisUnit.outLine( "BlobInfo," );
         notThisUnit.outStr("(ul_column**)"); notThisUnit.outStr( tn ); notThisUnit.outLine( "ColumnDefs," );
         notThisUnit.outStr("(ul_index**)"); notThisUnit.outStr( tn ); notThisUnit.outLine( "Indexes," );
         notThisUnit.outLine( "UL_NULL," );
         notThisUnit.outLine( "UL_NULL," );
         // Number of entries in the Indexes[] array, counting both indexes and foreign keys.
         notThisUnit.outInt(numCurIndex); notThisUnit.outLine( ',' );
         notThisUnit.outStr("UL_ARRAY_SIZE( "); notThisUnit.outStr( tn ); notThisUnit.outLine( "ColumnDefs )," );
         notThisUnit.outInt(blobColCount); notThisUnit.outLine( ',' ); 
         notThisUnit.outInt(max_column_count); notThisUnit.outLine( ',' );
         notThisUnit.outStr("sizeof("); notThisUnit.outStr( rowTypeName ); notThisUnit.outChar( ')' );
         notThisUnit.outLine( ',' );
         // Adding 7 and then shifting right by 3 rounds a bit count up to whole bytes. For
         // example, a null index of 10 gives 17 >>> 3 = 2.
         int startOfHiddenInfo = header_unit.getNullIndex()+7;
         startOfHiddenInfo >>>= 3;
         notThisUnit.outInt(startOfHiddenInfo);	notThisUnit.outLine( ',' );
         // If both flags report true, never-synchronized takes priority over synchronize-all.
         if(t.isNeverSynchronized()) {
             notThisUnit.outStr("ULT_DONT_SYNCH");
         } else if (t.isSynchronizeAll()) {
             notThisUnit.outStr("ULT_ALL_SYNCH");
         } else {
             notThisUnit.outStr("ULT_NO_FLAG");
         }
         notThisUnit.outLine( "," );
         notThisUnit.outInt( t._publication_mask ); notThisUnit.outLine( "," );
         notThisUnit.outLine( "(ul_publication_predicate*)"+tn+"_sync_predicates," );
         
         // generate the autoincrement information
         notThisUnit.outLong( t._gautoinc_mult >>> 32 ); notThisUnit.outLine( "UL," );
         notThisUnit.outLong( t._gautoinc_mult % 0x100000000L ); notThisUnit.outLine( "UL" );

         notThisUnit.popBraceDecl();
     }
     
     // Generate the sync predicate list for this table
     public static void genSyncDef( Table t, Unit notThisUnit )
     {
         // sync predicates (if necessary)
         int numPredicates = t.getNumSyncPredicates();
         
         // Writes the sync predicate array on its own, in the same {mask, function} format with a
         // {0, UL_NULL} terminator.
         notThisUnit.outLine( "static ul_publication_predicate UL_CONST " + t._name + "_sync_predicates[] = " );
         notThisUnit.pushBraceDecl();
         for( int j=0; j < numPredicates; j++ ) {
             notThisUnit.outLine( "{ " + t.getSyncPredicatePubMask( j ) + ", ulpp_" + t.getSyncPredicateFuncName( j ) + " }," );
         }
         notThisUnit.outLine( "{ 0, UL_NULL }" );
         notThisUnit.popBraceDecl();
     }

    /**
     * Emits the C expression for a column's value. Inside a publication WHERE predicate, the
     * cursor's single table is read through r1. Every other case goes through c-><row
     * field>.<column>.
     */
    public void genColumnValueRef( Cursor c, Unit notThisUnit, TableUse tu, Column col ) {
        // If we're in a publication predicate and this deleted_row parm then use r1-> instead of c->row.
        if( c.getStatement().isPublicationWherePredicate()
          && tu == c.getOneTable(null) ) {
     	    notThisUnit.outLine( "r1->" + col.getName() );
        } else{
    	    // Output the c-> (or genned equiv) which represents the record
    	    String cursorName = "c->";
         
    	    // Build out the table column reference	         
    	    cursorName += tu.getRowFieldName();
    	    // ... and column.
    	    cursorName += "." + col.getName();
    	    notThisUnit.outStr( cursorName );

        }
    }

    /**
     * Same routing as genColumnValueRef, but for the column's null bit. The row expression is
     * passed whole to genNullBitRef, which adds the bit access.
     */
    public void genColumnNullRef( Cursor c, Unit notThisUnit, TableUse tu, Column col ) {

        // If we're in a publication predicate and this deleted_row parm then use r1-> instead of c->row.
        if( c.getStatement().isPublicationWherePredicate()
            && tu == c.getOneTable(null) ) {
            Code.gen.genNullBitRef( notThisUnit, "(*r1)", col.getNullStringId() );
        }
        else {
            String cursorName = "c->";
    		
            // Build out the table column reference	         
            cursorName += tu.getRowFieldName();
            Code.gen.genNullBitRef( notThisUnit, cursorName, col.getNullStringId() );
        }
    }

    /**
     * Same routing again, emitting code that sets the column's null bit (isSet true) or clears it.
     */
    public void genColumnNullReset( Cursor c, Unit notThisUnit, TableUse tu, Column col, boolean isSet ) {

        // If we're in a publication predicate and this deleted_row parm then use r1-> instead of c->row.
        if( c.getStatement().isPublicationWherePredicate()
            && tu == c.getOneTable(null) ) {
            Code.gen.genNullBitSetReset( notThisUnit, "(*r1)", col.getNullStringId(), isSet );
        }
        else {
            String cursorName = "c->";
    		
            // Build out the table column reference	         
            cursorName += tu.getRowFieldName();        
            Code.gen.genNullBitSetReset( notThisUnit, cursorName, col.getNullStringId(), isSet );
        }
    }

     
     // row type is a structure that stores only the columns in one table that are actually used.
     // the name of the structure is the table's name prefixed with "ul_r_"
     public String getRowType( String whichTable ) 
     { 
         return  "ul_r_"+whichTable;
     }
     
     // the table use type is a structure that stores not only all the columns needed
     // by a given table but also some extra data about the current statement.
     // the name of the structure is the table's name prefixed with "ul_tu_" 
     // and is cast to (ul_table_use*) before being passed to any sql functions.
     public String getTableUseType( String whichTable ) 
     {
         return  "ul_tu_"+whichTable;
     }
     
     /**
      * Emits the C types for one table. First come null-bit #defines for each used column, then
      * the row struct with header, null-byte array and one field per used column, then the
      * table-use struct wrapping ul_table_use and the row. The _INDEX defines are the names that
      * the STORE, RETRIEVE, BLOBINFO and compare code pass for nullable columns.
      */
     public void defRow( Unit notThisUnit, Table whichTable )
     {
        // here we're going to define the  null bits for each used column
        int nullBitIndex = 1;
        // Numbering starts at 1, so bit 0 of byte 0 is never given to a column. Used columns are
        // numbered in original order, and unused ones are skipped without taking a number.
        Column[] orderList = whichTable.getOriginalOrderedColumnList();
        for(int i = 0; i < orderList.length; ++i ) {
            Column col = orderList[i];
            if(!col.isUsed()) continue;
            notThisUnit.outLine("#define " + col.getNullStringId()+"_INDEX "+nullBitIndex );
            // For example, index 9 gives _BYTE 1 and _BIT 1 << 1 = 2, while index 7 gives _BYTE 0
            // and _BIT 128.
            notThisUnit.outLine("#define " + col.getNullStringId()+"_BYTE "+(nullBitIndex>>>3) );
            notThisUnit.outLine("#define " + col.getNullStringId()+"_BIT "+(1 << (nullBitIndex & 7)) );
            nullBitIndex += 1;
        }
        
        // first we'll declare the main row structure 
        Column checkBeingUsed = whichTable.getStorageOrderedColumnList();
        String rowStructureName = whichTable._row_type;
        
        notThisUnit.outLine( "typedef struct "+rowStructureName+" "+rowStructureName+";" );
        notThisUnit.outStr( "struct "+rowStructureName);
        notThisUnit.outChar( ' ' );
        notThisUnit.pushBrace();
        notThisUnit.outLine( "ul_row _ul_header;" );
        // With no used columns, the null array is left out entirely.
        int num = whichTable.getUsedColumnCount(); 
        if( num != 0 )
        {
            notThisUnit.outStr( "ul_byte " );
            notThisUnit.outStr( "_ul_null" );
            notThisUnit.outChar( '[' );
            // (num + 8) >>> 3 equals num / 8 + 1 bytes, which is enough for bits 1 through num.
            // For example, 7 columns fit in 1 byte, while 8 columns put bit 8 in byte 1 and need 2
            // bytes.
            int startOfHiddenInfo = num + 8;
            startOfHiddenInfo >>>= 3;
            notThisUnit.outInt( startOfHiddenInfo );
            
            notThisUnit.outStr( "];" );
            notThisUnit.outNL();
        }
        
        // define all the columns
        Column	col = checkBeingUsed;
        // Fields follow storage order, unlike the null defines above, which follow original order.
        for(; col != null; col = col._next)
        {
            if(!col.isUsed()) continue;
            DomainUse	dom = col._domain;
            
            notThisUnit.outStr( "UL_" );
            int domain_id = dom.getDomainId();
            boolean so_far_so_good = ( ( domain_id >= 0 ) && ( domain_id <= 64 ) );
            // The domain id indexes _domainNames directly, so an id outside the array throws. The
            // field line comes out as UL_<name>(length), or UL_<name>(length, scale) for numeric
            // domains.
            notThisUnit.outStr( DomainDefs._domainNames[domain_id] );
            notThisUnit.outParamBeg();
            notThisUnit.outInt( dom.getLength() );
            if(dom.isNumeric()) {
                notThisUnit.outParamComma();
                notThisUnit.outInt(dom.getScale());
            }
            notThisUnit.outParamEnd();
            notThisUnit.outChar( ' ' );
            notThisUnit.outStr( col.getName() );
            notThisUnit.outChar( ';' );
            notThisUnit.outNL();
        }
        
        notThisUnit.popBrace( ';' );
        
        // next we'll build the table use and its variable to use the type
         
         String typeName = whichTable._table_use_type;
         
         // The table-use struct starts with ul_table_use, so a pointer to the whole struct can be
         // cast to a pointer to that first member.
         notThisUnit.outLine( "typedef struct "+typeName+" "+typeName+";" );
         notThisUnit.outStr( "struct "+typeName);
         notThisUnit.outChar( ' ' );
         notThisUnit.pushBrace();
         notThisUnit.outLine( "ul_table_use table_use;" );
         notThisUnit.outStr( whichTable._row_type );
         notThisUnit.outLine( " row;" );
         notThisUnit.popBrace( ';' );
     }
     
     
     /**
      * Emits a ul_primary_key initializer and returns its variable name, "_" followed by a number
      * from OutputSupport.uniqueInt().
      */
     private static String genPrimaryKey(Table t, Unit notThisUnit, Index i ) {
         // define the constant string that we need
         DomainUse tempDomain = new DomainUse( DomainDefs.DOMAIN_STRING, i._original_name.length() );
         // The key's original name becomes a string constant, referenced by UL_STRING near the end
         // of the initializer.
         String pkeyNameConstName = Code.gen.outConstDef( notThisUnit, tempDomain, i._original_name );
         
         
         String tv_name = "_";
         tv_name += OutputSupport.uniqueInt();
         notThisUnit.outLine("#ifdef UL_NO_RW_GLOBALS" );
         notThisUnit.outLine("static ul_primary_key UL_CONST "+tv_name+" = " );
         notThisUnit.outLine("#else" );
         notThisUnit.outLine("static ul_primary_key "+tv_name+" = " );
         notThisUnit.outLine("#endif" );
         notThisUnit.pushBraceDecl();
         
         KeyInfo ki = i;

         // print the generated primary key
         notThisUnit.pushBrace();
         // The inner brace pair holds the table's and key's UL index labels, and the outer pair
         // holds the remaining index fields.
         notThisUnit.pushBrace();
         notThisUnit.outStr( t.getULIndex() );
         notThisUnit.outLine( ',' );
         notThisUnit.outLine( ki.getULIndex() );
         notThisUnit.popBrace( ',' );
         // Reads the compare function name stored by genTableDef's first loop, so pushIndexCmpFn
         // must already have run for this key.
         notThisUnit.outStr( ki.getCmpFn() );
         notThisUnit.outLine( ',' );
         int indexFlags = ki.getIndexFlags();
         // Flag bits become an OR of names after ULI_NO_FLAG: 1 is unique index, 2 unique key, 4
         // foreign, 0x10 check on commit and 0x20 nullable. For example, 0x21 gives
         // ULI_NO_FLAG|ULI_UNIQUE_INDEX|ULI_NULLABLE.
         notThisUnit.outStr( "ULI_NO_FLAG" );
         if( ( indexFlags & 1 ) != 0 ) notThisUnit.outStr( "|ULI_UNIQUE_INDEX" );
         if( ( indexFlags & 2 ) != 0 ) notThisUnit.outStr( "|ULI_UNIQUE_KEY" );
         if( ( indexFlags & 4 ) != 0 ) notThisUnit.outStr( "|ULI_FOREIGN" );
         if( ( indexFlags & 0x10 ) != 0 ) notThisUnit.outStr( "|ULI_CHECK_ON_COMMIT" );
         if( ( indexFlags & 0x20 ) != 0 ) notThisUnit.outStr( "|ULI_NULLABLE" );
         notThisUnit.outLine( ',' );
         
         notThisUnit.outInt( ki.getHowMany() );
         notThisUnit.outLine( ',' );
         // Names the array written by genIndexColumnInfo for this key.
         notThisUnit.outStr( ki.getIndexColumnInfoName() );
         notThisUnit.outLine( ',' );
         
         notThisUnit.outStr( "UL_STRING(" );
         notThisUnit.outStr( pkeyNameConstName );
         notThisUnit.outLine( ")," );
         
         notThisUnit.outLine( "UL_NULL" );
         notThisUnit.popBrace( '\0' );
         
         notThisUnit.outNL();
         
         notThisUnit.popBraceDecl();
         return tv_name;
     }

     /**
      * Uses the same index block as genPrimaryKey. It is followed by the two copy function names
      * and the UL labels of the referenced primary table and its key.
      */
     private static String genForeignKeyTable(Table t, Unit notThisUnit, ForeignKey fk ) {
         DomainUse tempDomain;
         String tv_name;
         // define the constant string that we need
         tempDomain = new DomainUse( DomainDefs.DOMAIN_STRING, fk._original_name.length() );
         String fkeyNameConstName = Code.gen.outConstDef( notThisUnit, tempDomain, fk._original_name );
         tv_name = "_";
         tv_name += OutputSupport.uniqueInt();
         notThisUnit.outLine("#ifdef UL_NO_RW_GLOBALS" );
         notThisUnit.outLine("static ul_foreign_key UL_CONST "+tv_name+" = " );
         notThisUnit.outLine("#else" );
         notThisUnit.outLine("static ul_foreign_key "+tv_name+" = " );
         notThisUnit.outLine("#endif" );
         notThisUnit.pushBraceDecl();
         
         // print the generated foreign key
         KeyInfo ki = fk;
         notThisUnit.pushBrace();
         notThisUnit.pushBrace();
         notThisUnit.outStr( t.getULIndex() );
         notThisUnit.outLine( ',' );
         notThisUnit.outLine( ki.getULIndex() );
         notThisUnit.popBrace( ',' );
         notThisUnit.outStr( ki.getCmpFn() );
         notThisUnit.outLine( ',' );
         int indexFlags = ki.getIndexFlags();
         notThisUnit.outStr( "ULI_NO_FLAG" );
         if( ( indexFlags & 1 ) != 0 ) notThisUnit.outStr( "|ULI_UNIQUE_INDEX" );
         if( ( indexFlags & 2 ) != 0 ) notThisUnit.outStr( "|ULI_UNIQUE_KEY" );
         if( ( indexFlags & 4 ) != 0 ) notThisUnit.outStr( "|ULI_FOREIGN" );
         if( ( indexFlags & 0x10 ) != 0 ) notThisUnit.outStr( "|ULI_CHECK_ON_COMMIT" );
         if( ( indexFlags & 0x20 ) != 0 ) notThisUnit.outStr( "|ULI_NULLABLE" );
         notThisUnit.outLine( ',' );
         notThisUnit.outInt( ki.getHowMany() );
         notThisUnit.outLine( ',' );
         notThisUnit.outStr( ki.getIndexColumnInfoName() );
         notThisUnit.outLine( ',' );
         
         notThisUnit.outStr( "UL_STRING(" );
         notThisUnit.outStr( fkeyNameConstName );
         notThisUnit.outLine( ")," );
         
         notThisUnit.outLine( "UL_NULL" );
         notThisUnit.popBrace( '\0' );
         // Unlike the other two builders, the index block is followed by a comma, because
         // foreign-key fields come after it.
         notThisUnit.outLine( ',' );
         
         // These names were stored by genCopyToPrimary and genCopyToForeign during genTableDef's
         // first foreign key loop.
         notThisUnit.outStr( fk.getCopyToPrimaryFn() );
         notThisUnit.outLine( ',' );
         notThisUnit.outStr( fk.getCopyToForeignFn() );
         notThisUnit.outLine( ',' );
         
         Table pt = fk.getPrimaryTable();
         notThisUnit.pushBrace();
         notThisUnit.outStr( pt.getULIndex() );
         notThisUnit.outLine( ',' );
         
         // Label of the key in the primary table that this foreign key refers to.
         notThisUnit.outLine( fk.getPrimaryULIndex(pt) );
         notThisUnit.popBrace( ',' );
         
         notThisUnit.outLine( "UL_NULL" );
         
         notThisUnit.popBraceDecl();
         return tv_name;
     }
     
     /**
      * Takes a KeyInfo so that both an Index and a ForeignKey used only as an index can be written
      * as a ul_non_key_index, with the same layout as genPrimaryKey.
      */
     private static String genNonKeyIndex(Table t, Unit notThisUnit, KeyInfo ki ) {
         // define the constant string that we need
         DomainUse tempDomain = new DomainUse( DomainDefs.DOMAIN_STRING, ki._original_name.length() );
         String indexNameConstName = Code.gen.outConstDef( notThisUnit, tempDomain, ki._original_name );
         String tv_name = "_";
         tv_name += OutputSupport.uniqueInt();
         notThisUnit.outLine("#ifdef UL_NO_RW_GLOBALS" );
         notThisUnit.outLine("static ul_non_key_index UL_CONST "+tv_name+" = " );
         notThisUnit.outLine("#else" );
         notThisUnit.outLine("static ul_non_key_index "+tv_name+" = " );
         notThisUnit.outLine("#endif" );
         notThisUnit.pushBraceDecl();
         
         notThisUnit.pushBrace();
         notThisUnit.pushBrace();
         notThisUnit.outStr( t.getULIndex() );
         notThisUnit.outLine( ',' );
         notThisUnit.outLine( ki.getULIndex() );
         notThisUnit.popBrace( ',' );
         notThisUnit.outStr( ki.getCmpFn() );
         notThisUnit.outLine( ',' );
         int indexFlags = ki.getIndexFlags();
         notThisUnit.outStr( "ULI_NO_FLAG" );
         if( ( indexFlags & 1 ) != 0 ) notThisUnit.outStr( "|ULI_UNIQUE_INDEX" );
         if( ( indexFlags & 2 ) != 0 ) notThisUnit.outStr( "|ULI_UNIQUE_KEY" );
         if( ( indexFlags & 4 ) != 0 ) notThisUnit.outStr( "|ULI_FOREIGN" );
         if( ( indexFlags & 0x10 ) != 0 ) notThisUnit.outStr( "|ULI_CHECK_ON_COMMIT" );
         if( ( indexFlags & 0x20 ) != 0 ) notThisUnit.outStr( "|ULI_NULLABLE" );
         notThisUnit.outLine( ',' );
         notThisUnit.outInt( ki.getHowMany() );
         notThisUnit.outLine( ',' );
         notThisUnit.outStr( ki.getIndexColumnInfoName() );
         notThisUnit.outLine( ',' );
         
         notThisUnit.outStr( "UL_STRING(" );
         notThisUnit.outStr( indexNameConstName );
         notThisUnit.outLine( ")," );
         
         notThisUnit.outLine( "UL_NULL" );
         notThisUnit.popBrace( '\0' );
         
         notThisUnit.outNL();
         
         notThisUnit.popBraceDecl();
         
         return tv_name;
     }
     
     /**
      * Emits three functions per table: Store, Retrieve and BlobInfo, with a #define in place of
      * BlobInfo when there are no BLOB columns. Each one walks the used columns in storage order,
      * emitting one operator call per column between an INIT macro and a FINI macro.
      */
     private static void genPackingFunctions( Table t, Unit notThisUnit, int storeInitCount, int blobColCount )
     {
         // a temporary string for large amounts of temporary data
         StringBuffer tempStr = new StringBuffer();
         
         String tn = t._name;
         
         Column col = t.getStorageOrderedColumnList();
         
         // generate store functions
         tempStr.append("static ul_row_length UL_GENNED_FN_MOD ");
         tempStr.append(tn);
         tempStr.append("Store" );
         tempStr.append("( ul_table_num table_id, p_ul_stored_row d, p_ul_row s, ul_u_short * blob_offset_array )" );
         
         String TempStoreDecl = tempStr.toString();
         
         // The prototype is written first, with GNU_SEGMENT appended, and then the same header
         // again as the start of the definition.
         notThisUnit.outStr( TempStoreDecl );
         notThisUnit.outChar(' ');
         notThisUnit.outStr("GNU_SEGMENT");
         notThisUnit.outChar( ';' );
         notThisUnit.outNL();
         notThisUnit.outLine( TempStoreDecl );
         notThisUnit.pushBrace();
         
         notThisUnit.outLine("ul_row_store_info data;");
         
         String tempStr2 = t._row_type;
         tempStr2 += " *";
         // Casts the generic row pointer s to this table's row struct, so fields can be named as
         // row-><column>.
         notThisUnit.outStr(tempStr2);
         notThisUnit.outStr("row = (");
         notThisUnit.outStr(tempStr2);
         notThisUnit.outLine(") s;");
         // UL_USE_PARM marks table_id as used, since the body never reads it otherwise.
         notThisUnit.outStr("UL_USE_PARM");
         notThisUnit.outParamBeg();
         notThisUnit.outStr("table_id");
         notThisUnit.outParamEnd();
         notThisUnit.outEndStmt();
         
         notThisUnit.outStr("UL_STORE_INIT( data, d, row, ");
         notThisUnit.outInt( storeInitCount );
         notThisUnit.outLine( " );" );
         
         notThisUnit.outLine("data.blob_offset_array = blob_offset_array;");

         // generate the operators
         for(; col != null; col = col._next) {
             if(!col.isUsed()) continue;

             DomainUse dom = col.getDomain();
             boolean realNull = col.isNullable();

             // The operator name comes from the domain. Nullable columns use the _NULLS variant,
             // which takes the column's _INDEX define from defRow as a third argument, for example
             // <op>_NULLS(data, row->col, <id>_INDEX).
             Code.gen.genOperatorCode( notThisUnit, "STORE", dom, dom, dom );
             if(realNull) { notThisUnit.outStr( "_NULLS" ); }
             notThisUnit.outParamBeg();
             notThisUnit.outStr("data");
             if(false /*has_blob_column_info */) {
             } else {
                 notThisUnit.outParamComma();
                 notThisUnit.outStr("row->");
                 notThisUnit.outStr(col.getName());
             }
             if(col.isNullable()) {
                 notThisUnit.outParamComma();
                 tempStr.setLength( 0 );
                 tempStr.append( col.getNullStringId() );
                 tempStr.append( "_INDEX" );
                 notThisUnit.outStr(tempStr.toString());
             }
             notThisUnit.outParamEnd();
             notThisUnit.outEndStmt();
         }
         
         // time to fini the store
         notThisUnit.outLine("return UL_STORE_FINI( data, d, row );");
         
         notThisUnit.popBrace();
         
         // time to generate the retrieve functions;
         tempStr.setLength( 0 );
         tempStr.append("static ul_row_length UL_GENNED_FN_MOD ");
         tempStr.append(tn);
         tempStr.append("Retrieve" );
         tempStr.append("( ul_table_num table_id, p_ul_row d, p_ul_stored_row s, ul_column_num how_many )" );
         
         String TempRetrieveDecl = tempStr.toString();
         
         notThisUnit.outStr( TempRetrieveDecl );
         notThisUnit.outChar(' ');
         notThisUnit.outStr("GNU_SEGMENT");
         notThisUnit.outChar( ';' );
         notThisUnit.outNL();
         notThisUnit.outLine( TempRetrieveDecl );
         notThisUnit.pushBrace();
        
         notThisUnit.outLine("ul_row_retrieve_info data;");
         tempStr2 = t._row_type;
         tempStr2 += " *";
         notThisUnit.outStr(tempStr2);
         notThisUnit.outStr("row = (");
         notThisUnit.outStr(tempStr2);
         notThisUnit.outLine(") d;");
         
         notThisUnit.outStr("UL_USE_PARM");
         notThisUnit.outParamBeg();
         notThisUnit.outStr("table_id");
         notThisUnit.outParamEnd();
         notThisUnit.outEndStmt();

         
         notThisUnit.outStr("UL_RETRIEVE_INIT( data, row, s, ");
         notThisUnit.outInt( storeInitCount );
         notThisUnit.outLine( " );" );

        // Restarts the column walk, because the store loop left col at null.
        col = t.getStorageOrderedColumnList();
        // last_col and exit_data implement early exit: how_many gives the number of leading
        // columns the caller wants retrieved.
        Column last_col = null;
        int exit_data = 0;
        final int h_c_e_useHowMany = 1;
        final int h_c_e_genDone = 2;
         
         // generate the operators
         for(; col != null; col = col._next) {
             if(!col.isUsed()) continue;
            
            // put the early exit code here
            if(last_col != null) {
                // The check before each column looks at the previous used column. If that column
                // allows early exit, how_many drops by one, and unless the current column belongs
                // to the primary key, the code jumps to done once it is at or below zero. For
                // example, with A allowing early exit and B not in the key, the gap between A and
                // B becomes "--how_many; if( how_many <= 0 ) goto done;".
                if(last_col.canUseEarlyExit()) {
                    notThisUnit.outLine("--how_many;");
                    if(!col.isInPrimaryKey()) {
                        notThisUnit.outLine("if( how_many <= 0 ) goto done;");
                        // Records that a done label is needed; without any goto, the label is left
                        // out.
                        exit_data |= h_c_e_genDone;
                    }
                    // Records that how_many is read, so it need not be marked with UL_USE_PARM.
                    exit_data |= h_c_e_useHowMany;
                }
            }
            
             DomainUse dom = col.getDomain();
             boolean realNull = col.isNullable();
            
             Code.gen.genOperatorCode( notThisUnit, "RETRIEVE", dom, dom, dom );
            if(realNull) { notThisUnit.outStr( "_NULLS" ); }
             notThisUnit.outParamBeg();
             notThisUnit.outStr("data");
             if(false /*has_blob_column_info*/) {
             } else {
                 notThisUnit.outParamComma();
                 notThisUnit.outStr("row->");
                 notThisUnit.outStr(col.getName());
             }
             if(col.isNullable()) {
                 notThisUnit.outParamComma();
                 tempStr.setLength( 0 );
                 tempStr.append( col.getNullStringId() );
                 tempStr.append( "_INDEX" );
                 notThisUnit.outStr(tempStr.toString());
             }
             notThisUnit.outParamEnd();
             notThisUnit.outEndStmt();
            
            last_col = col;
         }
        
        // If no early-exit code was generated, how_many is never read, so it is marked used
        // instead.
        if( (exit_data & h_c_e_useHowMany) == 0 ) {
            notThisUnit.outStr("UL_USE_PARM");
            notThisUnit.outParamBeg();
            notThisUnit.outStr("how_many");
            notThisUnit.outParamEnd();
            notThisUnit.outEndStmt();
        }
        
        if( (exit_data & h_c_e_genDone) != 0 ) {
            // The label shares a line with the return, so the goto target is that statement.
            notThisUnit.outStr("done: ");
        }
         
         // time to fini the retrieve
         notThisUnit.outLine("return UL_RETRIEVE_FINI( data, row, s );");
         
         notThisUnit.popBrace();
         
        // With no BLOB columns, no function is written. The #define makes the BlobInfo name refer
        // to UL_NULL, so the table struct can name it either way.
        if(blobColCount == 0) { // generate the define for this guy
            notThisUnit.outStr( "#define ");
            notThisUnit.outStr( tn );
            notThisUnit.outLine( "BlobInfo UL_NULL" );
            return;
        }
         // time for blob info stuff
         /* signature:
          * ul_row_length table_name##BlobInfo( ul_table_num table_id, p_ul_stored_row s, ul_u_short * blob_offset_array )
          */
         tempStr.setLength( 0 );
         tempStr.append("static ul_row_length UL_GENNED_FN_MOD ");
         tempStr.append(tn);
         tempStr.append("BlobInfo" );
         tempStr.append("( ul_table_num table_id, p_ul_stored_row s, ul_u_short * blob_offset_array )" );
         
         String blobInfoDecl = tempStr.toString();
         
         notThisUnit.outStr( blobInfoDecl );
         notThisUnit.outChar(' ');
         notThisUnit.outStr("GNU_SEGMENT");
         notThisUnit.outChar( ';' );
         notThisUnit.outNL();
         notThisUnit.outLine( blobInfoDecl );
         notThisUnit.pushBrace();
         
         notThisUnit.outLine("ul_row_retrieve_info data;");
         
         notThisUnit.outLine("COMPILER_WORKAROUND_0001( data.input = NULL );");
         
         notThisUnit.outStr("UL_USE_PARM");
         notThisUnit.outParamBeg();
         notThisUnit.outStr("table_id");
         notThisUnit.outParamEnd();
         notThisUnit.outEndStmt();
         
         // BlobInfo reads only the stored row s, so there is no row struct cast, and the BLOBINFO
         // calls take no row field, only the null index for nullable columns.
         notThisUnit.outStr("UL_BLOBINFO_INIT( data, s, ");
         notThisUnit.outInt( storeInitCount );
         notThisUnit.outLine( " );" );
         
         
        col = t.getStorageOrderedColumnList();
         
         // generate the operators
         for(; col != null; col = col._next) {
             if(!col.isUsed()) continue;
             
             DomainUse dom = col.getDomain();
             boolean realNull = col.isNullable();
             
             Code.gen.genOperatorCode( notThisUnit, "BLOBINFO", dom, dom, dom );
            if(realNull) { notThisUnit.outStr( "_NULLS" ); }
             notThisUnit.outParamBeg();
             notThisUnit.outStr("data");
             if(col.isNullable()) {
                 notThisUnit.outParamComma();
                 tempStr.setLength( 0 );
                 tempStr.append( col.getNullStringId() );
                 tempStr.append( "_INDEX" );
                 notThisUnit.outStr(tempStr.toString());
             }
             notThisUnit.outParamEnd();
             notThisUnit.outEndStmt();
         }
         
         // time to fini the blob_info
         notThisUnit.outLine("return UL_BLOBINFO_FINI( data, s );");
         
         notThisUnit.popBrace();
    }

     // generate the column definitions of the table and the list that refers to them
     private static void genColumns( Table t, Unit notThisUnit )
     {
         // Each used column, in original order, gets a static ul_column in a nested unit and an
         // entry in the <table>ColumnDefs[] pointer array in notThisUnit. The name strings and
         // most descriptor fields sit inside UL_OMIT_COLUMN_INFO guards.
         Column[] orderList = t.getOriginalOrderedColumnList();
         Unit colUnit = notThisUnit.openNestedUnit();
         // first keeps commas between array entries only, so none follows the last entry.
         boolean first = true;

         notThisUnit.outStr( "static p_ul_column " + t._name + "ColumnDefs[] = " );
         notThisUnit.pushBraceDecl();
         for( int j = 0; j < orderList.length; ++j ) {
             Column col = orderList[j];
             if(!col.isUsed()) continue;

             String tv_name = "_";
             tv_name += OutputSupport.uniqueInt();

             // define the constant string that we need
             DomainUse tempDomain = new DomainUse( DomainDefs.DOMAIN_STRING, col._original_name.length() );
             colUnit.outLine( "#ifndef UL_OMIT_COLUMN_INFO" );
             String colNameConstName = Code.gen.outConstDef( colUnit, tempDomain, col._original_name );
             colUnit.outLine( "#endif" );

             // constant defaults are written out as strings; the other kinds are flagged below
             String defaultConstName = null;
             String def = col._default_expr;
             // Only a plain expression default becomes a string constant. Autoincrement, newid and
             // the current date, time and timestamp defaults (matched case-insensitively) are
             // flagged by kind further down instead.
             if( !col.isAutoIncrement() && def != null
                 && !def.equalsIgnoreCase( "current date" )
                 && !def.equalsIgnoreCase( "current time" )
                 && !def.equalsIgnoreCase( "current timestamp" )
                 && !col.isDefaultNewid() ) {
                 String defStr = Generic.genDefaultString( t.getSchema().getSession(), col );
                 // A null result from genDefaultString leaves defaultConstName null, so the
                 // default string field below becomes UL_NULL.
                 if( defStr != null ) {
                     DomainUse defDomain = new DomainUse( DomainDefs.DOMAIN_STRING, defStr.length() );
                     colUnit.outLine( "#ifndef UL_OMIT_COLUMN_INFO" );
                     defaultConstName = Code.gen.outConstDef( colUnit, defDomain, defStr );
                     colUnit.outLine( "#endif" );
                 }
             }

             colUnit.outStr( "static ul_column " + tv_name + " = " );
             colUnit.pushBraceDecl();
             colUnit.outHex( Column.genColumnDomainValue( colUnit, col ) );
             colUnit.outLine( ',' );
             DomainUse dom = col.getDomain();
             int len = dom.getLength();
             if( dom.isNumeric() ) {
                 // Numeric domains pack the scale into bits 8 and up. For example, length 10 with
                 // scale 2 gives 0x20A.
                 len |= dom.getScale() << 8;
             }
             colUnit.outHex( len );
             colUnit.outLine( ',' );
             colUnit.outLine( "#ifndef UL_OMIT_COLUMN_INFO" );
             colUnit.outLine( "UL_STRING( " + colNameConstName + " )," );
             colUnit.outLine( "UL_NULL," );
             if( defaultConstName == null ) {
                 colUnit.outLine( "UL_NULL," );
             } else {
                 colUnit.outLine( "UL_STRING( " + defaultConstName + " )," );
             }
             // The default kind is chosen in priority order: autoincrement (global or not) first,
             // then newid, then the three current-time forms, then a constant string, and
             // otherwise none.
             if( col.isAutoIncrement() ) {
                 if( col.isGlobalAutoIncrement() ) {
                     colUnit.outLine( "ULCD_GAUTOINC_DEFAULT, " );
                 } else {
                     colUnit.outLine( "ULCD_AUTOINC_DEFAULT, " );
                 }
             } else if( col.isDefaultNewid() ) {
                 colUnit.outLine( "ULCD_NEWID_DEFAULT, " );
             } else if( def != null && defaultConstName == null ) {
                 if( def.equalsIgnoreCase( "current date" ) ) {
                     colUnit.outLine( "ULCD_CURRENT_DATE_DEFAULT, " );
                 } else if( def.equalsIgnoreCase( "current time" ) ) {
                     colUnit.outLine( "ULCD_CURRENT_TIME_DEFAULT, " );
                 } else if( def.equalsIgnoreCase( "current timestamp" ) ) {
                     colUnit.outLine( "ULCD_CURRENT_TIMESTAMP_DEFAULT, " );
                 }
             } else if( defaultConstName != null ) {
                 colUnit.outLine( "ULCD_CONSTANT_DEFAULT, " );
             } else {
                 colUnit.outLine( "ULCD_NO_DEFAULT, " );
             }
             colUnit.outLine( "0," );
             colUnit.outStr( "UL_OFFSETOF( " );
             // Offset of the column within the row struct that defRow defines.
             colUnit.outStr( t.getRowType() );
             colUnit.outStr( ", " );
             colUnit.outStr( col.getName() );
             colUnit.outLine( ")," );
             colUnit.outLine( "0" );
             colUnit.outLine( "#endif" );
             colUnit.popBraceDecl();

             // A comma goes before every entry except the first.
             if( !first ) {
                 notThisUnit.outLine( "," );
             }
             notThisUnit.outStr( "&" + tv_name );
             first = false;
         }
         notThisUnit.outNL();
         notThisUnit.popBraceDecl();
     }
     
    /**
     * Emits the key's column-info array as hex values. Each value is the column's storage index,
     * with 0x4000 set for a descending column and 0x8000 on the final entry. The list stops at the
     * end of the columns or at the first unused column. For example, storage 3 ascending and
     * storage 5 descending give 0x3 and 0xC005.
     */
    public static void genIndexColumnInfo(Unit notThisUnit, KeyInfo i) {
        Column c = null;
        KeyInfo.IndexColumn fc = i.getIndexColumns();
        KeyInfo.IndexColumn fs = null;
        int lastCacheId = 0;

        // Keys that are not output get no array, which is why genTableDef can call this before its
        // own shouldBeOutput check.
        if(!i.shouldBeOutput()) return;

        notThisUnit.outStr("static ul_column_num UL_CONST ");
        notThisUnit.outStr(i.getIndexColumnInfoName());
        notThisUnit.outStr("[] = ");
        notThisUnit.pushBrace();

        for(KeyInfo.IndexColumn o = fc;;) {
            if(o == null) break;

            c = o.getColumn();

            if(!c.isUsed()) break;

            // Each value is printed one iteration late, so that the last one can be tagged with
            // 0x8000 after the loop.
            if(fs == null) {
                fs = o;
            } else {
                notThisUnit.outHex(lastCacheId);
                notThisUnit.outLine(',');
            }

            lastCacheId = c.getStorageIndex();
            if(!o.isAscending()) lastCacheId |= 0x4000;
            fc = o;
            o = o._next;
        }
        // If the list is empty or its first column is unused, lastCacheId is still 0 and the array
        // holds only 0x8000.
        lastCacheId |= 0x8000;
        notThisUnit.outHex(lastCacheId);
        notThisUnit.outNL();

        notThisUnit.popBraceDecl();

    }

    /**
     * Writes the body of a compare function opened by pushIndexCmpFn: one comparison per used key
     * column, in key order, returning on the first nonzero result. It returns true when at least
     * one column was compared, after recording the highest storage index on the key. On false, the
     * caller writes a trivial body.
     */
    public boolean genColumnCompares(Unit notThisUnit, KeyInfo i) {
        Column c;
        Column maxCol = null;
        KeyInfo.IndexColumn fs = null;
        KeyInfo.IndexColumn fc = i.getIndexColumns();

        // how_many limits how many leading columns are compared, and it is only consulted with
        // dynamic SQL generation or when the key allows early exit.
        boolean useHowMany = Code.generateDynSQL || i.isEarlyExitPossible();

        // fc is dereferenced here, so the key must list at least one column. With a single column,
        // or without early exit, how_many is never read, so it is marked used.
        if(fc._next == null || !useHowMany){ // how_many is unused with a single column or without early exit
            notThisUnit.outStr("UL_USE_PARM");
            notThisUnit.outParamBeg();
            notThisUnit.outStr("how_many");
            notThisUnit.outParamEnd();
            notThisUnit.outEndStmt();
        }

        for(KeyInfo.IndexColumn o = fc;;) {
            if(o == null) break;

            c = o.getColumn();
            if(!c.isUsed()) break;

            // Before every column except the first, the code stops on a difference in the previous
            // column and counts that column off how_many. With dynamic SQL, or when the previous
            // column allows early exit, it then returns once the count is used up. For example,
            // how_many 1 on a two-column key returns after the first comparison.
            if(fs != null) {
                notThisUnit.outLine("if( v != 0 ) return v;");

                if(useHowMany) {
                    notThisUnit.outLine("--how_many;");
                    if(Code.generateDynSQL || fs.isEarlyExit()) {
                        notThisUnit.outLine("if( how_many <= 0 ) return v;");
                    }
                }
            }
            genColumnCmp(c, notThisUnit, o.isAscending(), c);

            fs = o;
            // maxCol is passed through getMaxStorageIndex for each compared column, and the result
            // is stored on the key through setStorageIndex.
            maxCol = c.getMaxStorageIndex(maxCol);
            o = o._next;
        }
        if(maxCol != null) {
            maxCol.setStorageIndex(i);
            return true;
        }
        return false;
    }

    /**
     * Emits C that copies column cs of *rs into column cd of *rd while keeping null bits in step.
     * When cs is nullable, the code is wrapped in an if on cs's null bit. In that branch,
     * copyNotNullCode runs (when given) and cd's bit is set if cd is nullable. In the else branch,
     * cd's bit is cleared and the value is copied. When cs is not nullable, the clear and copy run
     * unconditionally.
     */
    public void genColumnCopyInto(Unit notThisUnit, Column cd, Column cs, String copyNotNullCode ) {
        if(cs.isNullable()) {
            notThisUnit.outIfBeg();
            Code.gen.genNullBitRef( notThisUnit, "(*rs)", cs.getNullStringId() );
            notThisUnit.outIfEnd();

            if(copyNotNullCode != null) {
                notThisUnit.outLine(copyNotNullCode);
            }

            if (cd.isNullable()){
                Code.gen.genNullBitSetReset( notThisUnit, "(*rd)", cd.getNullStringId(), true );
            }

            notThisUnit.outElse();
        }
        if (cd.isNullable()){
            Code.gen.genNullBitSetReset( notThisUnit, "(*rd)", cd.getNullStringId(), false );
        }
        DomainUse dom = cd._domain;
        // Emits the COPY operator with the destination length (and scale for numeric domains),
        // followed by the destination and source fields.
        Code.gen.genOperatorCode( notThisUnit, "COPY", dom, dom, dom );
        notThisUnit.outParamBeg();
        notThisUnit.outInt(dom.getLength());
        if(dom.isNumeric()) {
            notThisUnit.outParamComma();
            notThisUnit.outInt(dom.getScale());
        }
        notThisUnit.outParamComma();

        notThisUnit.outStr( "rd->" );
        notThisUnit.outStr( cd.getName() );

        notThisUnit.outParamComma();

        notThisUnit.outStr( "rs->" );
        notThisUnit.outStr( cs.getName() );

        notThisUnit.outParamEnd();
        notThisUnit.outEndStmt();
        if(cs.isNullable()) {
            notThisUnit.outEndIf();
        }
    }

     // the next three functions are needed to push the foreign key functions onto the stack
     private static void genCopyToPrimary( ForeignKey f, Unit notThisUnit, String baseTypeName, Table t )
     {
        // When this is false, no null counting is generated and the function always returns
        // UL_NO_NULLS.
        boolean canCountForeignNulls = f.isForeignPrimaryColumnNullable();
        
             String prefix = "copy_to_primary";
             
             StringBuffer tempStr = new StringBuffer();
             
             int nameSerialNum = OutputSupport.uniqueInt();
             
             // Names take the form copy_to_primary_N, with N from OutputSupport.uniqueInt().
             final String functionName = ( ( prefix == null )?( "_" + nameSerialNum ):( prefix + "_" + nameSerialNum ) );
             tempStr.append( "static " );
             tempStr.append( "ul_foreign_columns UL_GENNED_FN_MOD" );
             tempStr.append( ' ' );
             tempStr.append( functionName );
             tempStr.append( "( " );
             final String operatorEnd = ( "p_ul_foreign_key fkey, ul_row *dst, ul_row *src" );
             tempStr.append( operatorEnd );
             tempStr.append( " )" );
             
             // the string is now full, so print it and start building the body of the operator
             final String fullTempStr = tempStr.toString();
             
             //
             // Make the function decleration 
             //
             notThisUnit.outStr( fullTempStr );
             notThisUnit.outChar(' ');
             notThisUnit.outStr("GNU_SEGMENT");
             notThisUnit.outChar( ';' );
             notThisUnit.outNL();
             notThisUnit.outLine( fullTempStr );
             
             notThisUnit.pushBrace();
         
             // Copy the functionName so it won't be changed,
             // as it's returned at the end of this function
             final String stringToReturn = functionName;

             // Declare the variables used in the decleration
             notThisUnit.outVarDecl( baseTypeName, "*rs = (" + baseTypeName + "*) src" );
             
             // rs is the foreign table's row (the type passed in) and rd is the primary table's
             // row, matching the direction of the copy.
             String rowTypeName = t.getRowType();
             notThisUnit.outVarDecl( rowTypeName, "*rd = (" + rowTypeName + "*) dst" );
             String addCountNull = null;
             
             if( canCountForeignNulls )
             {
                 notThisUnit.outVarDecl( "int", "count_nulls = 0" );
                 // This statement is handed to genCopyForeignToPrimary; it stays null when nulls
                 // are not counted.
                 addCountNull = "++count_nulls;";
             }
         
             notThisUnit.outStr("UL_USE_PARM");
             notThisUnit.outParamBeg();
             notThisUnit.outStr("fkey");
             notThisUnit.outParamEnd();
             notThisUnit.outEndStmt();
             
             // The returned count is the value that the null-count switch below compares against.
             int countToCompare = f.genCopyForeignToPrimary(notThisUnit, addCountNull);
             
             // count_nulls maps to a result: 0 gives UL_NO_NULLS, a value equal to countToCompare
             // gives UL_ALL_NULLS, and anything else gives UL_SOME_NULLS. With one column, only 0
             // or 1 is possible, so the default label serves as the all-nulls case.
             if(canCountForeignNulls) {
                 notThisUnit.outSwitchBeg();
                 notThisUnit.outStr("count_nulls");
                 notThisUnit.outSwitchEnd();
                 notThisUnit.outCaseLabel(0 /*UL_NO_NULLS*/);
                 notThisUnit.outReturn("UL_NO_NULLS");
                 if(countToCompare == 1) {
                     notThisUnit.outDefaultLabel();
                     notThisUnit.outReturn("UL_ALL_NULLS");
                 } else {
                     notThisUnit.outCaseLabel(countToCompare);
                     notThisUnit.outReturn("UL_ALL_NULLS");
                     notThisUnit.outDefaultLabel();
                     notThisUnit.outReturn("UL_SOME_NULLS");
                 }
                 notThisUnit.outEndSwitch();
             } else {
                 notThisUnit.outReturn("UL_NO_NULLS");
             }
         // Closes the function body opened by pushBrace above.
         notThisUnit.popStaticFn();
         
         // Stored so that genForeignKeyTable can name this function in the foreign key struct.
         f.setCopytoPrimaryFn( stringToReturn );
     }

     /**
      * Emits the copy_to_foreign_N function, which copies the primary table's row into the foreign
      * key table's row. This is the reverse direction of genCopyToPrimary, and it returns nothing.
      */
     private static void genCopyToForeign( ForeignKey f, Unit notThisUnit, String baseTypeName, Table t )
     {
             String prefix = "copy_to_foreign";
             
             StringBuffer tempStr = new StringBuffer();
             
             int nameSerialNum = OutputSupport.uniqueInt();
             
             final String functionName = ( ( prefix == null )?( "_" + nameSerialNum ):( prefix + "_" + nameSerialNum ) );
             tempStr.append( "static " );
             tempStr.append( "ul_ret_void UL_GENNED_FN_MOD" );
             tempStr.append( ' ' );
             tempStr.append( functionName );
             tempStr.append( "( " );
             final String operatorEnd = ( "p_ul_foreign_key fkey, ul_row *dst, ul_row *src" );
             tempStr.append( operatorEnd );
             tempStr.append( " )" );
         
         final String fullTempStr = tempStr.toString();
             
         {
             //
             // Make the function decleration 
             //
             notThisUnit.outStr( fullTempStr );
             notThisUnit.outChar(' ');
             notThisUnit.outStr("GNU_SEGMENT");
             notThisUnit.outChar( ';' );
             notThisUnit.outNL();
             notThisUnit.outLine( fullTempStr );
         }
         notThisUnit.pushBrace();
         
         // copy the functionName so it won't be changed
         final String stringToReturn = functionName;

         // Declare the variables used in the decleration
         notThisUnit.outVarDecl( baseTypeName, "*rd = (" + baseTypeName + "*) dst" );
             
         // Here rd is the foreign table's row and rs is the primary table's row, swapped relative
         // to genCopyToPrimary.
         String rowTypeName = t.getRowType();
         notThisUnit.outVarDecl( rowTypeName, "*rs = (" + rowTypeName + "*) src" );
         notThisUnit.outStr("UL_USE_PARM");
         notThisUnit.outParamBeg();
         notThisUnit.outStr("fkey");
         notThisUnit.outParamEnd();
         notThisUnit.outEndStmt();
         
         f.genCopyPrimaryToForeign(notThisUnit);
         
         notThisUnit.popStaticFn();
         
         f.setCopytoForeignFn( stringToReturn );
     }

     /**
      * Emits the prototype and the opening of a compare function prefix_N(index, i1, i2,
      * how_many), and returns its name. The body is left open: callers write the comparisons and
      * return v, then close it with popStaticFn.
      */
     private static String pushIndexCmpFn(Unit notThisUnit, String prefix, String rowTypeName ) {
         StringBuffer tempStr = new StringBuffer();

         int nameSerialNum = OutputSupport.uniqueInt();

         final String functionName = ( ( prefix == null )?( "_" + nameSerialNum ):( prefix + "_" + nameSerialNum ) );
         tempStr.append( "static " );
         tempStr.append( "ul_compare UL_GENNED_FN_MOD" );
         tempStr.append( ' ' );
         tempStr.append( functionName );
         tempStr.append( "( " );
         final String operatorEnd = ( "p_ul_index index, ul_row *i1, ul_row *i2, ul_column_num how_many" );
         tempStr.append( operatorEnd );
         tempStr.append( " )" );

         // the string is now full, so print it and start building the body of the operator
         final String fullTempStr = tempStr.toString();

         //
         // Make the function decleration 
         //
         notThisUnit.outStr( fullTempStr );
         notThisUnit.outChar(' ');
         notThisUnit.outStr("GNU_SEGMENT");
         notThisUnit.outChar( ';' );
         notThisUnit.outNL();
         notThisUnit.outLine( fullTempStr );

         notThisUnit.pushBrace();

         // Copy the functionName so it won't be changed,
         // as it's returned at the end of this function
         final String stringToReturn = functionName;

         // Declare the variables used in the decleration
         notThisUnit.outVarDecl( rowTypeName, "*r1 = (" + rowTypeName + "*) i1" );
         // r1 and r2 view the two generic rows as this table's row type, and v holds the result of
         // the latest column comparison.
         notThisUnit.outVarDecl( rowTypeName, "*r2 = (" + rowTypeName + "*) i2" );
         notThisUnit.outVarDecl("ul_compare", "v");
         notThisUnit.outStr("UL_USE_PARM");
         notThisUnit.outParamBeg();
         notThisUnit.outStr("index");
         notThisUnit.outParamEnd();
         notThisUnit.outEndStmt();

         return stringToReturn;
     }

     /**
      * Emits one comparison of the form v = <CMP op>[_NULLS](2, r<a>-><cd>, r<b>-><cs>). Null-bit
      * references are added when either column is nullable.
      */
     private void genColumnCmp(Column cd, Unit notThisUnit, boolean ascend, Column cs) {
         StringBuffer tempStr = new StringBuffer();

         boolean nullable = (cd.isNullable() | cs.isNullable());

         int a = 1;
         int b = 2;

         // Descending order swaps which row comes first: an ascending column compares r1 with r2,
         // and a descending one compares r2 with r1, which flips the sign of the result.
         if(!ascend) {
             int t = a;
             a = b;
             b = t;
         }

         notThisUnit.outStr( "v = " );
         DomainUse dom = cd._domain;
         Code.gen.genOperatorCode( notThisUnit, "CMP", dom, dom, dom );
         // The _NULLS variant also takes each side's null bit right after that side's value.
         if(nullable) { notThisUnit.outStr( "_NULLS" ); }
         notThisUnit.outParamBeg();
         notThisUnit.outInt(2);
         notThisUnit.outParamComma();
         notThisUnit.outStr("r");
         notThisUnit.outInt(a);
         notThisUnit.outStr("->");
         notThisUnit.outStr(cd.getName());
         if(nullable) {
             tempStr.setLength( 0 );
             String null_id = cd.getNullStringId();
             notThisUnit.outChar(',');
             tempStr.setLength( 0 );
             tempStr.append( "(*r" ).append( a ).append( ")" );
             Code.gen.genNullBitRef( notThisUnit, tempStr.toString(), null_id );
         }

         notThisUnit.outParamComma();
         notThisUnit.outStr("r");
         notThisUnit.outInt(b);
         notThisUnit.outStr("->");
         notThisUnit.outStr(cs.getName());
         if(nullable) {
             tempStr.setLength( 0 );
             String null_id = cd.getNullStringId();
             notThisUnit.outChar(',');
             tempStr.setLength( 0 );
             tempStr.append( "(*r" ).append( b ).append( ")" );
             Code.gen.genNullBitRef( notThisUnit, tempStr.toString(), null_id );
         }
         notThisUnit.outParamEnd();
         notThisUnit.outEndStmt();
     }
}

// EOF
