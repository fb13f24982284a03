/*
 * Writes the analyzed schema as a line-oriented text description into an output unit, then has the
 * session write that unit to "ulscmdef.tmp". outputGenericSchema gathers the used tables into an
 * array ordered by generation index and writes a database header. It then calls
 * generateTableSchema for each table, which writes the table and column records and calls
 * generateIndexSchema; that method writes each index and foreign key through genIndexEntry. The
 * fields _session, _u, _sorted and _num_tables are set at the start of outputGenericSchema and
 * read by the private methods, so those methods work only within that call. genDefaultString runs
 * a column's default expression against the database to get its text form.
 */
package welredex.ultralite.analyzer;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Holds the state of one generation pass; generateGenericSchema creates a new instance for each
 * call.
 */
public class Generic {
    private Analyzer         _session;
    private int              _num_tables;
    /**
     * Used tables in generation order; a table's position in this array is the number written for
     * foreign keys that reference it.
     */
    private Table[]          _sorted;
    private OutputSupport.Unit    _u;

    /**
     * Returns null when the column is auto-increment, has no default expression, or any step
     * throws. Returns an empty string when the expression's text length is zero or less, and the
     * text otherwise.
     */
    public static String genDefaultString( Analyzer session,
                                           Column column ) {
        if( !column.isAutoIncrement() &&
            column._default_expr != null ) {
            try {
                String value = "";
                int string_len = 0;
                // The default expression text is placed directly inside the SQL and cast to
                // VARCHAR, so any type yields its character form; both queries select from the
                // single-row table dummy.
                String get_length = 
                    new StringBuffer("select ( CHAR_LENGTH")
                    .append( "( cast( ( " )
                    .append( column._default_expr )
                    .append( " ) AS VARCHAR ) ) ) from dummy" )
                    .toString();
                String as_string = new StringBuffer( "select ( cast( " )
                    .append( "( " )
                    .append( column._default_expr )
                    .append( " ) AS VARCHAR ) ) from dummy" )
                    .toString();

                PreparedStatement stmt = 
                    session.getConnection()
                    .prepareStatement( get_length );
                try {
                    ResultSet rs = stmt.executeQuery();
                    // If the query returns no row, getInt throws and the outer catch turns that
                    // into a null result.
                    rs.next();
                    try {
                        string_len = rs.getInt( 1 );
                    } finally {
                        rs.close();
                    }
                } finally {
                    stmt.close();
                }
                // The text query runs only for a positive length. A default whose cast is NULL
                // also reads as 0 here, because JDBC getInt returns 0 for SQL NULL, so it yields
                // "" rather than null.
                if( string_len > 0 ) {
                    stmt = 
                        session.getConnection()
                        .prepareStatement( as_string );
                    try {
                        ResultSet rs = stmt.executeQuery();
                        rs.next();
                        try {
                            value = rs.getString( 1 );
                        } finally {
                            rs.close();
                        }
                    } finally {
                        stmt.close();
                    }
                }
                return value;
            } catch( Exception e ) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns false if any table's output fails or the file cannot be written.
     */
    public static boolean generateGenericSchema( Analyzer session ) {
        Generic gen_control = new Generic();
        return gen_control.outputGenericSchema( session );
    }

    /**
     * Sets the shared fields before anything else, since the private generators read them. The
     * order of the writes below is the layout of the output.
     */
    final boolean 
        outputGenericSchema(Analyzer session) {
        Schema schema = session._schema;
        Table table;
        OutputSupport.Unit u = new OutputSupport.Unit( "schema.dat" );

        _session = session;

        /*
        ** Gather up the used tables, ordered by their generation index
        */
        int lim = 0;
        // A first pass counts used tables so the array is sized exactly.
        for( table = schema._table_list;
             table != null;
             table = table._next ) {
            if( table.isUsed() ) {
                lim += 1;
            }
        }
        Table[] sorted = new Table[lim];
        for( table = schema._table_list;
             table != null;
             table = table._next ) {
            if( table.isUsed() ) {
                // Generation indexes of the used tables must be exactly 1..lim with no repeats. An
                // index outside that range throws, and a repeated one leaves a null slot that
                // fails when the slot is read later.
                sorted[table.getGenIndex()-1] = table;
            }
        }
        _sorted = sorted;
        _num_tables = _sorted.length;

        /*
        ** Output the schema
        */
        _u = u;
        // The name is "ul" followed by "_" and the cleaned text of each project, until getProject
        // returns null. For example, projects "my app" and "v2" give "ul_my_app_v2".
        StringBuffer name = new StringBuffer("ul");
        for( int i=0; ; i++ ) {
            String str = _session.getProject( i );
            String clean_str = null;

            if( str == null ) {
                break;
            }
            if( str != null ) {
                int max_check = str.length();
                boolean pending_break = false;
                StringBuffer new_str = new StringBuffer( max_check + 10 );
                // Letters and digits are kept. A run of other characters becomes one underscore,
                // but only when a letter or digit follows it, so "-my--app!" becomes "_my_app".
                for( int j=0; j<max_check; j+=1 ) {
                    char ch = str.charAt( j );
                    if( Character.isLetterOrDigit( ch ) ) {
                        if( pending_break ) {
                            new_str.append('_');
                            pending_break = false;
                        }
                        new_str.append( ch );
                    }
                    else {
                        pending_break = true;
                    }
                }
                clean_str = new_str.toString();
            }
            else {
                clean_str = str;
            }
            name.append('_');
            name.append( clean_str );
        }
        // The limit is applied after all parts are joined. A 40-character result keeps its first
        // 31 characters, which may cut a project part in the middle.
        if( name.length() > 31 ) {
            /*
            ** the name is limited to 31 characters
            */
            name.setLength( 31 );
        }

        String database_name = name.toString();
        u.outStr( database_name );
        u.outNL();
        // A fixed 0 is written in this slot of the header.
        int reserved_int = 0;
        u.outInt( reserved_int ); 
        u.outNL();
        String 
            date_format = 
            schema._options.getString(OptionDefs.DbOpt_DATE_FORMAT);
        u.outStr( date_format );
        u.outNL();
        String 
            date_order = 
            schema._options.getString(OptionDefs.DbOpt_DATE_ORDER);
        u.outStr( date_order );
        u.outNL();
        String 
            nearest_century = 
            schema._options.getString(OptionDefs.DbOpt_NEAREST_CENTURY);
        u.outStr( nearest_century );
        u.outNL();
        String 
            precision = 
            schema._options.getString(OptionDefs.DbOpt_PRECISION);
        u.outStr( precision );
        u.outNL();
        String 
            scale = 
            schema._options.getString(OptionDefs.DbOpt_SCALE);
        u.outStr( scale );
        u.outNL();
        String 
            time_format = 
            schema._options.getString(OptionDefs.DbOpt_TIME_FORMAT);
        u.outStr( time_format );
        u.outNL();
        String 
            timestamp_format = 
            schema._options.getString(OptionDefs.DbOpt_TIMESTAMP_FORMAT);
        u.outStr( timestamp_format );
        u.outNL();
        u.outInt( _num_tables );
        u.outNL();
        int persistent_table_count = 0;
        // Counts the tables not flagged as temporary; _num_tables above counts all used tables.
        for( int i=0; i<_num_tables; i++ ) {
            if( _sorted[i].isTemp() ) {
            } else {
                persistent_table_count += 1;
            }
        }
        u.outInt( persistent_table_count );
        u.outNL();
        long sig = schema.getSignature();
        // The mask writes the low 32 bits as a non-negative number, and the unsigned shift writes
        // the high 32 bits without sign extension. For example, a signature of -1 writes
        // 4294967295 on both lines.
        u.outLong( sig & 0xFFFFFFFFl );
        u.outNL();
        u.outLong( sig >>> 32 ); // unsigned extract
        u.outNL();
        int ti_int = schema.getTimestampIncrement();
        u.outInt( ti_int );
        u.outNL();

        // The count line is followed by one name per line; each element must be a String or the
        // cast throws.
        int pubcount = _session._sync_publications.size();
        u.outInt(pubcount);
        u.outNL();
        for( int i=0; i<pubcount; i+=1 ) {
            String pub_name = (String) _session._sync_publications.elementAt( i );
            u.outStr( pub_name );
            u.outNL();
        }
        
        
        // Tables are written in _sorted order, matching the table numbers that foreign keys write.
        // The first failure stops output and the file is not written.
        for( int i=0; i<_num_tables; i++ ) {
            if( generateTableSchema( _sorted[i] ) == false ) {
                return false;
            }
        }
        try {
            // The unit is written to the file only after every table has succeeded; an IOException
            // is reported as false.
            _session.writeCode( "ulscmdef.tmp", u, false );
        } catch( IOException e ) {
            return false;
        }
        return true;
    }

    /**
     * Writes, in order: the table name; the number of keys to output; the used column count; the
     * BLOB count; the largest key column count; the sync flags; the publication mask; and the two
     * halves of the global auto-increment multiplier. One record per used column follows, then the
     * key entries.
     */
    private boolean
        generateTableSchema(Table table) {
        Schema schema = _session._schema;

        int dbuse_count = 0;
        int max_indexes = 0;
        int i;
        Column[] column_array = table.getOriginalOrderedColumnList();

        int col_count = table.getUsedColumnCount();

        int blob_count = table.getStorageOrderedColumnList().countBLOBColumns();

        String table_name = table._original_name;
        _u.outStr(table_name);
        _u.outNL();
        // Only keys whose shouldBeOutput is true are counted, the same test generateIndexSchema
        // uses. max_indexes is the largest getHowMany among them and stays 0 when there are none.
        for( Index index=table._index_list;
             index != null;
             index=index.getNextIndex() ) {
            if( index.shouldBeOutput() ) {
                dbuse_count += 1;
                i = index.getHowMany();
                if( i > max_indexes ) {
                    max_indexes = i;
                }
            }
        }
        for( ForeignKey fkey=table._fkey_list;
             fkey != null;
             fkey=fkey.getNextForeignKey() ) {
            if( fkey.shouldBeOutput() ) {
                dbuse_count += 1;
                i = fkey.getHowMany();
                if( i > max_indexes ) {
                    max_indexes = i;
                }
            }
        }
        _u.outInt( dbuse_count );
        _u.outNL();
        _u.outInt( col_count );
        _u.outNL();
        _u.outInt( blob_count );
        _u.outNL();
        _u.outInt( max_indexes );
        _u.outNL();

        int table_flags = 0;
        // 1 marks never-synchronized and takes precedence over 2 for synchronize-all; otherwise
        // the flags are 0.
        if( table.isNeverSynchronized() ) {
            table_flags |= 1;
        } else if( table.isSynchronizeAll() ) {
            table_flags |= 2;
        }
        _u.outInt( table_flags );
        _u.outNL();

        int pub_mask = table._publication_mask;

        _u.outInt( pub_mask );
        _u.outNL();
        // High half by unsigned shift, low half by remainder. The remainder keeps the sign of the
        // multiplier. A value of 0x100000005 writes 1, then 5.
        long start_tmp = table._gautoinc_mult >>> 32;
        _u.outLong( start_tmp );
        _u.outNL();
        start_tmp = table._gautoinc_mult % (1l<<32);
        _u.outLong( start_tmp);
        _u.outNL();
        // Columns are written in original order and unused ones are skipped. Each record is the
        // name, the flags, the length and the default code, with an extra text line for code 255.
        for( i=0; i<column_array.length; i+=1 ) {
            if( column_array[i].isUsed() ) {
                Column column = column_array[i];
                String column_name = column._original_name;
                _u.outStr(column_name);
                _u.outNL();
                // The domain is simplified before its id, length and scale are read.
                column._domain.simplifyDomain();
                DomainUse domain = null;
                int flags = 0;
                // The low five bits hold the domain id; 0x80 marks nullable, 0x40 primary-key
                // membership and 0x20 a _table_order of 2. For example, id 7, nullable and in the
                // primary key gives 0xC7, written as 199.
                flags = 0x1F & column.getDomain().getDomainId();
                if( column.isNullable() ) {
                    flags |= 0x80;
                }
                if( column.isInPrimaryKey() ) {
                    flags |= 0x40;
                }
                if( column._table_order == 2 ) {
                    flags |= 0x20;
                }
                _u.outInt( flags );
                _u.outNL();
                domain = column.getDomain();
                // For numeric domains the scale sits from bit 8 upward above the length, so length
                // 10 with scale 2 gives 10 | 512 = 522. The two parts stay apart only while the
                // length is under 256.
                int length = domain.getLength();
                if( domain.isNumeric() ) {
                    length |= domain.getScale()<<8;
                }
                _u.outInt( length );
                _u.outNL();
                // Default codes: 1 local auto-increment, 2 global auto-increment, 3 current date,
                // 4 current time, 5 current timestamp, 6 newid, 255 followed by the expression's
                // text, and 0 for none. The comparisons ignore case but not spacing, so extra
                // spaces fall through to code 255.
                if( column.isAutoIncrement() ) {
                    if( column.isGlobalAutoIncrement() ) {
                        _u.outInt( 2 );
                        _u.outNL();
                    }
                    else {
                        _u.outInt( 1 );
                        _u.outNL();
                    }
                }
                else if( column._default_expr != null ) {
                    if( column._default_expr.equalsIgnoreCase( "current date" ) ) {
                        _u.outInt( 3 );
                        _u.outNL();
                    }
                    else if( column._default_expr.equalsIgnoreCase( "current time" ) ) {
                        _u.outInt( 4 );
                        _u.outNL();
                    }
                    else if( column._default_expr.equalsIgnoreCase( "current timestamp" ) ) {
                        _u.outInt( 5 );
                        _u.outNL();
                    }
                    else if( column.isDefaultNewid() ) {
                        _u.outInt( 6 );
                        _u.outNL();
                    }
                    else {// send the default expression to the stream
                        String secondary = genDefaultString( _session, column );

                        // A failed evaluation is written exactly like a column with no default.
                        if( secondary != null ) {
                            _u.outInt( 255 );
                            _u.outNL();
                            _u.outStr(secondary);
                            _u.outNL();
                        } else {
                            _u.outInt( 0 );
                            _u.outNL();
                        }
                    }
                }
                else {
                    _u.outInt( 0 );
                    _u.outNL();
                }
            }
        }
        if( generateIndexSchema( table ) == false ) {
            return false;
        }
        return true;
    }

    /**
     * Writes the indexes that pass shouldBeOutput in list order, then the foreign keys. The count
     * written earlier by generateTableSchema covers both groups. Primary and other indexes take
     * the same path.
     */
    private boolean 
        generateIndexSchema( Table table ) {
        for( Index index=table._index_list;
             index != null;
             index=index.getNextIndex() ) {
            if( index.shouldBeOutput() ) {
                if( index.isPrimaryKey() ) {
                    if( genIndexEntry( table, index ) == false ) {
                        return false;
                    }
                } else {
                    if( genIndexEntry( table, index ) == false ) {
                        return false;
                    }
                }
            }
        }
        for( ForeignKey fkey=table._fkey_list;
             fkey != null;
             fkey=fkey.getNextForeignKey() ) {
            boolean retval = false;

            if( fkey.shouldBeOutput() ) {
                // For a foreign key that is more than an index, the entry is followed by two
                // lines. The first is the referenced table's position in _sorted, the second is
                // the position of the matching index among that table's output indexes.
                if( fkey.usedOnlyAsIndex() == false ) {
                    if( genIndexEntry( table, fkey ) ) {
                        Table primary_table = fkey.getPrimaryTable();
                        // If the referenced table is not among the used tables, no table number
                        // line is written.
                        for( int i=0; i<_num_tables; i++ ) {
                            if( _sorted[i] == primary_table ) {
                                _u.outInt( i );
                                _u.outNL();
                                break;
                            }
                        }
                        // j counts only output indexes of the referenced table, in the order
                        // generateIndexSchema writes them for that table. If no name matches, no
                        // line is written.
                        String ul_name = fkey.getPrimaryULIndex( primary_table );
                        int j = 0;
                        for( Index index=primary_table._index_list;
                             index != null;
                             index=index.getNextIndex() ) {
                            if( index.shouldBeOutput() ) {
                                // getULIndex caches its result on the index, so both sides compare
                                // the same generated names on later calls.
                                if( ul_name.compareTo( index.getULIndex() ) == 0 ) {
                                    _u.outInt( j );
                                    _u.outNL();
                                    break;
                                }
                                j += 1;
                            }
                        }
                        retval = true;
                    }
                    // retval stays false only when genIndexEntry failed, for example because of a
                    // repeated column.
                    if( retval == false ) {
                        return false;
                    }
                }
                else {
                    if( genIndexEntry( table, fkey ) == false ) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Writes the key flags, the original name, getHowMany and the count of column nodes, then one
     * word per used column. Each word is the column's 1-based storage index, plus 0x4000 when
     * descending, and the last word also carries 0x8000. Words are written one step late so the
     * final one can take the end bit. Two columns, storage 3 ascending and 5 descending, write 3
     * and then 0xC005, which is 49157.
     */
    private boolean 
        genIndexEntry( Table table,
                       KeyInfo key ) {
        KeyInfo.IndexColumn ci;
        KeyInfo.IndexColumn index_columns;
        Column column;
        int column_flag = 0;
        int how_many;
        String key_name;
        KeyInfo.IndexColumn last_ci = null;
        Column[] used_columns;
        int index_type;

        index_columns = key.getIndexColumns();
        how_many = key.getHowMany();
        index_type = key.getIndexFlags();

        _u.outInt( index_type );
        _u.outNL();
        key_name = key._original_name;
        _u.outStr( key_name );
        _u.outNL();
        _u.outInt( how_many );
        _u.outNL();
        used_columns = new Column[how_many];
        int num_columns = 0;
        // This counts every node, including unused columns after which no more words are written,
        // so the word count can be smaller.
        for( ci=index_columns;
             ci != null;
             ci=ci._next ) {
            num_columns += 1;
        }
        _u.outInt( num_columns );
        _u.outNL();
        for( ci=index_columns;
             ci != null;
             ci=ci._next ) {
            column = ci.getColumn();
            // Output stops at the first unused column; later columns of the key are not written.
            if( column.isUsed() == false ) {
                break;
            }
            if( last_ci != null ) {
                _u.outInt( column_flag );
                _u.outNL();
            }
            int ncid = column.getStorageIndex();
            // used_columns is indexed by storage index minus one and sized by getHowMany, so each
            // storage index reached here must lie in 1..how_many.
            if( used_columns[ncid-1] != null ) {
                // the same column appears more than once in this key
                String error = ULMessages.
                    resBundle.getFormattedString("170",
                                            table._original_name,
                                            column._original_name,
                                            key._original_name );
                // A repeated column is reported with the table, column and key names, and the
                // whole generation fails.
                _session.printError( error );
                return false;
            }
            used_columns[ncid-1] = column;
            if( ci.isAscending() == false ) {
                ncid |= 0x4000;
            }
            column_flag = ncid;
            last_ci = ci;
        }
        // If no column was written, column_flag is still 0 and the single word written is 0x8000.
        column_flag |= 0x8000;
        _u.outInt( column_flag );
        _u.outNL();
        return true;
    }

};
