/*
 * Static helpers that print localized messages from one shared bundle, looked up by id and
 * formatted with up to two parameters. initBundle must run first: resBundle starts null, stays
 * null when the bundle is missing, and every helper except printString and printLine dereferences
 * it.
 */
package welredex.ultralite.analyzer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ULMessages {
	static ULResources resBundle = null;
	static void initBundle()
	{
		ULResources b;
		String name = "welredex.ultralite.analyzer." + "ULStrings";
		try {
			b = (ULResources)ResourceBundle.getBundle(name);
		}
		catch (MissingResourceException ex) {
			b = null;
		}
		resBundle = b;
	}

	static void printString(String str) { System.out.print(str); }
	static void printLine(String str) { System.out.println(str); }
	static void printULString(String rid, String param)
	{
		String str = resBundle.getFormattedString(rid, param);
		System.out.print(str);
	}
	static void printULString(String rid, String param1, String param2)
	{
		String str = resBundle.getFormattedString(rid, param1, param2);
		System.out.print(str);
	}
	static void printULString(String rid)
	{
		String str = resBundle.getULString(rid);
		System.out.print(str);
	}
	static void printULLine(String rid, String param)
	{
		String str = resBundle.getFormattedString(rid, param);
		System.out.print(str);
		System.out.println();
	}
	static void printULLine(String rid, String param1, String param2)
	{
		String str = resBundle.getFormattedString(rid, param1, param2);
		System.out.print(str);
		System.out.println();
	}
	/**
	 * Goes through MessageFormat with a null parameter instead of getULString, so quote characters
	 * in the text are processed and any {0} shows as "null".
	 */
	static void printULLine(String rid)
	{
		ULResources b = resBundle;
		String str = b.getFormattedString(rid, (String)null);
		System.out.print(str);
		System.out.println();
	}
	/**
	 * Takes milliseconds; for example, 1500 prints as "1.5" in message 51.
	 */
	static void printULSeconds(long elapsed) {
		String timeElapsed = String.valueOf(elapsed / 1000.0f);
	    String s = ULMessages.resBundle.getFormattedString("51", timeElapsed);
	    System.out.print(s);
	    System.out.println();
	}
}
