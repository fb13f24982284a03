/*
 * Models one database table for a code generator, holding its columns, indexes and foreign keys as
 * singly linked lists and its status as bits in _flag. loadTables creates the table objects from
 * SYS.SYSTABLE, and refresh later fills one table's columns, indexes, foreign keys and primary key
 * from the other catalog tables, once per table. markUsed flags the tables that take part in
 * generation. genDataCode regroups their columns into storage order, emits the row and table
 * definitions and computes a CRC64 signature. sortTableList gathers the used tables, applies an
 * optional user-given order, works out how deep each table sits in its foreign key chains, and
 * insertion-sorts them into synchronization order.
 */
package welredex.ultralite.analyzer;

import welredex.util.CRC64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Each instance is one node of the schema's table list, linked through _next. Lookups by id go
 * through the column cache, or walk the index and foreign key lists linearly.
 */
public class Table implements OutputSupport.Defs {
    /**
     * Next table in the schema list; addTable sets it when prepending, so the list runs in reverse
     * of the order in which tables were added.
     */
    Table _next;

    /**
     * Catalog table_id; it is also appended to _name and used as the key when registering with the
     * schema.
     */
    public int _id;
    /**
     * Position given through setGenIndex; genReferenced writes it as the table number.
     */
    private int _gen_index;
    /**
     * Built on the first getULIndex call and returned unchanged after that.
     */
    public String _ul_index;
    public String _original_name;
    /**
     * Sanitized name with the table id appended, and in Java output without inner classes, the
     * class name prefixed as well.
     */
    public String _name;
    private String _check; // check constraint
    private Column _column_list;		// linked list of columns within this table
    /**
     * Columns in list order as they stood before storage regrouping; filled by the first
     * getStorageOrderedColumnList call.
     */
    private Column[] _schema_ordering;	    	// Columns in the ordering from SQL Anywhere.
    public Index _index_list;
    public ForeignKey _fkey_list;
    private ForeignKey _fkey_refs; 		// foreign keys that reference this table as their primary table.
    
    /**
     * Bit set of the flag constants declared at the end of the class.
     */
    private int _flag;

    public String _table_use_type;
    public String _row_type;
    public OutputSupport.Unit _h_file;

    /**
     * Null index reserved from the header unit when that unit is first obtained;
     * getNextNullIndex(false) returns this same value on every call.
     */
    private int _non_nullable_column_null_index;

    /**
     * One-based position of this table in the user's order list; it stays 0 when the table is not
     * listed.
     */
    private int _user_order;
    /**
     * Cached result of calcMaxNonCommitDepth; 0 means it has not been computed yet, so the first
     * call recurses.
     */
    private int _non_commit_depth;
    /**
     * Cached result of calcMaxCommitDepth, with the same convention that 0 means not computed.
     */
    private int _commit_depth;
    private Schema _schema;
    
    /**
     * Array indexed directly by column id, grown by addToCache and read by findColumn; slots
     * without a column stay null.
     */
    private Object[] _column_id_cache;

    // Signature of the schema for this table including all columns
    // and indexes.
    private long _signature = -1;

    /**
     * Set at the start of refresh so that the catalog is read at most once, even when that read
     * fails.
     */
    private boolean _isRefreshed;

    /**
     * One bit per publication id, set by addToPublication.
     */
    public int _publication_mask;
    /**
     * Parallel to _publication_predicate_pub_ids: entry i of each vector describes the same
     * predicate.
     */
    public Vector _publication_predicate_functions;
    public Vector _publication_predicate_pub_ids;
    
    public long _gautoinc_mult;	/* for global auto autoincrement */
    
    /**
     * Source position attached to the errors reported by verifyNoIndexedBLOBColumns; it stays null
     * until setLocation is called.
     */
    private Message.Location _location = null;

    /**
     * Derives the generated name and the sync flags from the catalog name, asks the generator for
     * the use type and row type, and registers the new table with the schema under its id.
     */
    public Table( Schema schema, int current_table_id, 
		  String table_name_in,
		  String check_constraint ) {
	_schema = schema;
	String table_name = table_name_in;
	// Keeps letters and digits, and turns each run of other characters into one underscore when a
	// letter or digit follows it; a trailing run is dropped. For example, "my table!" becomes
	// "my_table", and " x" becomes "_x".
	if( table_name != null ) {
	    int length = table_name.length();
	    boolean prev_is_space = false;
	    StringBuffer buf = new StringBuffer( length + 10 );
	    for( int i=0; i<length; i++ ) {
		char ch = table_name.charAt(i);
		if( Character.isLetterOrDigit(ch) ) {
		    if( prev_is_space == true ) {
			buf.append('_');
			prev_is_space=false;
		    }
		    buf.append(ch);
		} else {
		    prev_is_space = true;
		}
	    }
	    table_name = buf.toString();
	}
	
	_id = current_table_id;
	_original_name = table_name_in;
	// For example, sanitized name "my_table" with id 42 gives "my_table42".
	_name = table_name + current_table_id;
	_publication_predicate_functions = new Vector();
	_publication_predicate_pub_ids = new Vector();
	if( Code.generateJava == true
	    && Code.innerClasses == false ) {
	    _name = Code.className + "_" + _name;
	}
	
	int flag = 0;
	
	// The dummy test uses the sanitized name, so the comparison ignores both case and separators.
	if( table_name.equalsIgnoreCase("dummy") ) {
	    flag |= IS_DUMMY_TABLE_FLAG;
	}
	
	final int length_of_nosync = "nosync".length(); 
	boolean is_no_synchronize = false;
	// end > 0 requires the name to be strictly longer than the suffix. "orders_nosync" (13
	// characters) gives end 7 and matches case-insensitively, while a table named just "nosync"
	// gives end 0 and is not flagged.
	int end = _original_name.length() - length_of_nosync;
	if( end > 0
	    && _original_name.regionMatches( true, end,
					"nosync", 0,
		   length_of_nosync ) ) {
	    is_no_synchronize = true;
	}
	
	if( is_no_synchronize == true ) {
	    flag |= NO_SYNCHRONIZE_FLAG;
	}
	
	final int length_of_allsync = "allsync".length(); 
	boolean is_synchronize_all = false;
	// The same suffix test as above, this time for "allsync", which sets SYNCHRONIZE_ALL_FLAG.
	end = _original_name.length() - length_of_allsync;
	if( end > 0
	    && _original_name.regionMatches( true, end,
					"allsync", 0,
		   length_of_allsync ) ) {
	    is_synchronize_all = true;
	}
	
	if( is_synchronize_all == true ) {
	    flag |= SYNCHRONIZE_ALL_FLAG;
	}
	
	_flag = flag;
	
	// Both lookups are keyed by the generated _name, not by the catalog name.
	_table_use_type = Code.gen.getTableUseType( _name );
	_row_type = Code.gen.getRowType( _name );
	
	// strip a leading "check" and remove any extra parens
	// around the table constraint.
	_check = OutputSupport.cleanupCheckExpr( check_constraint );
	
	schema.addToCache( this, _id );
    }
    
    void setLocation( Message.Location location ) {
	_location = location;
    }
    
    /**
     * Stores the column at slot column_id, growing the cache when it is missing or too small; an
     * existing entry for the same id is overwritten.
     */
    void addToCache( Column column, int column_id ) {
	Object[] object_table_in = _column_id_cache;
	Object column_in = column;
	
	Object[] object_table = object_table_in;
	Object column_out = column_in;
	
	if( object_table == null
	    || column_id >= object_table.length ) {
	    // The + binds tighter than &, so the size is (column_id*3/2 + 15) rounded down to a
	    // multiple of 16. Id 20 gives 45 & ~15 = 32, and id 0 gives 0, which is raised to 16. For
	    // id 1 and up, the result always exceeds column_id.
	    int new_size = column_id * 3 / 2 + 15 & ~15;
	    if( new_size < 16 ) {
		new_size = 16;
	    }
	    Object[] new_table = new Object[ new_size ];
	    // Existing entries keep their slots; the new tail stays null.
	    if( object_table != null ) {
		System.arraycopy( object_table, 0,
				  new_table, 0,
				  object_table.length );
	    }
	    object_table = new_table;
	}
	object_table[column_id] = column_out;

	_column_id_cache = object_table;
    }

    
    /**
     * The foreign key links itself ahead of the current list of keys that use this table as their
     * primary table, and the returned head is kept; markUsed walks this list.
     */
    void addForeignKeyRef( ForeignKey fkey ) {
	_fkey_refs = fkey.addForeignKeyPrimaryRef( _fkey_refs );
    }

    /**
     * Each index and foreign key decides for itself whether it is usable and marks itself used.
     */
    public void markUsableKeysUsed() {
	Index index;
	for( index = _index_list; index != null; index = index.getNextIndex() ) {
	    index.markUsedIfUsable(); 
	}
	for( ForeignKey foreign_key = _fkey_list; foreign_key != null; 
	     foreign_key = foreign_key.getNextForeignKey() ) {
	    foreign_key.markUsedIfUsable();
	}
    }

    /**
     * Sets one bit per publication: id 3 sets 0x8. An int shift uses only the low five bits of
     * publication_id.
     */
    public void addToPublication( int publication_id ) {
	_publication_mask |= 1<<publication_id;
    }

    /**
     * Both vectors grow together, so the same index reaches the function name and its publication
     * id.
     */
    public void addSyncPublicationPredicate( String name, int pub_id ) {
	Integer id = new Integer( pub_id );
	_publication_predicate_functions.addElement( name );
	_publication_predicate_pub_ids.addElement( id );
    }

    /**
     * Returns the publication of predicate index as a one-bit mask, in the same form as
     * _publication_mask.
     */
    public int getSyncPredicatePubMask( int index ) {
	int pub_id = ((Integer) _publication_predicate_pub_ids.elementAt(index)).intValue();
	return 1<<pub_id;
    }

    public String getSyncPredicateFuncName( int index ) {
	return (String) _publication_predicate_functions.elementAt(index);
    }

    public int getNumSyncPredicates() {
	return _publication_predicate_functions.size();
    }

    /**
     * Returns the used indexes first, then the used foreign keys, each in list order; the array is
     * empty when nothing is used.
     */
    public KeyInfo[] getUsableKeys() {
	KeyInfo[] key_info_array;
	Vector key_info_vect = new Vector();
	Index index;
	for( index = _index_list; index != null; index = index.getNextIndex() ) {
	    if( index.isUsed() == true ) {
		key_info_vect.addElement( index );
	    }
	}
	for( ForeignKey foreign_key = _fkey_list; foreign_key != null; 
	     foreign_key = foreign_key.getNextForeignKey() ) {
	    if( foreign_key.isUsed() == true ) {
		key_info_vect.addElement( foreign_key );
	    }
	}
	key_info_array = new KeyInfo[key_info_vect.size()];
	key_info_vect.copyInto( key_info_array );
	return( key_info_array );
    }

    // Table
    static void loadTables( Schema schema, Connection conn ) 
                throws SQLException {
	// Picks the tables whose creator is neither 0 nor 4, plus the DUMMY table with creator 0,
	// sorted by name. The third column, view_def, is passed in as the check constraint text.
	String command = "select table_id, TRIM(table_name), view_def from SYS.SYSTABLE WHERE (creator != 0 AND creator != 4) or ( creator = 0 and table_name = 'DUMMY' )order by table_name";
	
	int current_table_id;
	String table_name;
	String check_constraint;
	
	Table list = null;
	PreparedStatement statement = conn.prepareStatement( command );
	ResultSet tables = statement.executeQuery();
	while( tables.next() == true ) {
	    current_table_id = tables.getInt(1);
	    table_name = tables.getString(2);
	    check_constraint = tables.getString(3);
	    Table table = new Table( schema, current_table_id, 
		  table_name,
		  check_constraint );
	    // Each table is prepended, so the schema's list ends up in reverse name order.
	    list = table.addTable( list );
	}
	tables.close();
	statement.close();
	schema.setTableList( list );
    }

    /**
     * Walks the whole column list, including unused columns.
     */
    public int getColumnCount() {
	int count;
	Column work;
	
	count = 0;
	for( work = _column_list; work != null; work = work._next ) {
	    count++;
	}
	return count;
    }

    public int getUsedColumnCount() {
	int count;
	Column work;
	
	count = 0;
	for( work = _column_list; work != null; work = work._next ) {
	    if( work.isUsed() == true ) {
		count++;
	    }
	}
	return count;
    }

    public Column getFirstColumn() {
	return( _column_list );
    }

    /**
     * Builds a temporary table from in-memory definitions instead of the catalog. It moves the
     * index flagged as primary (bit 2) to the head with id 0, numbers the columns from 1 in list
     * order, and finally marks the table used.
     */
    public void loadTempTable( ColumnDef[] column_definition_array,
		   IndexDef[] index_definition_array ) {
	Index work;

	_flag |= TEMP_TABLE_FLAG;
	_column_list = ColumnDef.makeList( column_definition_array );
	_index_list = IndexDef.makeList( index_definition_array );
	_fkey_list = IndexDef.makeFKeyList( index_definition_array );
	
	// look for the primary key index (index flag 2).
	work = _index_list;
	Index work_previous = null;
	while( work != null && ( (work._flag&2) == 0 ) ) {
	    work_previous = work;
	    work = work._next;
	}
	
	if( work != null ) {
	    // make that index the first one.
	    if( work_previous != null ) {
		work_previous._next = work._next;
		work._next = _index_list;
		_index_list = work;
	    }
	    // Id 0 matches the id refresh gives the primary key index it synthesizes.
	    work._id = 0;
	} else {
	    // A placeholder non-unique "primary" index is added only when there are no indexes at all.
	    // If indexes exist but none carries bit 2, the list is left as it is.
	    if( _index_list == null ) {
		_index_list = new Index( 0, "N", "primary" ).addIndex( _index_list );
	    }
	}

	int column_id = 0;
	Column column;
	for( column = _column_list; column != null; column = column._next ) {
	    column_id++;
	    column.setTableId( this, column_id );
	}

	// Temp tables never need a primary key, so this markUsed call reports no missing-key error.
	markUsed();
    }

    /**
     * Prepends this table to the given list and returns this table as the new head.
     */
    Table addTable( Table table ) {
	_next = table;
	return( this );
    }


    /**
     * Looks the column up in the id cache. When the id is negative, out of range or has an empty
     * slot, it reports message 120 with the id and table name and returns null.
     */
    public Column findColumn( int column_id ) {
	Column result;

	Object[] object_table = _column_id_cache;
	result = null;
	if( object_table != null
	    && column_id >= 0
	    && column_id < object_table.length ) {
	    result = (Column) object_table[column_id];
	}
	
	if( result == null ) {
	    Analyzer session = _schema.getSession();
	    String message = 
		ULMessages.resBundle.getFormattedString( "120", 
		    Integer.toString(column_id),
		    _original_name );
	    session.printError( message );
	}
	
	return( result );
    }

    /**
     * Linear search by id; returns null when no index has that id.
     */
    public Index findIndex( int index_id ) {
	Index index = _index_list;

	while( index != null ) {
	    if( index._id == index_id ) {
		return( index );
	    }
	    index = index.getNextIndex();
	}
	return( null );
    }


    public ForeignKey findForeignKey( int foreign_key_id ) {
	ForeignKey foreign_key;
	foreign_key = _fkey_list;

	while( foreign_key != null ) {
	    if( foreign_key._id == foreign_key_id ) {
		return( foreign_key );
	    }
	    foreign_key = foreign_key.getNextForeignKey();
	}
	return( null );
    }

    /**
     * Indexes are tried before foreign keys, and the first key that accepts the column is
     * returned; null if none does.
     */
    KeyInfo findAutoIncrementKey( Column column ) {
	Index index;
	for( index = _index_list; index != null; index = index.getNextIndex() ) {
	    if( index.canBeUsedForAutoIncrement( column ) == true ) {
		return( index );
	    }
	}
	ForeignKey foreign_key;
	for( foreign_key = _fkey_list; foreign_key != null; foreign_key = foreign_key.getNextForeignKey() ) {
	    if( foreign_key.canBeUsedForAutoIncrement( column ) == true ) {
		return( foreign_key );
	    }
	}
	return( null );
    }


    /**
     * Writes the id and name, then each column, index and foreign key, one level deeper; pushDepth
     * and popDepth must stay paired.
     */
    void dumpTable( OutputSupport.Unit output ) {
	output.outLine("table:");
	output.pushDepth();
	output.outLine( "id[" + _id + "]" );
	output.outLine( "name[\"" + _name + "\"]" );
	
	Column column;
	for( column = _column_list; column != null; column = column._next ) {
	    column.dumpColumn( output );
	}
	Index index;
	for( index = _index_list; index != null; index = index.getNextIndex() ) {
	    index.dumpIndex( output );
	}
	ForeignKey foreign_key;
	for( foreign_key = _fkey_list; foreign_key != null; foreign_key = foreign_key.getNextForeignKey() ) {
	    foreign_key.dumpForeignKey( output );
	}
	output.popDepth();
    }


    /**
     * Sets the used bit and reserves the header unit on the first call. It then marks as used
     * every foreign key that references this table as its primary table, and reports message 117
     * for a non-temp, non-dummy table without HAS_PRIMARY_KEY_FLAG, which is set through
     * markHasPrimaryKey, as refresh does when the catalog lists primary key columns.
     */
    public void markUsed() {
	_flag |= TABLE_IS_USED_FLAG;

	/* get table and columns indexes */
	OutputSupport.Unit table_h_file = _h_file;
	// Shares its lazy setup with getNextNullIndex: whichever runs first obtains the unit and
	// reserves the table's null index.
	if( table_h_file == null ) {
	    table_h_file = Code.gen.getHFileUnit();
	    _non_nullable_column_null_index = table_h_file.getNextNullIndex();
	    _h_file = table_h_file;
	}

	// need to mark corresponding primary keys as used. 
	ForeignKey fkey;
	for( fkey = _fkey_refs; fkey != null; fkey = fkey.getNextPrimaryKey() ) {
	    fkey.markUsed();
	}

	if( needsPrimaryKey() == true
	    && hasPrimaryKey() == false ) {
	    String message; 
	
	    message = ULMessages.resBundle.getFormattedString( "117", 
		getOriginalName() );
	    _schema.getSession().printError( message );
	}

    }

    boolean needsPrimaryKey() {
	if( isTemp() == true ) {
	    return( false );
	}
	if( isDummy() == true ) {
	    return( false );
	}
	return( true );
    }

    void markHasPrimaryKey() {
	_flag |= HAS_PRIMARY_KEY_FLAG;
    }

    public String tableDefName() {
	return( TABLE_DEF_PREFIX + _name );
    }

    // Table
    void genReferenced( Connection conn ) {
	if( isUsed() == false ) {
	    return;
	}
	if( isTemp() == true ) {
	    return;
	}
	int table_num = _gen_index;
	genReferencedTable( conn, table_num );

	Column[] column_list;
	column_list = getOriginalOrderedColumnList();
	int column_num = 0;
	for( Column column : column_list ) {
	    if( column.isUsed() == true ) {
		column.genReferencedColumn( conn, table_num, column_num );
		column_num++;
	    }
	}
    }


    // Table
    void genDataCode( OutputSupport.Unit source_output, OutputSupport.Unit header_output ) {
	if( isUsed() == false ) {
	    return;
	}

	verifyNoIndexedBLOBColumns();
	
	Code.gen.startTable( source_output, _name,
			   isTemp() );
	// The header unit nests inside the source output when Java is generated without inner classes,
	// and inside the header output otherwise.
	if( Code.generateJava == true
	    && Code.innerClasses == false ) {
	    source_output.attachAsNestedUnit( _h_file );
	} else {
	    header_output.attachAsNestedUnit( _h_file );
	}
	
	// Regrouping happens here on the first call, so the null indexes below follow storage order.
	Column column = getStorageOrderedColumnList();

	Column col_work;
	for( col_work = column; col_work != null; col_work = col_work._next ) {
	    if( col_work.isUsed() == true ) {
		// Called on each used column in storage order; the returned value is discarded.
		col_work.getNullIndex();
	    }
	}
	
	Code.gen.defRow( _h_file, this );
	OutputSupport.Unit table_source_unit = source_output.openNestedUnit();

	Code.gen.genTableDef( this, table_source_unit, _h_file );
	
	Code.gen.endTable( source_output );
	
	// The signature uses the storage-ordered column head, so it depends on that order and on the
	// flags set by this point.
	calcSignature(column);
    }


    // Table
    int calcMaxNonCommitDepth( Stack table_stack ) {
	int depth;
	Table foreign_table;

	depth = _non_commit_depth;
	// Re-entering a table that is still on the path means the references form a cycle. Message 125
	// is followed by every table from this one to the top of the stack and then this table again,
	// and the run stops with UnrecoverableException.
	if( ( _flag & CIRCULAR_FLAG ) != 0 ) {
	    Analyzer session = _schema.getSession();
	    String message;

	    message = ULMessages.resBundle.getULString( "125" );
	    session.printError( message );
	    int pos;
	    int length;

	    // The flag is set only while the table is on the stack, so indexOf finds it.
	    pos = table_stack.indexOf( this );
	    length = table_stack.size();
	    for( ; pos < length; pos++ ) {
		Table element = (Table) table_stack.elementAt( pos );
		message = ULMessages.resBundle.getFormattedString( "126",
			element._original_name );
		session.printText( message );
	    }
	    message = ULMessages.resBundle.getFormattedString( "126",
		    _original_name );
	    session.printText( message );
	    throw new UnrecoverableException();
	}
	// Unused tables are not explored and return their cached depth, normally 0.
	if( isUsed() == false ) {
	    return( depth );
	}
	if( depth != 0 ) {
	    return( depth );
	}
	try{
	    _flag |= CIRCULAR_FLAG;
	    table_stack.push( this );

	    for( ForeignKey fkey = _fkey_list; fkey != null; fkey = fkey.getNextForeignKey() ) {
		foreign_table = fkey.checkNonCommitTable( this );
		if( foreign_table != null ) {
		    // we have a foreign key
		    int foreign_depth;
		    foreign_depth = foreign_table.calcMaxNonCommitDepth( table_stack );
		    // take the maximum of the calculated depths.
		    if( foreign_depth > depth ) {
			depth = foreign_depth;
		    }

		    // Reports message 127 when both tables were listed by the user and this table comes
		    // before a table it references. For example, this table at 1 and the referenced table
		    // at 3 is reported, but a referenced table with order 0 is not.
		    if( _user_order != 0
			&& ( _user_order < foreign_table._user_order ) ) {
			Analyzer session = _schema.getSession();
			String message;

			message = ULMessages.resBundle.getFormattedString( "127", 
				_original_name,
				foreign_table._original_name );
			session.printError( message );
		    }
		}
	    }
	} 
	finally {
	    // Adding 1 counts this table itself. The finally block also runs while a cycle exception
	    // unwinds, so each recursion level pops its stack entry and clears its flag.
	    depth++;
	    table_stack.pop();
	    _flag &= ~CIRCULAR_FLAG;
	    _non_commit_depth = depth;
	}
	return( depth );
    }


    // Table
    int calcMaxCommitDepth(  ) {
	int depth;
	Table foreign_table;

	depth = _commit_depth;
	if( ( _flag & CIRCULAR_FLAG ) != 0 ) {
	    return( 1 );
	}
	if( isUsed() == false ) {
	    return( depth );
	}
	if( depth != 0 ) {
	    return( depth );
	}
	try{
	    _flag |= CIRCULAR_FLAG;

	    for( ForeignKey fkey = _fkey_list; fkey != null; fkey = fkey.getNextForeignKey() ) {
		foreign_table = fkey.checkOnCommitTable( this );
		if( foreign_table != null ) {
		    // we have a foreign key
		    int foreign_depth;
		    foreign_depth = foreign_table.calcMaxCommitDepth( );
		    // take the maximum of the calculated depths.
		    if( foreign_depth > depth ) {
			depth = foreign_depth;
		    }
		}
	    }
	} finally {
	    depth++;
	    _flag &= ~CIRCULAR_FLAG;
	    _commit_depth = depth;
	}
	return( depth );
    }


    // Table
    static Table[] sortTableList( Schema schema, Table table_list,
	    String order_list ) {
	Table[] result_tables;
	Hashtable tableOrderTable;

	Schema schema_in = schema;
	Hashtable tableOrderTable_in = null;
	if( order_list != null ) {
	    int length;
	    int comma_count;
	    int start;
	    int ind;
	    String order_list_internal;
	    String name;

	    order_list_internal = order_list.trim();
	    // append a comma.
	    order_list_internal += ',';
	    length = order_list_internal.length();
	    comma_count = 0;
	    start = 0;
	    // Counts every comma, including consecutive ones, only to size the hashtable.
	    for(;;) {
		if( start >= length ) {
		    break;
		}
		ind = order_list_internal.indexOf( ',', start );
		if( ind == -1 ) {
		    break;
		}
		comma_count++;;
		start = ind + 1;
	    }

	    Hashtable result = new Hashtable( comma_count );
	    comma_count = 1;
	    start = 0;
	    for(;;) {
		if( start >= length ) {
		    break;
		}
		ind = order_list_internal.indexOf( ',', start );
		// Empty fields are skipped, but a field made only of spaces still takes a position, under
		// the empty name. For example, "A, B,,C" maps A to 1, B to 2 and C to 3. A repeated name
		// keeps its last position.
		if( ind > start ) {
		
		    name = order_list_internal.substring( start, ind ).trim();
		    Integer user_order = new Integer( comma_count );
		    result.put( name, user_order );
		    comma_count++;
		    start = ind + 1;
		} else {
		    // skip consecutive commas.
		    start++;
		}
	    }

	    // A count still at 1 means no name was found; message 137 is reported and no user order is
	    // applied.
	    if( comma_count == 1 ) {
		Analyzer session = schema_in.getSession();
		String message;

		message = ULMessages.resBundle.getFormattedString( "137",
			order_list.trim() );
		session.printError( message );
		result = null;
	    }
	    tableOrderTable_in = result;
	}
	tableOrderTable = tableOrderTable_in;

	Vector vect = new Vector();
	Table tb_work;
	for( tb_work = table_list; tb_work != null; tb_work = tb_work._next ) {
	    if( tb_work.isUsed() == false ) {
		continue;
	    }
	    vect.addElement( tb_work );
	}
	result_tables = new Table[vect.size()];
	vect.copyInto( result_tables );
	
	if( tableOrderTable != null ) {
	    for( Table work : result_tables ) {
	    	if( work.isTemp() == true ) {
		    continue;
		}
		String tableName = work._original_name;
		// Names are matched case-sensitively against the catalog name.
		Integer user_order = (Integer) tableOrderTable.get( tableName );
		if( user_order == null ) {
		    // Tables that are never synchronized may be left out of the list; any other missing
		    // table is reported with message 113 and keeps user order 0.
		    if( work.isNeverSynchronized() == false ) {
			Analyzer session = schema.getSession();
			String message;

			message = ULMessages.resBundle.getFormattedString( "113",
				work._original_name );
			session.printError( message );
		    }
		} else {
		    work._user_order = user_order.intValue();
		}
	    }
	}

	// insert sort.
	sortForSynch( result_tables );
	return( result_tables );
    }

    /**
     * Returns the first index with bit 2 whose columns are, in order and by identity, the primary
     * columns of the given list, with both lists the same length; returns null when none matches.
     */
    public Index findIndexColumn( KeyInfo.IndexColumn index_column_list ) {
	Index index;
	for( index = _index_list; index != null; index = index._next ) {
	    if( ( index._flag & 2 ) != 0 ) {
		KeyInfo.IndexColumn index_column1;
		KeyInfo.IndexColumn index_column2;
		Column column1;
		Column column2;
		
		index_column1 = index._icList;
		index_column2 = index_column_list;
		
		for(; index_column1 != null
		    && index_column2 != null;
		    index_column1 = index_column1._next,
		    index_column2 = index_column2._next ) {
		    column1 = index_column1._column;
		    column2 = index_column2._primary_column;
		    if( column1 != column2 ) {
			break;
		    }
		}
		if( index_column1 == null && index_column2 == null ) {
		    // match.
		    break;
		}
	    }
	}
	return( index );
    }


    /**
     * Uses the same matching as findIndexColumn, but returns the matching index's getULIndex name,
     * or null when nothing matches.
     */
    String findUniqueIndex( KeyInfo.IndexColumn index_column_list ) {
	Index result = null;

	Index index;
	for( index = _index_list; index != null; index = index._next ) {
	    if( ( index._flag & 2 ) != 0 ) {
		KeyInfo.IndexColumn index_column1;
		KeyInfo.IndexColumn index_column2;
		Column column1;
		Column column2;
		
		index_column1 = index._icList;
		index_column2 = index_column_list;
		
		for(; index_column1 != null
		    && index_column2 != null;
		    index_column1 = index_column1._next,
		    index_column2 = index_column2._next ) {
		    column1 = index_column1._column;
		    column2 = index_column2._primary_column;
		    if( column1 != column2 ) {
			break;
		    }
		}
		if( index_column1 == null && index_column2 == null ) {
		    // match.
		    result = index;
		    break;
		}
	    }
	}
	if( result != null ) {
	    return result.getULIndex();
	}
	String error;
	error = new StringBuffer().append(this).append(": could not find a unique index").toString();
	return null;
    }

    long getSignature() {
	return _signature;
    }

    public String getName(){
	return _name;
    }

    public void setGenIndex( int index ){
	_gen_index = index;
    }

    public int getGenIndex(){
	return _gen_index;
    }

    public String getRowType(){
	return _row_type;
    }
    
    /**
     * The first call builds "UL_" + _name + "_TABLE_" + a number from OutputSupport.uniqueInt, for
     * example "UL_orders5_TABLE_7", and caches it so later calls return the same string.
     */
    public String getULIndex(){
    	String res = _ul_index;
    	
    	if( res == null ){
    		res = "UL_" + _name + '_' + "TABLE";
    		int currentInt = OutputSupport.uniqueInt();
    		if( res == null ){
    			res  = "_" + currentInt;
    		}else{
    			res += "_" + currentInt;
    		}
    	}
    	_ul_index = res;
    	return res;
    }

    public String getOriginalName(){
	return _original_name;
    }

    public boolean isUsed() {
	if( ( _flag & TABLE_IS_USED_FLAG ) == 0 ) {
	    return( false );
	}
	return( true );
    }

    public boolean isTemp() {
	if( ( _flag & TEMP_TABLE_FLAG ) == 0 ) {
	    return( false );
	}
	return( true );
    }

    public boolean isDummy() {
	if( ( _flag & IS_DUMMY_TABLE_FLAG ) == 0 ) {
	    return( false );
	}
	return( true );
    }

    /**
     * HAS_PRIMARY_KEY_FLAG is set only through markHasPrimaryKey.
     */
    boolean hasPrimaryKey() {
	if( ( _flag & HAS_PRIMARY_KEY_FLAG ) == 0 ) {
	    return( false );
	}
	return( true );
    }

    /**
     * Reflects the "nosync" name suffix detected in the constructor.
     */
    public boolean isNeverSynchronized() {
	if( ( _flag & NO_SYNCHRONIZE_FLAG ) == 0 ) {
	    return( false );
	}
	return( true );
    }

    /**
     * Reflects the "allsync" name suffix detected in the constructor.
     */
    public boolean isSynchronizeAll() {
	if( ( _flag & SYNCHRONIZE_ALL_FLAG ) == 0 ) {
	    return( false );
	}
	return( true );
    }

    /**
     * Temp tables are not counted, whatever their name suffix.
     */
    public static int howManyNeverSynchronize( Table[] table_list ) {
	int result;
	result = 0;
	for( Table work : table_list ) {
	    if( work.isTemp() == false
		&& work.isNeverSynchronized() == true ) {
		result++;
	    }
	}
	return( result );
    }

    /**
     * On the first call, regroups the column list by each column's _table_order. Columns with 3
     * come first, then 2, then 1, then all the others, and storage indexes are numbered from 1.
     * Later calls return the stored list unchanged.
     */
    public Column getStorageOrderedColumnList() {
	    
	Column column = _column_list;
	boolean already_ordered;
	already_ordered = ( _flag & MULTIBYTE_COLUMNS_GROUPED_FLAG ) != 0;
	if( already_ordered == false ) {
	    _flag |= MULTIBYTE_COLUMNS_GROUPED_FLAG;

	    // reorder the columns.
	    Column multibyte_list = null;
	    Column bit_list = null;
	    Column is_class_list = null;
	    Column non_multibyte_list = null;

	    Code.gen.shouldReorderColumnsForPacking();
	    
	    Vector vect = new Vector();
	    for( Column col_work = column; col_work != null; col_work = col_work._next ) {
		// The snapshot is taken after setInitialOrdering and before the keys below run
		// establishColumnOrdering; _table_order is read only after that.
		col_work.setInitialOrdering();
		vect.addElement( col_work );
	    }

    	    Column[] schema_ordering = new Column[vect.size()];
    	    vect.copyInto( schema_ordering );
    	    _schema_ordering = schema_ordering;

	    
	    for( Index index = _index_list; index != null; index = index.getNextIndex() ) {
		if( index.shouldBeOutput() == false ) {
		    continue;
		}
		index.establishColumnOrdering();
	    }
	    ForeignKey foreign_key;
	    for( foreign_key = _fkey_list; foreign_key != null; foreign_key = foreign_key.getNextForeignKey() ) {
	    	if( foreign_key.shouldBeOutput() == false ) {
		    continue;
		}
		foreign_key.establishColumnOrdering();
	    }
	    // by this point we have all the keys in the pool so lets split
	    // them into sublists.
	    
	    Column next_column;
	    int current_table_order;
	    // Prepending into the buckets reverses the order of each bucket.
	    for( ; column != null; column = next_column ) {
		next_column = column._next;
		current_table_order = column._table_order;
		switch( current_table_order ) {
		default:
		    column._next = non_multibyte_list;
		    non_multibyte_list = column;
		    break;
		case 1:
		    column._next = is_class_list;
		    is_class_list = column;
		    break;
		case 2:
		    column._next = bit_list;
		    bit_list = column;
		    break;
		case 3:
		    column._next = multibyte_list;
		    multibyte_list = column;
		    break;
		}
	    }

	    // Combine the lists; the last list combined ends up first.
	    Column ordered_list = null;
	    // Prepending again reverses each bucket back, so columns keep their relative order within
	    // a bucket. For example, a(0), b(3), c(1), d(3) becomes b, d, c, a.
	    for( column = non_multibyte_list; column != null; column = next_column ) {
		next_column = column._next;
		column._next = ordered_list;
		ordered_list = column;
	    }
	    for( column = is_class_list; column != null; column = next_column ) {
		next_column = column._next;
		column._next = ordered_list;
		ordered_list = column;
	    }
	    for( column = bit_list; column != null; column = next_column ) {
		next_column = column._next;
		column._next = ordered_list;
		ordered_list = column;
	    }
	    for( column = multibyte_list; column != null; column = next_column ) {
		next_column = column._next;
		column._next = ordered_list;
		ordered_list = column;
	    }
	    
	    column = ordered_list;
	    int column_id;
	    column_id = 0;
	    for( Column col_work = column; col_work != null; col_work = col_work._next ) {
		column_id++;
		col_work._storage_index = column_id;
	    }
	    _column_list = column;
	}
	return( column );
    }

    /**
     * Triggers the regrouping when the snapshot does not exist yet, so callers always get the list
     * order from before regrouping.
     */
    public Column[] getOriginalOrderedColumnList(){
	Column[] schema_ordering;
	schema_ordering = _schema_ordering;
	if( schema_ordering == null ) {
	    getStorageOrderedColumnList();
	    schema_ordering = _schema_ordering;
	}
	return( schema_ordering );
    }
    
    /**
     * With false, returns the table's shared index for non-nullable columns; with true, reserves a
     * new index from the header unit.
     */
    int getNextNullIndex( boolean next_column ){
	int result;
	
	OutputSupport.Unit table_file = _h_file;
	if( table_file == null ) {
	    table_file = Code.gen.getHFileUnit();
	    _non_nullable_column_null_index = table_file.getNextNullIndex();
	    _h_file = table_file;
	}

	// get table and columns indexes
	OutputSupport.Unit h_file = _h_file;
	if( next_column == false ) {
	    result = _non_nullable_column_null_index;
	} else {
	    result = h_file.getNextNullIndex();
	}
	return( result );
    }
    
    public Schema getSchema(){
	return _schema;
    }
    
    /**
     * Delegates to the head column, so the column list must not be empty.
     */
    public void genTempTableAddRow( Cursor cursor, TableUse table_use ){
	_column_list.genTempTableInitColumns( cursor, table_use );
    }
    
    /**
     * For each used table, joins the table check with the column checks and builds a Statement for
     * the combined phrase, tagged with the catalog name; tables without any check are skipped.
     */
    public static boolean genTableChecks( Table table_list, Analyzer session, Connection conn ){
        boolean error;
        Table tb_work;

        error = true;
        tb_work = table_list;
        while( tb_work != null ) {
            if( tb_work.isUsed() == false ) {
        	tb_work = tb_work._next;
        	continue;
            }
            Table table;
            table = tb_work;

            // Combine the table check constraint with the column based
            // check constraints from the column catalog.
            {
                StringBuffer check_constraints = new StringBuffer();
                if( table._check != null ) {
                    check_constraints.append( table._check );
                }
    	    Column.addColumnChecks( check_constraints, table._column_list );
    	    if( check_constraints.length() == 0 ) {
    	        check_constraints = null;
    	    }
    	    
    	    String check_phrase;
    	    check_phrase = null;
    	    if( check_constraints != null ) {
    		// In SQL, "is not false" holds for both true and unknown, so rows where the check
    		// evaluates to NULL still pass.
    		check_phrase = "(( " + check_constraints.toString() + " ) is not false)";
    	    }

                if( check_phrase != null ) {
                    // The Statement is constructed for its effect and not kept.
                    new Statement( session, check_phrase, tb_work._original_name );
                }
            }
            tb_work = tb_work._next;
    	}
    	return( error );
    }

    /**
     * First clears every column's value marker; defaults are generated only when the table use
     * reports that it marked columns with values.
     */
    public void addDefaultValues( TableUse table_use, Cursor cursor, boolean loading ){
	Column.assumeColumnsDontHaveValues( _column_list );
	if( table_use.markColumnsWithValues( loading ) == false ) {
	    return;
	}
	Column.genColumnDefaults(  this, _schema.getConnection(),
				   cursor, table_use, _column_list );
    }
   
    public void outSortInfo( OutputSupport.Unit output ){
    }
    
    /**
     * Loads the columns, indexes, foreign keys, index columns, key columns and primary key from
     * the catalog for this table id. On SQLException it reports message 110 and returns false.
     */
    boolean refresh() {
        if( _isRefreshed == true ) {
	    return( true );
        }
        // Set before any query runs, so a later call after a failure returns true without reading
        // the catalog again.
        _isRefreshed = true;

        String command;
        Column column_list;

        Schema schema = _schema;
        try {
    	    Connection con;
    	    con = schema.getSession().getConnection();
    	    PreparedStatement column_statement;
    	    PreparedStatement index_statement;

    	    {
        	command = "select column_id, TRIM(column_name), nulls, pkey, domain_id, width, scale, \"default\", column_type from SYS.SYSCOLUMN where table_id = ? order by column_id desc";
        	column_statement = con.prepareStatement( command );

        	command = "select index_id, \"unique\", TRIM(index_name) from SYS.SYSINDEX where table_id = ? order by index_id desc";
        	index_statement = con.prepareStatement( command );
    	    }

    	    int current_column_id;
    	    String column_name;
    	    String nulls;
    	    String pkey;
    	    int domain_id;
    	    DomainUse domain_use;
    	    int column_width;
    	    int column_scale;
    	    String column_default;
    	    Column column_prev = null;

    	    Table table;
    	    table = this;
    	    column_statement.setInt( 1, table._id );
    	    ResultSet columns = column_statement.executeQuery();
    	    while( columns.next() == true ) {
    		current_column_id = columns.getInt(1);
        	column_name = columns.getString(2);
        	nulls = columns.getString(3);
        	pkey = columns.getString(4);
        	domain_id = columns.getInt(5);
        	column_width = columns.getInt(6);
        	column_scale = columns.getInt(7);
        	column_default = columns.getString(8);
        	// A column_type of "C", compared without regard to case, marks the column as a class
        	// column.
        	boolean isClass = columns.getString(9).equalsIgnoreCase("C");
    	
        	domain_use = new DomainUse( domain_id, column_width, column_scale );
        	column_prev = new Column( table, current_column_id, column_name, nulls, pkey,
        			domain_use, column_default, isClass ).addColumn( column_prev );
    	    }
    	    columns.close();
    	    column_list = column_prev;
    	    _column_list = column_list;

    	    {
        	int index_id;
        	String is_unique;
        	String index_name;

        	Index index_list;
        	Index index;
        	index_list = null;

        	table = this;
        	index_statement.setInt( 1, table._id );
        	ResultSet indexes = index_statement.executeQuery();
        	while( indexes.next() == true ) {
        	    index_id = indexes.getInt(1);
        	    is_unique = indexes.getString(2);
        	    index_name = indexes.getString(3);
        	    index = new Index( index_id, is_unique, index_name )
        		.addIndex( index_list );
        	    index_list = index;
        	}
        	indexes.close();
        	_index_list = index_list;
    	    }

    	    Index index_list = _index_list;

    	    column_statement.close();
    	    index_statement.close();

    	    PreparedStatement column_order_statement;
    	    PreparedStatement foreign_column_statement;

    	    {
        	command = "select column_id from SYS.SYSCOLUMN where table_id = ? and pkey='Y' order by column_id desc";
        	column_statement = con.prepareStatement( command );

        	command = "select foreign_key_id, primary_table_id, check_on_commit, nulls, TRIM(role) from SYS.SYSFOREIGNKEY where foreign_table_id = ? order by foreign_key_id desc";
        	index_statement = con.prepareStatement( command );
        	command = "select column_id, \"order\" from SYS.SYSIXCOL where table_id = ? and index_id = ? order by sequence desc";
        	column_order_statement = con.prepareStatement( command );
        	command = "select foreign_column_id, primary_column_id from SYS.SYSFKCOL where foreign_table_id = ? and foreign_key_id = ? order by primary_column_id desc";
        	foreign_column_statement = con.prepareStatement( command );
    	    }

    	    Index index;
    	    Table primary_table;
    	    int column_id;
    	    Column primary_column;

    	    table = this;

    	    {
        	String check_on_commit;
        	String role_in_main;
        	String role_name;
        	int foreign_key_id;
        	ForeignKey fkey;
        	ForeignKey fkey_list = null;

        	index_statement.setInt( 1, table._id );
        	ResultSet foreign_keys = index_statement.executeQuery();

        	String table_name;
        	table_name = table.getName();
        	while( foreign_keys.next() == true ) {
        	    foreign_key_id = foreign_keys.getInt(1);
        	    // The primary table is resolved by id through the schema, and the role name is the
        	    // generated table name plus the catalog role.
        	    primary_table = schema.findTable(foreign_keys.getInt(2));

        	    check_on_commit = foreign_keys.getString(3);
        	    nulls = foreign_keys.getString(4);
        	    role_in_main = foreign_keys.getString(5);

        	    role_name = table_name + role_in_main;
        	    fkey = new ForeignKey( foreign_key_id, primary_table,
        	    			   check_on_commit, nulls,
        	    			   role_in_main, role_name );
        	    fkey_list = fkey.addForeignKey( fkey_list );
        	}
        	foreign_keys.close();
        	_fkey_list = fkey_list;
    	    }

    	    table = this;

    	    {
        	index = index_list;
        	for( ; index != null; index = index._next ) {
        	    // Each index loads its own columns using the shared statement, which takes the
        	    // table id and index id.
        	    index.addColumnsToIndex( table, column_order_statement );
        	}
    	    }

    	    table = this;
    	    ForeignKey.linkForeignKeysWithColumns( table, foreign_column_statement );

    	    index = _index_list;

    	    table = this;
    	    // column_statement now holds the primary key column query prepared above.
    	    column_statement.setInt( 1, table._id );
    	    ResultSet primary_key_columns = column_statement.executeQuery();
    	    KeyInfo.IndexColumn list = null;
    	    while( primary_key_columns.next() == true ) {

    		column_id = primary_key_columns.getInt(1);
    		primary_column = table.findColumn( column_id );
    		// Every primary key column is marked used.
    		primary_column.markUsed();
    		KeyInfo.IndexColumn index_column;
    		index_column = new KeyInfo.IndexColumn( primary_column, "A" );
    		list = index_column.addIndexColumn( list );
    	    }
    	    primary_key_columns.close();

            String is_unique = "U";
    	    Index primary_key;
    	    // With no primary key columns, an existing head index stands in as the primary key, or
    	    // a non-unique "primary" index with id 0 and no columns is created. With primary key
    	    // columns, the flag is set and a unique "primary" index with id 0 is placed ahead of
    	    // the loaded indexes.
    	    if( list == null ) {
    		is_unique = "N";
    		if( index != null ) {
    		    primary_key = index;
    		} else {
    		    primary_key = new Index( 0, is_unique, "primary" );
    		    primary_key._icList = list;
    		    primary_key = primary_key.addIndex( index );
    		}
    	    } else {
    		table.markHasPrimaryKey();
    		primary_key = new Index( 0, is_unique, "primary" );
    		primary_key._icList = list;
    		primary_key = primary_key.addIndex( index );
    	    }
    	    _index_list = primary_key;

	    column_statement.close();
	    index_statement.close();
	    column_order_statement.close();
	    foreign_column_statement.close();

	    return true;
        } catch( SQLException e ) {
    	    String generic_message = ULMessages.resBundle.getULString( "110" );
    	    schema.getSession().printError( generic_message );
    	}
        return false;
    }

    /**
     * Inserts the table number and catalog name into ul_referenced_table, closing the statement in
     * every case. Any exception is reported as fatal with its message.
     */
    private void genReferencedTable( Connection conn, int table_num ) {
	/* save the table number */
	String command;
	
	command = "insert into ul_referenced_table ( table_num, name ) values( ?, ? )"; 
	
	try {
	    PreparedStatement statement = conn.prepareStatement( command );
	    try {
		statement.setInt( 1, table_num );
		statement.setString( 2, _original_name );
		statement.executeUpdate();
	    }
	    finally {
		statement.close();
	    }
	} catch (Exception e) {
	    _schema.getSession().printFatal( e.getMessage() );
	}
    }
    
    /**
     * Returns null when neither the table nor its columns have checks. Otherwise it returns the
     * combined text wrapped like genTableChecks does, for example "(( x > 0 ) is not false)" when
     * only the table check "x > 0" exists.
     */
    final String genCheckConstraintExpr() {
       // create the check constraints from the extended catalog for the table and
       // columns in the table.
       // create a string in this form:
       // "check_constraint AND column1chk AND column2chk AND ..."

       // gather the column based check constraints into their own string.
       StringBuffer check_constraints = new StringBuffer();
       if( _check != null ) {
	   check_constraints.append( _check );
       }
       Column.addColumnChecks( check_constraints, _column_list );
       if( check_constraints.length() == 0 ) {
           check_constraints = null;
       }

       String check_expr;
       check_expr = null;
       if( check_constraints != null ) {
   	   // put the table and columns into a single expression
           check_expr = "(( " + check_constraints.toString() + " ) is not false)";
       }
       return( check_expr );
   }
    /**
     * For every output index and foreign key, scans its columns from the start and stops at the
     * first unused column. A BLOB found before that point reports message 158 at _location and
     * throws UnrecoverableException. For example, used a, unused b, then a used BLOB c raises no
     * error.
     */
    private void verifyNoIndexedBLOBColumns() {
    	Index indexWork;
    	
    	indexWork = _index_list;
    	while( indexWork != null ) {
    	    if( indexWork.shouldBeOutput() == false ) {
    		indexWork = indexWork.getNextIndex();
    		continue;
    	    }
    	
    	    // only the leading used columns are checked.
    	    boolean containsBLOB = false;
    	    {
    		Column columnWork;
    		KeyInfo.IndexColumn indexColumnWork = indexWork.getIndexColumns();
    		while( indexColumnWork != null ) {
    		    
    		    columnWork = indexColumnWork._column;
    		    if( columnWork.isUsed() == false ) {
    	    		break;
    		    }
    		    if( columnWork.isBLOB() == true ) {
    			containsBLOB = true;
    			break;
    		    }
    		    indexColumnWork = indexColumnWork._next;
    		}
    	    }
    	    if( containsBLOB == true ) {
    		String msg;
    		msg = ULMessages.resBundle.getFormattedString( "158",
    				getOriginalName(), indexWork.getName() );
    		getSchema().getSession().printError( msg, _location );
    		throw new UnrecoverableException();
    	    }
    	
    	    indexWork = indexWork.getNextIndex();
    	}

	ForeignKey fkeyWork = _fkey_list;
    	while( fkeyWork != null ) {
    	    if( fkeyWork.shouldBeOutput() == false ) {
    		fkeyWork = fkeyWork.getNextForeignKey(); 
    		continue;
    	    }
    	
    	    boolean containsBLOB = false;
    	    {
    		Column columnWork;
    		KeyInfo.IndexColumn indexColumnWork = fkeyWork.getIndexColumns();
    		while( indexColumnWork != null ) {
    		    columnWork = indexColumnWork._column;
    		    if( columnWork.isUsed() == false ) {
    	    		break;
    		    }
    		    if( columnWork.isBLOB() == true ) {
    			containsBLOB = true;
    			break;
    		    }
    		    indexColumnWork = indexColumnWork._next;
    		}
    	    }
    	    if( containsBLOB == true ) {
    		String msg;
    		msg = ULMessages.resBundle.getFormattedString( "158",
    				getOriginalName(), fkeyWork.getName() );
    		getSchema().getSession().printError( msg, _location );
    		throw new UnrecoverableException();
    	    }
    	
    	    fkeyWork = fkeyWork.getNextForeignKey();
    	}
    }
    /**
     * Chains a CRC64 from the previous _signature (-1 before the first call) over the id, the
     * name, the flags, the given column list and the output keys; the result is stored back into
     * _signature.
     */
    private void calcSignature(Column column) {
        // This method computes the signature for this table from the
        // table, its columns, indexes and foreign keys.
        long signature = _signature;

        int number = _id;
        signature = CRC64.doCRC( signature, number );
        if( isTemp() == false ) {
            // Shifts left one bit and xors in the constant when the top bit was set before the
            // shift.
            signature = signature < 0 ? (signature << 1) ^ 0x8000000000000005L : signature << 1;
            String name;
            name = _original_name;
            signature = CRC64.doCRC( signature, name.length() );
            for( int len = name.length(), ind = 0; ind < len; ind++ ) {
        	signature = CRC64.doCRC( signature, name.charAt( ind ) );
            }
        } else {
            // Temp tables skip the name and only flip the low bit, so their signature does not
            // depend on the name.
            signature = signature < 0 ? (signature << 1) ^ 0x8000000000000005L : signature << 1;
            if( true ) {
        	signature ^= 1;
            }
        }
        // Every bit of _flag is mixed in, including the used and grouped bits, so the flag state
        // at call time affects the result.
        signature = CRC64.doCRC( signature, _flag );

        // The column list passed in is the storage-ordered one, so column order is part of the
        // signature.
        signature = Column.calcSignature(signature, column);

        for( Index index = _index_list; index != null; index = index.getNextIndex() ) {
            if( index.shouldBeOutput() == false ) {
                continue;
            }
            signature = index.calcSignature(signature);
        }
        for( ForeignKey foreign_key = _fkey_list; foreign_key != null; 
             foreign_key = foreign_key.getNextForeignKey() ) {
            if( foreign_key.shouldBeOutput() == false ) {
                continue;
            }
            signature = foreign_key.calcSignature(signature);
        }
        _signature = signature;
    }


    /**
     * Caches both depths on every table, then insertion-sorts. Non-temp tables go before temp
     * tables; among tables of the same kind, lower user order comes first, then lower non-commit
     * depth, then lower commit depth. Unlisted tables have order 0 and so come before listed ones,
     * and equal keys never swap, which keeps the sort stable.
     */
    private static void sortForSynch( Table[] table_array ) {
	int length;
	 
	length = table_array.length;
	// With at most one table, no depths are computed, so no cycle or user-order messages appear.
	if( length <= 1 ) {
	    return;
	}

	Stack table_stack;
	table_stack = new Stack();
	    
	int ind;

	for( ind = 0; ind < length; ind++ ) {
	    Table current;

	    current = table_array[ind];
	    int depth;
	    // Both calls run for their cached results; the returned values are not used.
	    depth = current.calcMaxNonCommitDepth( table_stack );
	    depth = current.calcMaxCommitDepth();
	}

	Table compare;
	boolean remove_it;
	int compare_user_order;
	int table_user_order;

	int compare_depth;
	int this_depth;

	for( ind = 1; ind < length; ind++ ) {
	    Table table = table_array[ind];
	    int compare_ind;
       	    // Walks backwards from the new table, swapping it one slot earlier while the table
       	    // before it should come later. For example, if B references C, C's depth is 1 and B's
       	    // is 2, so C ends up ahead of B.
       	    for( compare_ind = ind; --compare_ind >= 0; ) {
	        remove_it = false;
		compare = table_array[compare_ind];
		if( compare.isTemp() == true && table.isTemp() == false ) {
		    remove_it = true;
		} else if( compare.isTemp() == false && table.isTemp() == true ) {
		    remove_it = false;
		} else {

		// if the user has specified any tables, make them be in the order
		// specified, changing the other nominal ordering.
		    compare_user_order = compare._user_order;
		    table_user_order = table._user_order;
		    if( compare_user_order > table_user_order ) {
			remove_it = true;
		    } else  if( compare_user_order < table_user_order ) {
			remove_it = false;
		    } else {
			compare_depth = compare._non_commit_depth;
			this_depth = table._non_commit_depth;
			if( compare_depth > this_depth ) {
			    remove_it = true;
			} else if( compare_depth < this_depth )  {
			    remove_it = false;
			} else {
			    compare_depth = compare._commit_depth;
			    this_depth = table._commit_depth;
			    remove_it = compare_depth > this_depth;
			}
		    }
		}
		if( remove_it == false ) {
		    break;
		}
		table_array[compare_ind + 1] = table_array[compare_ind];
		table_array[compare_ind] = table;
	    }
	}
    }
    
    /**
     * Each flag is a distinct bit of _flag. CIRCULAR_FLAG is set only while a depth computation is
     * visiting the table.
     */
    private static final int TABLE_IS_USED_FLAG		= 0x0001;
    private static final int TEMP_TABLE_FLAG		= 0x0004;
    private static final int CIRCULAR_FLAG		= 0x0002;
    private static final int HAS_PRIMARY_KEY_FLAG		= 0x0010;

    private static final int IS_DUMMY_TABLE_FLAG		= 0x0008;

    private static final int MULTIBYTE_COLUMNS_GROUPED_FLAG	= 0x0020;

    private static final int NO_SYNCHRONIZE_FLAG		= 0x0040;

    private static final int SYNCHRONIZE_ALL_FLAG		= 0x0080;
}
