/*
 * Static helpers for the JDBC layer. They provide fixed tables that map java.sql.Types codes to
 * Java classes and to type names, and metadata lookups that return the SQL type of each column of
 * a table or each parameter of a stored procedure. They also log SQLException chains, print
 * connection, driver and type details to standard output, and look up the install path and
 * registry values. Every member is static, and the private constructor blocks instances. The two
 * maps are built once when the class loads and are handed out by reference, so all callers share
 * them.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.util.RegistryProperties;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.Mnemonics;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Utility methods used in the JDBC layer
 *
 */
public class JDBCUtil implements Mnemonics, LogLevels
{
    
    
    /**
     * Registry key for the CRA install path
     */
    public final static String REG_ENTRY_INSTALL_PATH = "InstallPath";

    // Prevent instantiation.
    private JDBCUtil()
    {
    }

    // Local machine CRA registry keys 
    private static final String[] LOCAL_MACH_REG_KEYS = 
    {
        "HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion" 
    };

    // map of JDBC standard types (in java.sql.Types) to Java types
    private static Map mapStandardTypes = buildStandardTypeMap();  
    /**
     * Keyed by Integer type code, like the standard-type map. Both maps are filled in field order
     * when the class loads.
     */
    private static Map mapTypeNames = buildTypeNameMap();  
               
    /**
     * Returns the shared map itself, not a copy, so a change made by one caller is seen by every
     * later caller.
     */
    public static Map getStandardTypes() 
    {
        return mapStandardTypes;
    }
    public static Map getTypeNames() 
    {
        return mapTypeNames;
    }

    /**
     * Return type name by typecode.
     */
    public static String getTypeName(int type)
    {
        // Returns null for a code with no entry, for example Types.CLOB or Types.ARRAY.
        return (String)getTypeNames().get(new Integer(type));
    }

    /**
     * Builds the map of JDBC standard types supported in the JDBC API 
     * to Java types
     */
    protected static Map buildStandardTypeMap() 
    {
        // Numeric and boolean codes map to primitive Class objects such as int.class. Character,
        // decimal, binary and date-time codes map to object or array classes, and FLOAT and DOUBLE
        // both map to double.class.
        Map mapStandardType = new HashMap(25);
        mapStandardType.put(new Integer(Types.CHAR), String.class);
        mapStandardType.put(new Integer(Types.VARCHAR), String.class);
        mapStandardType.put(new Integer(Types.LONGVARCHAR), String.class);
        mapStandardType.put(new Integer(Types.NUMERIC), java.math.BigDecimal.class);
        mapStandardType.put(new Integer(Types.DECIMAL), java.math.BigDecimal.class);
        mapStandardType.put(new Integer(Types.BIT), boolean.class);
        mapStandardType.put(new Integer(Types.TINYINT), byte.class);
        mapStandardType.put(new Integer(Types.SMALLINT), short.class);
        mapStandardType.put(new Integer(Types.INTEGER), int.class);
        mapStandardType.put(new Integer(Types.BIGINT), long.class);
        mapStandardType.put(new Integer(Types.REAL), float.class);
        mapStandardType.put(new Integer(Types.FLOAT), double.class);
        mapStandardType.put(new Integer(Types.DOUBLE), double.class);
        mapStandardType.put(new Integer(Types.BINARY), byte[].class);
        mapStandardType.put(new Integer(Types.VARBINARY), byte[].class);
        mapStandardType.put(new Integer(Types.LONGVARBINARY), byte[].class);
        mapStandardType.put(new Integer(Types.DATE), java.sql.Date.class);
        mapStandardType.put(new Integer(Types.TIME), java.sql.Time.class);
        mapStandardType.put(new Integer(Types.TIMESTAMP), java.sql.Timestamp.class);
        return mapStandardType;
    }   

    /**
     * Builds the map of type names for JDBC standard types supported 
     * in the JDBC API.
     */
    public static Map buildTypeNameMap() 
    {
        // Holds the same nineteen codes as the standard-type map, so a code present in one map is
        // present in the other.
        Map mapTypeNames = new HashMap(25);
        mapTypeNames.put(new Integer(Types.BIGINT), "BIGINT");
        mapTypeNames.put(new Integer(Types.BINARY), "BINARY");
        mapTypeNames.put(new Integer(Types.BIT), "BIT");
        mapTypeNames.put(new Integer(Types.CHAR), "CHAR");
        mapTypeNames.put(new Integer(Types.DATE), "DATE");
        mapTypeNames.put(new Integer(Types.DECIMAL), "DECIMAL");
        mapTypeNames.put(new Integer(Types.DOUBLE), "DOUBLE");
        mapTypeNames.put(new Integer(Types.FLOAT), "FLOAT");
        mapTypeNames.put(new Integer(Types.INTEGER), "INTEGER");
        mapTypeNames.put(new Integer(Types.LONGVARBINARY), "LONGBINARY");
        mapTypeNames.put(new Integer(Types.LONGVARCHAR), "LONGVARCHAR");
        mapTypeNames.put(new Integer(Types.NUMERIC), "NUMERIC");
        mapTypeNames.put(new Integer(Types.REAL), "REAL");
        mapTypeNames.put(new Integer(Types.SMALLINT), "SMALLINT");
        mapTypeNames.put(new Integer(Types.TIME), "TIME"); 
        mapTypeNames.put(new Integer(Types.TIMESTAMP), "TIMESTAMP");
        mapTypeNames.put(new Integer(Types.TINYINT), "TINYINT");
        mapTypeNames.put(new Integer(Types.VARBINARY), "VARBINARY");
        mapTypeNames.put(new Integer(Types.VARCHAR), "VARCHAR");
        return mapTypeNames;
    }   

    /**
    * Returns a hash table of column name (key) and its
     * corresponding SQL type code (value) for the given table.
     *
     * @param c The connection to the database.
     * @param fullTableName FQN name of the table to operate on.
    */
        public static Map getColumnTypes(Connection c, String fullTableName)
                throws WFException
    {
            String dbName = null;
            String tableName = null; 

            // The fully qualified name may contain 0, 1, 2, or 3 '.' 
            int[] idices = new int[4];
            // When the loop ends, i is the number of dots found, capped at four, and idices holds
            // their positions in order.
            int i = 0;
            // Each pass searches from just past the previous dot, so "a.b.c" records positions 1
            // and 3 and leaves i at 2.
            for (int idx = fullTableName.indexOf('.'); 
                 i < idices.length && idx != -1; 
                 idx = fullTableName.indexOf('.', idx+1), i++)
            {
                idices[i] = idx;
            }

            if (i == 0)
            {
                // Only table name is present
                tableName = fullTableName;
            }
            else if (i == 1)
            {
                // One dot: everything after it is the table name. The text before it is not used,
                // so dbName stays null and no database switch happens.
                tableName = fullTableName.substring(idices[0]+1);
            }
            else if (i == 2)
            {
                // Two dots: for "db_cra.owner.Agent" the dots sit at 6 and 12, which gives dbName
                // "db_cra" and tableName "Agent".
                dbName = fullTableName.substring(0,idices[0]);
                tableName = fullTableName.substring(idices[1]+1);
            }
            else if (i == 3)
            {
                // Three dots: the first segment is skipped, the second is the database, and the
                // text after the third dot is the table.
                dbName = fullTableName.substring(idices[0]+1,idices[1]);
                tableName = fullTableName.substring(idices[2]+1);
            }
            else
            {
                // Reached only when four or more dots were found, because the loop stops counting
                // at four.
                throw new WFException("Invalid table name "+fullTableName);
            }               
            ResultSet rsCD = null;
            Map columnTypes = null;
            String curDatabase = null;
            
        try
        {
                // Switch to the requested database if it differs from the
                // current catalog; the previous one is restored afterwards.
                curDatabase = c.getCatalog();

                // The switch is issued only for a non-empty dbName that differs, ignoring case,
                // from the connection's current catalog.
                if (dbName != null && dbName.length() > 0 &&
                    !curDatabase.equalsIgnoreCase(dbName))
                {
                    Statement s = c.createStatement();
                    s.execute("use "+dbName);
                    s.close();
                }
            DatabaseMetaData dbMeta = c.getMetaData();            
                
                // Null catalog and schema leave those unconstrained, and "%" matches every column.
                // The table name is also a pattern, so an underscore in it matches any single
                // character.
                rsCD = dbMeta.getColumns(null, null, tableName, "%");
                columnTypes = new HashMap(25);
                while(rsCD.next())
            {
                    String column = rsCD.getString("COLUMN_NAME");
                short SQLType = rsCD.getShort("DATA_TYPE");
                String dataSourceType = rsCD.getString("TYPE_NAME");

                // nchar and nvarchar columns are treated as VARCHAR
                if ("nchar".equalsIgnoreCase(dataSourceType) || 
                    "nvarchar".equalsIgnoreCase(dataSourceType))
                    {
                        SQLType = Types.VARCHAR;
                    }               
                // If the same column name appears twice, for example when the table name exists
                // under more than one schema, the type from the later row is kept.
                columnTypes.put(column, new Integer(SQLType));
            }
            rsCD.close();
            
                // The original database is restored only if switching changed the catalog. On an
                // SQLException thrown earlier it is restored in the handler below.
                restoreDatabase(c, curDatabase);
                return columnTypes;
            }
            catch(SQLException ex)
            {
                // Metadata errors are logged and reported as a null result rather than thrown;
                // only a malformed name raises WFException.
                traceSQLException("DB_SCHEMA_CHECK", "Failed to get columns for table "+
                    fullTableName, ex);
                try
                {
                    // The restore has its own handler, so a second failure is logged and the
                    // method still returns null.
                    restoreDatabase(c, curDatabase);
                }
                catch(SQLException ex2)
                {
                    traceSQLException("DB_SCHEMA_CHECK", "Failed to restore database "+
                        curDatabase, ex2);
                }
                return null;
        }       
    }

    // Switches c back to curDatabase when switching changed the catalog.
    private static void restoreDatabase(Connection c, String curDatabase) throws SQLException
    {
        // Compares with the catalog at call time, so nothing runs when no switch happened; a null
        // curDatabase also skips the switch.
        if (curDatabase != null && 
            !curDatabase.equalsIgnoreCase(c.getCatalog()))
        {
            Statement s = c.createStatement();
            s.execute("use "+curDatabase);
            s.close();
        }
    }

    public static Map getParamTypes(Connection c, String spName)
    throws WFException
    {
            ResultSet rsCD = null;
            Map paramTypes = null;
            
        try
        {
                DatabaseMetaData dbMeta = c.getMetaData();
                // The procedure name is matched as a pattern. The driver may report return-value
                // and result columns as well as parameters, and all of them land in the map.
                rsCD = dbMeta.getProcedureColumns(null, null, spName, "%");
                paramTypes = new HashMap(25);
                while(rsCD.next())
            {
                    String param = rsCD.getString("COLUMN_NAME");
                    short SQLType = rsCD.getShort("DATA_TYPE");
                String dataSourceType = rsCD.getString("TYPE_NAME");
                    if (param.startsWith("@"))
                    {
                        param = param.substring(1);
                    }
                // nchar and nvarchar parameters are treated as VARCHAR
                if ("nchar".equalsIgnoreCase(dataSourceType) || 
                    "nvarchar".equalsIgnoreCase(dataSourceType))
                    {
                        SQLType = Types.VARCHAR;
                    }
                
                    paramTypes.put(param, new Integer(SQLType));
            }
            rsCD.close();

            return paramTypes;
            }       
            catch(SQLException ex)
            {
                traceSQLException("DB_SCHEMA_CHECK", "Failed to get columns for table "+
                    spName, ex);
                return null;
        }       
    }   

    /**
     * Trace the X/Open error codes and vendor error code.
     */
    public static void traceSQLException(String mnemonics, String message, SQLException ex)
    {
        // Each entry carries the SQLState and the vendor error code together with the exception
        // itself.
        Log log = HistoricalManager.instance().getLogObject();
        log.log(mnemonics, new Object[] {message+
            " X/OPEN error="    +ex.getSQLState() +
                    " vendor error="+ex.getErrorCode(), ex});

        // Follows the getNextException chain to its end, logging one "Nested" entry for each
        // linked exception after the first.
        while(ex.getNextException() != null)
        {
            ex = ex.getNextException();
            log.log(mnemonics, new Object[] {"Nested: X/OPEN error="    +
                                   ex.getSQLState() +
                            " vendor error="+ex.getErrorCode(), ex});           
            }
        }   


    public static void printStandardSQLTypes()
    {
        // Output order follows HashMap iteration and is not sorted by code or name.
        Map typeNames = getTypeNames();
        Set types = typeNames.keySet();
        Iterator itype = types.iterator();
        while (itype.hasNext())
        {
            Integer type = (Integer)itype.next();
            System.out.println(typeNames.get(type) +" "+ type);
        }
    }

    /**
     * Writes to standard output rather than the log, like the other print helpers.
     */
    public static void printConnectionProperties(Connection con)
            throws SQLException
    {
            System.out.println("catalog: "+con.getCatalog());
            System.out.println("catTerm: "+con.getMetaData().getCatalogTerm());
            System.out.println("schemaTerm: "+con.getMetaData().getSchemaTerm());
            System.out.println("URL: "+con.getMetaData().getURL());
            System.out.println("MaxCons: "+con.getMetaData().getMaxConnections());
            System.out.println("MaxStmt: "+con.getMetaData().getMaxStatements());
    }   

    public static void printDriverProperties(String url)
            throws SQLException
    {
            // DriverManager.getDriver throws SQLException when no registered driver accepts the
            // URL.
            Driver drv = DriverManager.getDriver(url);
            Properties p = new Properties();
        // Passing empty Properties asks the driver which properties it would need when none are
        // supplied.
        DriverPropertyInfo[] props = drv.getPropertyInfo(url, p);   
        System.out.println("JDBC Driver Properties for URL "+url);
        for (int i=0; i<props.length; i++)
        {
            System.out.println("Name "+props[i].name);
            System.out.println("Desc "+props[i].description);
            System.out.println("Required"+props[i].required);
            System.out.println("Value: "+props[i].value);
            String choices[] = props[i].choices;
            // Choices, when the driver offers any, are printed on one line after a "Choices:"
            // label, each preceded by a space.
            if (choices != null)
            {
                System.out.print("Choices:");
                for (int j=0; j<choices.length; j++)
                {
                    System.out.print(' '+choices[j]);
                }
            }
            System.out.println("");
        }
    }   

    public static void printSupportedSQLType(Connection con) throws SQLException
    {
            DatabaseMetaData dbMD = con.getMetaData();
            ResultSet rsSupportedTypes = dbMD.getTypeInfo();
            ResultSetMetaData rdMD = rsSupportedTypes.getMetaData();
            System.out.println("============================================================");
            int rdMDcol = rdMD.getColumnCount();
            while (rsSupportedTypes.next())
            {
                    // Prints one label and value per line for each column of a getTypeInfo row,
                    // with a blank line between rows; result set columns are numbered from 1.
                    for (int i=1; i<=rdMDcol; i++)
                    System.out.println(rdMD.getColumnLabel(i)+'\t'+
                       rsSupportedTypes.getString(i));
                    System.out.println("");   
            }
            System.out.println("============================================================");
        }


    /**
    * Gets the installation path for the CRA in the local machine.
    * <p>
    * This method gets the path from the file services.
     *
    * @return String The installation path.
    */
    public static String getPath()
    {
        String retVal = null;

        // The path comes from the services root directory, not from the registry.
        retVal = Services.getServices().getRoot().getAbsolutePath();

        return retVal;
        }


    public static String getRegistryKeyValue(String registryKey)
    {
        String registryKeyValue = null;

        int numRegKeys = LOCAL_MACH_REG_KEYS.length;

            Log log = HistoricalManager.instance().getLogObject();
        // Keys are tried in array order and the first non-null value wins; the array holds one
        // key.
        for(int i=0; i < numRegKeys; i++)
        {
            RegistryProperties regProp = new RegistryProperties(
                                         LOCAL_MACH_REG_KEYS[i]);

            if(regProp != null)
            {
                registryKeyValue = regProp.getProperty(registryKey);
            }

            if(registryKeyValue != null)
            {
                break;
            }
        }

        // A blank value is logged like a missing one but is still returned as found, so a caller
        // can get an empty string rather than null.
        if((registryKeyValue == null || registryKeyValue.trim().length() < 1) && log.isEnabled(DEBUG))
        {
            log.debug("getRegistryKeyValue() - Registry value NOT FOUND for "
                      + "Key:" + registryKey);
        }

        return registryKeyValue; 
    }
}
