package com.cisco.wf.admin.iaq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class provides an order set of Resources and their skils for an Esd.
 *
 */
public class EsdResourceInfo
{
  private AgentData[] agentList = null; // ordered
  /**
   * Maps a user ID to its 1-based position; a user who appears twice keeps the last position put.
   */
  private Map resourceSkillList = null; // a Map of resourceid, order
  /**
   * This stays true unless config ordering had to renumber some agent.
   */
  private boolean configOrdered = true;

  public String toString ()
  {
    StringBuffer sb = new StringBuffer ();
    // This throws if agentList is unset, though both constructors set it.
    sb.append (agentList.length).append (" agents=[");
    for (int i = 0; i < agentList.length; i++) {
      AgentData agent = agentList[i];
      String userID = agent.getUserID ();
      if (i > 0) sb.append (";");
      sb.append (userID).append ("#").append (getOrder (userID));
    }
    sb.append ("]");
    return sb.toString ();
  }

  private EsdResourceInfo ()
  {
  }

  /**
   * Constructor.
   *
   * @param rsCriteria  resource selection criteria
   * @param agentBucketList ordered list of buckets of agent.
   *                        First bucket is group of most proficient agents.
   */
  public EsdResourceInfo (String rsCriteria, ArrayList agentBucketList)
  {
    if (agentBucketList == null)
      agentBucketList = new ArrayList ();
    // The match ignores case. Skill ordering keeps the bucket position, so all agents in one
    // bucket share a rank.
    if (rsCriteria.equalsIgnoreCase ("Most Skilled") ||
        rsCriteria.equalsIgnoreCase ("Least Skilled")) {
      makeAgentListOrderedBySkill (agentBucketList.toArray ());
    }
    else {
      makeAgentListOrderedByConfig (agentBucketList);
    }
  }

  /**
   * Returns true if the config order did not need to change.  This only
   * makes sense when resources are not ordered by skill.
   */
  public boolean isConfigOrdered ()
  {
    return configOrdered;
  }

  /**
   * Generate a StringBuffer containing the ResourceOrder info for debugging
   * Logging purposes.
   *
   * @return a StringBuffer with the ResourceOrder info
   */
  public StringBuffer getResourceOrderString ()
  {
    StringBuffer traceStr = new StringBuffer ("EsdResourceInfo:ResourceOrder: ");
    if (agentList == null) {
      traceStr.append ("agentList is null");
    }
    else {
      for (int i = 0; i < agentList.length; i++) {

        String rsrcId = agentList[i].getUserID ();
        Integer order = (Integer) resourceSkillList.get (rsrcId);
        if (rsrcId == null || order == null) {
          traceStr.append (" invalid list enries ");
        }
        else {
          traceStr.append (" rsrcId: ").append (rsrcId).append (" / order: ").append (order.toString ());
        }
      }
    }
    return traceStr;
  }

  //Makes order array based upon the configured agent order.  Agents without
  //an order (-1) are moved to the end of the list.  The agents are then
  //renumbered 1..n; if any order changed, the config order is not correct.
  private void makeAgentListOrderedByConfig (ArrayList agents)
  {
    ArrayList list = new ArrayList ();
    for (int i = 0; i < agents.size (); i++) {
      Object[] agentBucket = (Object[]) agents.get (i);
      if (agentBucket != null) {
        for (int j = 0; j < agentBucket.length; j++) {
          AgentData agent = (AgentData) agentBucket[j];
          // An agent with no order goes last. The stored order is changed to MAX_VALUE, which then
          // differs from its final position and clears configOrdered.
          if (agent.getOrder () < 0)
            agent.setOrder (Integer.MAX_VALUE);
          list.add (agent);
        }
      }
    }
    // Collections.sort is stable, so agents with equal order keep their bucket order.
    Collections.sort (list, new Comparator () {
      public boolean equals (Object obj)
      {
        return super.equals (obj);
      }

      public int compare (Object o1, Object o2)
      {
        int order1 = ((AgentData) o1).getOrder ();
        int order2 = ((AgentData) o2).getOrder ();
        if (order1 < order2)
          return -1;
        else if (order1 == order2)
          return 0;
        else
          return 1;
      }
    });
    resourceSkillList = new HashMap (50);
    agentList = new AgentData[list.size ()];
    for (int i = 0; i < list.size (); i++) {
      AgentData agent = (AgentData) list.get (i);
      // Positions are renumbered 1..n. For example, orders {-1, -1, 1, 2, 3, 2} sort to 1, 2, 2,
      // 3, MAX, MAX and become 1 to 6; four of the six change.
      int order = i + 1;
      if (agent.getOrder () != order) {
        configOrdered = false;
        // This writes the new order back onto the shared AgentData objects.
        agent.setOrder (order);
      }
      agentList[i] = agent;
      String rsrcId = agent.getUserID ();
      addToResourceSkill (rsrcId, order);
    }
  }

  /**
   * Returns the order of a resource within this Esd.
   *
   * @param rsrcId the CAD userID
   * @return an int representing the order of the agent, or 0 if unknown.
   */
  public int getOrder (String rsrcId)
  {
    // Zero is returned for an unknown user, since real positions start at 1.
    int order = 0;
    Integer orderInt = (Integer) resourceSkillList.get (rsrcId);
    if (orderInt != null) {
      order = orderInt.intValue ();
    }
    return order;
  }

  private void makeAgentListOrderedBySkill (Object[] agentBucketList)
  {
    resourceSkillList = new HashMap (50);
    Vector agentListV = new Vector ();
    // Rank is the bucket index plus 1, so every agent in the first bucket gets rank 1.
    for (int order = 0; order < agentBucketList.length; order++) {
      Object[] agentBucket = (Object[]) agentBucketList[order];
      if (agentBucket != null) {
        for (int i = 0; i < agentBucket.length; i++) {
          AgentData agent = (AgentData) agentBucket[i];
          String rsrcId = agent.getUserID ();
          agentListV.add (agent);
          addToResourceSkill (rsrcId, order + 1);
        }
      }
    }
    agentList = new AgentData[agentListV.size ()];
    for (int i = 0; i < agentList.length; i++) {
      agentList[i] = (AgentData) agentListV.elementAt (i);
    }
  }

  public AgentData[] getAgentData ()
  {
    return agentList;
  }

  public static void main (String[] argv)
  {
    AgentData a1 = new AgentData ("a1");
    a1.setOrder (-1);
    AgentData a2 = new AgentData ("a2");
    a2.setOrder (-1);
    AgentData a3 = new AgentData ("a3");
    a3.setOrder (1);
    AgentData a4 = new AgentData ("a4");
    a4.setOrder (2);
    AgentData a5 = new AgentData ("a5");
    a5.setOrder (3);
    AgentData a6 = new AgentData ("a6");
    a6.setOrder (2);
    AgentData[] r = {a1, a2, a3, a4, a5, a6};
    ArrayList l = new ArrayList ();
    l.add (r);
    EsdResourceInfo e1 = new EsdResourceInfo ("Most Skilled", l);
    System.out.println ("EsdResourceInfo Most Skilled: " + e1);
    EsdResourceInfo e2 = new EsdResourceInfo ("abc", l);
    System.out.println ("EsdResourceInfo: " + e2);
  }

  private void addToResourceSkill (String rsrcId, int order)
  {
    resourceSkillList.put (rsrcId, new Integer (order));
  }
}
