/*
 * Reads database option settings for the PUBLIC user from SYSOPTIONS when constructed and keeps
 * them in a string array indexed by the DbOpt_ constants from OptionDefs. The constructor first
 * sets the Conversion_error temporary option, then reads each listed option through
 * getConnectionPropertyString. Most of them are also written back as temporary options on the same
 * connection. generate later prints a fixed subset of the stored values as an array initializer,
 * and getString exposes any stored entry by index.
 */
package welredex.ultralite.analyzer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Options extends OptionDefs {

    /**
     * Parallel to _db_query_value, which gives the option name queried for each index; an entry
     * stays null when SYSOPTIONS has no row for it or when the constructor never queries that
     * index.
     */
    private String[] _opt_string;

    /**
     * Writes a declaration named runtime_options holding seven option values as quoted strings,
     * and returns that name to the caller. Values are inserted between the quotes exactly as
     * stored, with no escaping.
     */
    public String generate(OutputSupport.Unit out, boolean _private)
    {
        String name = "runtime_options";
        
        // The flag picks the declaration form: a private static String array, or a C-style
        // declaration built on UL_CONST.
        if(_private)
            out.outStr("private static String ");
        else
            out.outStr("static char UL_CONST * UL_CONST ");
        
        out.outStr(name);
        out.outLine("[] = {");

        // Each entry goes on its own line as the value in quotes followed by a comma. The order of
        // these blocks fixes each option's position in the emitted array.
        out.outStr("    \"");
        out.outStr(getString(DbOpt_DATE_FORMAT));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(DbOpt_DATE_ORDER));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(DbOpt_NEAREST_CENTURY));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(DbOpt_PRECISION));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(DbOpt_SCALE));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(DbOpt_TIME_FORMAT));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(DbOpt_TIMESTAMP_FORMAT));
        out.outLine("\" ,");
    
        // The last entry also ends with a comma, so the closing brace follows a trailing comma.
        out.outLine("};");
        return name;
    }
    
    /**
     * Performs no check of its own, so the index must be a valid DbOpt_ index; an option that was
     * not found returns null.
     */
    public String getString(int index)
    {
        return _opt_string[index];
    }
    
    /**
     * Returns the setting from the first SYSOPTIONS row for this option and the PUBLIC user, or
     * null when there is no row. When cacheLocally is true and a row exists, it also runs "set
     * temporary option" with that same value on the session.
     */
    private String getConnectionPropertyString(final Connection session,
                                               final String name,
                                               boolean cacheLocally)
        throws SQLException
    {
        String query =
            "select setting from SYSOPTIONS " +
            "where \"option\" = '" + name + "'" +
            " and user_name = 'PUBLIC'";

        String result;
        PreparedStatement statement = session.prepareStatement(query);
        try
            {
                ResultSet resultSet = statement.executeQuery();
                try
                    {
                        if(resultSet.next())
                            {
                                result = resultSet.getString(1);
                                // The temporary option is set only when a setting was found; a
                                // missing option is left alone.
                                if(cacheLocally)
                                    {
                                        // Cache that locally:
                                        query =
                                            "set temporary option " +
                                            name + " = '" + result + "'";
                                        PreparedStatement ps = 
                                            session.prepareStatement(query);
                                        ps.execute();
                                    }
                            }
                        else
                            {
                                result = null;
                            }
                    } 
                finally
                    {
                        // Closing in finally releases the result set even when reading or caching
                        // throws; it is closed before its statement.
                        resultSet.close();
                    }
            }
        finally
            {
                statement.close();
            }

        return result;
        
    }

    /**
     * Needs an open connection. Any SQLException from the setup statement or from an option query
     * propagates, so no Options object exists after a failed read.
     */
    public Options(final Connection session) throws SQLException {

        // Sizing to _db_query_value makes every DbOpt_ index valid for getString, even for options
        // this constructor never queries.
        _opt_string = new String[_db_query_value.length];

        // Set the server to accept conversion errors:
        String query =
            "set temporary option " + "Conversion_error" + " = '" + "On" + "'";
        // This runs before any option is read, so the option reads and anything later on the
        // connection see Conversion_error set to On.
        PreparedStatement statement = session.prepareStatement(query);
        statement.execute();

        // These eight options are read and also cached as temporary options; DFLT_TIMESTAMP_INCR
        // is stored but not emitted by generate, while Schema.getTimestampIncrement reads it.
        _opt_string[DbOpt_DATE_FORMAT] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_DATE_FORMAT], true);
        _opt_string[DbOpt_DATE_ORDER] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_DATE_ORDER], true);
        _opt_string[DbOpt_DFLT_TIMESTAMP_INCR] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_DFLT_TIMESTAMP_INCR], true);
        _opt_string[DbOpt_NEAREST_CENTURY] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_NEAREST_CENTURY], true);
        _opt_string[DbOpt_PRECISION] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_PRECISION], true);
        _opt_string[DbOpt_SCALE] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_SCALE], true);
        _opt_string[DbOpt_TIME_FORMAT] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_TIME_FORMAT], true);
        _opt_string[DbOpt_TIMESTAMP_FORMAT] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_TIMESTAMP_FORMAT], true);
        // The last two options are only read into the array and are not set as temporary options.
        _opt_string[DbOpt_TRUNCATE_TIMESTAMP_VALUES] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_TRUNCATE_TIMESTAMP_VALUES], /*cacheLocally*/false);
        _opt_string[DbOpt_ANSI_UPDATE_CONSTRAINTS] =
            getConnectionPropertyString(session, _db_query_value[DbOpt_ANSI_UPDATE_CONSTRAINTS], /*cacheLocally*/false);
        
    }

}
