/*
 * Builds a CSQBean from an EventServiceDeskData by copying its scalar fields and decoding its
 * resource-pool string. The constructor copies the fields first and then calls buildPoolType. That
 * method picks the pool type from the string's prefix and, for skill pools, calls buildSkillResume
 * to fill the inherited SkillResume from a semicolon-separated list. The wrapped object is kept
 * and handed back unchanged by getBaseEsd.
 */
package com.cisco.wf.admin.icd.entity;

import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.SkillListItem;

import java.util.StringTokenizer;

/**
 * This class encapsulates an EventServiceDeskData object, 
 * so all upper layer code can use just one version of the CSQ data object.
 */
public class CSQBean_crs30 extends CSQBean
{        
    private EventServiceDeskData esd;
 
    protected void buildSkillResume( String skillStr )
    {       
        // A null or empty string leaves the resume as it was, which is empty on a fresh bean.
        if( skillStr == null ) return;
        if( skillStr.length() == 0 ) return; /* Not an error */                
                                              
        // One SkillListItem is reused for every token; its id and level are copied out right after
        // each decode, so nothing carries over between tokens.
        SkillListItem sItem = new SkillListItem();    
        StringTokenizer ct = new StringTokenizer( skillStr, ";" ); /*  "Skill A(9)-8888;Skill B(5)-7777" */  
        // The resume is sized to the token count before any decoding, so each token gets exactly
        // one row; with two tokens, rows 0 and 1 are filled.
        int count = ct.countTokens();
        getSkillResume().setSize( count );
        int [][] resume = getSkillResume().getResume();
        int i = 0;
        
        while (ct.hasMoreTokens()) 
        {                 
            String s = ct.nextToken().trim();    
            sItem.decode(s);     
            resume[i][0] = sItem.getID();
            resume[i][1] = sItem.getLevel();                                
            i += 1;                       
        }     
    }  
    
    public CSQBean_crs30( EventServiceDeskData esd )
    {
        this.esd = esd;
        
        setId( esd.getID() );
        setName( esd.getDescName() );
        setServiceLevel( esd.getServiceLevel() );
        setServiceLevelPercentage( esd.getServiceLevelPercentage() );
        setSelectionCriteria( esd.getResourceSelectionCriteria() );
        setAutoWork( esd.getAutoWork() );
        setQueueAlgorithm( esd.getQueueAlgorithm() );
        setRecordID( esd.getRecordID() );
        buildPoolType( esd.getResourcePool() ); 
    }

    public EventServiceDeskData getBaseEsd()
    {
        return esd;
    }
    
    protected void buildPoolType( String resPoolStr )
    {
        // Skill is the default type, so a null, empty or unrecognised string still yields
        // RESOURCE_POOL_BY_SKILL with an untouched resume.
        setResourcePoolType( RESOURCE_POOL_BY_SKILL );
        
        if( resPoolStr == null ) return;
        if( resPoolStr.length() == 0 ) return; /* Not an error */                
        
        if( resPoolStr.startsWith( "SK:" ) )
        {
            setResourcePoolType( RESOURCE_POOL_BY_SKILL  );
            buildSkillResume( resPoolStr.substring(3) );
        }
        else if( resPoolStr.startsWith( "RG:" ) )
        {
            // A group pool holds no skills, so the resume is reset to zero rows.
            setResourcePoolType( RESOURCE_POOL_BY_GROUP );
            getSkillResume().setSize( 0 ); 
            
            // "RG:12" gives group 12. A non-numeric id such as "RG:abc" is ignored, and
            // resourceGroupID keeps its previous value, which is -1 on a new bean.
            try
            {
                int id = Integer.parseInt( resPoolStr.substring(3) );
                setResourceGroupID( id );           
            }
            catch( NumberFormatException e ) {}
        }
    }
}
