package com.cisco.wf.admin.iaq;

import com.cisco.wf.admin.icd.CSQMatcher_crs30;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is responsible for performing bulk agent updates, add/update/delete skills.
 */
public class BulkUpdate
{
  private LDAPIAQWebConfig iwc;

  private DBIAQConfiguration dbc;

  protected void log (String msg)
  {
    System.out.println (msg);
  }

  /**
   * Constructor.
   *
   * @param iwc web configuration used to save agents and reach RM.
   * @param dbc configuration information.
   */
  public BulkUpdate (LDAPIAQWebConfig iwc, DBIAQConfiguration dbc)
  {
    this.iwc = iwc;
    this.dbc = dbc;
  }

  /**
   * Notify RM of update.
   *
   * @param resLoginIDs Updated resource login IDs.
   * @param csqChanged Set of affected CSQ IDs.
   * @return whether successful or not.
   */
  protected boolean notifyRM (String[] resLoginIDs, Set csqChanged)
  {
    try {
      // notifyRM is called after the save, and its result is ignored by update, so a failed
      // notification never changes what update returns.
      if (logEnabled ())
        log ("BulkUpdate.notifyRM.1: #rsrc:" + resLoginIDs.length + " #csq:" + csqChanged.size ());
      RemoteRsrcMgr rRM = iwc.getLDAPConfig ().getRemoteSubsystemRsrcMgr ();
      if (logEnabled ())
        log ("BulkUpdate.notifyRM.2: Got remote object" + rRM);
      if (rRM == null)
        return false;

      // Resources are refreshed one remote call at a time; a RemoteException partway through skips
      // the remaining resources and the CSQ update.
      for (int i = 0; i < resLoginIDs.length; i++) {
        rRM.updateRsrc (resLoginIDs[i]);
      }
      // The set holds Integer CSQ IDs built by updateCSQChanged; an empty set still sends an empty
      // array to updateEsds.
      int[] IDs = new int[csqChanged.size ()];
      int i = 0;
      for (Iterator it = csqChanged.iterator (); it.hasNext(); ) {
        Integer id = (Integer)(it.next ());
        IDs[i++] = id.intValue ();
      }
      rRM.updateEsds (IDs);
      if (logEnabled ())
        log ("BulkUpdate.notifyRM.3: Completed");
      return true;
    }
    catch (RemoteException e) {
      if (logEnabled ())
        log (e.toString ());
      return false;
    }
  }

  /**
   * Bulk update the agent's skill and resource group.
   *
   * @param resLoginIDs Login IDs of the resources to update.
   * @param rgidandvalue Resource Group; ignored if null or empty.
   * @param skillToAdd Skills to add or update.
   * @param skillToDel Skills to delete.
   * @return whether the agent data was saved.
   */
  public boolean update (String[] resLoginIDs, String rgidandvalue, String[] skillToAdd, String[] skillToDel)
  {
    SkillListItem[] addList = skillStrings2Items (skillToAdd);
    SkillListItem[] delList = skillStrings2Items (skillToDel);
    HashSet csqChanged = new HashSet ();
    // All CSQs are loaded once, so each agent's before and after match runs against the same
    // snapshot.
    GenericIAQData[] allCSQ = dbc.getAllData (1);
    AgentData[] agentList = new AgentData[resLoginIDs.length];
    for (int i = 0; i < resLoginIDs.length; i++) {
      String loginID = resLoginIDs[i];
      agentList[i] = dbc.getAgentData (loginID);
    }
    // Agents are changed in memory first; nothing is written until saveAgentData, so the CSQ diff
    // reflects the unsaved changes.
    processUpdate (agentList, allCSQ, rgidandvalue, addList, delList, csqChanged);
    boolean result = iwc.saveAgentData (null, agentList, false);
    notifyRM (resLoginIDs, csqChanged);
    return result;
  }

  //Update agent array.
  protected void processUpdate (AgentData[] agentList, GenericIAQData[] allCSQ, String rgidandvalue,
    SkillListItem[] addList, SkillListItem[] delList, Set csqChanged)
  {
    for (int i = 0; i < agentList.length; i++) {
      AgentData agent = agentList[i];
      // The match before any change is taken so it can be compared with the match after the
      // resource group and skill changes.
      ArrayList csq_before = CSQMatcher_crs30.matchResToAllCSQ (agent, allCSQ);
      // A null or empty value leaves the agent's resource group as it was; only skills change.
      if (rgidandvalue != null && rgidandvalue.length () > 0) {
        agent.setResourceGroupName (rgidandvalue);
        agent.setResourceGroupID (AgentData.getRGid (rgidandvalue));
      }
      updateSkills (agent, addList, delList);
      ArrayList csq_after = CSQMatcher_crs30.matchResToAllCSQ (agent, allCSQ);
      updateCSQChanged (csqChanged, csq_before, csq_after);
    }
  }

  /**
   * Adds to the changed list every CSQ the resource stopped or started matching.
   * CSQs selecting by Most or Least Skilled are always added, since the
   * resource's skills affect their order even when the match is unchanged.
   */
  protected void updateCSQChanged (Set csqChanged, ArrayList csq_before, ArrayList csq_after)
  {
    for (int i = 0; i < csq_before.size (); i++) {
      EventServiceDeskData csq0 = (EventServiceDeskData)(csq_before.get (i));
      String sel = csq0.getResourceSelectionCriteria ();
      // The comparison is case sensitive, unlike the one in EsdResourceInfo, so "most skilled"
      // would not be treated as a skill-ordered CSQ here.
      boolean isMostSkilled = (sel.equals ("Most Skilled") || sel.equals ("Least Skilled"));
      boolean unchanged = false;
      for (int j = 0; j < csq_after.size (); j++) {
        EventServiceDeskData csq1 = (EventServiceDeskData)(csq_after.get (j));
        if (csq0.getID () == csq1.getID ()) {
          // Removing the match means csq_after ends up holding only the CSQs the resource newly
          // matches, and the list passed in is changed by this call.
          csq_after.remove (j); // Leaves only newly matched CSQs in csq_after.
          unchanged = true;
          break;
        }
      }
      if (! unchanged || isMostSkilled) {
        csqChanged.add (new Integer (csq0.getID ()));
      }
    }
    // Whatever is left in csq_after was not matched before, so it is a newly matched CSQ.
    for (int i = 0; i < csq_after.size (); i++) {
      EventServiceDeskData csq1 = (EventServiceDeskData)(csq_after.get (i));
      csqChanged.add (new Integer (csq1.getID ()));
    }
  }

  protected boolean logEnabled ()
  {
    return true;
  }

  /**
   * Update the agent's skills.
   *
   * @param agent Agent to update.
   * @param addList Skills to add or update.
   * @param delList Skills to delete.
   *
   * @throws NullPointerException if addList or delList is null
   */
  protected void updateSkills (AgentData agent, SkillListItem[] addList, SkillListItem[] delList)
  {
    // skillStrings2Items never returns null, so these checks only trip when a caller passes null
    // directly.
    if (addList == null)
      throw new NullPointerException ("BulkUpdate.updateSkills(): addList is null");
    if (delList == null)
      throw new NullPointerException ("BulkUpdate.updateSkills(): delList is null");

    int numSkillUpdated = 0;
    int numSkillAdded = 0;
    int numSkillDeleted = 0;
    int agentSkillSize = agent.getSkillList ().length;

    // Fill agentSkills with present skills and new skills.
    SkillListItem[] agentSkills = skillStrings2Items (agent.getSkillList (),
                                                      agentSkillSize + addList.length);
    for (int i = 0; i < addList.length; i++) {
      SkillListItem newSkill = addList[i];
      int j;
      // Only the agent's original skills and those appended earlier in this loop are searched, so
      // a duplicate ID in addList updates the first copy instead of adding a second.
      for (j = 0; j < agentSkillSize; j++) {
        if (newSkill.getID () == agentSkills[j].getID ()) {
          agentSkills[j].setDescName (newSkill.getDescName ());
          agentSkills[j].setLevel (newSkill.getLevel ());
          numSkillUpdated++;
          break;
        }
      }
      if (j >= agentSkillSize) {
        agentSkills[agentSkillSize] = newSkill;
        numSkillAdded++;
        agentSkillSize++;
      }
    }

    // Deletion runs after additions, so a skill that is both added and deleted ends up removed.
    for (int i = 0; i < delList.length; i++) {
      for (int j = 0; j < agentSkillSize; j++) {
        if (agentSkills[j] != null && delList[i].getID () == agentSkills[j].getID ()) {
          agentSkills[j] = null;
          numSkillDeleted++;
        }
      }
    }

    // Rebuild agent skill item without any deleted skills.
    int newSize = 0;
    for (int i = 0; i < agentSkillSize; i++) {
      if (agentSkills[i] != null) {
        agentSkills[newSize] = agentSkills[i];
        newSize++;
      }
    }
    agentSkillSize = newSize;
    String[] finalSkillList = new String [agentSkillSize];
    for (int i = 0; i < agentSkillSize; i++) {
      finalSkillList[i] = agentSkills[i].encode ();
    }
    agent.setSkillList (finalSkillList);
    if (logEnabled ())
      log ("  BulkUpdate.updateSkills() agent=" + agent.getUserID ()
           + " #skill=" + agentSkillSize
           + " added=" + numSkillAdded
           + " updated=" + numSkillUpdated
           + " deleted=" + numSkillDeleted);
  }

  private SkillListItem[] skillStrings2Items (String[] list)
  {
    if (list == null)
      return new SkillListItem[0];
    return skillStrings2Items (list, list.length);
  }

  /**
   * initialCapacity is raised to at least list.length; the extra slots are left null for the
   * caller to fill.
   */
  private SkillListItem[] skillStrings2Items (String[] list, int initialCapacity)
  {
    if (list == null)
      return new SkillListItem[0];
    if (initialCapacity < list.length)
      initialCapacity = list.length;
    SkillListItem[] arr = new SkillListItem[initialCapacity];
    for (int i = 0; i < list.length; i++) {
      arr[i] = new SkillListItem (list[i]);
    }
    return arr;
  }
}
