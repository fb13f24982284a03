/*
 * Loads a database's schema over a JDBC connection and drives code generation for its tables.
 * loadSchema reads the options, the default collation and the table list, which is chained through
 * Table._next. genTableDataCode then sorts the tables, generates each one's code and computes a
 * CRC64 schema signature from the collation and the per-table signatures. Tables can also be
 * looked up by id through a growable cache filled by addToCache, which findTable reads.
 */
package welredex.ultralite.analyzer;

import welredex.util.CRC64;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Schema {

    /**
     * getEngineVersion returns only ENG_VER_OLD, ENG_VER_80 or ENG_VER_90.
     */
    static final int ENG_VER_OLD = 0;
    static final int ENG_VER_800 = 800;
    static final int ENG_VER_80 = 899;
    static final int ENG_VER_900 = 900;
    static final int ENG_VER_90 = 999;

    /**
     * Head of the table list, walked through each Table's _next.
     */
    public Table _table_list;
    /**
     * Starts at -1. genTableDataCode seeds its hash with the current value before replacing it, so
     * a second call starts from a different seed.
     */
    public long _signature;
    public Options _options;
    
    private Analyzer _session;
    /**
     * Once noMoreInits runs, initsAllowed returns false, and nothing here sets it back.
     */
    private boolean _init_done;
    /**
     * Sparse array indexed by table id; a null slot means no table was cached under that id.
     */
    private Object _table_id_cache[];
    /**
     * Assigned only in genTableDataCode's Java-without-inner-classes branch, and null otherwise.
     */
    private OutputSupport.Unit _src_unit;
    /**
     * Taken from the last row of COLLATION_QUERY; stays 0 and null if that query returns no rows.
     */
    private int _collation_id;
    private String _collation_name;
    
    public long getSignature() { return _signature; }
    
    public OutputSupport.Unit getSrcUnit() { return _src_unit; }
    
    public void noMoreInits()
    {
        _init_done = true;
    }
    
    boolean initsAllowed()
    {
        return _init_done ? false : true;
    }
    
    /**
     * Grows the array when id falls beyond it: the new size is id*3/2 + 15 rounded down to a
     * multiple of 16, with at least 16. For example, id 20 gives 45, which rounds to 32, and id 0
     * gives 16. The result always exceeds id, the old entries are copied over, and a repeated id
     * replaces the earlier table.
     */
    void addToCache(Table table, int id)
    {
        Object[] array = _table_id_cache;
        
        if(array == null || id >= array.length)
            {
                int newSize = ((id * 3) / 2 + 15) & ~0x0F;
                if(newSize < 16) newSize = 16;
                Object[] narray = new Object[newSize];
                if(array != null)
                    System.arraycopy(array, 0, narray, 0, array.length);
                
                array = narray;
            }
        
        array[id] = table;
        _table_id_cache = array;
    }
    
    public Schema(Analyzer session) {
        _session = session;
        _signature = -1;
    }

    /**
     * Returns ENG_VER_OLD for an absent version, an unparsable major number below 8, or any
     * exception. A version string with no dot makes substring throw, and that falls to the outer
     * catch.
     */
    static int getEngineVersion(final Connection session)
    {
        int version = ENG_VER_OLD;

        try
            {
                PreparedStatement statement =
                    session.prepareStatement("SELECT @@version");

                ResultSet resultSet = statement.executeQuery();
                String versionstr = null;

                if(resultSet.next())
                    {
                        versionstr = resultSet.getString(1);
                    }

                resultSet.close();


                statement.close();
                
                if(versionstr != null)
                    {
                        // Get the major engine version number:
                        int majorver = 0;
                        try
                            {
                                // The major version is the text before the first dot: "9.0.1"
                                // gives 9, mapped to ENG_VER_90, and "8.0.3" gives ENG_VER_80.
                                majorver = Integer.parseInt(versionstr.substring(0,
                                                                                 versionstr.indexOf(".")));
                            }
                        catch(NumberFormatException ne)
                            {
                                majorver = 0;
                            }
                        if(majorver < 8)
                            version = ENG_VER_OLD;
                        else if(majorver < 9)
                            version = ENG_VER_80;
                        else
                            version = ENG_VER_90;
                    }
            }
        catch(Exception e)
            {
            }
        
        return version;
        
    }
    
    /**
     * Picks the collation whose label matches the default collation recorded in SYSINFO.
     */
    private final String COLLATION_QUERY =
        "select collation_id,collation_name " +
        "from SYS.SYSCOLLATION, SYS.SYSINFO where collation_label = " +
        "default_collation";

    // loadSchema -- load Schema information
    //
    // Return value is true if ok, false otherwise.
    //
    public boolean loadSchema(Connection session)
        {
            boolean returnVal = true;
            try
                {
                    // Load table schema:
        
                    _options = new Options(session);

                    PreparedStatement statement =
                        session.prepareStatement(COLLATION_QUERY);

                    ResultSet resultSet = statement.executeQuery();

                    while(resultSet.next())
                        {
                            _collation_id = resultSet.getInt(1);
                            _collation_name = resultSet.getString(2);
                        }

                    resultSet.close();
                    statement.close();
                    
                    String tableQuery = null;

                    
                    // Selects tables whose creator is neither 0 nor 4, plus the creator-0 table
                    // named DUMMY, ordered by name.
                    tableQuery =
                        "select table_id, " +
                        "TRIM(table_name), " +
                        "view_def " +
                        "from SYS.SYSTABLE " +
                        "WHERE (creator != 0 AND creator != 4) or " +
                        "( creator = 0 and table_name = 'DUMMY' )" +
                        "order by table_name" ;

					Table table = null;
                    statement = session.prepareStatement(tableQuery);

                    resultSet = statement.executeQuery();

                    while(resultSet.next())
                        {
                            int tableId = resultSet.getInt(1);
                            String tableName = resultSet.getString(2);
                            String viewDefinition = resultSet.getString(3);
                            // addTable receives the list built so far and returns the new head,
                            // which becomes the running list for the next row.
                            table = (new Table(this/*schema*/,
                                               tableId, 
                                               tableName, 
                                               viewDefinition)).addTable(table);
                        }
                    
                    resultSet.close();
                    statement.close();

                    setTableList(table);
                    returnVal = true;
                }
            catch(SQLException s)
                {
                    String msg = ULMessages.resBundle.getULString("110");
                    _session.printError(msg);
                    returnVal = false;
                }
            
            return returnVal;
        }
    
    // AddTempTable -- add a temporary table to the schema list.
    //
    public Table addTempTable(Table table,
                              ColumnDef[] column_list,
                              IndexDef[] index_list)
        {
            // Loads the columns and indexes first, then links the table in; addTable returns the
            // new list head.
            table.loadTempTable(column_list, index_list);
            
            _table_list = table.addTable(_table_list);
            
            return table;
        }
    
    void setTableList(Table tables)
        {
            _table_list = tables;
        }
    
    
    //----------------------------------------------------dumpSchema---------
    
    public void dumpSchema() {
        // Renders into an in-memory unit, then copies it to standard output byte by byte. Each
        // byte is cast straight to char, and any failure prints a single fallback line.
        OutputSupport.Unit dst = new OutputSupport.Unit((String)null);
        dumpSchema(dst);
        try {
            java.io.InputStream s = dst.makeIntoInputStream();
            while (true) {
                int ch = s.read();
                if (ch == -1)
                    break;
                System.out.print((char)ch);
            }
            s.close();
        } catch (Exception e) {
            System.out.println("cannot dump schema");
        }
    }

    public void dumpSchema(OutputSupport.Unit dst)
        {
            Table table; 
            dst.outLine("schema:");
            // Each table's dump is indented one level under the header.
            dst.pushDepth();
            
            for(table = _table_list; table != null; table = table._next)
                table.dumpTable(dst);
            
            dst.popDepth();
        }
    
    //----------------------------------------------------findTable---------
    
    public Table findTable(int id)
        {
            // Returns null after printing message 128 with the id when the id lies outside the
            // cache or its slot is empty. It also returns null, without a message, when the
            // table's refresh fails.
            Object[] array;

            array = _table_id_cache;
            
            Table t = array == null || id < 0 || id >= array.length ? null :
                (Table)array[id];
            if(t == null) {
                String msg =
                    ULMessages.resBundle.getFormattedString("128",
                                                            Integer.toString(id));
                _session.printError(msg);
                return null;
            }
            if(!t.refresh()) return null;
            
            return t;
        }
    
    /**
     * Returns false only when Table.genTableChecks fails. Otherwise it emits alignment info, sorts
     * and numbers the tables, and generates per-table code. It then updates _signature, emits the
     * database data and processes references, and finally detaches any nested units.
     */
    public boolean genTableDataCode(final Analyzer session,
                                    Connection connection,
                                    OutputSupport.Unit codeUnit,
                                    OutputSupport.Unit dataUnit,
                                    String sortSpecification) {
        // The original units are kept because codeUnit and dataUnit may be replaced by nested
        // units below, and the final detach must run on the original parents.
        OutputSupport.Unit cSavUnit = codeUnit;
        OutputSupport.Unit dSavUnit = dataUnit;
        
        if (!Table.genTableChecks(_table_list, session, connection))
            return false;

        Code.gen.genAlignmentInfo(codeUnit);
        
        // The output mode decides which units get nested: both in Xmp mode, and only the code unit
        // in Java mode without inner classes or when no schema is generated.
        if(Code.gen.isXmp())
        {
            dataUnit.outNL();
            
            Code.gen.xmpLines(codeUnit, session);
            codeUnit = codeUnit.openNestedUnit();
            dataUnit = dataUnit.openNestedUnit();
        }
        else if(Code.generateJava && !Code.innerClasses) {
            codeUnit = codeUnit.openNestedUnit();
            _src_unit = codeUnit;
        } else if (!Code.generateSchema) {
            codeUnit = codeUnit.openNestedUnit();
        }
        
        Table tableList[] = Table.sortTableList(this, _table_list, 
                                                sortSpecification);
        int tcount = tableList.length;
        
        // Indexes are 1-based, so the first sorted table gets 1. Every index is set before any
        // table generates its code.
        for(int i = 0; i < tcount; i++)
        {
            tableList[i].setGenIndex(1 + i);
        }
        
        for(int i = 0; i < tcount; i++)
        {
            tableList[i].genDataCode(codeUnit, dataUnit);
        }

        if(Code.generateJava && !Code.innerClasses)
            codeUnit = codeUnit.detachFromParent();

        // The hash takes in, in order: the previous signature, the collation id, the name's length
        // and characters, the table count, and each table's signature in sorted order.
        long hash = CRC64.doCRC(this._signature, this._collation_id);
        String collater = _collation_name;
        int clen = collater.length();
        hash = CRC64.doCRC(hash, clen);
        for(int i = 0; i < clen; i++) {
            hash = CRC64.doCRC(hash, collater.charAt(i));
        }
        hash = CRC64.doCRC(hash, tcount);
        
        for (int i = 0; i < tcount; i++) {
            hash = CRC64.doCRC(hash, tableList[i].getSignature());
        }
        boolean roll = (tcount & 1) != 0;
        // Shifts the hash left one bit; if its top bit was set, the result is XORed with the
        // constant. Bit 0 is then flipped when the table count is odd, so 3 tables toggle it and 4
        // do not.
        long val = (hash < 0) ? (hash << 1 ^ 0x8000000000000005L) : (hash << 1);
        if(roll)
            val ^= 0x1;
        this._signature = val;

        // _signature is already updated here, so genDBData sees the new value.
        Code.gen.genDBData(this, codeUnit, dataUnit, session, tableList);
        
        for (int i = 0; i < tcount; i++) {
            tableList[i].genReferenced(connection);
        }
        
        if(Code.gen.isXmp())
            {
                cSavUnit.detachNestedUnit(codeUnit);
                dSavUnit.detachNestedUnit(dataUnit);
            }
        else if (!Code.generateSchema) {
            cSavUnit.detachNestedUnit(codeUnit);
            Code.gen.genDbForImMemSchemaFile(session, cSavUnit, tableList);
        }
        
        return true;
    }
    
    /**
     * Requires loadSchema to have created _options first.
     */
    public String getOptionString(int opt_index)
        {
            return _options.getString(opt_index);
        }
    
    /**
     * Returns 1 unless TRUNCATE_TIMESTAMP_VALUES equals "on" in any case. In that case it parses
     * DFLT_TIMESTAMP_INCR, so "On" with "1000" gives 1000. A null or non-numeric increment throws
     * NumberFormatException and leaves 1.
     */
    public int getTimestampIncrement()
        {
            int increment = 1;
            
            String doInc = getOptionString(OptionDefs.DbOpt_TRUNCATE_TIMESTAMP_VALUES);
            
            if(doInc != null && doInc.equalsIgnoreCase("on"))
                {
                    String incStr = getOptionString(OptionDefs.DbOpt_DFLT_TIMESTAMP_INCR);
                    try
                        {
                            increment = Integer.parseInt(incStr);
                        }
                    catch(NumberFormatException ne)
                        {
                            // Ignore that - not using the proper 
                            // format for increment
                        }
                }

            return increment;
        }

    Connection getConnection() {
        return _session.getConnection();
    }
    
    public Analyzer getSession() { return _session; }

}
