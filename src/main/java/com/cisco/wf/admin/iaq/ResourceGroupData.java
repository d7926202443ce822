/*
 * Resource group record that adds its member agents to the inherited ID and name. The agents are
 * held either as AgentData objects or as ID strings, and the two lists are set independently.
 */
package com.cisco.wf.admin.iaq;

public class ResourceGroupData extends GenericIAQData
{
  public AgentData[] getAgentList ()
  {
    return agentList;
  }

  public void setAgentList (AgentData[] agentList)
  {
    this.agentList = agentList;

  }

  /**
   * ConfigInfoConverter reads this list to give each member the group name and new ID as
   * "name(id)".
   */
  private AgentData[] agentList;
  private String[] agentIdList;

  public ResourceGroupData (int ID)
  {
    super (ID);
  }

  public ResourceGroupData (int ID, String name)
  {
    super (ID, name);
  }

  public ResourceGroupData (int ID, String name, AgentData[] agentList)
  {
    super (ID, name);
    this.agentList = agentList;
  }

  public void setAgentIdList (String[] agentIdList)
  {
    this.agentIdList = agentIdList;
  }

  public String[] getAgentIdList ()
  {
    return agentIdList;
  }
}
