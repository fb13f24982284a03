/*
 * Pools the constants and domain descriptors used by the generated Java and gives each distinct
 * entry a label. mapValue and mapDomain look up or add entries in vectors indexed by domain id,
 * and return the label that generated code should use. generate later writes one static final
 * declaration per pooled entry, so every mapping must happen before it runs. Both kinds of entry
 * draw their numbers from the shared constant_ctr, so labels are unique across the whole pool.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.DomainDefs;
import welredex.ultralite.analyzer.DomainUse;
import welredex.ultralite.analyzer.OutputSupport;

import java.util.Vector;

class ConstantPool
{
    /**
     * Indexed by domain id, so an id not below DOMAIN_MAXIMUM throws. A slot stays null until its
     * first entry is added.
     */
    private Vector[]		values = new Vector[ DomainDefs.DOMAIN_MAXIMUM ];
    private Vector[]		domains = new Vector[ DomainDefs.DOMAIN_MAXIMUM ];
    /**
     * This counter is shared by both kinds of entry: if the first call maps a domain and the
     * second maps a value, they are labelled domain_0 and constant_1.
     */
    int		   	 			constant_ctr;

	/**
	 * Inserts "(byte)" at the start and after every comma, so "1,2,3" becomes
	 * "(byte)1,(byte)2,(byte)3". An empty string comes back unchanged, and the buffer size is only
	 * an initial capacity.
	 */
	static	String	addByteCasts( String orig )
	{
		if (orig.equals( "" ))
			return orig;

		int	len = orig.length(); 
		StringBuffer fixed = new StringBuffer(((len / 4 + 1)) * 10);
		fixed.append		( "(byte)" );
		for (int i = 0; i < len; i++)
		{
			char c = orig.charAt(i);
			fixed.append( c );
			if (c == ',')
				fixed.append( "(byte)" );
		}
		return fixed.toString();
	}

    void generate( OutputSupport.Unit out )
    {
		//
		// Values
		//
		
        {
            int enumLen = values.length;
            String pre = "static final UlValue ";
            for ( int i = 0; i < enumLen; i++ )
            {
                Vector v = values[ i ];
                if ( v == null ) continue;
				String prefix = "";
				String ul_value = RtName.getUlValue(i);
				
				String close;
				String open;
				
				// The domain id decides the text placed around the input. Ids 3 and 27 build the
				// value with new and an int array. Any id not listed falls to the default and has
				// its input quoted as a string.
				switch(i)
				{
					case 1:
					case 2:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
						
						open = ".constant( " + i;
						open += ", ";
						close = " );";
						break;

					case 3:
					case 27:

						prefix = "new ";
						open = "( new int[] {";
						close = " } );";
						break;
					
					case 4:
					case 5:
						
						open = ".constant( ";
						close = " );";
						break;

					case 6:
					case 13:
					case 14:
						
						prefix = "new ";
						open = "( ";
						close = " );";
						break;

					case 11:
						
						open = ".constant( new byte[] {";
						close = " } );";
						break;
	
					default: 
				
						open = ".constant( \"";
						close = "\" );";						
						break;
				}
				
                int vLen = v.size();
                // Walks each vector backward, so declarations come out in reverse order of
                // insertion.
                while ( vLen > 0 )
                {
                    vLen--;
                    Value val = (Value) v.elementAt( vLen );
					String vi = val.input;
					// Id 11 wraps its input in a byte array literal, so each comma-separated
					// element needs its own (byte) cast.
					if (i == 11)
						vi = addByteCasts( vi );
						
                    out.outLine( pre + val.label + " = " + prefix + ul_value + open + vi + close );   					    				                  
                }
            }
        }

		//
		// Domains
		//
		
        {
            int enumLen = domains.length;
            String pre = "static final UlDomain ";
            for ( int i = 0; i < enumLen; i++ )
            {
                Vector v = domains[ i ];
                if ( v == null ) continue;
					
                int vLen = v.size();
                while ( vLen > 0 )
                {
                    vLen--;
                    UlDomain dom = (UlDomain) v.elementAt( vLen );
					out.outStr( pre );
					out.outStr( dom._label );
					
					// Each case writes an alloc call with the id and, for some kinds, the length
					// and scale. For example, id 3 passes the id, dom._length and dom._scale;
					// outParamEnd and outEndStmt then close the call.
					switch(i)
					{
						case 1:
						case 2:
						case 19:
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 30:
							out.outStr( " = UlDomainInteger.alloc( " );
							out.outInt	( i );
							break;
						case 3:
						case 27:
							out.outStr( " = UlDomainNumeric.alloc( " );
							out.outInt	( i );
							out.outParamComma ();
							out.outInt	( dom._length );
							out.outParamComma ();
							out.outInt	( dom._scale );
							break;
						case 4:
						case 5:
							out.outStr( " = UlDomainFloating.alloc( " );
							out.outInt	( i );
							break;
						case 6:
						case 13:
						case 14:
							out.outStr( " = UlDomainDateTime.alloc( " );
							out.outInt	( i );
							break;
						case 7:
						case 8:
						case 9:
							out.outStr( " = UlDomainString.alloc( " );
							out.outInt	( i );
							out.outParamComma ();
							out.outInt	( dom._length );
							break;
						case 10:
						case 12:
							out.outStr( " = UlDomainBlob.alloc( " );
							out.outInt	( i );
							out.outParamComma ();
							out.outInt	( dom._length );
							break;
						case 11:
						case 28:
						case 29:
							out.outStr( " = UlDomainBinary.alloc( " );
							out.outInt	( i );
							out.outParamComma ();
							out.outInt	( dom._length );
							break;
					}
					out.outParamEnd();
					out.outEndStmt();
                }
            }
        }
		
		
    }

    /**
     * Searches the id's vector, newest entry first, for one with equal id, length and scale and
     * returns its label. Otherwise it creates the vector if needed and adds a new domain, so
     * repeated uses share one declaration.
     */
    String mapDomain( DomainUse use )
    {
        UlDomain	dom = null;

        int domain		= use.getDomainId();
        int length 		= use.getLength();
        int scale		= use.getScale();
		
        Vector v		= domains[ domain ];
        if ( v != null )
        {
            int vLen = v.size();
            while ( vLen > 0 )
            {
                vLen--;
                UlDomain next = (UlDomain) v.elementAt( vLen );
				
                if ( next.matches(domain, length, scale ) )
                {
                    dom = next;
                    break;
                }
            }
        }
        else
        {
            v = new Vector( 16 );
            domains[ domain ] = v;
        }

        if ( dom == null )
        {
            dom = new UlDomain( domain, length, scale );
            v.addElement( dom );
        }

        return dom._label;
    }

    /**
     * Uses the same lookup-or-add scheme as mapDomain, matching on the input text plus the use's
     * length and scale within the vector for that domain id.
     */
    String mapValue( String input, DomainUse use )
    {
        Value val = null;

        int domain_id	= use.getDomainId();

        Vector v		= values[ domain_id ];
        if ( v != null )
        {
            int vLen = v.size();
            while ( vLen > 0 )
            {
                vLen--;
                Value	next = (Value) v.elementAt( vLen );
				
                if ( next.matches(input, use) )
                {
                    val = next;
                    break;
                }
            }
        }
        else
        {
            v = new Vector( 4 );
            values[ domain_id ] = v;
        }

        if ( val == null )
        {
            val = new Value( input, use );
            v.addElement( val );
        }

        return val.label;
    }

    /**
     * Takes its label from the shared counter when it is constructed.
     */
    private    final    class   UlDomain
    {
        int		_id;
        int		_length;
        int		_scale;
        String	_label;

        UlDomain( int id,  int length, int scale )
        {
            _id = id;
            _length = length;
            _scale = scale;
            _label = "domain_" + constant_ctr++;
        }

        boolean matches( int id, int length, int scale )
        {
            if	(id 			== _id && 
				length		== _length && 
				scale		== _scale )

                return true;
            else
                return false;
        }
    }

    private final class   Value
    {
        String		input;
        DomainUse	dom;
        String		label;

        Value( String val, DomainUse d )
        {
            input = val;
            dom = d;
            label = "constant_" + constant_ctr++;
        }

        
        // you'd better be mapping this value into the right pool!
        boolean matches( String tryMatch, DomainUse use )
        {
            // Domain id is not compared here because mapValue has already chosen the vector by id.
            if	( tryMatch.equals( input ) && 
				use.getLength() == dom.getLength() &&
				use.getScale() == dom.getScale() 
                )
                return true;
            else
                return false;
        }
    }

}
