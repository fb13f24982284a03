package welredex.ultralite.analyzer;

//------------------------------------------------------------------------------
//
// PostInit -- to do later analysis on schema items after they are fully 
//             constructed.
//
//------------------------------------------------------------------------------
//

public interface PostInit
{
	/**
	 * Runs after the item is fully built, so other schema items may be consulted. Failures surface
	 * as ParseException.
	 */
	public void postInit() throws ParseException;
    public Statement getStatement();
}
