package welredex.util;

/**
 * CRC-64 used for schema signatures: each bit is shifted in from the
 * right, and a bit carried out of the top folds in the polynomial
 * 0x8000000000000005.
 */
public class CRC64 {

    private static final long POLY = 0x8000000000000005L;

    public static long doCRC1Bit( long crc, boolean bit ) {
        crc = ( crc < 0 ) ? ( crc << 1 ) ^ POLY : crc << 1;
        if( bit ) {
            crc ^= 1;
        }
        return crc;
    }

    public static long doCRC1Bit( long crc ) {
        return doCRC1Bit( crc, false );
    }

    // the bits of the value, highest first
    public static long doCRC( long crc, int val ) {
        for( int i = 31; i >= 0; i-- ) {
            crc = doCRC1Bit( crc, ( ( val >>> i ) & 1 ) != 0 );
        }
        return crc;
    }

    public static long doCRC( long crc, long val ) {
        for( int i = 63; i >= 0; i-- ) {
            crc = doCRC1Bit( crc, ( ( val >>> i ) & 1 ) != 0 );
        }
        return crc;
    }

    // the length, then each character
    public static long doCRCString( long crc, String str ) {
        int len = str.length();
        crc = doCRC( crc, len );
        for( int i = 0; i < len; i++ ) {
            crc = doCRC( crc, str.charAt( i ) );
        }
        return crc;
    }
}
