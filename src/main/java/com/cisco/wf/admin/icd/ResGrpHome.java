/*
 * Reads and writes resource groups for one profile over a JDBC connection supplied by the caller.
 * The profileID fixed at construction is bound into every query and stored-procedure call, so an
 * instance only sees and changes that profile's rows. Reads use prepared SELECTs limited to active
 * = 1 rows and turn each row into a ResourceGroupData of id and name. Writes go through the
 * createNewRG and modifyRG procedures, with statements fetched through stmtCache on the stored
 * connection.
 */
package com.cisco.wf.admin.icd;

import com.cisco.services.tracing.Trace;
import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.ResourceGroupData;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class ResGrpHome
{    
    private Connection conn;
    private int profileID;    
    private StmtCache stmtCache = new StmtCache();
    /**
     * Shared column list with a trailing space. Both queries below append their WHERE clauses to
     * it, so column 1 is always the group id and column 2 its name.
     */
    protected static final String SELECT_SQL = 
    "SELECT resourceGroupID, resourceGroupName FROM ResourceGroup ";
    protected static final String SELECT_ALL_SQL = 
        SELECT_SQL + " WHERE profileID = ? AND active = 1" ; 
    protected static final String  SELECT_BY_ID_SQL = 
        SELECT_SQL + " WHERE profileID = ? AND resourceGroupID = ? AND active = 1";   

    /**
     * Only stores its arguments: no statement is prepared here, and nothing in this class closes
     * the connection.
     */
    public ResGrpHome(Connection conn, int profileID) throws SQLException
    {       
        this.conn = conn;   
        this.profileID = profileID;
    }
    
    /**
     * Passes the profile, the name and the caller's requested id to createNewRG as inputs, then
     * returns the id the procedure writes to out parameter 4.
     */
    public int add(ResourceGroupData resGrp, int inResGrpId) 
    throws SQLException    
    {
        if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "ResGrpHome.update inId=" + inResGrpId + ":  " + resGrp.getDescName() );
        CallableStatement stmt;
        int id;        
        stmt = stmtCache.getCallable( conn , "{ call createNewRG( ?,?,?,? ) }" );
        stmt.setInt (1, profileID);
        stmt.setString (2, resGrp.getDescName() ); 
        stmt.setInt ( 3, inResGrpId );        
        // The out parameter must be registered before execute, otherwise getInt(4) has nothing to
        // read.
        stmt.registerOutParameter(4, Types.INTEGER);
        stmt.execute();          
        id = stmt.getInt(4);                
        return id;
    }
    
    /**
     * Returns a new list that is empty, not null, when the profile has no active groups. Inactive
     * rows are filtered out by the SQL, not in this loop.
     */
    public ArrayList readAll()  throws SQLException
    {
        if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "ResGrpHome.readAll" );
        ResourceGroupData resGrp;
        ArrayList list = new ArrayList();                        
        PreparedStatement stmt = stmtCache.getPrepared( conn , SELECT_ALL_SQL );
        stmt.setInt (1, profileID );        
        
        ResultSet rs = stmt.executeQuery();                
        while( rs.next() )         
        {
            int id = rs.getInt (1);           
            String name = rs.getString(2);
            resGrp = new ResourceGroupData( id, name );            
            list.add( resGrp );
        }   
        // Closes the result set after the last row; the statement itself is left open.
        rs.close();        
        if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "ResGrpHome.readAll returned: " + list.size() );
        return list;
    }
    
    /**
     * modifyRG takes its parameters in a different order from createNewRG: the group id comes
     * first, then the profile, then the new name.
     */
    public void update(ResourceGroupData resGrp)
    throws SQLException    
    {
        if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "ResGrpHome.update: " + resGrp.getDescName() );
        CallableStatement stmt = stmtCache.getCallable( conn , "{ call modifyRG( ?,?,? ) }" );
        stmt.setInt( 1, resGrp.getID());
        stmt.setInt (2, profileID);
        stmt.setString (3, resGrp.getDescName() );
        stmt.execute();               
    }
    
    /**
     * Returns the active group with this id in the bound profile, or null when no row matches. If
     * several rows match, only the first is read.
     */
    public ResourceGroupData readById( int id)
    throws SQLException
    {
        if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "ResGrpHome.readById: " + id );
        ResourceGroupData resGrp = null;
        String name;
        PreparedStatement stmt = stmtCache.getPrepared( conn , SELECT_BY_ID_SQL );
        stmt.setInt (1, profileID );
        stmt.setInt (2, id );                        
        ResultSet rs = stmt.executeQuery();                
        if( rs.next() )         
        {
            int ID = rs.getInt(1);           
            name = rs.getString(2);            
            resGrp = new ResourceGroupData( ID, name );                       
        }
        rs.close();               
        return resGrp;
    }
}
