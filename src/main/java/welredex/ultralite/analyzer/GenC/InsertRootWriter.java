package welredex.ultralite.analyzer.GenC;

import welredex.ultralite.analyzer.*;

// SKELETON: to be written
class InsertRootWriter extends RootWriter {
    InsertRootWriter( Dfo dfo ) { super( dfo ); }
}
