/*
 * Builds generated source text in memory, as a tree of Unit buffers, and supplies helpers that
 * turn raw names and SQL fragments into identifiers and expressions. Each Unit holds its own text
 * plus a list of child units, each pinned to the length its host's buffer had when the child was
 * attached. Writing out a unit, whether through doUnitWriteTraversal, outUnit or the UnitInput
 * stream, interleaves host text and child text at those offsets, so a child can be filled after
 * later host text or left out by detaching it. Indentation is tracked per unit by a current depth
 * and a pending depth that outIndent writes before the next text. A single static counter feeds
 * all the generated identifiers and unique numbers.
 */
package welredex.ultralite.analyzer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * This class contains the output generation classes used by JALOO.
 * A notable feature is that all the output is done using Unit objects.
 * It is supposed to be possible to "roll back" an output unit, simply
 * by omitting it.
 */

public
class OutputSupport {

    // Define this as 'true' to output debugging info
    // when units are not closed properly or are rolled back after closing
    static final boolean _use_unit_tracker = false;

    /**
     * Class-wide counter starting at 1; getIdent, getULIndex and uniqueInt all post-increment it,
     * so every value they hand out draws a fresh number from one shared sequence that nothing here
     * resets.
     */
    private static int _unique_id = 1;

    static int _if_depth = 0;

    /**
     * The String cast selects the named constructor rather than Unit(Unit), giving a top-level
     * unit with no name and depth zero.
     */
    public static Unit startUnnamed()
    {
        return new Unit((String)null);
    }

    /**
     * For example, with the counter at 7, "row" gives "row_7" and null gives "_7"; either way the
     * counter moves on to 8.
     */
    public static
    String getIdent(String name)
    {
        int id = _unique_id++;

        return( ( name == null ) ? "_" + id : name + "_" + id );
    }

    /**
     * Draws from the same counter as the named form, so the result never matches a number already
     * used in another generated identifier.
     */
    public static
    String getIdent()
    {
        int id = _unique_id++;

        return( "_" + id );
    }

    /**
     * Returns the current counter value and advances it, so these integers interleave with the
     * numbers embedded in generated identifiers.
     */
    public static
    int uniqueInt()
    {
        return _unique_id++;
    }

    /** The following are the 'defaults' used in connection with generated
     * Unit identifiers created for SQL statement parameters.
     */
    public interface Defs {
        public static final int MAX_DBNAME_LEN      =   31;

        public static final String TABLE_DEF_PREFIX = "TableDef_";
        public static final String FOREIGN_COLUMNS  = "ul_foreign_columns";

        /** The raw 'null' indicators index starts at '1'.
         * for the generated call interfaces, additional binary
         * values are stored in the same 'array'.
         */
        public static final int INVALID_NULL_INDEX =    0;
        /**
         * Equal to FIRST_NULL_INDEX, so flag slots and null indicator slots are numbered from the
         * same starting slot, 1.
         */
        public static final int FIRST_NULL_INDEX   =    1;
        public static final int FIRST_FLAG_INDEX   =    FIRST_NULL_INDEX;

        public static final int INITIAL_UNIT_CAPACITY = 256;
        /**
         * Used only as the starting capacity of each Unit's StringBuffer; the buffer still grows
         * past it as text is appended.
         */
        public static final int UNIT_WRITE_BUFF_SIZE  = 256;
    }

    /** Create a Unique ID based on <code>name</code>
     * The returned identifier is guaranteed to be not be the same
     * as any other id returned by getULIndex() or getIdent() within
     * the same JVM.  If <code>id</code> is not <code>null</code>, it is
     * returned unchanged.
     *
     * @param id An existing identifier, or <code>null</code>
     * @param name The name associated with the unique identifier
     *        String passed to this routine _should_ be cleaned as done by
     *        <code>cleanupForDeclId</code>
     * @param ldb_prefix The prefix for indicators
     */
    public static
    String getULIndex(String id, String name, String ldb_prefix)
    {
        // The counter is advanced only when a new id is built. Example: ldb_prefix "db", name
        // "cust" and counter 12 give "UL_db_cust_12". String concatenation turns a null name or
        // prefix into the text "null".
        if( id == null ) {
            String name_prefix = "UL_" + ldb_prefix + "_" + name;
            int id_count = _unique_id++;
            id = name_prefix == null ? "_" + id_count
            : name_prefix + "_" + id_count;
        }
        return( id );
    }

    /** Cleanup a resource string (SWILSStringResId) suitable
     * for use in a declaration.
     *
     * @param rsc Raw string identifier
     *
     * @return New string
     */
    public static
    String cleanupForDeclId( String rsc )
    {
        // Letters and digits are kept and lowercased; a run of any other characters becomes one
        // '_', written only when a letter or digit follows it, and a trailing '_' is added at the
        // end. Example: "Order Items!" gives "order_items_", and "  a" gives "_a_". Empty input
        // gives "_", and null is returned as null.
        String result = rsc;

        if( rsc != null ) {
            char curr_char;
            int max_len = rsc.length();
            int i;
            boolean do_lower = true;
            boolean last_was_alph = false;
            // The extra 10 only sizes the buffer up front; the separators and the trailing
            // underscore can still grow it.
            StringBuffer buff = new StringBuffer( max_len + 10 );

            for( i=0; i<max_len; i++ ) {
                curr_char = rsc.charAt( i );
                // last_was_alph is set by each character that is not a letter or digit, and
                // cleared once the single '_' for that run is written.
                if( Character.isLetterOrDigit( curr_char ) ) {
                    if( last_was_alph ) {
                        buff.append( '_' );
                        last_was_alph = false;
                    }
                    if( do_lower ) {
                        curr_char = Character.toLowerCase( curr_char );
                    }
                    buff.append( curr_char );
                } else {
                    last_was_alph = true;
                }
            }
            // do_lower is never changed after it is set, so the trailing underscore is appended on
            // every non-null input.
            if( do_lower ) {
                buff.append( '_' );
            }
            result = buff.toString();
        }
        return( result );
    }

    /** Cleanup a resource string (SWILSStringResId) suitable
     * for use in a declaration.
     *
     * @param rsc Raw string identifier
     * @return New string
     */
    public static
    String cleanupId(String rsc)
    {
        // Uses the same run-to-underscore rule as cleanupForDeclId but keeps the original case and
        // adds no trailing '_'. Example: "Order Items!" gives "Order_Items", and empty input gives
        // "".
        String result = rsc;

        if( rsc != null ) {
            char curr_char;
            int max_len = rsc.length();
            int i;
            boolean last_was_alph = false;
            StringBuffer buff = new StringBuffer( max_len + 10 );

            for( i=0; i<max_len; i++ ) {
                curr_char = rsc.charAt( i );
                if( Character.isLetterOrDigit( curr_char ) ) {
                    if( last_was_alph ) {
                        buff.append( '_' );
                        last_was_alph = false;
                    }
                    buff.append( curr_char );
                } else {
                    last_was_alph = true;
                }
            }
            result = buff.toString();
        }
        return( result );
    }
    /** Cleanup a resource string (SWILSStringResId) suitable
     * for use in a declaration.
     *
     * @param rsc Raw string identifier
     * @return New string
     */
    public static
    String cleanupIdForObjectAPI(String rsc)
    {
        // Both early returns guard the substring(0, 1) below, which needs at least one character.
        // Example: "order items" becomes "order_items" and then "Order_items".
        if(rsc == null)
            return rsc;
        if(rsc.length() == 0)
            return rsc;

        String result = cleanupId(rsc);

        result = result.substring(0, 1).toUpperCase() + result.substring(1);
        return result;
    }

    public static
    String cleanupCheckExpr( String rsc )
    {
        // Trims the text, drops a leading "check", then repeatedly trims and strips one pair of
        // parentheses that encloses the whole text. Example: "check ((a > 0))" becomes "((a >
        // 0))", then "(a > 0)", then "a > 0", where the loop stops because the first character is
        // not '('.
        String result = rsc;

        if( rsc != null ) {
            String tmp;

            result = rsc.trim();
            // The match is case-sensitive and removes exactly five characters, so "checkx" would
            // leave "x".
            if( result.startsWith( "check" ) ) {
                result = result.substring( 5 );
            }
            for(;;) {
                tmp = result.trim();
                if( tmp.charAt( 0 ) == '(' ) {
                    int last = tmp.length() - 1;
                    // The match test stops "(a) and (b)" from being cut to "a) and (b": its first
                    // '(' closes before the last character.
                    if( tmp.charAt( last ) == ')' && outerParensMatch( tmp ) ) {
                        result = tmp.substring( 1, last );
                        continue;
                    }
                }
                break;
            }
            // tmp is the last trimmed form, so the result is always trimmed even when no
            // parentheses were stripped.
            result = tmp;
        }
        return( result );
    }

    // True when the opening parenthesis at index 0 is closed by the last character
    private static
    boolean outerParensMatch( String s )
    {
        // Callers pass text that starts with '(' and ends with ')'. The scan stops before the last
        // character; if the depth falls back to zero earlier, the first '(' was already closed.
        // Example: "(a)+(b)" reaches depth 0 at index 2 and gives false, while "((a))" goes 1, 2,
        // 1 and gives true.
        int depth = 0;
        int last = s.length() - 1;

        for( int i = 0; i < last; i++ ) {
            char c = s.charAt( i );
            if( c == '(' ) {
                depth++;
            } else if( c == ')' ) {
                depth--;
                if( depth == 0 ) {
                    return( false );
                }
            }
        }
        return( true );
    }

    /**
     * Same outer-parenthesis stripping as cleanupCheckExpr, without removing a "check" prefix; the
     * text is trimmed inside the loop rather than before it.
     */
    public static
    String cleanupDefaultExpr( String rsc )
    {
        String result = rsc;

        if( rsc != null ) {
            String tmp;

            result = rsc;
            for(;;) {
                tmp = result.trim();
                if( tmp.charAt( 0 ) == '(' ) {
                    int last = tmp.length() - 1;
                    if( tmp.charAt( last ) == ')' && outerParensMatch( tmp ) ) {
                        result = tmp.substring( 1, last );
                        continue;
                    }
                }
                break;
            }
            result = tmp;
        }
        return( result );
    }

    /** Identify a 'simple' string:
     *<ol>
     * <li> String is enclosed in single quotes ("'")
     * <li> Any quotes or '\' characters imply the string is <i>not</i> simple
     *</ol>
     * @return Either <code>null</code> or the substring comprising the '''simple''' string between
     *         &quot;'&quot; identified delimiters.
     */
    public static
    String isSimpleSQLString( String str )
    {
        // str must not be null. Examples: "'abc'" gives "abc"; "''" gives ""; "'" gives null
        // because max_index is 0; "'it''s'" gives null because the first quote after index 0 is at
        // 3, not at the end; "'a\b'" gives null because of the backslash.
        int max_index = str.length() - 1;

        if( max_index < 1 ) {
            return( null );
        } else if( str.charAt( 0 ) != '\'' ) {
            return( null );
        } else if( str.charAt( max_index ) != '\'' ) {
            return( null );
        } else if( str.indexOf( '\'', 1 ) != max_index ) {
            return( null );
        } else if( str.indexOf( '\\', 1 ) != -1 ) {
            return( null );
        } else {
            return( str.substring( 1, max_index ) );
        }
    }


    /**
     * Only double quotes are removed, and only when both the first and the last character are '"'.
     * Example: "\"abc\"" gives "abc", while "'abc'" is returned unchanged.
     */
    static
    String stripQuotes(String value)
    {
        int max;
        String result = value;
        char quote = value.charAt( 0 );

        if( quote == '"' ) {
            if( quote == value.charAt( max = value.length() - 1 ) ) {
                result = value.substring( 1, max );
            }
        }
        return( result );
    }

    // ************************************************************
    // Class containing the output state, including all the output methods
    // ************************************************************

    /** <code>class Unit</code> -- the simple back end to the
     * buffering system implemented here.
     */
    public static
    class Unit {
        /**
         * Pairs a child unit with the host buffer length at the moment it was attached; that
         * length is where the child's text is spliced in when the host is written out.
         */
        private static
        class NestedUnit {
            Unit _unit;
            int _offset;

            NestedUnit(Unit host)
            {
                // The child is built with Unit(Unit), so it starts at the host's current depth and
                // pending indent.
                this( host, new Unit( host ) );
            }

            NestedUnit(Unit host, Unit unit)
            {
                // The offset is captured now, so host text appended later comes after the child's
                // text in the output.
                _offset = host._buff.length();
                _unit = unit;
                // Setting the back link lets detachFromParent find the host later.
                _unit._host = host;
            }

            /**
             * The vector is created on the first child. Entries keep the order in which they were
             * opened, and the output methods only append to _buff, so offsets never decrease along
             * the vector; the writers below depend on that order.
             */
            static
            Unit openNestedUnit(Unit host)
            {
                NestedUnit nu = new NestedUnit( host );
                Vector data_vec = host._nested_units;

                if( data_vec == null ) {
                    data_vec = new Vector();
                    host._nested_units = data_vec;
                }
                data_vec.addElement( nu );
                return( nu._unit );
            }

            /**
             * Unlike the other overload, the attached unit keeps its own depth and pending indent.
             */
            static
            void openNestedUnit(Unit host, Unit unit)
            {
                NestedUnit nu = new NestedUnit( host, unit );
                Vector data_vec = host._nested_units;

                if( data_vec == null ) {
                    data_vec = new Vector();
                    host._nested_units = data_vec;
                }
                data_vec.addElement( nu );
            }
        }

        /**
         * The platform line separator; outNL writes it, and outStrIndentNewlines splits on it and
         * on nothing else.
         */
        public static String newline = System.getProperty("line.separator");
        String _name;
        StringBuffer _buff;
        /**
         * Null until the first child is attached; each entry is a NestedUnit.
         */
        Vector _nested_units;
        /**
         * _depth is the current indent level, and _pending_depth is the indent still owed before
         * the next text, reset to zero once written. Being bytes, both wrap past 127.
         */
        byte _depth;
        byte _pending_depth;
        /**
         * Count of null indexes handed out by getNextNullIndex; isEmpty treats any nonzero value
         * as content.
         */
        private short _null_index;
        /**
         * Set when this unit is attached to a host and cleared by detachNestedUnit.
         */
        Unit _host;
        Vector _includes = new Vector();
        boolean _isHeader;
        boolean _isAPIHeader;
        /**
         * No method here clears these three flags once they are set.
         */
        boolean _isPublicationWherePredicate;

        public boolean isHeader()
        {
            return( _isHeader );
        }

        public void setIsHeader()
        {
            _isHeader = true;
        }

        public boolean isAPIHeader()
        {
            return( _isAPIHeader );
        }

        public void setIsAPIHeader()
        {
            _isAPIHeader = true;
        }

        public boolean isPublicationWherePredicate()
        {
            return( _isPublicationWherePredicate );
        }

        public void setPublicationWherePredicate()
        {
            _isPublicationWherePredicate = true;
        }

        /**
         * Copying the pending depth as well means an indent still owed in prev_unit is also
         * written before this unit's first text.
         */
        public void copyDepth(Unit prev_unit)
        {
            _depth = prev_unit._depth;
            _pending_depth = prev_unit._pending_depth;
        }

        /**
         * The tracker block only runs when the constant _use_unit_tracker is true. Copying both
         * depths makes a child continue at its host's indentation.
         */
        public Unit(Unit prev_unit)
        {
            final int UNIT_WRITE_BUFF_SIZE = Defs.UNIT_WRITE_BUFF_SIZE;

            _buff = new StringBuffer( UNIT_WRITE_BUFF_SIZE );
            if( ( _use_unit_tracker && Progs.gmain_using_java_gen ) && !Progs.gmain_absorbing_anal ) {
                DbgAnalyzer.UnitTracker unit_tracker;

                unit_tracker = new DbgAnalyzer.UnitTracker( this, null );
            }
            _depth = prev_unit._depth;
            _pending_depth = prev_unit._pending_depth;
        }

        /**
         * A named unit always starts at depth zero with no pending indent.
         */
        public Unit(String name)
        {
            final int UNIT_WRITE_BUFF_SIZE = Defs.UNIT_WRITE_BUFF_SIZE;
            _name = name;

            _buff = new StringBuffer( UNIT_WRITE_BUFF_SIZE );
            if( ( _use_unit_tracker && Progs.gmain_using_java_gen ) && !Progs.gmain_absorbing_anal ) {
                DbgAnalyzer.UnitTracker unit_tracker;

                unit_tracker = new DbgAnalyzer.UnitTracker( this, name );
            }
            _depth = 0;
            _pending_depth = 0;
        }

        /**
         * The UnitInput constructor takes over this unit's buffers and sets _buff and
         * _nested_units to null here and in every descendant, so any later output to these units,
         * or a second call, fails with a NullPointerException.
         */
        public UnitInput makeIntoInputStream()
        {
            UnitInput ui = new UnitInput( this );

            return( ui );
        }

        /**
         * Flattens a unit tree into an ordered list of slices of the units' buffers, then reads
         * them one after another as a byte stream.
         */
        public static
        class UnitInput extends InputStream {
            static
            class Element {
                /**
                 * Each element is the half-open range [_start, _stop) of one buffer; _start moves
                 * forward as characters are read.
                 */
                StringBuffer _unit_buff;
                int _start;
                int _stop;

                Element(StringBuffer unit_buff, int start, int stop)
                {
                    _unit_buff = unit_buff;
                    _start = start;
                    _stop = stop;
                }
            }

            /**
             * Index of the first element that may still hold characters; _length is the total
             * character count of the whole tree.
             */
            private int _curr;
            private Vector _list = new Vector( 128 );
            private int _length;

            /**
             * Example: a host buffer "ABCD" with one child opened at offset 2 holding "x" yields
             * host 0..2, child 0..1 and host 2..4, for a length of 5. Children opened at the same
             * offset add no empty slice between them.
             */
            UnitInput(Unit unit)
            {
                int fill_len = 0;
                StringBuffer buff = unit._buff;
                int last_offset, max_offset = buff.length();
                int src_len = max_offset;

                // Copy any data already held in the output unit
                last_offset = 0;
                if( unit._nested_units != null ) {
                    Vector data_vec = unit._nested_units;
                    int curr_offset;
                    int i, max = data_vec.size();

                    for( i=0; i<max; i++ ) {
                        NestedUnit nu = (NestedUnit) data_vec.elementAt( i );
                        curr_offset = nu._offset;
                        if( curr_offset != last_offset ) {
                            Element this_elem;

                            this_elem = new Element( buff, last_offset, curr_offset );
                            _list.addElement( this_elem );
                        }
                        fill_len += fillUnitInput( nu._unit );
                        last_offset = curr_offset;
                    }
                }

                // After the loop, max_offset is reduced to the count of remaining characters, so
                // the final slice still ends at the original buffer length.
                if( last_offset < max_offset ) {
                    max_offset -= last_offset;
                    if( max_offset != 0 ) {
                        Element this_elem;

                        this_elem = new Element( buff, last_offset, max_offset + last_offset );
                        _list.addElement( this_elem );
                    }
                }
                // Elements keep their own references to the StringBuffers, so nulling the unit
                // fields does not lose the text.
                unit._nested_units = null;
                unit._buff = null;
                _length = src_len + fill_len;
                return;
            }

            /** Get the length of the data to be input from this stream
             */
            public int length()
            {
                return( _length );
            }

            /**
             * Skips exhausted elements and returns the next character code, or -1 once all are
             * used. Because of the break, _curr stays on the element just read.
             */
            public int read()
            {
                int result = -1;
                int start;
                Vector elems = _list;
                int elem_no;
                Element curr_elem;

                for( elem_no=_curr,elems = _list;
                     elem_no < elems.size();
                     elem_no++ ) {
                    curr_elem = (Element) elems.elementAt( elem_no );
                    start = curr_elem._start;
                    if( start < curr_elem._stop ) {
                        result = curr_elem._unit_buff.charAt( start );
                        curr_elem._start++;
                        break;
                    }
                }
                _curr = elem_no;
                return( result );
            }

            /**
             * Each char is narrowed to its low byte by the cast. Example: elements of 3 and 4
             * characters with n = 5 copy 3 and then 2, leave the second element's _start at 2 and
             * _curr at 1, and return 5.
             */
            public int read(byte dst[], int offset, int n)
            {
                int start, stop;
                int total = 0;
                Vector elems = _list;
                int elem_no;
                Element curr_elem;
                StringBuffer unit_buff;

                for( elem_no=_curr,elems = _list;
                     elem_no < elems.size();
                     elem_no++ ) {
                    curr_elem = (Element) elems.elementAt( elem_no );
                    start = curr_elem._start;
                    stop = curr_elem._stop;
                    unit_buff = curr_elem._unit_buff;
                    while( ( n != 0 ) && ( start < stop ) ) {
                        dst[offset] = (byte) unit_buff.charAt( start );
                        total++;
                        offset++;
                        start++;
                        n--;
                    }
                    curr_elem._start = start;
                    if( n == 0 ) {
                        break;
                    }
                }
                _curr = elem_no;
                // -1 signals end of data only when a nonzero request got nothing; a request with n
                // = 0 returns 0.
                return( ( total == 0 && n != 0 ) ? -1 : total );
            }

            /**
             * Does the same slicing as the constructor for one nested unit, recursing into its
             * children, and returns that unit's character count including descendants.
             */
            private
            int fillUnitInput(Unit unit)
            {
                int fill_len = 0;
                StringBuffer buff = unit._buff;
                int last_offset, max_offset = buff.length();
                int src_len = max_offset;

                // Copy any data already held in the output unit
                last_offset = 0;
                if( unit._nested_units != null ) {
                    Vector data_vec = unit._nested_units;
                    int curr_offset;
                    int i, max = data_vec.size();

                    for( i=0; i<max; i++ ) {
                        NestedUnit nu = (NestedUnit) data_vec.elementAt( i );
                        curr_offset = nu._offset;
                        if( curr_offset != last_offset ) {
                            Element this_elem;

                            this_elem = new Element( buff, last_offset, curr_offset );
                            _list.addElement( this_elem );
                        }
                        fill_len += fillUnitInput( nu._unit );
                        last_offset = curr_offset;
                    }
                }
                if( last_offset < max_offset ) {
                    max_offset -= last_offset;
                    if( max_offset != 0 ) {
                        Element this_elem;

                        this_elem = new Element( buff, last_offset, max_offset + last_offset );
                        _list.addElement( this_elem );
                    }
                }
                unit._nested_units = null;
                unit._buff = null;
                return( src_len + fill_len );
            }
        }

        /**
         * Receives chunks from doUnitWriteTraversal; the String form copies into a new char array
         * and forwards it, skipping empty strings.
         */
        public static abstract
        class UnitWriter {
            void write(String data) throws IOException
            {
                int len = data.length();

                if( len != 0 ) {
                    char buffer[] = new char[len];

                    data.getChars( 0, len, buffer, 0 );
                    write( buffer, 0, len);
                }
            }

            abstract void write(char[] cbuf, int off, int len) throws IOException;
        }

        /**
         * Writes this unit's text in chunks of at most buff_avail characters through the caller's
         * buffer, descending into each child at its offset. buff_avail must be positive and no
         * larger than buffer. The units are left intact. Example: with buff_avail 256 and 600
         * characters before the first child, the chunks are 256, 256 and 88.
         */
        public
        void doUnitWriteTraversal(char[] buffer, int buff_avail, UnitWriter writer) throws IOException
        {
            int max_offset;
            int cwo, this_offset;
            int size_to_go, write_size;
            StringBuffer buff = _buff;

            cwo = 0; // current write offset in string buffer
            max_offset = buff.length();
            if( _nested_units != null ) {
                Vector data_vec = _nested_units;
                int i, max = data_vec.size();

                for( i=0; i<max; i++ ) {
                    NestedUnit nu = (NestedUnit) data_vec.elementAt( i );
                    this_offset = nu._offset;

                    if( ( size_to_go = this_offset - cwo ) != 0 ) {
                        while( size_to_go != 0 ) {
                            if( size_to_go > buff_avail ) {
                                write_size = buff_avail;
                            } else {
                                write_size = size_to_go;
                            }
                            buff.getChars( cwo, cwo + write_size , buffer, 0 );
                            writer.write( buffer, 0, write_size );
                            size_to_go -= write_size;
                            cwo += write_size;
                        }
                    }
                    Unit u = nu._unit;
                    u.doUnitWriteTraversal( buffer, buff_avail, writer );
                    // After the child, host output resumes at the child's offset, since that is
                    // where its text was spliced in.
                    cwo = this_offset;
                }
            }

            if( cwo < max_offset ) {
                if( ( size_to_go = max_offset - cwo ) != 0 ) {
                    while( size_to_go != 0 ) {
                        if( size_to_go > buff_avail ) {
                            write_size = buff_avail;
                        } else {
                            write_size = size_to_go;
                        }
                        buff.getChars( cwo, cwo + write_size, buffer, 0 );
                        writer.write( buffer, 0, write_size );
                        size_to_go -= write_size;
                        cwo += write_size;
                    }
                }
            }
            return;
        }

        /**
         * The unit is placed at the current end of this unit's text and keeps its own depth.
         */
        public void attachAsNestedUnit(Unit unit)
        {
            NestedUnit.openNestedUnit( this, unit );
        }

        /**
         * The new child inherits this unit's depth and pending indent and is placed at the current
         * end of its text.
         */
        public Unit openNestedUnit()
        {
            return( NestedUnit.openNestedUnit( this ) );
        }

        /**
         * Creates the child vector on first use, the same way NestedUnit does.
         */
        final Vector needNestedUnitVector()
        {
            Vector data_vec = _nested_units;

            if( data_vec == null ) {
                data_vec = new Vector();
                _nested_units = data_vec;
            }
            return( data_vec );
        }

        /**
         * Only the first entry holding this exact unit is removed, compared by identity. Its text
         * then no longer appears in this unit's output, which is how a unit is rolled back.
         * Nothing happens if the unit is not found.
         */
        public void detachNestedUnit(Unit unit)
        {
            Vector data_vec = _nested_units;

            if( data_vec != null ) {
                int i, max = data_vec.size();

                for( i=0; i<max; i++ ) {
                    NestedUnit nu = (NestedUnit) data_vec.elementAt( i );
                    if( nu._unit == unit ) {
                        data_vec.removeElementAt( i );
                        unit._host = null;
                        break;
                    }
                }
            }
        }

        /**
         * Returns the former host so a caller can reattach or keep writing there; returns null for
         * a unit that has no host.
         */
        public
        Unit detachFromParent()
        {
            Unit parent = _host;
            if( parent != null ) {
                parent.detachNestedUnit( this );
            }
            return( parent );
        }

        /**
         * A unit counts as non-empty if it has its own text, has handed out any null index, or has
         * any non-empty descendant, checked recursively. _buff must not have been nulled by
         * makeIntoInputStream.
         */
        public
        boolean isEmpty()
        {
            if( _buff.length() != 0 ) {
                return false;
            }

             if( _null_index != 0 ) {
                 return false;
             }

             Vector data_vec = _nested_units;
             if( data_vec != null ) {
                 int i, max = data_vec.size();

                 for( i=0; i<max; i++ ) {
                     NestedUnit nu = (NestedUnit) data_vec.elementAt( i );
                     if( nu._unit.isEmpty() == false ) {
                         return false;
                     }
                 }
             }
             return true;
        }

        // ****************************************
        // Generic output methods
        // ****************************************

        public
        void outNL()
        {
            // A newline is written only when no indent is pending. Example at depth 2: after "x",
            // outNL writes the newline and sets the pending indent to 2; a second outNL sees 2 and
            // writes nothing. Repeated calls therefore collapse at depth above zero but each
            // writes a line at depth 0.
            if( _pending_depth == 0 ) {
                outStr( newline );
            }
            _pending_depth = _depth;
        }

        public
        void outObj(Object obj)
        {
            outIndent();
            outStr( obj.toString() );
        }

        public
        void outAssignOperator()
        {
            outStr( " = " );
        }

        public
        void outArray(String ident, Object obj[])
        {
            // A null array writes "ident[null]" and a line end. Otherwise the header "ident[ n ]"
            // is followed by each element as index, ':' and value with outNL, all one level
            // deeper.
            int i, max_value;

            if( obj == null ) {
                outLine( ident, "[null]" );
                return;
            }
            max_value = obj.length;
            outSubscript( ident, max_value );
            pushDepth();
            for( i=0; i < max_value; i++ ) {
                outInt( i );
                outChar( ':' );
                outObj( obj[i] );
                outNL();
            }
            popDepth();
            return;
        }

        public
        Unit outChar(char c)
        {
            // The pending indent is written before the character; returning this allows chained
            // calls.
            outIndent();
            _buff.append( c );
            if( _use_unit_tracker && Progs.gmain_using_java_gen ) {
                if( !Progs.gmain_absorbing_anal ) {
                    DbgAnalyzer.setLastWritten( this );
                }
            }
            return this;
        }

        public
        Unit outStr(String str)
        {
            outIndent();
            _buff.append( str );
            if( _use_unit_tracker && Progs.gmain_using_java_gen ) {
                if( !Progs.gmain_absorbing_anal ) {
                    DbgAnalyzer.setLastWritten( this );
                }
            }
            return this;
        }

        public
        void outStrIndentNewlines(String str)
        {
            int cp, cp2;

            // With no indent pending, embedded newlines are copied as-is and are not re-indented.
            if( _pending_depth == 0 ) {
                // On the assumption that there is no pending indent,
                // the easy way...
                outStr( str );
                return;
            }

            cp = 0;
            // Example with an indent pending at depth 2: "a" + newline + "b" writes a tab, "a",
            // the newline, then a tab and "b", because outLine's outNL sets the indent pending
            // again for the next piece.
            cp2 = str.indexOf( newline );
            while( cp2 >= 0 ) {
                String sub_str;

                sub_str = str.substring( cp, cp2 );
                outLine( sub_str );
                cp = cp2 + newline.length();
                cp2 = str.indexOf( newline, cp );
            }
            if( cp < str.length() ) {
                // Make sure that if the string doesn't _end_ in a newline,
                // the indent is processed.  Don't use 'outLine()' as that
                // _always_ writes out a newline
                //
                outStr( str.substring( cp, str.length() ) );
            }
        }

        public
        Unit outInt(int int_val)
        {
            outIndent();
            outStr( String.valueOf( int_val ) );
            return this;
        }

        public
        void outLong(long long_val)
        {
            outIndent();
            outStr( String.valueOf( long_val ) );
        }

        public
        void outHex(int int_val)
        {
            // toHexString is lowercase and has no sign, so -1 is written as 0xffffffff and 255 as
            // 0xff.
            outIndent();
            String int_str = Integer.toHexString( int_val );
            outStr( "0x" );
            outStr( int_str );
        }

        public
        void outHex(long long_val)
        {
            outIndent();
            String long_str = Long.toHexString( long_val );
            outStr( "0x" );
            outStr( long_str );
        }

        public
        void outLine(String str)
        {
            // Each outLine overload writes its pieces in order and then calls outNL, so the line
            // end follows outNL's collapsing rule.
            outStr( str );
            outNL();
        }

        public
        void outLine(String str1, String str2)
        {
            outStr( str1 );
            outStr( str2 );
            outNL();
        }

        public
        void outLine(String str1, String str2, String str3)
        {
            outStr( str1 );
            outStr( str2 );
            outStr( str3 );
            outNL();
        }

        public
        void outLine(String str1, int int2, String str2)
        {
            outStr( str1 );
            outInt( int2 );
            outStr( str2 );
            outNL();
        }

        public
        void outLine(String str1, String str2, String str3, String str4)
        {
            outStr( str1 );
            outStr( str2 );
            outStr( str3 );
            outStr( str4 );
            outNL();
        }

        public
        void outLine(String str1, String str2, int int1, String str3)
        {
            outStr( str1 );
            outStr( str2 );
            outInt( int1 );
            outStr( str3 );
            outNL();
        }

        public
        void outLine(char c)
        {
            outChar( c );
            outNL();
        }

        public
        void outSubscript(int ss_value)
        {
            // Writes the value with inner spaces, e.g. 3 gives "[ 3 ]".
            outStr( "[ " );
            outInt( ss_value );
            outStr( " ]" );
        }

        public
        void outSubscript(String ident, int ss_value)
        {
            outStr( ident );
            outSubscript( ss_value );
        }

        // ****************************************
        // Misc edit primitive methods
        // ****************************************

        public
        void pushDepth()
        {
            // Setting the pending depth makes the next text start with the new indent even when no
            // newline came first.
            _depth++;
            _pending_depth = _depth;
        }

        public
        void popDepth()
        {
            _depth--;
            _pending_depth = _depth;
        }

        public
        void pushBrace()
        {
            // The '{' line is written at the outer depth before the depth rises, so the block body
            // is indented one level deeper.
            outLine( '{' );
            pushDepth();
        }

        public
        void pushBraceDecl()
        {
            pushBrace();
        }

        public
        void popBrace(char suffix)
        {
            // The depth drops before '}' is written, so the brace lines up with its opening line.
            // A suffix of 0 writes no suffix and no line end, leaving the line open for text such
            // as " else ".
            popDepth();
            outChar( '}' );
            if( suffix != 0 ) {
                outChar( suffix );
                outNL();
            }
        }

        public
        void popBrace()
        {
            // Gives "}" and a line end; popBraceDecl gives "};" and a line end through the suffix
            // path.
            popBrace( (char) 0 );
            outNL();
        }

        public
        void popBraceDecl()
        {
            popBrace( ';' );
        }

        public
        void popStaticFn()
        {
            popBrace();
        }

        // Writes the pending indent: a tab per two levels, four spaces for an odd level
        private
        void outIndent()
        {
            int tab_count;

            // Example: a pending depth of 3 writes one tab and four spaces; 4 writes two tabs.
            if( _pending_depth != 0 ) {
                tab_count = _pending_depth;
                // outChar and outStr call outIndent themselves; clearing the pending depth first
                // makes those inner calls write nothing and stops the recursion.
                _pending_depth = 0;
                while( tab_count > 1 ) {
                    outChar( '\t' );
                    tab_count -= 2;
                }
                if( tab_count != 0 ) {
                    outStr( "    " );
                }
            }
        }

        // ************************************************************
        // Statement/Expression Prefix and Terminators
        // ************************************************************

        public
        void outCaseLabel(int case_value)
        {
            // Written inside a switch block: the label goes out one level to the switch's own
            // depth and the body goes back one level deeper, so the depth is unchanged after the
            // call.
            String case_label  = "case " + case_value;

            popDepth();
            outStr( case_label );
            outLine( ':' );
            pushDepth();
        }

        public
        void outCaseLabel(String case_value)
        {
            String case_label  = "case " + case_value;

            popDepth();
            outStr( case_label );
            outLine( ':' );
            pushDepth();
        }

        public
        void outDefaultLabel()
        {
            popDepth();
            outStr( "default" );
            outLine( ':' );
            pushDepth();
        }

        public
        void outDefaultLabel(int do_case_0)
        {
            // When do_case_0 is 0, "case 0:" is written directly before "default:", so both labels
            // share one body.
            if( do_case_0 == 0 ) {
                outCaseLabel( 0 );
            }
            outDefaultLabel();
        }

        public
        String startHeaderCheck(String name)
        {
            // Only the #ifndef line is written here. Example: "cfg" gives _cfg_H_INCLUDED, which
            // is returned to the caller; endHeaderCheck writes the closing #endif.
            String name_id = "_" + name + "_" + "H" + "_" + "INCLUDED";

            outLine( "#ifndef ", name_id );
            return( name_id );
        }

        public
        void endHeaderCheck()
        {
            outLine( "#endif" );
        }

        public
        void outCharConst(char ch)
        {
            if( ( (int) ch ) > 0xff ) {
                outChar( 'L' );
            }
            outChar( '\'' );
            if( ( ch >= ' ' ) && ( ch <= (char) 0x7f ) ) {
                if( ch == '\'' || ch == '\\' ) {
                    outChar( '\\' );
                    outChar( ch );
                } else {
                    outChar( ch );
                }
            } else {
                outChar( '\\' );
                outChar( 'x' );
                outStr( Integer.toHexString( (int) ch ) );
            }
            outChar( '\'' );
        }

        // ****************************************
        // Comparison node: a compare is always with 0
        // ****************************************

        public
        void outComparison(int cond)
        {
            // Maps cond to an operator and always compares with 0. Example: 7 writes " != 0" and 4
            // writes " > 0"; an unlisted code writes "!#!".
            String cmp_op;

            switch( cond ) {
            case 4:
                cmp_op = ">";
                break;
            case 7:
                cmp_op = "!=";
                break;
            case 2:
                cmp_op = "==";
                break;
            case 3:
                cmp_op = "<";
                break;
            case 5:
                cmp_op = "<=";
                break;
            case 6:
                cmp_op = ">=";
                break;
            case 8:
                cmp_op = "&&";
                break;
            case 1:
                cmp_op = "||!";
                break;
            default:
                cmp_op = "!#!";
                break;
            }
            outChar( ' ' );
            outStr( cmp_op );
            outChar( ' ' );
            outChar( '0' );
        }

        public
        void outUnit(final Unit unit)
        {
            // The source unit is read but not consumed. With children, its text is copied char by
            // char through outChar, so only the first character gets this unit's pending indent
            // and embedded newlines are not re-indented; without children, the whole string goes
            // through outStrIndentNewlines, which re-indents lines when an indent is pending.
            if( unit._nested_units != null ) {
                try {
                    int buff_avail = 256;
                    char buffer[] = new char[buff_avail];

                    final
                    class UnitUnitWriter extends UnitWriter {
                        Unit _u;

                        UnitUnitWriter(Unit unit)
                        {
                            _u = unit;
                        }

                        public
                        void write(char[] data, int offset, int n)
                        {
                            Unit unit = _u;
                            for( ; n != 0; n-- ) {
                                unit.outChar( data[offset++] );
                            }
                        }

                        public void close()
                        {
                        }
                    }

                    UnitUnitWriter writer;

                    writer = new UnitUnitWriter( this );
                    unit.doUnitWriteTraversal( buffer, buffer.length, writer );
                    writer.close();
                } catch( IOException ignore ) {
                    System.out.println( "*** IO Error writing " + unit );
                }
            } else {
                String str = unit._buff.toString();
                outStrIndentNewlines( str );
            }
        }

        // ****************************************
        // Statement primitive methods
        // ****************************************

        public
        void outReturn(String ret_val)
        {
            // A null ret_val writes "return;".
            outStr( "return" );
            if( ret_val != null ) {
                outChar( ' ' );
                outStr( ret_val );
            }
            outLine( ";" );
        }

        public
        void outBreak()
        {
            outLine( "break;" );
        }

        public
        Unit outEndStmt()
        {
            // Returns this so a statement can be ended as part of a call chain.
            outLine( ';' );
            return this;
        }

        // ****************************************
        // Declarative primitive methods
        // ****************************************

        public Unit outParamBeg()
        {
            outStr( "( " );
            return this;
        }

        public void outParamDecl(String type_str, String name)
        {
            outStr( type_str );
            outChar( ' ' );
            outStr( name );
        }

        public Unit outParamEnd()
        {
            outStr( " )" );
            return this;
        }

        public void outParamVoid()
        {
            outStr( "()" );
        }

        public void outParamComma()
        {
            outStr( ", " );
        }

        // *****************************************
        // If declarations
        // *****************************************

        public
        void outIfBeg()
        {
            outStr( "if( " );
        }

        public
        void outIfEnd()
        {
            // Closes the condition and opens a brace block; the block is closed by outElse,
            // outElseIfExpr or outEndIf.
            outStr( " ) " );
            pushBrace();
        }


        public
        void outIfExpr(String if_expr)
        {
            outIfBeg();
            outStr( if_expr );
            outIfEnd();
        }

        public
        void outIfDirForward(boolean check_forward)
        {
            // Writes "if( d == X ) {" when check_forward is true and "if( d != X ) {" otherwise,
            // where X is the text from Code.gen.getDirVal(false).
            outIfBeg();
            outChar( 'd' );
            outChar( ' ' );
            outChar( check_forward ? '=' : '!' );
            outChar( '=' );
            outChar( ' ' );
            outStr( Code.gen.getDirVal( false ) );
            outIfEnd();
        }

        public
        void outElse()
        {
            // popBrace with suffix 0 writes no line end, so "} else {" stays on one line.
            popBrace( (char) 0 );
            outStr( " else " );
            pushBrace();
        }

        public
        void outElseIf()
        {
            // Leaves the condition open; the caller must write it and finish with outIfEnd, as
            // outElseIfExpr does.
            popBrace( (char) 0 );
            outStr( " else if( " );
        }

        public
        void outElseIfExpr(String if_expr)
        {
            outElseIf();
            outStr( if_expr );
            outIfEnd();
        }

        public
        void outEndIf()
        {
            popBrace();
        }

        public
        void outSwitchBeg()
        {
            outStr( "switch( " );
        }

        public
        void outSwitchEnd()
        {
            outStr( " ) " );
            pushBrace();
        }

        public
        void outEndSwitch()
        {
            popBrace();
        }

        public
        void outEndFor()
        {
            popBrace();
        }

        public
        Unit outWhileBeg()
        {
            outStr( "while( " );
            return this;
        }

        public
        void outWhileEnd()
        {
            outStr( " ) " );
            pushBrace();
        }

        public
        void outEndWhile()
        {
            popBrace();
        }

        /** returns the next NULL index currently available for null
         * variables in C/C++ arrays
         *
         * @return The next NULL index available for a C/C++ array
         */
        public int getNextNullIndex()
        {
            // Indexes are 1-based to match Defs.FIRST_NULL_INDEX: the first call returns 1 and
            // leaves the count at 1. The count is a short, so it wraps past 32767.
            int result = _null_index;
            _null_index++;
            return result + 1;
        }

        public int getNullIndex()
        {
            // Returns how many indexes were handed out, which equals the last index returned, or 0
            // if none was.
            return _null_index;
        }

        public
        void outVarDecl(String var_type, String ident)
        {
            outParamDecl( var_type, ident );
            outEndStmt();
        }

        /**
         * Writes nothing, so outCommentLine with always false produces only the line end.
         */
        public
        void outComment(String str)
        {
        }

        public
        void outCommentAlways(String tag)
        {
            if( tag != null ) {
                outStr( "/* " );
                outStr( tag );
                outStr( " */" );
            }
        }

        public
        void outCommentLine(String tag)
        {
            outCommentLine( tag, false );
        }

        /**
         * outNL runs even for a null tag, so a call always ends the current line under outNL's
         * rules.
         */
        public
        void outCommentLine(String tag, boolean always)
        {
            if( tag != null ) {
                if( always ) {
                    outCommentAlways( tag );
                } else {
                    outComment( tag );
                }
            }
            outNL();
        }

        /**
         * Values are kept in insertion order, and duplicates are not filtered out.
         */
        public void AddInclude(String value)
        {
            _includes.addElement( value );
        }
    }
    // END  public static class Unit
}
