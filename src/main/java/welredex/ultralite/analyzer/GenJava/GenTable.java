/*
 * Generates Java source text for table support classes: a comparator class per emitted index and
 * foreign key, a table constructor that fills in the index array and per-column bitmaps, row
 * domain and ordering tables, and expressions that reach column values and null flags inside
 * generated cursor code. All text goes through an OutputSupport.Unit, whose pushBrace/popBrace and
 * pushDepth/popDepth calls must stay paired for the output to nest correctly. genTableDef drives
 * class output, calling genColumnCompares (which calls genColumnCmp per key column) and
 * genForeignKeyCopyFns. defRow sets each column's _usage_order, which its own ROW_ORDER output
 * then reads. The _Idx constants and the _index array both walk indexes first, then foreign keys,
 * under the same shouldBeOutput filter, so each constant's value is its position in that array.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Code;
import welredex.ultralite.analyzer.Column;
import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.ForeignKey;
import welredex.ultralite.analyzer.Index;
import welredex.ultralite.analyzer.KeyInfo;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.Table;
import welredex.ultralite.analyzer.TableUse;

import java.util.Vector;

/**
 * Abstract generator whose methods only append text to the unit they are given; genOperatorCode
 * and genDomainLabel are inherited rather than defined here.
 */
public abstract class GenTable
    extends Gen
{
    /**
     * Emits the body of a generated compare method, one comparison per leading used key column,
     * leaving the last result in v for the caller's "return v;". For key (a, b) with early exit
     * off the output is "v = CMP(r1.a, r2.a); if( v != 0 ) return v; v = CMP(r1.b, r2.b);".
     * Returns false when no column was compared, so the caller can emit a fallback body.
     */
    public boolean genColumnCompares( OutputSupport.Unit unit, KeyInfo key )
    {
        Column			max_storage_column;
        KeyInfo.IndexColumn	column;
        Column			col;
        boolean			early_exit_possible;
        KeyInfo.IndexColumn	prior_index_column;

        column = key.getIndexColumns();
	// When early exit is possible, the generated code also counts down how_many after each equal
	// column and may return before comparing the rest.
	early_exit_possible = key.isEarlyExitPossible();

	// -- scan the index columns to see which is last
	prior_index_column = null;
	max_storage_column = null;
        for( ; column != null; column = column._next )
        {
            col = column.getColumn();
            // Stops at the first unused column, so any used columns after it are not compared
            // either.
            if( !col.isUsed() )
            {
                break;
            }
	    // The separator goes before every column but the first, which is why the final column's
	    // result is not checked here.
	    if( prior_index_column != null )
	    {
		unit.outLine( "if( v != 0 ) return v;" );
		if( early_exit_possible )
		{
		    unit.outLine( "--how_many;" );
		    // The early-exit test is taken from the column just compared, because the decrement
		    // above counts that column as matched.
		    if( prior_index_column.isEarlyExit() )
		    {
			unit.outLine( "if( how_many <= 0 ) return v;" );
		    }
		}
	    }

            genColumnCmp( col, unit, column.isAscending(), col );
	    prior_index_column = column;
            // Tracks the compared column chosen by getMaxStorageIndex so that, after the loop,
            // that column can record this key through setStorageIndex.
            max_storage_column = col.getMaxStorageIndex( max_storage_column );
        }
        // max_storage_column starts null and is only set inside the loop, so an empty key, or one
        // whose first column is unused, always yields false.
        if( max_storage_column != null )
        {
            max_storage_column.setStorageIndex( key );
            return( true );
        }
        else
        {
            return( false );
        }
    }

    /**
     * Emits statements copying one column from row src to row dst, null flag included. With a
     * nullable source the output is "if( src null ) { extra_line; dst null = true; } else { dst
     * null = false; dst value assign }", where each dst null line is present only if dst_col is
     * nullable. With a non-nullable source only the unconditional part is emitted and extra_line
     * is never written.
     */
    public void genColumnCopyInto
                (
                    OutputSupport.Unit	unit,
                    Column		dst_col,
                    Column		src_col,
                    String		extra_line
                )
    {
        boolean         emit_else_flag;

        emit_else_flag = false;
        if( src_col.isNullable() )
        {
            unit.outIfBeg();
            unit.outStr( "src" );
            unit.outStr( "._column._null[" );
            unit.outStr( src_col.getTable().getName() );
            unit.outChar( '.' );
            unit.outStr( src_col.getName() );
            unit.outChar( ']' );
            unit.outIfEnd();

            // extra_line lets a caller add a statement that runs only when the source is null,
            // such as the null counter passed in by genForeignKeyCopyFns.
            if( extra_line != null )
            {
                unit.outLine( extra_line );
            }
            if( dst_col.isNullable() )
            {
                unit.outStr( "dst" );
                unit.outStr( "._column._null[" );
                unit.outStr( dst_col.getTable().getName() );
                unit.outChar( '.' );
                unit.outStr( dst_col.getName() );
                unit.outChar( ']' );
                unit.outLine( " = ", "true", ";" );
            }
            // emit_else_flag remembers that an if/else was opened, so the matching outEndIf below
            // closes it only in that case.
            unit.outElse();
            emit_else_flag = true;
        }

        // Clearing the destination null flag comes before the value copy, on the non-null path or
        // unconditionally.
        if( dst_col.isNullable() )
        {
            unit.outStr( "dst" );
            unit.outStr( "._column._null[" );
            unit.outStr( dst_col.getTable().getName() );
            unit.outChar( '.' );
            unit.outStr( dst_col.getName() );
            unit.outChar( ']' );
            unit.outLine( " = ", "false", ";" );
        }

        unit.outStr( "dst" );
        unit.outStr( "._column._value[" );
        unit.outStr( dst_col.getTable().getName() );
        unit.outChar( '.' );
        unit.outStr( dst_col.getName() );
        unit.outChar( ']' );
        // The source value is assigned through assign with the destination column's domain as
        // second argument, so any conversion follows the target column's type.
        unit.outStr( ".assign" );
        unit.outParamBeg();
        unit.outStr( "src" );
        unit.outStr( "._column._value[" );
        unit.outStr( src_col.getTable().getName() );
        unit.outChar( '.' );
        unit.outStr( src_col.getName() );
        unit.outChar( ']' );

        unit.outParamComma();
        unit.outStr( "dst" );
        unit.outStr( "._table._domains[ " );
        unit.outStr( dst_col.getTable().getName() );
        unit.outChar( '.' );
        unit.outStr( dst_col.getName() );
        unit.outStr( " ]" );

        unit.outParamEnd();
        unit.outEndStmt();

        if( emit_else_flag )
        {
            unit.outEndIf();
        }
    }

    /**
     * Writes "<key name>_Idx", the same name genTableDef gives each index's numbered constant.
     */
    public static  void     genIndexIdx( OutputSupport.Unit unit, KeyInfo key )
    {
        unit.outStr( key.getName() );
        unit.outStr( "_Idx" );
    }

    /**
     * Emits everything generated for one table: a nested class per emitted index and foreign key,
     * the public static final int _Idx constants, and the table constructor. max_how_many collects
     * the largest HOW_MANY of all emitted keys for _max_how_many.
     */
    public void genTableDef( Table table, OutputSupport.Unit unit, OutputSupport.Unit topunit )
    {
        Index           index;
        ForeignKey      fkey;
	String		name;
	int		howmany;
        int             index_id;
        int             indexes_generated;
        String		row_type;
	StringBuffer	sb;
        Column        	storageorder_col_list;
	Column 		col;
	int		data_size;
	int		bit_flags;
	int		flags;
	int		max_how_many;

        row_type = table.getRowType();
        indexes_generated = 0;
        max_how_many = 0;

        // Without inner classes the key classes go into a nested unit, which is registered with
        // the session further down, after which the unit returned by detachFromParent receives the
        // rest.
        if( !Code.innerClasses )
        {
            unit = unit.openNestedUnit();
        }
        index = table._index_list;
        while( index != null )
        {
            if( index.shouldBeOutput() )
            {
		if( index.isPrimaryKey() )
		{
		    index.getIndexColumns();
		}
                indexes_generated++;

                name = index.getName();
                if( Code.innerClasses )
                {
                    unit.outStr( "static " );
                }
                unit.outStr( "class " );
                unit.outStr( name );
                unit.outStr( " extends " );
                unit.outStr( "UlIndex" );
                unit.outChar( ' ' );
                unit.pushBrace();
                unit.outLine( index.getName(), "( Table table )" );
                unit.pushBrace();
                {
                    OutputSupport.Unit	group;
                    int	iflags;

                    group = unit;
                    group.outStr( "super" );
                    group.outParamBeg();
                    group.outStr( "table" );

                    group.outParamComma();
                    // Each of the five tested index flag bits adds one UlDefn constant, OR-ed onto
                    // ULI_NO_FLAG; e.g. flags 0x03 give
                    // "UlDefn.ULI_NO_FLAG|UlDefn.ULI_UNIQUE_INDEX|UlDefn.ULI_UNIQUE_KEY". Bits not
                    // tested here are dropped.
                    iflags = index.getIndexFlags();
                    group.outStr( "UlDefn." );
                    group.outStr( "ULI_NO_FLAG" );

                    if( ( iflags & 0x01 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_UNIQUE_INDEX" );
                    }
                    if( ( iflags & 0x02 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_UNIQUE_KEY" );
                    }

                    if( ( iflags & 0x04 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_FOREIGN" );
                    }

                    if( ( iflags & 0x10 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_CHECK_ON_COMMIT" );
                    }

                    if( ( iflags & 0x20 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_NULLABLE" );
                    }

                    group.outParamComma();
                    // HOW_MANY names the static constant emitted at the end of this same class.
                    group.outStr( "HOW_MANY" );

                    group = unit;
                    group.outParamEnd();
                    group.outLine( ';' );
                }
                unit.popBrace();
                if( index.shouldBeOutput() )
                {
                    name = index.getName();
                    unit.outStr( "protected byte compare" );
                    unit.outParamBeg();
                    unit.outStr( "Collation coll, ExpandedRow r1, ExpandedRow r2, int how_many" );
                    unit.outParamEnd();
                    unit.pushBrace();
                    unit.outVarDecl( "byte", "v" );

                    // Records the generated method name on the key before its body is generated.
                    index.setCmpFn( "compare" );
                    if( !genColumnCompares( unit, index ) )
                    {
                        // Fallback when no column was compared: the generated method reads r1 and
                        // r2 once and returns 0, treating every pair of rows as equal.
                        unit.outLine( "v = (byte)( ( r1 == r2 ) ? 0 : 0 ); /* use r1 & r2 */" );
                        unit.outLine( "v = 0;" );
			if( !index.isPrimaryKey() )
			{
			    ( new StringBuffer() ).append( index ).append( ": generated empty comparison function" ).toString();
			}
                    }

                    unit.outLine( "return v;" );
                    unit.popBrace();
                }
		// HOW_MANY is written as a short constant, so getHowMany must fit in a short for the
		// generated class to compile.
		howmany = index.getHowMany();
                unit.outStr( "static final short HOW_MANY = " );
                unit.outInt( howmany );
                unit.outEndStmt();
                unit.popBrace();
		max_how_many = Math.max( howmany, max_how_many );
            }
            index = index._next;
        }
        fkey = table._fkey_list;
        while( fkey != null )
        {
            if( fkey.shouldBeOutput() )
            {
                indexes_generated++;

                name = fkey.getName();
                if( Code.innerClasses )
                {
                    unit.outStr( "static " );
                }
                unit.outStr( "class " );
                unit.outStr( name );
                unit.outStr( " extends " );
                unit.outStr( "UlIndexForeign" );
                unit.outChar( ' ' );
                unit.pushBrace();
                // Foreign-key classes follow the same pattern as index classes but extend
                // UlIndexForeign and also get copy functions and an initialize method.
                unit.outLine( fkey.getName(), "( Table table )" );
                unit.pushBrace();
                {
                    OutputSupport.Unit	group;
                    int	iflags;

                    group = unit;
                    group.outStr( "super" );
                    group.outParamBeg();
                    group.outStr( "table" );

                    group.outParamComma();
                    iflags = fkey.getIndexFlags();
                    group.outStr( "UlDefn." );
                    group.outStr( "ULI_NO_FLAG" );

                    if( ( iflags & 0x01 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_UNIQUE_INDEX" );
                    }
                    if( ( iflags & 0x02 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_UNIQUE_KEY" );
                    }

                    if( ( iflags & 0x04 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_FOREIGN" );
                    }

                    if( ( iflags & 0x10 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_CHECK_ON_COMMIT" );
                    }

                    if( ( iflags & 0x20 ) != 0 )
                    {
                        group.outChar( '|' );
                        group.outStr( "UlDefn." );
                        group.outStr( "ULI_NULLABLE" );
                    }

                    group.outParamComma();
                    group.outStr( "HOW_MANY" );

                    group = unit;
                    group.outParamEnd();
                    group.outLine( ';' );
                }
                unit.popBrace();
                if( fkey.shouldBeOutput() )
                {
                    name = fkey.getName();
                    unit.outStr( "protected byte compare" );
                    unit.outParamBeg();
                    unit.outStr( "Collation coll, ExpandedRow r1, ExpandedRow r2, int how_many" );
                    unit.outParamEnd();
                    unit.pushBrace();
                    unit.outVarDecl( "byte", "v" );

                    fkey.setCmpFn( "compare" );
                    // Dispatches through Code.gen, so a subclass's genColumnCompares is used; no
                    // empty-comparison fallback is emitted on this path.
                    Code.gen.genColumnCompares( unit, fkey );

                    unit.outLine( "return v;" );
                    unit.popBrace();

                    // Adds copyToPrimary and copyToForeign to this class, unless the primary table
                    // is unused.
                    genForeignKeyCopyFns( fkey, unit, row_type );

                    {
                        Table	prim_table;
                        KeyInfo	primkey;

                        prim_table = fkey.getPrimaryTable();
                        unit.outStr( "public void initialize" );
                        unit.outParamBeg();
                        unit.outStr( " UlDatabase db" );
                        unit.outParamEnd();
                        unit.pushBrace();
                        unit.outStr( "initializeForeign" );
                        unit.outParamBeg();
                        unit.outStr( "db" );
                        unit.outParamComma();
                        unit.outStr( "db" );
                        unit.outStr( "._table[" );
                        unit.outStr( Code.className );
                        unit.outChar( '.' );
                        unit.outStr( prim_table.getOriginalName() );
                        unit.outStr( "_Idx" );
                        unit.outChar( ']' );
			// Finds the primary table's key that matches this foreign key's columns; its id picks
			// the entry in the primary table's _index array, e.g. "db._table[Cls.T_Idx]._index[2]"
			// for id 2.
			primkey = prim_table.findIndexColumn( fkey.getIndexColumns() );
                        unit.outStr( "._index" );
                        unit.outSubscript( primkey.getId() );
                        unit.outParamEnd();
                        unit.outEndStmt();
                        unit.popBrace();
                    }
                }
		howmany = fkey.getHowMany();
                unit.outStr( "static final short HOW_MANY = " );
                unit.outInt( howmany );
                unit.outEndStmt();
                unit.popBrace();
		max_how_many = Math.max( howmany, max_how_many );
            }
            fkey = fkey.getNextForeignKey();
        }
        // The nested unit holding the key classes is handed to the session here, and the unit
        // returned by detachFromParent receives the constants and constructor.
        if( !Code.innerClasses )
        {
	    /* wierd, non-intuitive code detection here */
            table.getSchema().getSession().addUnit( unit );
            unit = unit.detachFromParent();
        }
        // Emits one declaration "public static final int A_Idx = 0, B_Idx = 1, ...;" numbering
        // emitted indexes first, then emitted foreign keys.
        unit.outLine( "public static final int" );
        unit.outNL();
        unit.pushDepth();
        index_id = 0;
        index = table._index_list;
        while( index != null )
        {
            if( index.shouldBeOutput() )
            {
                // index_id doubles as a "first entry written" test, so commas go only between
                // entries.
                if( index_id > 0 )
                {
                    unit.outChar( ',' );
                    unit.outNL();
                }
                unit.outStr( index.getName() );
                unit.outStr( "_Idx" );
                unit.outChar( ' ' );
                unit.outChar( '=' );
                unit.outChar( ' ' );
                unit.outInt( index_id++ );
            }
            index = index._next;
        }
        fkey = table._fkey_list;
        while( fkey != null )
        {
            if( fkey.shouldBeOutput() )
            {
                if( index_id > 0 )
                {
                    unit.outChar( ',' );
                    unit.outNL();
                }
                unit.outStr( fkey.getName() );
                unit.outStr( "_Idx" );
                unit.outChar( ' ' );
                unit.outChar( '=' );
                unit.outChar( ' ' );
                unit.outInt( index_id++ );
            }
            fkey = fkey.getNextForeignKey();
        }
        unit.outChar( ';' );
        unit.outNL();
        unit.outChar( ' ' );
        unit.outNL();
        unit.popDepth();

	// Generated constructor: calls super(db, "<original table name>", <row type>) and then fills
	// in the index array, bitmaps, counts and sync settings.
	sb = new StringBuffer();
        sb.append( "public " );
	sb.append( table.getName() );
        unit.outStr( sb.toString() );
        unit.outParamBeg();
        unit.outStr( "UlDatabase db" );
        unit.outParamEnd();
        unit.pushBrace();
        unit.outStr( "super" );
        unit.outParamBeg();
        unit.outStr( "db" );
        unit.outParamComma();
        unit.outChar( '\"' );
        unit.outStr( table.getOriginalName() );
        unit.outChar( '\"' );
        unit.outParamComma();
        unit.outStr( table.getRowType() );
        unit.outParamEnd();
        unit.outEndStmt();
        // Entries appear in the same order and under the same filter as the _Idx constants above,
        // so each constant indexes its own class instance; every entry ends with a comma, which a
        // Java array initializer accepts.
        unit.outLine( "_index = new UlIndex[]" );
        unit.pushBrace();
        index = table._index_list;
        while( index != null )
        {
            if( index.shouldBeOutput() )
            {
                unit.outLine
                    (
                        " new ",
                        index.getName(),
                        "(this)," );
            }
            index = index._next;
        }
        fkey = table._fkey_list;
        while( fkey != null )
        {
            if( fkey.shouldBeOutput() )
            {
                unit.outLine
                    (
                        " new ",
                        fkey.getName(),
                        "(this)," );
            }
            fkey = fkey.getNextForeignKey();
        }
        unit.popBrace( ';' );
        unit.outStr( "_nullable" );
        storageorder_col_list = table.getStorageOrderedColumnList();
	// Counted on the storage-ordered list, the same list the three bitmaps below walk.
	int blob_count = storageorder_col_list.countBLOBColumns();
        col = storageorder_col_list;
        data_size = 0;

        // Builds a packed byte array: each column whose flag has 0x01 set takes the next bit,
        // lowest bit first, and data_size holds the byte under construction. For ten such columns
        // the output is two bytes, columns one to eight in the first and nine and ten in the low
        // bits of the second.
        bit_flags = 1;

        unit.outStr( " = new byte[] {" );
        while( col != null )
        {
	    flags = col.getFlag();
            if( ( flags & 0x01 ) != 0 )
            {
                // A byte is flushed only when a ninth slot is needed, so exactly eight slotted
                // columns give one byte, not an extra empty one.
                if( bit_flags == 0x0100 )
                {
                    unit.outStr( "(byte)" );
                    unit.outHex( data_size );
                    unit.outChar( ',' );
                    unit.outNL();
                    data_size = 0;
                    bit_flags = 1;
                }
                // In _nullable a slot's bit is set when the column's flag has 0x02.
                if( ( flags & 0x02 ) == 0x02 )
                {
		    data_size = data_size | bit_flags;
		}
                bit_flags <<= 1;
            }
            col = col._next;
        }
        // The last byte is always written, so a table with no slotted columns still gets a
        // one-element array holding 0.
        unit.outStr( "(byte)" );
        unit.outHex( data_size );
        unit.outChar( '}' );
        unit.outEndStmt();

        unit.outStr( "_indexed" );
        col = storageorder_col_list;
        data_size = 0;
        bit_flags = 1;
        unit.outStr( " = new byte[] {" );
        while( col != null )
        {
	    flags = col.getFlag();
            if( ( flags & 0x01 ) != 0 )
            {
                if( bit_flags == 0x0100 )
                {
                    unit.outStr( "(byte)" );
                    unit.outHex( data_size );
                    unit.outChar( ',' );
                    unit.outNL();
                    data_size = 0;
                    bit_flags = 1;
                }
                // In _indexed the bit is set only when 0x10 is on and 0x04 is off; flags 0x11 set
                // the bit, flags 0x15 do not.
                if( ( flags & 0x14 ) == 0x10 )
                {
		    data_size = data_size | bit_flags;
		}
                bit_flags <<= 1;
            }
            col = col._next;
        }
        unit.outStr( "(byte)" );
        unit.outHex( data_size );
        unit.outChar( '}' );
        unit.outEndStmt();

        unit.outStr( "_prime_key" );
        col = storageorder_col_list;
        data_size = 0;
        bit_flags = 1;
        unit.outStr( " = new byte[] {" );
        while( col != null )
        {
	    flags = col.getFlag();
            if( ( flags & 0x01 ) != 0 )
            {
                if( bit_flags == 0x0100 )
                {
                    unit.outStr( "(byte)" );
                    unit.outHex( data_size );
                    unit.outChar( ',' );
                    unit.outNL();
                    data_size = 0;
                    bit_flags = 1;
                }
                // In _prime_key the bit is set when 0x04 is on, the same bit that keeps a column
                // out of _indexed.
                if( ( flags & 0x04 ) == 0x04 )
                {
		    data_size = data_size | bit_flags;
		}
                bit_flags <<= 1;
            }
            col = col._next;
        }
        unit.outStr( "(byte)" );
        unit.outHex( data_size );
        unit.outChar( '}' );
        unit.outEndStmt();
        unit.outStr( "_max_how_many = " );
	unit.outInt( max_how_many );
	unit.outEndStmt();
        // ROW_ORDER is the array emitted by defRow, so that output must be present in the same
        // class for this to compile.
        unit.outLine( "_row_order = ROW_ORDER;" );
        unit.outStr( "_blob_count = " );
	unit.outInt( blob_count );
	unit.outEndStmt();
	if( table.isNeverSynchronized() )
	{
	    // Both sync settings are emitted only when true.
	    unit.outStr( "_do_not_synch = true" );
	    unit.outEndStmt();
	}
	if( table.isSynchronizeAll() )
	{
	    unit.outStr( "_synch_all = true" );
	    unit.outEndStmt();
	}
        unit.outStr( "_publications = " );
        unit.outInt( table._publication_mask );
        unit.outEndStmt();

	// One UlPubPredicate object per sync predicate, each built from a class named "_<function
	// name>_ultralite" and constructed with its publication mask.
	int num_pred = table.getNumSyncPredicates();
	unit.outLine( "_pub_predicates = new UlPubPredicate[ ", num_pred, " ];" );
	for( int i = 0; i < num_pred; i++ )
	{
            unit.outStr( "_pub_predicates[ " );
	    unit.outInt( i );
	    unit.outStr( " ] = new _" );
	    unit.outLine( table.getSyncPredicateFuncName( i ), "_ultralite( ", table.getSyncPredicatePubMask( i ), " );" );
	}

        // The multiplier is written with an L suffix so the generated field receives a long
        // literal.
        unit.outLine( ( new StringBuffer( "_gautoinc_multiplier = " ) ).append( table._gautoinc_mult ).append( "L;" ).toString() );
        unit.popBrace();
    }

    /**
     * Emits an expression for a column's value in generated cursor code. In a publication WHERE
     * predicate over the cursor's single table it reads row r directly; otherwise it reads "<table
     * use>_val[ T.col ]" and records the table use in the cursor's temp list, without duplicates,
     * so those arrays can be declared for it.
     */
    public void genColumnValueRef( Cursor cursor, OutputSupport.Unit unit, TableUse tu, Column column )
    {
	GenCursor.Locals locals;

	if( cursor.getStatement().isPublicationWherePredicate() && tu == cursor.getOneTable( null ) )
	{
	    unit.outStr( "r._column._value[ " );
	    unit.outStr( column.getTable().getName() );
	    unit.outChar( '.' );
	    unit.outStr( column.getName() );
	    unit.outStr( " ]" );
	    return;
	}
	locals = (GenCursor.Locals)cursor._locals;
	// The cast assumes cursor._locals was set up as a GenCursor.Locals before any column reference
	// is generated.
	Vector temp_tu = locals.getTempTu();
	if( !temp_tu.contains( tu ) )
	{
	    temp_tu.addElement( tu );
	}

        unit.outStr( tu.getName() );
        unit.outStr( "_val" );
	unit.outStr( "[ " );
	unit.outStr( column.getTable().getName() );
        unit.outChar( '.' );
        unit.outStr( column.getName() );
	unit.outStr( " ]" );
    }

    /**
     * Same choice of target as genColumnValueRef but reads the null flag; outside the predicate
     * case the reference is wrapped in parentheses, e.g. "( tu_nul[ T.c ] )".
     */
    public void genColumnNullRef( Cursor cursor, OutputSupport.Unit unit, TableUse tu, Column column )
    {
	GenCursor.Locals locals;

	if( cursor.getStatement().isPublicationWherePredicate() && tu == cursor.getOneTable( null ) )
	{
	    unit.outStr( "r._column._null[ " );
	    unit.outStr( column.getTable().getName() );
	    unit.outChar( '.' );
	    unit.outStr( column.getName() );
	    unit.outStr( " ]" );
	    return;
	}
	unit.outStr( "( " );
	locals = (GenCursor.Locals)cursor._locals;
	Vector temp_tu = locals.getTempTu();
	if( !temp_tu.contains( tu ) )
	{
	    temp_tu.addElement( tu );
	}
        unit.outStr( tu.getName() );
        unit.outStr( "_nul" );
	unit.outStr( "[ " );
        unit.outStr( column.getTable().getName() );
        unit.outChar( '.' );
        unit.outStr( column.getName() );
	unit.outStr( " ]" );
	unit.outStr( " )" );
    }

    /**
     * Emits an assignment setting a column's null flag to null_flag, choosing between row r and
     * the "<table use>_nul" array exactly as genColumnNullRef does.
     */
    public void genColumnNullReset( Cursor cursor, OutputSupport.Unit unit, TableUse tu, Column column, boolean null_flag )
    {
	GenCursor.Locals locals;

	if( cursor.getStatement().isPublicationWherePredicate() && tu == cursor.getOneTable( null ) )
	{
	    unit.outStr( "r._column._null[ " );
	    unit.outStr( column.getTable().getName() );
	    unit.outChar( '.' );
	    unit.outStr( column.getName() );
	    unit.outStr( " ]" );
	    unit.outLine( " = ", ((null_flag)?"true":"false"), ";" );
	    return;
	}
	locals = (GenCursor.Locals)cursor._locals;
	Vector temp_tu = locals.getTempTu();
	if( !temp_tu.contains( tu ) )
	{
	    temp_tu.addElement( tu );
	}
        unit.outStr( tu.getName() );
        unit.outStr( "_nul" );
	unit.outStr( "[ " );
	unit.outStr( column.getTable().getName() );
        unit.outChar( '.' );
        unit.outStr( column.getName() );
	unit.outStr( " ]" );
	unit.outLine( " = ", ((null_flag)?"true":"false"), ";" );
    }

    /**
     * Ignores rect_name and always returns the fixed type name "TableUse"; getRowType likewise
     * always returns "Row".
     */
    public String getTableUseType( String rect_name )
    {
	return "TableUse";
    }
    public String getRowType( String rect_name )
    {
	return "Row";
    }

    /**
     * Emits the row definition: a domain array of used columns in storage order, the ROW_ORDER
     * map, and an int constant per used column giving its storage slot. _usage_order set in the
     * first loop is what ROW_ORDER prints.
     */
    public void defRow( OutputSupport.Unit unit, Table table )
    {
        Column          col;
        Column[]        ordered_cols;
        int             i;
        int             storage_seq;

	unit.outStr( ( new StringBuffer() ).append( "static final UlDomain[] " ).append( table.getRowType() ).toString() );
	unit.outChar( ' ' );
	unit.outChar( '=' );
        unit.pushBrace();
        storage_seq = 0;
        col = table.getStorageOrderedColumnList();
        while( col != null )
        {
            // An unused column takes the current sequence number without advancing it, so it
            // shares the number of the next used column but appears in no output.
            if( !col.isUsed() )
            {
                col._usage_order = storage_seq;
                col = col._next;
                continue;
            }
            col._usage_order = storage_seq++;
            genDomainLabel( unit, col._domain );
            unit.outStr( ",\t/* " );
            unit.outStr( col.getName() );
            if( col.isNullable() )
            {
                unit.outStr( "- nullable: bit index " );
            }
            unit.outStr( " */" );
            unit.outNL();
            col = col._next;
        }
        unit.popBrace( ';' );

	// For each used column in original order, prints its storage slot. With storage order (b, a)
	// and original order (a, b) the slots are b=0, a=1 and ROW_ORDER is {1, 0}.
	unit.outStr( "static final short[] ROW_ORDER =" );
        unit.pushBrace();
        ordered_cols = table.getOriginalOrderedColumnList();
        for( i = 0; i < ordered_cols.length; i++ )
        {
            col = ordered_cols[ i ];
            if( !col.isUsed() )
            {
                continue;
            }
            unit.outInt( col._usage_order );
            unit.outStr( " /* ");
            unit.outStr( col.getName() );
            unit.outStr( " */");
            unit.outChar( ',' );
            unit.outNL();
        }
        unit.popBrace( ';' );

        // The constants number used columns the same way as the domain array, so each name is its
        // column's index into that array.
        unit.outLine( "public static final int" );
        unit.outNL();
        unit.pushDepth();
        storage_seq = 0;
        col = table.getStorageOrderedColumnList();
        while( col != null )
        {
            if( !col.isUsed() )
            {
                col = col._next;
                continue;
            }
            if( storage_seq > 0 )
            {
                unit.outChar( ',' );
                unit.outNL();
            }
            unit.outStr( col.getName() );
            unit.outChar( ' ' );
            unit.outChar( '=' );
            unit.outChar( ' ' );
            unit.outInt( storage_seq++ );
            col = col._next;
        }
        unit.outChar( ';' );
        unit.outNL();
        unit.outChar( ' ' );
        unit.outNL();
        unit.popDepth();
    }

    /**
     * Emits copyToPrimary and copyToForeign for a foreign key and records their names on it. If
     * the primary table is unused nothing is emitted and neither name is recorded.
     */
    static private void genForeignKeyCopyFns( ForeignKey fkey_index, OutputSupport.Unit unit, String rect_name )
    {
        Table           primary_table;
        int             foreignkey_nulls_count;
        boolean         nullable_flag;
        String          stmt;
        String		fn_name;


	primary_table = fkey_index.getPrimaryTable();
        if( !primary_table.isUsed() )
        {
            return;
        }

	fn_name = "copyToPrimary";

        unit.outStr( "public " );
	unit.outStr( "int" );
	unit.outChar( ' ' );
        unit.outStr( fn_name );
        unit.outParamBeg();
        unit.outStr( "ExpandedRow dst, ExpandedRow src" );
        unit.outParamEnd();
        unit.pushBrace();
        // The null counter is declared and passed as the per-null statement only when
        // isForeignPrimaryColumnNullable is true; otherwise no counting code exists and the
        // function always returns UL_NO_NULLS.
        nullable_flag = fkey_index.isForeignPrimaryColumnNullable();
        stmt = null;
	if( nullable_flag )
	{
	    unit.outVarDecl( "int", "count_nulls = 0" );
	    stmt = "++count_nulls;";
	}
	// The count returned here is used as the "all columns null" case below.
	foreignkey_nulls_count = fkey_index.genCopyForeignToPrimary( unit, stmt );

	if( nullable_flag )
	{
	    unit.outSwitchBeg();
	    unit.outStr( "count_nulls" );
	    unit.outSwitchEnd();
	    unit.outCaseLabel( 0 );
	    unit.outReturn( "UlDefn.UL_NO_NULLS" );
	    // With a count of one, count_nulls can only be 0 or 1, so default alone covers the
	    // all-null case. With a count of three, 0 nulls returns UL_NO_NULLS, 3 returns
	    // UL_ALL_NULLS and 2 falls to UL_SOME_NULLS.
	    if( foreignkey_nulls_count == 1 )
	    {
		unit.outDefaultLabel();
		unit.outReturn( "UlDefn.UL_ALL_NULLS" );
	    }
	    else
	    {
		unit.outCaseLabel( foreignkey_nulls_count );
		unit.outReturn( "UlDefn.UL_ALL_NULLS" );
		unit.outDefaultLabel();
		unit.outReturn( "UlDefn.UL_SOME_NULLS" );
	    }
	    unit.outEndSwitch();
	}
	else
	{
	    unit.outReturn( "UlDefn.UL_NO_NULLS" );
	}
        unit.popBrace();

	fkey_index.setCopytoPrimaryFn( fn_name );

	fn_name = "copyToForeign";
        unit.outStr( "public " );
	unit.outStr( "void" );
	unit.outChar( ' ' );
        unit.outStr( fn_name );
        unit.outParamBeg();
        unit.outStr( " ExpandedRow dst, ExpandedRow src" );
        unit.outParamEnd();
        unit.pushBrace();
	fkey_index.genCopyPrimaryToForeign( unit );
        unit.popBrace();

	fkey_index.setCopytoForeignFn( fn_name );
    }

    /**
     * Emits one "v = CMP( ... );" line comparing primary_col in row r1 against col in row r2, or
     * the reverse for descending order. The operator is chosen from primary_col's domain only, and
     * the line ends with col's name as a trailing comment.
     */
    private void genColumnCmp
                ( Column primary_col, OutputSupport.Unit unit, boolean ascending_flag, Column col )
    {
        boolean	cmp_nullable;
        int             left;
        int             right;
        boolean         use_coll;


	// If either side is nullable both sides pass their null flags, keeping the argument count the
	// same for both operands.
	cmp_nullable = ( ( col.isNullable() ) | ( primary_col.isNullable() ) );

        unit.outStr( "v = ");
	// Swapping which row goes first reverses the sign of the result, which is how a descending
	// column sorts backwards; for descending the output begins "CMP( r2... , r1... )".
	if( ascending_flag )
	{
	    left = 1;
	    right = 2;
	}
	else
	{
	    left = 2;
	    right = 1;
	}

        genOperatorCode( unit, "CMP", primary_col._domain, primary_col._domain, primary_col._domain );
        unit.outParamBeg();
        // -- string-like domains take the collation as an extra argument
        use_coll = (( ( ( 1 << primary_col._domain.getDomainId() ) & 0x0780 ) != 0 ));
        if( use_coll )
        {
            unit.outStr( "coll" );
            unit.outParamComma();
        }
	unit.outChar( 'r' );
        unit.outInt( left );
        unit.outStr( "._column._value[" );
	unit.outStr( primary_col.getTable().getName() );
	unit.outChar( '.' );
	unit.outStr( primary_col.getName() );
        unit.outChar( ']' );
	// Each null flag goes right after its own value, giving (value1, null1, value2, null2) when
	// nullable.
	if( cmp_nullable )
	{
	    unit.outParamComma();
	    unit.outChar( 'r' );
	    unit.outInt( left );
	    unit.outStr( "._column._null[" );
	    unit.outStr( primary_col.getTable().getName() );
	    unit.outChar( '.' );
	    unit.outStr( primary_col.getName() );
	    unit.outChar( ']' );
	}

        unit.outParamComma();
	unit.outChar( 'r' );
        unit.outInt( right );
        unit.outStr( "._column._value[" );
	unit.outStr( col.getTable().getName() );
	unit.outChar( '.' );
	unit.outStr( col.getName() );
        unit.outChar( ']' );
	if( cmp_nullable )
	{
	    unit.outParamComma();
	    unit.outChar( 'r' );
	    unit.outInt( right );
	    unit.outStr( "._column._null[" );
	    unit.outStr( col.getTable().getName() );
	    unit.outChar( '.' );
	    unit.outStr( col.getName() );
	    unit.outChar( ']' );
	}
        unit.outParamEnd();
        unit.outChar( ';' );
        unit.outChar( ' ' );
	unit.outCommentLine( col.getName() );
    }
};
