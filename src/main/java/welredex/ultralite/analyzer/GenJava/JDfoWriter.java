/*
 * Declares what each Dfo code writer reports to the generator: its Dfo name, predicate, table use,
 * execution index, and whether it needs execution data or a specialized method.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.TableUse;

/**
 * Writes the Java code for a Dfo.
 */
public interface JDfoWriter
{
    public	Dfo	    getDfo();
    public	boolean	    genChildren();
    public	void	    genSpecialization( Cursor cursor );
    public	String	    getDfoName();
    public	int	    getDfxIndex();
    public	ExprDfp	    getPredicate();
    public	TableUse    getTableUse();
    public	String	    getVariableName();
    /**
     * Gets the pending delimiter and returns the one to put before the next argument.
     */
    public	char	    writeArguments( Cursor cursor, char pendingDelim );
    public	boolean	    needsExecutionData();
    public	boolean	    needsSpecialization();
    public	void	    setDfxIndex( int index );
}
