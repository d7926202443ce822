/*
 * Skill record with only the ID and name inherited from GenericIAQData.
 */
package com.cisco.wf.admin.iaq;

public class SkillData extends GenericIAQData
{


    public SkillData ()
    {
    }


    public SkillData (int ID)
    {
        super (ID);
    }


    public SkillData (int ID, String descName)
    {
        super (ID, descName);
    }
}
