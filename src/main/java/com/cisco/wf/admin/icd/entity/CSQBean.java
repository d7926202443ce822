/*
 * Holds one CSQ's settings in a form that does not depend on any back-end record. Its resource
 * pool is either a resource group, named by resourceGroupID, or a set of skills held in
 * skillResume, and resourcePoolType tells which applies. Fields start from fixed defaults and
 * change only through the setters, which store values without checking them.
 */
package com.cisco.wf.admin.icd.entity;

public class CSQBean
{         
    private int id;
    private String name;
    /**
     * Defaults used until a setter runs: service level 5 and percentage 70.
     */
    private int serviceLevel = 5;
    private int serviceLevelPercentage = 70;  
    private String selectionCriteria = "";
    private boolean autoWork = false;
    private String queueAlgorithm = "";
    /**
     * -1 marks a bean whose record id has not been set.
     */
    private int recordID = -1;
    
    /**
     * Values for resourcePoolType. The initial -1 matches neither constant, meaning no pool type
     * has been chosen yet.
     */
    public static final int RESOURCE_POOL_BY_GROUP = 1;
    public static final int RESOURCE_POOL_BY_SKILL = 2;  
    private int resourcePoolType = -1;
    /**
     * Meaningful only when resourcePoolType is RESOURCE_POOL_BY_GROUP; otherwise it stays -1
     * unless set.
     */
    private int resourceGroupID = -1;
    /**
     * Each bean starts with its own empty resume, so getSkillResume returns null only if
     * setSkillResume was given null.
     */
    private SkillResume skillResume = new SkillResume();
           
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }
  
    public void setResourcePoolType( int resourcePoolType )
    {
        this.resourcePoolType = resourcePoolType;
    }  

    public int getServiceLevelPercentage()
    {
        return serviceLevelPercentage;
    }

    public int getResourceGroupID()
    {
        return resourceGroupID;
    }
    
    public void setServiceLevelPercentage(int serviceLevelPercentage)
    {
        this.serviceLevelPercentage = serviceLevelPercentage;
    }
    
    public void setResourceGroupID(int resourceGroupID)
    {
        this.resourceGroupID = resourceGroupID;
    }      
    
    /**
     * Builds a comma-separated name=value dump of every field through the getters, ending with the
     * resume's own text, such as 101(1);105(5).
     */
    public String toString()    
    {       
        return "id=" + getId() + ",name=" + getName() + ",serviceLevel=" + 
        getServiceLevel() + ",serviceLevelPercentage=" + getServiceLevelPercentage() +
        ",selectionCriteria=" + getSelectionCriteria() + ",autoWork=" + 
        getAutoWork() + ",queueAlgorithm=" + getQueueAlgorithm() + ",recordID=" + getRecordID() + 
        ",resourcePoolType=" + getResourcePoolType() + ",resourceGroupID=" + getResourceGroupID() +
        ",skillResume=" + getSkillResume();
    }

    public SkillResume getSkillResume()
    {
        return skillResume;
    }

    /**
     * Replaces the resume object itself, so the bean no longer refers to the previous one.
     */
    public void setSkillResume(SkillResume skillResume)
    {
        this.skillResume = skillResume;
    }                    

    public int getRecordID()
    {
        return recordID;
    }

    public void setRecordID(int recordID)
    {
        this.recordID = recordID;
    }

    public String getQueueAlgorithm()
    {
        return queueAlgorithm;
    }

    public void setQueueAlgorithm(String queueAlgorithm)
    {
        this.queueAlgorithm = queueAlgorithm;
    }

    public int getServiceLevel()
    {
        return serviceLevel;
    }

    public void setServiceLevel(int serviceLevel)
    {
        this.serviceLevel = serviceLevel;
    }

    public boolean getAutoWork()
    {
        return autoWork;
    }

    public String getName()
    {
        return name;
    }

    public String getSelectionCriteria()
    {
        return selectionCriteria;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSelectionCriteria(String selectionCriteria)
    {
        this.selectionCriteria = selectionCriteria;
    }

    public void setAutoWork(boolean autoWork)
    {
        this.autoWork = autoWork;
    }

    public int getResourcePoolType()
    {
        return resourcePoolType;
    }
}
