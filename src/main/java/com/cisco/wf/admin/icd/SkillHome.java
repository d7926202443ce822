/*
 * Reads and writes skills for one profile through a caller-supplied JDBC connection. Every
 * statement binds the profileID fixed at construction, and selects return only active = 1 rows,
 * each wrapped in a SkillData of id and name. New skills are created by the createNewSkill
 * procedure and renamed by modifySkill. Statements are fetched through stmtCache for the stored
 * connection, so that connection must stay open while the object is used.
 */
package com.cisco.wf.admin.icd;

import com.cisco.services.tracing.Trace;
import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.SkillData;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

 public class SkillHome
 {    
     private Connection conn;
     private int profileID;    
     private StmtCache stmtCache = new StmtCache();
     /**
      * Both queries below extend this base, so column 1 is the skill id and column 2 its name.
      */
     protected static final String SELECT_SQL = 
     "SELECT skillID, skillName FROM Skill ";
     protected static final String SELECT_ALL_SQL = 
         SELECT_SQL + " WHERE profileID = ? AND active = 1" ; 
     protected static final String  SELECT_BY_ID_SQL = 
         SELECT_SQL + " WHERE profileID = ? AND skillID = ? AND active = 1";   
        
     public SkillHome(Connection conn, int profileID) throws SQLException
     {       
         this.conn = conn;   
         this.profileID = profileID;
     }
     
     public int add(SkillData skill, int inSkillId)
     throws SQLException    
     {
     	// The guard keeps the message string from being built when debug tracing is off.
     	if( ((Trace) AdminTrace.debug).isEnabled() )
     		((Trace) AdminTrace.debug).println( "SkillHome.add inId=" + inSkillId + ": " + skill.getDescName() );
        
        // The caller's requested id goes in as parameter 3. The id that createNewSkill reports
        // comes back through out parameter 4, which must be registered before execute and is what
        // the method returns.
        CallableStatement stmt = stmtCache.getCallable( conn , "{ call createNewSkill( ?,?,?,? ) }" );
        stmt.setInt (1, profileID);
        stmt.setString (2, skill.getDescName() );
        stmt.setInt ( 3 , inSkillId );                
        stmt.registerOutParameter(4, Types.INTEGER);
        
        stmt.execute();         
        return stmt.getInt(4);
     }
        
     /**
      * Returns a fresh list in result-set order. It is empty, not null, when the profile has no
      * active skills.
      */
     public ArrayList readAll()  throws SQLException
     {
     	if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "SkillHome.readAll" );
        SkillData skill;
        ArrayList list = new ArrayList();                        
        PreparedStatement stmt = stmtCache.getPrepared( conn , SELECT_ALL_SQL );
        stmt.setInt (1, profileID );        
        
        ResultSet rs = stmt.executeQuery();                
        while( rs.next() )         
        {
            int id = rs.getInt (1);           
            String name = rs.getString(2);
            skill = new SkillData( id, name );            
            list.add( skill );
        }                
        rs.close();

    	if( ((Trace) AdminTrace.debug).isEnabled() )
    		((Trace) AdminTrace.debug).println( "SkillHome.readAll returned: " + list.size() );
        return list;
     }
     
     public void update(SkillData skill)
     throws SQLException    
     {
     	if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "SkillHome.update: " + skill.getDescName() );
        // modifySkill takes the skill id, then the profile, then the new name. This differs from
        // the parameter order of createNewSkill.
        CallableStatement stmt = stmtCache.getCallable( conn , "{ call modifySkill( ?,?,? ) }" );
        stmt.setInt( 1, skill.getID());
        stmt.setInt (2, profileID);
        stmt.setString (3, skill.getDescName() );
        stmt.execute();               
     }
          
     /**
      * Returns null when no active skill with this id exists in the bound profile. If several rows
      * match, only the first is used.
      */
     public SkillData readById( int id)
     throws SQLException
     {
     	if( ((Trace) AdminTrace.debug).isEnabled() ) ((Trace) AdminTrace.debug).println( "SkillHome.readById: " + id );
        SkillData skill = null;
        String name;
        PreparedStatement stmt = stmtCache.getPrepared( conn , SELECT_BY_ID_SQL );
        stmt.setInt (1, profileID);
        stmt.setInt (2, id );
        ResultSet rs = stmt.executeQuery();                
        
        if( rs.next() )         
        {
            int ID = rs.getInt(1);           
            name = rs.getString(2);                                    
            skill = new SkillData( ID, name );                       
        }
        rs.close();               
        
        return skill;
     }
 
}
