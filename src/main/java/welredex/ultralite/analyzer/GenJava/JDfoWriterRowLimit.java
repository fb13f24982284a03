/*
 * Generates the row-limit data-flow object, whose one constructor argument is the limit read from
 * the DfoRowLimit. It writes no specialized methods, lets its children be generated, and emits its
 * own instance after them.
 */
package welredex.ultralite.analyzer.GenJava;

import welredex.ultralite.analyzer.Cursor;
import welredex.ultralite.analyzer.Dfo;
import welredex.ultralite.analyzer.DfoRowLimit;
import welredex.ultralite.analyzer.DfoWriter;
import welredex.ultralite.analyzer.ExprDfp;
import welredex.ultralite.analyzer.OutputSupport;
import welredex.ultralite.analyzer.TableUse;

class JDfoWriterRowLimit extends DfoWriter
    implements JDfoWriter
{
    /**
     * Dfx index given through setDfxIndex; it stays -1 until that is called.
     */
    private short _dfx_index = -1;

    JDfoWriterRowLimit( Dfo dfo )  { super( dfo ); }

    /**
     * For a limit of 10 it writes the incoming separator, ' 10' and a newline. It always returns
     * ',' so that any later argument is comma-separated.
     */
    public char writeArguments( Cursor c, char print_comma ) {
        DfoRowLimit row_limit = (DfoRowLimit)getDfo();
        int limit = row_limit.getLimit();
        OutputSupport.Unit unit = c.getCode();
        
        unit.outChar( print_comma );
        unit.outChar( ' ' );
        unit.outInt( limit );
        unit.outNL();
        
        return ',';
    }

    public void genSpecialization( Cursor c )
    {
    }
    
    public boolean genChildren()  {  return true;   }

    public void writeCodeBeforeChildren( Cursor c )
    {
    }
    
    public void writeCodeAfterChildren( Cursor c )
    {
        GenDfo.writeDfoInstance( c, this );
    }

    public String getDfoName()  {  return "DfoRowLimit"; }

    public int getDfxIndex()  {  return _dfx_index; }
    
    public boolean needsExecutionData()  {  return true;   }
    
    public boolean needsSpecialization()  {  return false;  }

    /**
     * The int is narrowed to short, so an index above 32767 would wrap to a negative value.
     */
    public void setDfxIndex( int dfx_idx )  {  _dfx_index = (short)dfx_idx;   }

    public TableUse getTableUse()  { return null; }

    public ExprDfp getPredicate()  { return null; }

    public void dumpDfoContents()  { }
}
