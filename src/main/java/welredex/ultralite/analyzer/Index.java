/*
 * Builds the index metadata for one table from the system catalog tables SYS.SYSINDEX,
 * SYS.SYSCOLUMN and SYS.SYSIXCOL, and answers questions about it during code generation. Each init
 * method prepares a statement whose parameter positions the matching load or link method fills.
 * The usual path is: loadIndexes builds a singly linked list; one of the addPrimaryIndex forms
 * puts a primary index, with id 0, at its head; linkIndexesWithColumns attaches the column list to
 * each index in the table's list. The bits in _flag are shared across most methods. Usage marking,
 * signature hashing and output decisions all read them, so markUsed calls made earlier change
 * later results.
 */
package welredex.ultralite.analyzer;

import welredex.util.CRC64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Indexes of one table chain through _next. The _flag bits are 0x01 unique index, 0x02 unique key,
 * 0x04 used and 0x08 created by the user.
 */
public class Index extends KeyInfo {
    /**
     * Next index in the table's list; null ends the list.
     */
    public Index _next;

    Index( int id,
           String index_flag,
           String index_name ) {
        // Catalog flag "U" sets both unique bits (0x03), "Y" sets only UNIQUE_INDEX, and any other
        // value leaves flag at 0; the comparison ignores case.
        int flag = 0;
        if( index_flag.equalsIgnoreCase("U") ) {
            flag |= UNIQUE_INDEX + UNIQUE_KEY;
        } else if( index_flag.equalsIgnoreCase("Y") ) {
            flag |= UNIQUE_INDEX;
        }
        _id = id;
        _original_name = index_name;
        String use_name = null;
        // Each run of non-alphanumeric characters becomes one underscore, but only when another
        // letter or digit follows, so leading and trailing runs are dropped: "-my  idx.2-" becomes
        // "my_idx_2". A null name stays null.
        if( index_name != null ) {
            int max_check = index_name.length();
            boolean pending_break = false;
            StringBuffer new_str = new StringBuffer( max_check + 10 );
            for( int j=0; j<max_check; j+=1 ) {
                char ch = index_name.charAt( j );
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
            use_name = new_str.toString();
        }
        else {
            use_name = index_name;
        }
        _name = use_name;
        // When Java is generated without inner classes, the class name is added as a prefix and a
        // counter value as a suffix. With class Foo and counter 5, "my_idx" becomes
        // "Foo_my_idx_5", and a null name becomes "Foo__5".
        if( Code.generateJava ) {
            if( Code.innerClasses == false ) {
                _name = new StringBuffer( String.valueOf( Code.className ) ).append( "_" ).
                    append( _name == null ? 
                            new StringBuffer( "_" ).append( OutputSupport.uniqueInt() ).toString() :
                            new StringBuffer( _name ).append( "_" ).append( OutputSupport.uniqueInt() ).toString() ).
                    toString();
            }
        }
        _flag = flag;
    }

    public Index( String index_name,
                  boolean is_unique,
                  boolean is_pkey,
                  IndexColumn ic ) {
        int flag = 0;
        // Bit 0x08 marks a user-created index; calcSignature then hashes a marker instead of the
        // id and name.
        flag |= 8; // created by the user
        // A primary key takes precedence over is_unique and gets both unique bits.
        if( is_pkey ) {
            flag |= UNIQUE_INDEX + UNIQUE_KEY;
        }
        else if( is_unique ) {
            flag |= UNIQUE_INDEX;
        }
        // The id comes from the shared counter rather than from the catalog.
        _id = OutputSupport.uniqueInt();
        _original_name = index_name;
        String use_name = null;
        if( index_name != null ) {
            int max_check = index_name.length();
            boolean pending_break = false;
            StringBuffer new_str = new StringBuffer( max_check + 10 );
            for( int j=0; j<max_check; j+=1 ) {
                char ch = index_name.charAt( j );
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
            use_name = new_str.toString();
        }
        else {
            use_name = index_name;
        }
        _name = use_name;
        if( Code.generateJava ) {
            if( Code.innerClasses == false ) {
                _name = new StringBuffer( String.valueOf( Code.className ) ).append( "_" ).
                    append( _name == null ? 
                            new StringBuffer( "_" ).append( OutputSupport.uniqueInt() ).toString() :
                            new StringBuffer( _name ).append( "_" ).append( OutputSupport.uniqueInt() ).toString() ).
                    toString();
            }
        }
        _flag = flag;
        _icList = ic;
    }

    /**
     * Sets this index's successor and returns this, so first = newIndex.addIndex(first) pushes
     * onto the front of a list.
     */
    public Index 
        addIndex( Index next ) {
        _next = next;
        return this;
    }

    public Index getNextIndex() {
        return _next;
    }

    /*
    ** Initialize the prepared statement for use in loadIndexes.
    */
    static PreparedStatement 
        initLoadIndexes( Connection conn )
        throws SQLException {
        PreparedStatement stmt = 
            conn.prepareStatement( new StringBuffer( "select index_id, " )
                                   .append( "\"unique\", " )
                                   .append( "TRIM(index_name) from " )
                                   .append( "SYS.SYSINDEX where table_id = ? " )
                                   .append( "order by index_id desc" )
                                   .toString() );
        return stmt;
    }

    /*
    ** Load indexes for a particular table and return the list (not included
    ** here is the primary index).
    */
    static Index loadIndexes( Table table,
                              PreparedStatement stmt )
        throws SQLException { 
        Index index;
        Index first_index = null;
        // Parameter 1 is the table id, the only placeholder in the statement from initLoadIndexes.
        stmt.setInt( 1, table._id );
        ResultSet rs = stmt.executeQuery();
        while( rs.next() ) {
            int id;
            id = rs.getInt( 1 );
            String index_flag;
            index_flag = rs.getString( 2 );
            String index_name;
            index_name = rs.getString( 3 );
            index = new Index( id, index_flag, index_name );
            // Rows arrive in descending index_id order and each one is pushed onto the front, so
            // the returned list runs in ascending index_id order.
            first_index = index.addIndex( first_index );
        };
        rs.close();
        return first_index;
    }

    /*
    ** Move the first unique key index of the list to the front and make it
    ** the primary index.
    */
    static Index addPrimaryIndex( Index first_index ) {
        Index cur_index;
        Index prev_index;
        for( cur_index=first_index,
                 prev_index=null;
             cur_index != null;
             prev_index=cur_index,
                 cur_index=cur_index._next ) {
            // The first index carrying UNIQUE_KEY becomes the primary index. It is unlinked from
            // its place and pushed onto the front unless it is already first.
            if( (cur_index._flag & UNIQUE_KEY) != 0 ) {
                if( prev_index != null ) {
                    prev_index._next = cur_index._next;
                    cur_index._next = first_index;
                    first_index = cur_index;
                }
                // An id of 0 is what isPrimaryKey tests for.
                cur_index._id = 0;
                return first_index;
            }
        }
        // A non-empty list with no unique key is returned unchanged, without a primary index.
        if( first_index != null ) {
            return first_index;
        }
        // Only an empty list gets a placeholder primary index named "primary", with flag 0 and no
        // columns.
        Index index = new Index( 0, "N", "primary" );
        return index.addIndex( first_index );
    }

    /*
    ** The select statement for loading the primary index.
    */
    static PreparedStatement 
        initAddPrimaryIndex( Connection conn )
        throws SQLException {
        PreparedStatement stmt = 
            conn.prepareStatement( new StringBuffer( "select column_id " )
                                   .append( "from SYS.SYSCOLUMN where " )
                                   .append( "table_id = ? and pkey='Y' " )
                                   .append( "order by column_id desc" )
                                   .toString() );
        return stmt;
    }

    /*
    ** Add the primary key index derived from columns found in the syscolumn
    */
    static Index 
        addPrimaryIndex( Table table,
                         PreparedStatement stmt,
                         Index first_index )
        throws SQLException {
        stmt.setInt( 1, table._id );
        ResultSet rs = stmt.executeQuery();
        IndexColumn ic;
        IndexColumn first_ic = null;
        // Key columns come in descending column_id order and are pushed onto the front, so the
        // column list ends up ascending. Each key column is marked used.
        while( rs.next() ) {
            int column_id;
            column_id = rs.getInt( 1 );
            Column column = table.findColumn( column_id );
            column.markUsed();
            ic = new IndexColumn( column, "A" );
            first_ic = ic.addIndexColumn( first_ic );
        };
        rs.close();
        String unique = "U";
        // With no key columns, an existing list is returned as is; an empty list still gets a
        // non-unique "primary" placeholder.
        if( first_ic == null ) {
            unique = "N";
            if( first_index != null ) {
                return first_index;
            }
        } else {
            table.markHasPrimaryKey();
        }
        // The new primary index has id 0 and is put in front of first_index.
        Index index = new Index( 0, unique, "primary" );
        index._icList = first_ic;
        return index.addIndex( first_index );
    }

    /*
    ** Add the columns to the index.
    */
    void addColumnsToIndex( Table table,
                            PreparedStatement stmt )
        throws SQLException {
        stmt.setInt( 1, table._id );
        stmt.setInt( 2, _id );
        ResultSet rs = stmt.executeQuery();
        IndexColumn ic;
        IndexColumn first_ic = null;
        String order;
        int column_id;
        // Only columns of unique-key indexes are forced into use; columns of other indexes keep
        // whatever usage they already have.
        boolean mark_used = (_flag & UNIQUE_KEY) != 0; // must be used
        while( rs.next() ) {
            column_id = rs.getInt( 1 );
            order = rs.getString( 2 );
            Column column = table.findColumn( column_id );
            if( mark_used ) {
                column.markUsed();
            }
            ic = new IndexColumn( column, order );
            first_ic = ic.addIndexColumn( first_ic );
        };
        // Rows come in descending sequence order and are pushed onto the front, so _icList ends up
        // in ascending sequence order.
        _icList = first_ic;
        rs.close();
    }

    /*
    ** Initialize the prepared statement for linking the used indexes and used
    ** columns with their indexed column or columns (ordered by sequence).
    */
    static PreparedStatement 
        initLinkIndexesWithColumns( Connection conn )
        throws SQLException {
        PreparedStatement stmt = 
            conn.prepareStatement( new StringBuffer("select column_id, ")
                                   .append( "\"order\" from SYS.SYSIXCOL ")
                                   .append( "where table_id = ? " )
                                   .append( "and index_id = ? " )
                                   .append( "order by sequence desc" )
                                   .toString() );
        return stmt;
    }

    /*
    ** Link the used indexes and used
    ** columns with their indexed column or columns.
    ** The list of indexed columns for this index has to be
    ** reversed.
    */
    static void 
        linkIndexesWithColumns( Table table,
                                PreparedStatement stmt )
        throws SQLException {
        Index index;
        // One statement is reused for every index; addColumnsToIndex resets both parameters before
        // each query.
        for( index=table._index_list;
             index != null;
             index=index._next ) {
            index.addColumnsToIndex( table, stmt );
        }
    }


    /**
     * Mixes this index into a running 64-bit signature. Each step shifts left by one and, when the
     * top bit was set, XORs in poly. For example 0x8000000000000001 shifts to 0x2 and becomes
     * 0x8000000000000007. CRC64 steps then fold in values.
     */
    public long calcSignature( long signature ) {
        final long poly = 0x8000000000000005l;
        // User-created indexes hash a fixed 1 bit in place of the id and name, so their random ids
        // do not change the signature.
        if( (_flag & 8) != 0 ) {
            if( signature < 0 ) {
                signature = (signature << 1) ^ poly;
            } else {
                signature = signature << 1;
            }
            signature ^= 1;
        } else {
            if( signature < 0 ) {
                signature = (signature << 1) ^ poly;
            } else {
                signature = signature << 1;
            }
            signature = CRC64.doCRC( signature, _id );
            String str = _original_name;
            int len = str.length();
            signature = CRC64.doCRC( signature, len );
            for( int i=0; i<len; i++ ) {
                signature = CRC64.doCRC( signature, str.charAt(i) );
            }
        }
        // The full _flag is hashed, including the used bit 0x04, so the result depends on whether
        // markUsed ran first.
        signature = CRC64.doCRC( signature, _flag ); 
        signature = CRC64.doCRC( signature, _how_many );
        for( IndexColumn ic = _icList;
             ic != null;
             ic=ic._next ) {
            final Column column = ic._column;
            // Only the leading run of used columns contributes; the first unused column ends the
            // loop.
            if( column.isUsed() == false ) {
                break;
            }
            final Column primary_column = ic._primary_column;
            if( primary_column != null ) {
                // A referenced primary column that is not used stops hashing at once and returns
                // the signature built so far.
                if( primary_column.isUsed() == false ) {
                    return signature;
                }
                if( signature < 0 ) {
                    signature = (signature << 1) ^ poly;
                } else {
                    signature = signature << 1;
                }
                // The extra 1 bit tells a column with a primary column apart from one without; the
                // other branch only shifts.
                signature ^= 1;
                signature = CRC64.doCRC( signature, primary_column.getColumnId() );
            } else {
                if( signature < 0 ) {
                    signature = (signature << 1) ^ poly;
                } else {
                    signature = signature << 1;
                }
            }
            signature = CRC64.doCRC( signature, column.getColumnId() );
            final boolean ascending = ic._ascending;
            if( signature < 0 ) {
                signature = (signature << 1) ^ poly;
            } else {
                signature = signature << 1;
            }
            // Sort direction adds one bit: 1 for ascending, 0 otherwise.
            if( ascending ) {
                signature ^= 1;
            }
        }
        return signature;
    }

    /**
     * Writes id, name, the two unique flags and each index column, one level deeper than the
     * caller; pushDepth and popDepth must stay paired.
     */
    void dumpIndex( OutputSupport.Unit u ) {
        u.outLine( "index:" );
        u.pushDepth();
        u.outLine( new StringBuffer("id[").append(_id).append("]").
                   toString() );
        u.outLine( new StringBuffer("name[\"").append(_name).append("\"]").
                   toString() );
        u.outStr("flag[");
        if( (_flag&UNIQUE_INDEX) != 0 ) {
            u.outStr( "UNIQUE_INDEX " );
        }
        if( (_flag&UNIQUE_KEY) != 0 ) {
            u.outStr( "UNIQUE_KEY " );
        }
        u.outLine( "]" );
        for( IndexColumn ic=_icList;
             ic != null;
             ic=ic._next ) {
            ic.dumpIndexColumn(u);
        }
        u.popDepth();
    }

    /**
     * Delegates to the first index column; _icList must not be null.
     */
    public void markForFullEarlyExit() {
        _icList.markForFullEarlyExit();
    }

    public boolean isPrimaryKey() {
        if( _id == 0 ) {
            return true;
        }
        return false;
    }

    /**
     * Sets the used bit and marks only the first indexed column used, not the rest.
     */
    public void markUsed() {
        _flag |= 4; // used
        IndexColumn ic = _icList;
        if( ic != null ) {
            ic._column.markUsed();
        }
    }
        
    boolean isUsed() {
        if( (_flag & 4) == 0 ) {
            return false;
        } 
        return true;
    }

    public String getULIndex() {
        String ul_index = _ul_index;
        String index_name = _name;
        // The name is built once as "UL_" + _name + "_INDEX_" + counter and cached in _ul_index.
        // With _name "idx" and counter 7 it is "UL_idx_INDEX_7", and later calls return the same
        // string.
        if( ul_index == null ) {
            String new_str = 
                new StringBuffer( "UL_" ).append( index_name ).append( '_' ).
                append( "INDEX" ).toString();
            ul_index = new_str == null ? 
                       new StringBuffer( "_" ).append( OutputSupport.uniqueInt() ).toString() :
                       new StringBuffer( new_str ).append( "_" ).append( OutputSupport.uniqueInt() ).toString();
        }
        _ul_index = ul_index;
        return ul_index;
    }

    /**
     * Maps UNIQUE_INDEX to 1 and UNIQUE_KEY to 2 and drops the used and user bits. A user primary
     * key with _flag 0x0B gives 3.
     */
    public int getIndexFlags() {
        int res = 0;
        if( (_flag & UNIQUE_INDEX) != 0 ) {
            res |= 1;
        }
        if( (_flag & UNIQUE_KEY) != 0 ) {
            res |= 2;
        }
        return res;
    }

    /**
     * Compares the identity of the first indexed column; _icList must not be null.
     */
    boolean canBeUsedForAutoIncrement( Column test_column ) {
        /*
        ** True when the column is the first column of the index
        */
        return _icList._column == test_column;
    }

    static boolean 
        canBeUsedForAutoIncrement( KeyInfo.IndexColumn ic,
                                   Column test_column ) {
        /*
        ** True when the column is the one of the given index column
        */
        if( ic._column != test_column ) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first unique-key index in the list whose columns, position by position and by
     * identity, equal the _primary_column entries of ci, with both lists the same length. Returns
     * null if none match.
     */
    static Index findUniqueIndex( Index index, 
                                  KeyInfo.IndexColumn ci ) {
        Index res_index = null;
        for( res_index=index;
             res_index != null;
             res_index=res_index._next ) {
            if( (res_index._flag & UNIQUE_KEY) != 0 ) {
                KeyInfo.IndexColumn test_ic1 = res_index._icList;
                KeyInfo.IndexColumn test_ic2 = ci;
                boolean retval = true;
                for( ; test_ic1 != null && test_ic2 != null; ) {
                    if( test_ic1._column == test_ic2._primary_column ) {
                        test_ic1 = test_ic1._next;
                        test_ic2 = test_ic2._next;
                    } else {
                        retval = false;
                        break;
                    }
                }
                // After the loop a length match leaves both pointers null. If one list is longer,
                // exactly one pointer is non-null and the match fails.
                if( test_ic1 != test_ic2 ) {
                    retval = false;
                }
                if( retval ) {
                    return res_index;
                }
            }
        }
        return null;
    }

    /**
     * Primary keys are always output. Other indexes need one of the two unique bits or the used
     * bit, and anyInitialColumnsUsed must also hold.
     */
    public boolean shouldBeOutput() {
        if( isPrimaryKey() ) {
            return true;
        }
        if( anyInitialColumnsUsed() ) {
            if( (_flag & (UNIQUE_INDEX+UNIQUE_KEY)) != 0 ) {
                return true;
            } else if( isUsed() ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the leading run of used columns and stops at the first unused one. Returns
     * true as soon as one of them is a BLOB.
     */
    static boolean anyUsedColumnsAreBLOBs( KeyInfo key ) {
        for( KeyInfo.IndexColumn ic = key.getIndexColumns();
             ic != null;
             ic=ic._next ) {
            Column column = ic._column;
            if( column.isUsed() == false ) {
                break;
            }
            if( column.isBLOB() ) {
                return true;
            }
        }
        return false;
    }
        


    /**
     * These two values equal the output bits 1 and 2 produced by getIndexFlags; bits 0x04 and 0x08
     * are written as literals in the code.
     */
    private static final int UNIQUE_INDEX = 0x01;
    private static final int UNIQUE_KEY = 0x02;
};
