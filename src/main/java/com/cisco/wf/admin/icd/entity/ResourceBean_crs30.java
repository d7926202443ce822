/*
 * Converts between AgentData and ResourceBean in both directions. The constructor copies an
 * AgentData's fields into the bean and decodes its skill-list strings into the inherited
 * SkillResume. makeAgentData goes the other way: it builds a new AgentData from any ResourceBean
 * and uses makeSkillList to turn resume rows back into strings, looking up skill names through
 * DBIAQConfiguration. The AgentData passed to the constructor is kept and returned as is by
 * getBaseAgentData.
 */
package com.cisco.wf.admin.icd.entity;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.DBIAQConfiguration;
import com.cisco.wf.admin.iaq.SkillData;
import com.cisco.wf.admin.iaq.SkillListItem;

import java.sql.SQLException;

/**
 * This class encapsulates the AgentData object, 
 * so all upper layer can use just one version of the data object.
 */
public class ResourceBean_crs30 extends ResourceBean
{
    private AgentData agent;
                                  
    public ResourceBean_crs30( AgentData agent )
    {
        this.agent = agent;         
        setId( agent.getNumericID() );    
        setUserID( agent.getUserID() );
        setName( agent.getFullName() );
        setGroupId( agent.getResourceGroupID() );
        setType( agent.getType() );
        setAutoAvail( agent.getAutoAvailable() );
        setExtension( agent.getIAQExtension()); 
        setOrderInRG( agent.getOrder() );                                
        setGroupName( agent.getResourceGroupName() );
        // Runs last; it only touches the skill resume, so the order of the copies above does not
        // matter.
        buildSkillResume( agent.getSkillList() );
    }

    public AgentData getBaseAgentData()
    {
        return agent;
    }
    
    
    /**
     * Builds a new AgentData keyed by the bean's user id and leaves the bean unchanged. Throws
     * SQLException from makeSkillList when a skill in the resume cannot be loaded.
     */
    public static AgentData makeAgentData( ResourceBean res, DBIAQConfiguration dbc ) throws SQLException
    {
        AgentData agent = new AgentData( res.getUserID() );        
        agent.setNumericID( res.getId() );
        agent.setFullName( res.getName() );
        agent.setResourceGroupID( res.getGroupId() );
        agent.setType( res.getType() );
        agent.setAutoAvailable( res.getAutoAvail() );
        agent.setIAQExtension( res.getExtension() );   
        agent.setOrder( res.getOrderInRG() );                                
        agent.setResourceGroupName( res.getGroupName() );
        
        SkillResume resume = res.getSkillResume();
        String  ss[] = new String [ resume.getSize() ];

        for( int i = 0; i < resume.getSize(); i++ )
        {
            int skillId = resume.getSkill( i )[0];    
            int level   = resume.getSkill( i )[1];             
        }        
        makeSkillList( agent, res.getSkillResume(), dbc );
        return agent;         
    }
    
   
    /**
     * Each row becomes name(level)-id: skill 12 at level 5 named Sales gives "Sales(5)-12". An
     * empty resume returns early and leaves the agent's skill list as it was. A missing skill
     * throws before setSkillList is called, so the agent never receives a partial list.
     */
    protected static void makeSkillList( AgentData agent, SkillResume resume, DBIAQConfiguration dbc ) throws SQLException         
    {        
        if( resume.getSize() <= 0 ) return;
 
        String  skills[] = new String [ resume.getSize() ];
        for( int i = 0; i < resume.getSize(); i++ )
        {
            int skillId = resume.getSkill( i )[0];    
            int level   = resume.getSkill( i )[1];

            SkillData skill = dbc.loadSkillData( skillId );
            if( skill == null ) 
            {
                throw new SQLException( "Unable to read skill: " + skillId );
            }

            StringBuffer buf = new StringBuffer();
            buf.append( skill.getDescName() );
            buf.append( "(" );
            buf.append( level );
            buf.append( ")-" );
            buf.append( skillId );

            skills[i] = buf.toString();
        }        
        agent.setSkillList( skills );  
    }
    
    /**
     * A null array leaves the existing resume untouched, while an empty array still resets it to
     * zero rows.
     */
    protected void buildSkillResume( String[] skills )    
    {       
        if( skills == null ) return;
        
        // Sizing before the length check means a previously filled resume is replaced even when
        // the new list is empty.
        getSkillResume().setSize( skills.length ); /* important */       
        if( skills.length <= 0 ) return;                                                      
                    
        // One SkillListItem is decoded per entry, and its id and level are copied into row i at
        // once, so reusing the object is harmless.
        SkillListItem sItem = new SkillListItem();                
        int [][] resume = getSkillResume().getResume();
        for( int i=0; i < skills.length; i++ )
        {                 
            sItem.decode( skills[i] );     
            resume[i][0] = sItem.getID();
            resume[i][1] = sItem.getLevel();                                                 
        }       
    } 
}
