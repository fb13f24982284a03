/*
 * Start-synchronization delete statement whose call name Code.targetName chooses from two
 * spellings; execInit empties its expression lists.
 */
package welredex.ultralite.analyzer;

public class ExecStartSync extends Exec {
    public String getExecuteName() {
	return Code.targetName (
	    "StartSynchronizationDelete",
	    "startSynchronizationDelete"); 
    }
  public void parseInit(java.lang.Object[] args) throws ParseException {
    Analyzer analyzer = (Analyzer)args[0];
    execInit();
  }
}
