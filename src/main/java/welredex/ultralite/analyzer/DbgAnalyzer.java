package welredex.ultralite.analyzer;

import java.util.Vector;

/**
 * Debugging aid for OutputSupport: tracks the units created and the
 * last one written to (see _use_unit_tracker).
 */
class DbgAnalyzer {
    static Vector _trackers = new Vector();
    static OutputSupport.Unit _last_written;

    static class UnitTracker {
        OutputSupport.Unit _unit;
        String _name;

        /**
         * Each tracker adds itself to _trackers as it is built, and nothing here removes it, so
         * every tracker stays for the life of the class.
         */
        UnitTracker( OutputSupport.Unit unit, String name ) {
            _unit = unit;
            _name = name;
            _trackers.addElement( this );
        }
    }

    static void setLastWritten( OutputSupport.Unit unit ) {
        _last_written = unit;
    }
}
