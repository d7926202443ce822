package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.GenericIAQData;
import com.cisco.wf.admin.icd.entity.CSQBean_crs30;
import com.cisco.wf.admin.icd.entity.ResourceBean_crs30;

import java.util.ArrayList;

public class CSQMatcher_crs30
{
  /**
   * The result list is changed in place: each pair's first element becomes the original esd, and
   * each matched list is turned into AgentData.
   */
  public static ArrayList matchAllResToAllCSQ(AgentData[] agents,
      GenericIAQData[] allEsds)
  {
    // convert resources and CSQs into business objects
    ArrayList allRes = convertResources(agents);
    ArrayList allCSQ = convertCSQs(allEsds);

    ArrayList csqResList = CSQMatcher.matchAllResToAllCSQ(allRes, allCSQ);

    // attach the original esd/agent back in the result
    ArrayList resultMap = new ArrayList(csqResList.size());
    for(int i=0; i<csqResList.size(); i++)
    {
      Object[] pair = (Object[])csqResList.get(i);
      CSQBean_crs30 csq = (CSQBean_crs30)pair[0];
      pair[0] = csq.getBaseEsd();
      ArrayList resList = (ArrayList)pair[1];
      resListToAgentDataList(resList);
    }

    return csqResList;
  }

  // returns the matched CSQs as a list of esd
  public static ArrayList matchResToAllCSQ(AgentData agent,
      GenericIAQData[] allEsds)
  {
    // convert resource and CSQs
    ResourceBean_crs30 res = new ResourceBean_crs30(agent);
    ArrayList CSQs = convertCSQs(allEsds);

    // now sort
    res.getSkillResume().sortBySkillId();
    CSQMatcher.sortCSQ(CSQs);

    ArrayList matchedCSQ = CSQMatcher.matchResToAllCSQ(res, CSQs);

    csqListToESDList(matchedCSQ);

    return matchedCSQ;
  }

  // convert resource list to List of AgentData
  protected static void resListToAgentDataList(ArrayList resList)
  {
    for(int i=0; i<resList.size(); i++)
    {
      ResourceBean_crs30 res = (ResourceBean_crs30)resList.get(i);
      resList.set(i, res.getBaseAgentData());
    }
  }

  // convert CSQ list to List of esd
  protected static void csqListToESDList(ArrayList CSQs)
  {
    for(int i=0; i<CSQs.size(); i++)
    {
      CSQBean_crs30 csq = (CSQBean_crs30)CSQs.get(i);
      CSQs.set(i, csq.getBaseEsd());
    }
  }

  // convert agent data into crs3.0
  // agent data with ICD specific methods
  protected static ArrayList convertResources(AgentData[] agents)
  {
    ArrayList resources = new ArrayList(agents.length);
    for(int i=0; i<agents.length; i++)
    {
      ResourceBean_crs30 res = new ResourceBean_crs30(agents[i]);
      resources.add(res);
    }
    return resources;
  }

  // convert ResourceBean List to array of AgentData
  protected static AgentData[] resListToAgentDataArray(ArrayList resList)
  {
    resListToAgentDataList(resList);
    AgentData[] agents = new AgentData[resList.size()];
    return (AgentData[])resList.toArray(agents);
  }

  // convert esd data into crs3.0 CSQ beans
  protected static ArrayList convertCSQs(GenericIAQData[] esds)
  {
    ArrayList CSQs = new ArrayList(esds.length);
    for(int i=0; i<esds.length; i++)
    {
      // Every element must be an EventServiceDeskData, or a ClassCastException is thrown.
      EventServiceDeskData esd = (EventServiceDeskData)esds[i];
      CSQBean_crs30 csq = new CSQBean_crs30(esd);
      CSQs.add(csq);
    }

    return CSQs;
  }

  // match all agents against a single resource pool expression
  public static AgentData[] matchAllResToCSQExpr(AgentData[] allAgents,
      String expression)
  {
    EventServiceDeskData esd = new EventServiceDeskData();
    esd.setResourcePool(expression);
    CSQBean_crs30 csq = new CSQBean_crs30(esd);

    // convert resources
    ArrayList allRes = convertResources(allAgents);

    csq.getSkillResume().sortBySkillId();
    CSQMatcher.sortRes(allRes);
    ArrayList matchedRes = CSQMatcher.matchAllResToCSQ(allRes, csq);

    return resListToAgentDataArray(matchedRes);
  }

}
