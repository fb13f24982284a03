package welredex.ultralite.analyzer.GenJava;

// RtName - used at code generation time...
public class RtName extends RtJava
{
    /**
     * Seven bit flags, bit 6 down to bit 0; for example 0x62 (64+32+2) means a stmt, a return
     * domain and a 1st argument.
     */
    public static byte METHOD_ARG_STMT = (byte)(1<<6);  // Include a (cursor) stmt?
    public static byte METHOD_ARG_DOMR = (byte)(1<<5);  // Include a return domain?
    public static byte METHOD_ARG_DOM1 = (byte)(1<<4);  // Include a 1st domain paramter?
    public static byte METHOD_ARG_DOM2 = (byte)(1<<3);  // Include a 2nd domain paramter?
    public static byte METHOD_ARG_ARGR = (byte)(1<<2);  // Include a return argument?
    public static byte METHOD_ARG_ARG1 = (byte)(1<<1);  // Include a 1st argument?
    public static byte METHOD_ARG_ARG2 = (byte)(1<<0);  // Include a 2nd argument?

    public static byte getMethodArgs( int index_ )
    {
        // The not-found index (equal to _tgt_count) gives 0, meaning no arguments.
        return index_ >= _tgt_count ? (byte)0 : method_args[index_];
    }

    /**
     * Domain numbers become one-bit masks, e.g. domr_ 3 gives 8, which must be set in the entry's
     * domain_mask. Entries at or past _p1_count skip parameter checks, and those past _p2_count
     * skip the 2nd. Table order decides which match wins.
     */
    public static int getOperationIndex( String oper_, int domr_, int dom1_, int dom2_ )
    {
        int dom_mask_ = 1 << domr_;
        int index_;

        // Kept so getOperationName can name an operation that matched nothing.
        _last_operation = oper_;

        for ( index_ = 0; index_ < _tgt_count; ++index_ )
        {
            if ( ( dom_mask_ & domain_mask[index_] ) != 0 )
            {
                if ( oper_.equalsIgnoreCase(operation_name[operation_index[index_]]) )
                {
                    // The 2nd parameter domain is only checked where a 1st one is listed
                    if ( !( index_ < _p1_count ) || ( ( (1<<dom1_) & domain_p1[index_] ) != 0
                            && ( !( index_ < _p2_count ) || ( (1<<dom2_) & domain_p2[index_] ) != 0 ) ) )
                        break;
                }
            }
        }
        return index_;
    }

    /**
     * Uses the 1st domain for both the 1st and 2nd parameter checks.
     */
    public static int getOperationIndex( String oper_, int domr_, int dom1_ )
    {
        int dom_mask_ = 1 << domr_;
        int index_;

        _last_operation = oper_;

        for ( index_ = 0; index_ < _tgt_count; ++index_ )
        {
            if ( ( dom_mask_ & domain_mask[index_] ) != 0 )
            {
                if ( oper_.equalsIgnoreCase(operation_name[operation_index[index_]]) )
                {
                    if ( !( index_ < _p1_count ) || ( ( (1<<dom1_) & domain_p1[index_] ) != 0
                            && ( !( index_ < _p2_count ) || ( (1<<dom1_) & domain_p2[index_] ) != 0 ) ) )
                        break;
                }
            }
        }
        return index_;
    }

    /**
     * Uses the result domain for the result and both parameter checks.
     */
    public static int getOperationIndex( String oper_, int domr_ )
    {
        int dom_mask_ = 1 << domr_;
        int index_;

        _last_operation = oper_;

        for ( index_ = 0; index_ < _tgt_count; ++index_ )
        {
            if ( ( dom_mask_ & domain_mask[index_] ) != 0 )
            {
                if ( oper_.equalsIgnoreCase(operation_name[operation_index[index_]]) )
                {
                    if ( !( index_ < _p1_count ) || ( ( (1<<domr_) & domain_p1[index_] ) != 0
                            && ( !( index_ < _p2_count ) || ( (1<<domr_) & domain_p2[index_] ) != 0 ) ) )
                    {
                        break;
                    }
                }
            }
        }
        return index_;
    }

    public static String getOperationName( int index_ )
    {
        String class_ = null;
        String method_ = null;
        if ( index_ >= _tgt_count )
        {
            class_ = "ToDo";
            method_ = _last_operation;
        }
        else
        {
            // Index bytes are masked with 0xff so values 128 to 255 index forward rather than
            // going negative.
            class_ = class_name[0xff & class_index[index_]];
            method_ = method_name[0xff & method_index[index_]];
        }
        return new StringBuffer().append( class_ ).append( '.' ).append(method_).toString();
    }

    public static String getUlValue( int domain_ )
    {
        // Entries 0 to 29 only, with null where a domain has no Ul class (e.g. 0 or 15); 30 or
        // more throws ArrayIndexOutOfBoundsException.
        return _ul_value[domain_];
    }

    //
    // Static members.
    //

    private static String _last_operation;

    /**
     * Cached from RtJava's tables, which the superclass initializes first; a shorter domain_p1 or
     * domain_p2 leaves later entries without those parameter checks.
     */
    private static int _tgt_count = operation_index.length;
    private static int _p1_count = domain_p1.length;
    private static int _p2_count = domain_p2.length;

    private static String[] _ul_value = {
                            null,
                            "UlInteger",
                            "UlInteger",
                            "UlNumeric",
                            "UlReal",
                            "UlDouble",
                            "UlDate",
                            "UlChar",
                            "UlChar",
                            "UlChar",
                            "UlChar",
                            "UlBinary",
                            "UlBinary",
                            "UlTimestamp",
                            "UlTime",
                            null,
                            null,
                            null,
                            null,
                            "UlInteger",
                            "UlInteger",
                            "UlInteger",
                            "UlInteger",
                            "UlInteger",
                            "UlInteger",
                            null,
                            null,
                            "UlNumeric",
                            "UlBinary",
                            "UlInteger"
    };

}
