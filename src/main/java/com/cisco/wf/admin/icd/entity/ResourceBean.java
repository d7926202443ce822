/*
 * Holds one resource's data in a form that does not depend on the back end: its identity, group
 * membership with group name and order, type, auto-available flag, extension, owner, and a
 * SkillResume of skill id and level pairs. ResourceBean_crs30 fills it from an AgentData; this
 * class itself only stores and returns values.
 */
package com.cisco.wf.admin.icd.entity;

/**
 * Resource data object, 
 * so all upper layer can use just one version of the data object.
 */
public class ResourceBean
{
    /**
     * For id, group id and order, -1 means not yet assigned. The type defaults to 1 and
     * auto-available to true.
     */
    private int id = -1;    
    private String userID;
    private String name;    
    private int groupId = -1;
    private int type = 1;
    private boolean autoAvail = true;
    /**
     * Extension, owner and group name start as empty strings, while userID and name start as null
     * and print as "null" in toString.
     */
    private String extension = "";
    private int orderInRG = -1;
    private String owner = "";
    private String groupName = "";
    /**
     * Starts empty rather than null, so callers can read its size without a check.
     */
    private SkillResume skillResume = new SkillResume();
               
    public int getId()
    {
        return id;
    }
    
    public String getOwner()
    {
        return owner;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    /**
     * Reads the fields directly rather than through the getters, so an overriding getter in a
     * subclass does not change this text.
     */
    public String toString()
    {
        return "id=" + id + ",userID=" + userID + ",name=" + name + ",groupId=" + groupId +
        ",type=" + type + ",autoAvail=" + autoAvail + ",extension=" + extension + ",orderInRG=" + orderInRG +
        ",owner=" + owner + ",groupName=" + groupName + ",skillResume=" + skillResume;
    }

    public SkillResume getSkillResume()
    {
        return skillResume;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }
    
    public void setSkillResume(SkillResume r)
    {
        skillResume = r;
    }
        
    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public boolean getAutoAvail()
    {
        return autoAvail;
    }
    
    public void setAutoAvail(boolean autoAvail)
    {
        this.autoAvail = autoAvail;
    }
    
    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }
    

    public String getExtension()
    {
        return extension;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public int getOrderInRG()
    {
        return orderInRG;
    }

    public void setOrderInRG(int orderInRG)
    {
        this.orderInRG = orderInRG;
    }

    public String getGroupName()
    {
        return groupName;
    }
}
