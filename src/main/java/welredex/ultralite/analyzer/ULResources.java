/*
 * Base for message bundles that subclasses fill through getContents. A lookup falls back to the id
 * text itself when a key is missing. The getFormattedString variants pass that text through
 * MessageFormat with one to three string parameters, filling {0} to {2}.
 */
package welredex.ultralite.analyzer;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base class for the analyzer's localized message bundles.
 */
abstract class ULResources extends ListResourceBundle {

    /**
     * Loads a bundle by its simple name under this package and returns null instead of throwing
     * when it cannot be found.
     */
    static ULResources getResources(String name) {
        String name2 = "welredex.ultralite.analyzer." + name;
        ULResources b;
        try {
            b = (ULResources) ResourceBundle.getBundle(name2);
        } catch (MissingResourceException ex) {
            b = null;
        }

        return b;
    }

    public abstract Object[][] getContents();

    /**
     * A missing key yields the id itself; for example, an absent "142" prints as "142", so an
     * unlocalized message still shows something.
     */
    String getULString(String rid) {
        String str;
        try {
            str = getString(rid);
        } catch (MissingResourceException ex) {
            str = rid;
        }

        return str;
    }

    String getFormattedString(String rid, String param) {
        String str = getULString(rid);

        String[] parm = new String[1];
        parm[0] = param;
        // A new MessageFormat is built on each call from the looked-up text, so a fallback id with
        // no braces comes back unchanged.
        MessageFormat msg = new MessageFormat(str);
        String str2 = msg.format(parm);
        parm = null;
        msg = null;

        return str2;
    }

    String getFormattedString(String rid, String param1, String param2) {
        String str = getULString(rid);

        String[] parm = new String[2];
        parm[0] = param1;
        parm[1] = param2;
        MessageFormat msg = new MessageFormat(str);
        String str2 = msg.format(parm);
        parm = null;
        msg = null;

        return str2;
    }

    String getFormattedString(String rid, String param1, String param2, String param3) {
        String str = getULString(rid);

        String[] parm = new String[3];
        parm[0] = param1;
        parm[1] = param2;
        parm[2] = param3;
        MessageFormat msg = new MessageFormat(str);
        String str2 = msg.format(parm);
        parm = null;
        msg = null;

        return str2;
    }

    protected String _name;
}
