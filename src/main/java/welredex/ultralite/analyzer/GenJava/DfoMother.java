/*
 * Provides one placeholder DFO per cursor, created on first use and stored on the cursor, that
 * holds a single child and a JDfoWriterMother writer. getMother and setChild both create it if the
 * cursor has none. setChild replaces any earlier children with just the given one.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.OutputSupport;

/**
 * We need an object node to write Dfos that will conform to 
 * structures specific to Java.  These objects write VOID Dfo
 * headers to hold their child.
 */
class DfoMother extends Dfo
{
    // -----------------------------------------------------------------
    //
    // INSTANCE VARIABLES
    //
    // -----------------------------------------------------------------

    String		 	_variable_name;
    JDfoWriterMother 	_writer;

    // -----------------------------------------------------------------
    //
    // OBJECT METHODS
    //
    // -----------------------------------------------------------------

    DfoMother()
    {
        super();
        int				u;
        
        u = OutputSupport.uniqueInt();
        // Each instance gets its own variable name, "_" plus a unique integer.
        _variable_name = "_" + u;
        _writer = new JDfoWriterMother( this );
    }
    
	// -----------------------------------------------------------------
	//
	// DFOMOTHER
	//
	// -----------------------------------------------------------------
    
    static DfoMother getMother( Cursor c )
    {
		Dfo d = c.getMother();
		if (d ==null)
		{
			d = new DfoMother();
			c.setMother( d );
		}
		// The cast assumes that whatever the cursor holds as its mother is a DfoMother.
		return (DfoMother)d;
    }

	// -----------------------------------------------------------------
	//
	// DFO
	//
	// -----------------------------------------------------------------

	public DfoWriter getWriter() 
	{
		return _writer;
	}

	public void dumpDfoContents() {}

	public void parseInit( Object parms[] ) { }

    static DfoMother setChild( Cursor c, Dfo child )
    {
		Dfo d = c.getMother();
		if (d ==null)
		{
			d = new DfoMother();
			c.setMother( d );
		}
		DfoMother m = (DfoMother)d;
		// Any previous child array is discarded, so the most recent call decides the only child.
		m._children = new Dfo[1];
		m._children[0] = child;
		return m;
    }
}
