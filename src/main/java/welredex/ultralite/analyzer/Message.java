/*
 * Abstract sink for diagnostics: emitMessage takes a code, text and a Location that pairs a file
 * number and file name with a line.
 */
package welredex.ultralite.analyzer;

public abstract class Message
{
    public static class Location
    {
	private int _file;
	private int _line;
	private String _fname;
	public Location ( int param_file, String param_fname, int param_line)
	{
	    _file = param_file;
	    _line = param_line;
	    _fname = param_fname;
	}
	public int getFile ( )
	{
	    return _file;
	}
	public int getLine ( )
	{
	    return _line;
	}
	public String getFname ( )
	{
	    return _fname;
	}
    }
    public abstract void emitMessage ( Location loc, int code, String msg);
}
