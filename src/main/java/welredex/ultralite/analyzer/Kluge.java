/*
 * Converts a colon-separated hours:minutes:seconds string to milliseconds; missing trailing fields
 * count as zero.
 */
package welredex.ultralite.analyzer;

import java.util.StringTokenizer;

public class Kluge
{
    public static int scanTime ( String param_time)
    {
	StringTokenizer strtok = new StringTokenizer ( param_time, ":");
	int hours, minutes, seconds;
	if ( strtok.hasMoreTokens())
	    hours = Integer.parseInt ( strtok.nextToken());
	else hours = 0;
	if ( strtok.hasMoreTokens())
	    minutes = Integer.parseInt ( strtok.nextToken());
	else minutes = 0;
	if ( strtok.hasMoreTokens())
	    seconds = Integer.parseInt ( strtok.nextToken());
	else seconds = 0;
	// For "1:02:03" this is 1000 * (3 + 60 * (2 + 60 * 1)) = 3723000. A lone "5" means 5 hours,
	// which is 18000000.
	int ret = 1000 * ( seconds + 60 * (minutes + 60 * hours));
	return ret;
    }
}
