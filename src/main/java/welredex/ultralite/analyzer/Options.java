package welredex.ultralite.analyzer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Options extends OptionDefs {

    private String[] _opt_string;

    public String generate(OutputSupport.Unit out, boolean _private)
    {
        String name = "runtime_options";
        
        if(_private)
            out.outStr("private static String ");
        else
            out.outStr("static char UL_CONST * UL_CONST ");
        
        out.outStr(name);
        out.outLine("[] = {");

        out.outStr("    \"");
        out.outStr(getString(30));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(31));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(70));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(81));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(101));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(115));
        out.outLine("\" ,");
    
        out.outStr("    \"");
        out.outStr(getString(117));
        out.outLine("\" ,");
    
        out.outLine("};");
        return name;
    }
    
    public String getString(int index)
    {
        return _opt_string[index];
    }
    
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
                        resultSet.close();
                    }
            }
        finally
            {
                statement.close();
            }

        return result;
        
    }

    public Options(final Connection session) throws SQLException {

        _opt_string = new String[_db_query_value.length];

        // Set the server to accept conversion errors:
        String query =
            "set temporary option " + "Conversion_error" + " = '" + "On" + "'";
        PreparedStatement statement = session.prepareStatement(query);
        statement.execute();

        _opt_string[30] =
            getConnectionPropertyString(session, _db_query_value[30], true);
        _opt_string[31] =
            getConnectionPropertyString(session, _db_query_value[31], true);
        _opt_string[37] =
            getConnectionPropertyString(session, _db_query_value[37], true);
        _opt_string[70] =
            getConnectionPropertyString(session, _db_query_value[70], true);
        _opt_string[81] =
            getConnectionPropertyString(session, _db_query_value[81], true);
        _opt_string[101] =
            getConnectionPropertyString(session, _db_query_value[101], true);
        _opt_string[115] =
            getConnectionPropertyString(session, _db_query_value[115], true);
        _opt_string[117] =
            getConnectionPropertyString(session, _db_query_value[117], true);
        _opt_string[119] =
            getConnectionPropertyString(session, _db_query_value[119], /*cacheLocally*/false);
        _opt_string[6] =
            getConnectionPropertyString(session, _db_query_value[6], /*cacheLocally*/false);
        
    }

}
