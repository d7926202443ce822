/*
 * Keeps the records for service desks (ESD/CSD), resource groups, skills and agents in a
 * DBIAQConfiguration store, and after a successful change tells the remote resource manager that
 * LDAPConfig supplies. Each public method reads from or writes to that one store. The save and
 * delete methods then work out which service desk ids the change touched and pass them to the
 * manager. A desk links to its agents through a resource pool string: "RG:<id>" names one resource
 * group, and "SK:<name>-<id>;..." names skills. The parsing helpers below turn these strings into
 * ids, names or group objects, and the lookup methods scan every desk with them. Notification runs
 * only after the store call, and the methods log a failed notification without changing their own
 * return value.
 */
package com.cisco.wf.admin.iaq;

import com.cisco.services.tracing.Trace;
import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.iaq.util.RsrcSkillEvaluator;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds the store from the LDAPConfig passed to its constructor, so both fields stay tied to that
 * one configuration. The inner enumeration and array classes are non-static, so an instance of
 * this class is needed to create them.
 */
public class LDAPIAQWebConfig {
    public static final int TYPE_IAQ_SERVICE = 0;
    public static final int TYPE_ESD = 1;
    /**
     * TYPE_SUPER_GROUP has the same value as TYPE_SKILL, and TYPE_AGENT_ORDERPAIR has the same
     * value as TYPE_RESOURCE_GROUP, so a store call given either name of a pair gets the same
     * code.
     */
    public static final int TYPE_SUPER_GROUP = 3;
    public static final int TYPE_AGENT_ORDERPAIR = 4;
    public static final int MAX_NUM_OF_RG = 1000;
    public static final int MAX_NUM_OF_ESD = 1000;
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_SKILL = 3;
    public static final int TYPE_RESOURCE_GROUP = 4;
    /**
     * Marks "no resource group" in a pool string. evaluateRPExpression2 also returns this value
     * for a malformed number, so a caller can't tell the two cases apart.
     */
    public static final int NO_RP = -1;
    /**
     * Gives deleteSkillConfig, saveData, the saveAgentData methods, deleteESDConfig and deleteRG
     * the remote resource manager. saveData checks this for null, but the other methods use it
     * directly.
     */
    private LDAPConfig myLDAPConfig;
    /**
     * Every read, write and delete goes through this store, and it is created in the constructor
     * from the same LDAPConfig.
     */
    private DBIAQConfiguration myDBIAQConfiguration;
    /**
     * Pool prefix for a single group, for example "RG:12" means group 12. The RG parsers compare
     * with startsWith, which is case-sensitive.
     */
    private static final String RP_EXPRESSION = "RG:";
    /**
     * Pool prefix for a skill list, for example "SK:Sales-5;Billing-7" means skills 5 and 7.
     */
    private static final String SKILL_EXPRESSION = "SK:";
    private static final String SKILL_SEPARATOR = ";";

    /**
     * Checks each desk name with a case-sensitive equals and returns the id of the first match in
     * store order. It returns -1 when there are no desks or no name matches. saveData uses it to
     * find the id of a desk it has just created.
     */
    public int getCSDId(String name) {
        EventServiceDeskData esdData = null;
        GenericIAQData[] genList = null;

        genList = myDBIAQConfiguration.getAllData(TYPE_ESD);

        if ((genList == null) || (genList.length <= 0)) {
            return -1;
        }

        for (int i = 0; i < genList.length; i++) {
            esdData = (EventServiceDeskData) genList[i];

            if (esdData.getDescName().equals(name)) {
                return esdData.getID();
            }
        }
        return -1;
    }

    /**
     * Compares by ID only, so a different object with the same id counts as present. The counter
     * goes up before each comparison, so it holds the zero-based position of the match. For
     * example, with ids [4, 9] and a search for 9, the result is 1. A null list or null data gives
     * -1.
     */
    private int doesESDExist(ArrayList esdList, EventServiceDeskData esdData) {
        boolean exists = false;

        int i = -1;

        if ((esdList != null) && (esdData != null)) {
            Iterator iterator = esdList.iterator();

            while (iterator.hasNext()) {
                i++;

                EventServiceDeskData tempData = (EventServiceDeskData) iterator.next();

                if (tempData.getID() == esdData.getID()) {
                    exists = true;
                    break;
                }
            }
        }

        if (exists) {
            return i;
        } else {
            return -1;
        }
    }

    /**
     * Returns the id of the first resource group whose agent list has a user id exactly equal to
     * resourceName, or -1 if none does. A null entry in the group list ends the search at once
     * with -1 instead of moving on to the next group.
     */
    public int whichRG(String resourceName) {
        GenericIAQData[] rglist = null;
        AgentData[] agentlist = null;
        rglist = myDBIAQConfiguration.getAllData(TYPE_RESOURCE_GROUP);

        if (rglist == null)
            return -1;

        for (int i = 0; i < rglist.length; i++) {
            ResourceGroupData rg = (ResourceGroupData) rglist[i];

            if (rg == null)
                return -1;

            agentlist = rg.getAgentList();

            if (agentlist != null) {
                for (int j = 0; j < agentlist.length; j++) {
                    if (agentlist[j].getUserID().compareTo(resourceName) == 0)
                        return rg.getID();
                }
            }
        }

        return -1;
    }

    /**
     * Passes all the work and the returned flag to BulkUpdate, giving it this object and the
     * shared store. Any notification is done inside BulkUpdate.
     */
    public boolean bulkSkillUpdate(String[] resLoginIDs, String rgidandvalue, String[] skillToAdd, String[] skillToDel) {
        boolean returnValue = false;

        BulkUpdate bu = new BulkUpdate(this, myDBIAQConfiguration);
        returnValue = bu.update(resLoginIDs, rgidandvalue, skillToAdd, skillToDel);

        return returnValue;
    }

    /**
     * Lists resource groups that no desk names through an "RG:" pool. It returns null when the
     * store has no ids, when every group is used, or when an exception is thrown.
     */
    public GenericEnumeration getFreeSimpleRGEnum() {
        GenericEnumeration freergEnum = null;
        GenericIAQData[] freerglist = null;

        int[] usedList = null;
        int[] completeList = null;
        int i = 0;
        int j = 0;
        int k = 0;

        try {
            usedList = getAllUsedRGIdList();

            completeList = myDBIAQConfiguration.listAllID(TYPE_RESOURCE_GROUP);

            if (completeList == null) {
                return freergEnum;
            }

            // The array is sized for every group, so the slots after the last free group stay
            // null. GenericEnumeration.hasMoreElements stops at the first null, which ends the
            // listing early without extra work.
            freerglist = new GenericIAQData[completeList.length];

            ResourceGroupData rg;

            // No used ids means either no desks or no desk with an RG pool, so every group is
            // free.
            if (usedList == null) {
                for (i = 0; i < completeList.length; i++) {
                    // Get only the name and id because it will be slow to get
                    // all the data.
                    rg = new ResourceGroupData(completeList[i]);
                    rg.setDescName(myDBIAQConfiguration.getDescription(TYPE_RESOURCE_GROUP, completeList[i]));
                    freerglist[k++] = rg;
                }
            } else {
                for (i = 0; i < completeList.length; i++) {
                    boolean matched = false;

                    // A linear inner search, so the cost grows with groups times desks. Duplicate
                    // ids in usedList, from two desks sharing a group, don't change the result.
                    for (j = 0; j < usedList.length; j++) {
                        if (usedList[j] == completeList[i]) {
                            matched = true;
                            break;
                        }
                    }

                    if (!matched) {
                        // Get only the name and id because it will be slow to
                        // get all the data.
                        rg = new ResourceGroupData(completeList[i]);
                        rg.setDescName(myDBIAQConfiguration.getDescription(TYPE_RESOURCE_GROUP, completeList[i]));
                        freerglist[k++] = rg;
                    }
                }
            }

            // k counts the free groups found. Zero gives null rather than an empty enumeration,
            // unlike getFreeRGEnum.
            if (k != 0) {
                freergEnum = new GenericEnumeration(freerglist);
            }

        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getFreeSimpleRGEnum() - Notification ERROR.", e);
        }

        return freergEnum;
    }

    /**
     * Deletes a skill and notifies the manager only about desks whose pool names this skill as
     * their only skill. Desks that list several skills are not put in the notification list.
     */
    public void deleteSkillConfig(int id) {

        ArrayList updateCSDs = new ArrayList();
        ArrayList csdList = getCSDsWithSkill(id);

        // getCSDsWithSkill keeps only desks where isSkillPresent found a non-empty list, so
        // skillList is never null here.
        for (int i = 0; i < csdList.size(); i++) {
            EventServiceDeskData data = (EventServiceDeskData) csdList.get(i);
            ArrayList skillList = evaluateSkillExpression(data.getResourcePool());
            if (skillList.size() == 1)// delete skill CSD
            {
                updateCSDs.add(new Integer(data.getID()));
                AgentData[] agents = myDBIAQConfiguration.evaluateExpression(data.getResourcePool());
                String agentsStr = "";
                if (agents != null && agents.length > 0) {
                    for (int j = 0; j < agents.length; j++)
                        agentsStr = agentsStr + agents[j].getUserID() + " ";
                }
                ((Trace) AdminTrace.debug).println("deleteSkill before:" + id + " CSD ID:" + data.getID() + " Agents:"
                        + agentsStr);
            }
        }
        myDBIAQConfiguration.deleteData(TYPE_SKILL, id);

        // Reloads each recorded desk after the deletion and traces the agents the pool now gives,
        // for comparison with the "before" lines.
        for (int i = 0; i < updateCSDs.size(); i++) {
            EventServiceDeskData data = getESDData((Integer) updateCSDs.get(i));
            AgentData[] agents = myDBIAQConfiguration.evaluateExpression(data.getResourcePool());
            String agentsStr = "";
            if (agents != null) {
                for (int j = 0; j < agents.length; j++)
                    agentsStr = agentsStr + agents[j].getUserID() + " ";
                ((Trace) AdminTrace.debug).println("deleteSkill after: CSD ID:" + data.getID() + " Agents:" + agentsStr);
            } else
                ((Trace) AdminTrace.debug).println("deleteSkill after: CSD ID:" + data.getID() + " Agents: None");
        }

        // With no matching desks this is an empty array, and updateEsds is still called with it.
        int[] csdArray = convertToArray(updateCSDs);

        try {
            RemoteRsrcMgr rRM = myLDAPConfig.getRemoteSubsystemRsrcMgr();
            // With no manager the method returns quietly after the store delete has already
            // happened.
            if (rRM == null) {
                return;
            }
            rRM.updateEsds(csdArray);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.deleteSkillConfig() - Notification ERROR.", e);
        }
    }

    /**
     * Returns the full group records, or null if the store gives none or throws.
     */
    public GenericIAQData[] getAllRGs() {
        GenericIAQData[] genlist = null;

        try {
            genlist = myDBIAQConfiguration.getAllData(TYPE_RESOURCE_GROUP);

            if (genlist == null) {
                return null;
            }

        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getAllRGs() - Notification ERROR.", e);
            genlist = null;
        }

        return genlist;
    }

    /***************************************************************************
     * The prefix of the Skill Expression is SK: and followed by : SkillName1id;
     * SkillName2id;..
     *
     * @param expression
     */
    public static ArrayList evaluateSkillExpression(String expression) {

        ((Trace) AdminTrace.debug).println("ICDUtil.evaluateSkillExpression - SkillExpression:" + expression);

        // Returns null when the text is null, blank, no longer than "SK:", or doesn't start with
        // "SK:". Otherwise each ";" piece is split at its last "-" into a name and an id. For
        // example, "SK:Tier-2-15;Gold-8" gives (15, "Tier-2") and (8, "Gold"). A piece with a
        // non-numeric id is dropped, so "SK:;;" or "SK:A-x" gives an empty list. A piece with no
        // "-" makes substring(0, -1) throw, and this method doesn't catch that.
        if ((expression == null) || (expression.trim().length() < 1)
                || (expression.length() <= SKILL_EXPRESSION.length())) {
            ((Trace) AdminTrace.debug).println("ICDUtil.evaluateSkillExpression - Return null...");

            return null;
        }

        ((Trace) AdminTrace.debug).println("ICDUtil.evaluateSkillExpression - Starting...");

        ArrayList list = null;

        // The length test repeats the earlier guard, so here startsWith is what decides.
        if ((expression != null) && expression.startsWith(SKILL_EXPRESSION) // No
                // need
                // to
                // evaluate
                // if
                // not
                // present
                && (expression.length() > SKILL_EXPRESSION.length())) {
            list = new ArrayList();

            expression = expression.substring(SKILL_EXPRESSION.length());

            StringTokenizer tokens = new StringTokenizer(expression, SKILL_SEPARATOR);

            String token = null;
            String skillDesc = null;

            int skillID = -1;
            int index = -1;

            while (tokens.hasMoreTokens()) {
                token = tokens.nextToken();

                // Format: SkillName+"-"+SkillID

                index = token.lastIndexOf("-");

                skillDesc = token.substring(0, index);

                try {
                    skillID = Integer.parseInt(token.substring(index + 1));
                } catch (Exception e) {
                    skillID = -1;
                }

                ((Trace) AdminTrace.debug).println("ICDUtil.evaluateSkillExpression - SkillID:" + skillID + ",SkillDesc:"
                        + skillDesc);

                if ((skillID > -1) && (skillDesc != null)) {
                    list.add(new SkillData(skillID, skillDesc));
                }

            }
        } else {
            ((Trace) AdminTrace.debug).println("ICDUtil.evaluateSkillExpression - Return null...");

            return null;
        }

        ((Trace) AdminTrace.debug).println("ICDUtil.evaluateSkillExpression - End...");

        return list;
    }

    /**
     * Returns null if the store throws or the cast fails, and both are logged.
     */
    public ResourceGroupData getRGData(int rgid) {
        ResourceGroupData rg = null;

        try {
            rg = (ResourceGroupData) myDBIAQConfiguration.getData(TYPE_RESOURCE_GROUP, rgid);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getRGData() - ERROR.", e);
        }
        return rg;
    }

    /**
     * Will return true if the skill is found in that CSD, else returns false
     */
    private boolean isSkillPresent(int skillID, EventServiceDeskData csdData) {

        // A pool in "RG:" form, or a malformed one, gives null here, so such desks never count as
        // having the skill.
        ArrayList skillsList = evaluateSkillExpression(csdData.getResourcePool());

        if (skillsList == null)
            return false;

        if (skillsList.size() == 0)
            return false;

        for (int i = 0; i < skillsList.size(); i++) {
            SkillData sd = (SkillData) skillsList.get(i);

            if (sd.getID() == skillID)
                return true;
        }

        return false;
    }

    /**
     * Returns only the store's result, and a failed notification doesn't change it. Only a
     * successful save of EventServiceDeskData reaches the manager.
     */
    public boolean saveData(GenericIAQData dataObj, boolean createOnly) {
        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - Saving Data.");
        boolean returnValue = myDBIAQConfiguration.saveData(dataObj, createOnly);
		if (returnValue) {
			((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - Data saved.");
		} else {
			((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - Data NOT saved.");
		}
        if (returnValue && (myLDAPConfig != null) && (dataObj instanceof EventServiceDeskData)) {
            ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - About to notify RM.");
            try {
                RemoteRsrcMgr rRM = myLDAPConfig.getRemoteSubsystemRsrcMgr();
                if (rRM != null) {
                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - Got remote object.");
                    // The id is looked up by the desk's name instead of being taken from dataObj.
                    // If no desk has that exact name, -1 is passed to addEsd.
                    int csdId = getCSDId(((EventServiceDeskData) dataObj).getDescName());
                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - notifying csidID:" + csdId);
                    // On create the manager gets addEsd; on update it gets updateEsd with the id
                    // stored on dataObj.
                    if (createOnly) {
                        rRM.addEsd(csdId);
                        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - notified addEsd().");
                    } else {
                        rRM.updateEsd(dataObj.getID());
                        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - notified updateEsd().");
                    }
                } else {
                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - Failed in getting remote object.");
                }
            } catch (Exception e) {
                AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.saveAgentData() - Notification ERROR.", e);
            }
        } else {
            ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveData() - RM not notified.");
        }

        return returnValue;
    }

    /*
     * ---------------------------------------------------------
     * getAllESDEnum(): returns LDAPIAQWebConfig.GenericEnumeration
     * ---------------------------------------------------------
     */
    public GenericEnumeration getAllESDEnum() {
        // Sorts desks by name in ascending, case-sensitive order, so getCSDsWithRG and
        // getCSDsWithSkill return their results in name order. A null name throws inside the
        // comparator, which is caught here, and the result is null.
        GenericEnumeration esdEnum = null;
        GenericIAQData[] genlist = null;

        try {
            genlist = myDBIAQConfiguration.getAllData(TYPE_ESD);

            if (genlist == null) {
                return null;
            }

            Arrays.sort(genlist, new Comparator() {

                public int compare(Object o1, Object o2) {
                    GenericIAQData g1 = (GenericIAQData) o1;
                    GenericIAQData g2 = (GenericIAQData) o2;

                    return (g1.getDescName()).compareTo(g2.getDescName());
                }
            });

            esdEnum = new GenericEnumeration(genlist);

        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getAllESDEnum() - ERROR.", e);
        }
        return esdEnum;
    }

    /**
     * Returns all the resource groups, but the only the set the Name and id
     * fields
     */
    public GenericEnumeration getAllSimpleRGEnum() {
        // Builds lightweight group objects holding only the id and the description. It returns
        // null when there are no ids. If the loop throws, the enumeration is still built, over a
        // partly filled array or over null.
        int[] rgIDList = null;
        GenericIAQData[] rgList = null;

        try {
            rgIDList = myDBIAQConfiguration.listAllID(TYPE_RESOURCE_GROUP);

            if (rgIDList == null) {
                return null;
            }

            int LEN = rgIDList.length;

            if (LEN <= 0) {
                return null;
            }

            rgList = new GenericIAQData[LEN];

            for (int i = 0; i < LEN; i++) {
                rgList[i] = new ResourceGroupData(rgIDList[i]);

                rgList[i].setDescName(myDBIAQConfiguration.getDescription(TYPE_RESOURCE_GROUP, rgIDList[i]));
            }

        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getAllSimpleRGEnum() - ERROR.", e);

        }

        return new GenericEnumeration(rgList);
    }

    public static void main(String[] argv) {
        ((Trace) AdminTrace.debug).println("---------- Main () ---------");
        // Only runs the default constructor, which creates a new LDAPConfig and store.
        new LDAPIAQWebConfig();

        System.out.println("---------- Main Ends ---------");
    }

    public AgentData[] getAgentsWithSkill(int skillID) {
        AgentData[] agents = null;

        // The second argument is passed to the store unchanged.
        agents = myDBIAQConfiguration.loadAgentsWithSkill(skillID, 0);

        return agents;
    }

    /**
     * Returns false when the desk is missing or when its name, queue algorithm, selection criteria
     * and pool all equal the given values. It returns true when any of them differs.
     */
    private boolean ESDrefreshRM(int esdid, String esdname, String esdEQA, String esdRSC, String esdRPExpr) {
        boolean retVal = true;
        EventServiceDeskData esd = null;

        esd = getESDData(esdid);
        if (esd == null)
            return false;

        if (esd.getDescName().equals(esdname) && esd.getQueueAlgorithm().equals(esdEQA)
                && esd.getResourceSelectionCriteria().equals(esdRSC) && esd.getResourcePool().equals(esdRPExpr))
            return false;

        return retVal;
    }

    /**
     * Makes two passes over the desks: the first counts "RG:" pools and the second fills an array
     * of exactly that size. The result is null when there are no desks or no group is used. Two
     * desks sharing a group put its id in twice.
     */
    private int[] getAllUsedRGIdList() {
        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.getAllUsedRGIdList() - Starting...");

        GenericIAQData[] esdlist = myDBIAQConfiguration.getAllData(TYPE_ESD);

        String rpExp;
        int tempID;
        int current;
        int numUsed;
        int[] retVal = null;

        if (esdlist == null) {
            ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.getAllUsedRGIdList() - ESDList is null");

            return retVal;
        }

        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.getAllUsedRGIdList() - ESDList exists....");

        numUsed = 0;

        for (int i = 0; i < esdlist.length; i++) {

            rpExp = ((EventServiceDeskData) esdlist[i]).getResourcePool();

            tempID = evaluateRPExpression2(rpExp);

            ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.getAllUsedRGIdList() - rpExp:" + rpExp + ",id:"
                    + tempID);

            if (tempID != NO_RP)
                numUsed++;
        }

        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.getAllUsedRGIdList() - numUsed:" + numUsed);

        if (numUsed != 0) {
            retVal = new int[numUsed];

            current = 0;

            for (int i = 0; i < esdlist.length; i++) {
                rpExp = ((EventServiceDeskData) esdlist[i]).getResourcePool();

                tempID = evaluateRPExpression2(rpExp);

                if (tempID != NO_RP) {
                    retVal[current] = tempID;
                    current++;
                }
            }
        }

        return retVal;
    }

    /**
     * Unlike getCSDsWithSkill, this returns null rather than an empty list when there are no
     * desks. Matches come back in name order.
     */
    public ArrayList getCSDsWithRG(int rgID) {
        ArrayList list = new ArrayList();

        GenericEnumeration csdEnum = getAllESDEnum();

        if (csdEnum == null) {
            return null;
        }

        while (csdEnum.hasMoreElements()) {
            EventServiceDeskData csdData = (EventServiceDeskData) csdEnum.nextElement();

            if (isRGPresent(rgID, csdData)) {
                ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.getCSDsWithRG() - rgPresent");
                list.add(csdData);
            }
        }

        return list;
    }

    /**
     * Returns full group records in store order, or null when the store gives none or throws.
     */
    public GenericEnumeration getAllRGEnum() {
        GenericEnumeration rgEnum = null;
        GenericIAQData[] genlist = null;

        try {
            genlist = myDBIAQConfiguration.getAllData(TYPE_RESOURCE_GROUP);

            if (genlist == null)
                return null;

            rgEnum = new GenericEnumeration(genlist);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getAllRGEnum() - Notification ERROR.", e);
        }

        return rgEnum;
    }

    public LDAPConfig getLDAPConfig() {
        return this.myLDAPConfig;
    }

    /**
     * Copies each skill into a new SkillData holding only the id and the name. It always returns a
     * list, which is empty when there are no skills or the store throws.
     */
    public ArrayList getAllSkills() {
        SkillData skillData = null;
        ArrayList list = new ArrayList();

        GenericIAQData[] genlist = null;

        try {
            genlist = myDBIAQConfiguration.getAllData(TYPE_SKILL);
        } catch (Exception e) {
            genlist = null;
            e.printStackTrace();
        }

        if ((genlist != null) && (genlist.length > 0)) {
            for (int i = 0; i < genlist.length; i++) {
                skillData = null;

                skillData = new SkillData(genlist[i].getID(), genlist[i].getDescName());

                if (skillData != null) {
                    list.add(skillData);
                }
            }
        } else {
            return list;
        }

        return list;
    }

    /**
     * Extracts the group id from an "RG:" pool. For example, "RG:12" gives 12, while "RG:",
     * "RG:x", "SK:A-1" and null give -1. Integer.parseInt accepts a sign, so "RG:-5" gives -5.
     * Callers that compare only against NO_RP treat that as a group, and callers that require an
     * id of 0 or more do not.
     */
    public int evaluateRPExpression2(String expression) {
        if ((expression == null) || (expression.trim().length() < 1)
                || (expression.length() <= RP_EXPRESSION.length())) {
            return -1;
        }

        int rgID = -1;

        String strRGID = null;

        if ((expression != null) && expression.startsWith(RP_EXPRESSION) // No
                // need
                // to
                // evaluate
                // if
                // not
                // present
                && (expression.length() > RP_EXPRESSION.length())) {
            strRGID = expression.substring(RP_EXPRESSION.length());

            try {
                rgID = Integer.parseInt(strRGID);
            } catch (Exception e) {
                rgID = -1;
            }
        }

        return rgID;
    }

    /**
     * Returns null if the store throws or the record isn't an EventServiceDeskData.
     */
    public EventServiceDeskData getESDData(int esdid) {
        EventServiceDeskData esd = null;
        try {
            esd = (EventServiceDeskData) myDBIAQConfiguration.getData(TYPE_ESD, esdid);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getESDData() - ERROR.", e);
        }
        return esd;
    }

    /**
     * Unboxes each element, so the list must hold Integers only. It also traces the ids as one
     * space-separated string.
     */
    private int[] convertToArray(ArrayList aList) {
        int[] intArray = new int[aList.size()];
        String entriesStr = "";

        for (int i = 0; i < aList.size(); i++) {
            intArray[i] = ((Integer) aList.get(i)).intValue();
            entriesStr = entriesStr + intArray[i] + " ";
        }

        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.convertToArray():" + entriesStr);

        return intArray;
    }

    /**
     * Returns the first desk in the list with this id, or null.
     */
    private EventServiceDeskData getCSD(int id, ArrayList listOfCSDs) {
        for (int i = 0; i < listOfCSDs.size(); i++) {
            EventServiceDeskData data = (EventServiceDeskData) listOfCSDs.get(i);

            if (data.getID() == id)
                return data;
        }
        return null;
    }

    /**
     * ---------------------------------------------- LDAPIAQWebConfig()
     * Constructor ----------------------------------------------
     */
    public LDAPIAQWebConfig() {
        // Creates its own LDAPConfig, so the store and the manager lookup both come from a default
        // configuration.
        this(new LDAPConfig());
    }

    /**
     * ---------------------------------------------- LDAPIAQWebConfig()
     * Constructor ----------------------------------------------
     */

    public LDAPIAQWebConfig(LDAPConfig lc) {
        // Stores the configuration and builds the store from it. This object has no setters, so
        // this setup lasts as long as the object.
        myLDAPConfig = lc;
        myDBIAQConfiguration = new DBIAQConfiguration(lc);
    }

    /**
     * ---------------------------------------------- LDAPIAQWebConfig()
     * Constructor ----------------------------------------------
     */

    public LDAPIAQWebConfig(LDAPConfig lc, boolean writeData) {
        // Only the store constructor is different: true chooses the two-argument
        // DBIAQConfiguration form, and false behaves the same as the one-argument constructor.
        if (writeData == true) {
            myLDAPConfig = lc;
            myDBIAQConfiguration = new DBIAQConfiguration(lc, true);
        } else {
            myLDAPConfig = lc;
            myDBIAQConfiguration = new DBIAQConfiguration(lc);
        }
    }

    /**
     * A negative rgID is rejected first, so a pool that fails to parse, giving -1, can never
     * match.
     */
    private boolean isRGPresent(int rgID, EventServiceDeskData csdData) {
        if ((csdData == null) || (rgID < 0)) {
            return false;
        }

        String rg = csdData.getResourcePool();

        // There is no length check here: "RG:" alone fails to parse and gives false. A null pool
        // string would throw.
        if (rg.startsWith(RP_EXPRESSION)) {
            int tempRGID = -1;

            try {
                tempRGID = Integer.parseInt(rg.substring(RP_EXPRESSION.length()));
            } catch (Exception e) {
                tempRGID = -1;
            }

            if (rgID == tempRGID)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * ----------------------------------------------------------------------
     * orderAgents(): takes a AgentData array that may be unordered and returns
     * either a newly ordered array or the original array if an order is
     * negative.
     * ----------------------------------------------------------------------
     */
    private AgentData[] orderAgents(AgentData[] list) {
        // Puts each agent at the index given by its order. For example, orders [2, 0, 1] put the
        // first agent at 2, the second at 0 and the third at 1. The orders must be distinct and
        // below the array length: a repeated order overwrites a slot and leaves another slot null,
        // and an order that is too large throws an index error.
        int j = 0;
        boolean bad_orders = false;

        AgentData[] retVal = new AgentData[list.length];

        for (int i = 0; i < list.length; i++) {
            j = list[i].getOrder();

            // One negative order anywhere gives back the input array unchanged, even if earlier
            // agents had already been placed.
            if (j < 0) {
                bad_orders = true;
                break;
            }
            retVal[j] = list[i];
        }

        if (bad_orders) {
            return list;
        }

        return retVal;
    }

    /*
     * ----------------------------------------------------- isSkillInUse():
     * returns false if skill is not in use, true otherwise. -----------------------------------------------------
     */
    public boolean isSkillInUse(String name) {
        // Matches skill names ignoring case, so "sales" and "Sales" count as the same name. A
        // store exception is printed and gives false.
        GenericIAQData[] list = null;
        boolean retVal = false;

        try {
            list = myDBIAQConfiguration.getAllData(TYPE_SKILL);

            retVal = isNameInUse(list, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /*
     * ----------------------------------------------------- isRGNameInUse():
     * returns false if the resource group name is not in use, true otherwise. -----------------------------------------------------
     */
    public boolean isRGNameInUse(String name) {
        // Checks resource group names ignoring case. An empty or null store list gives false.
        GenericIAQData[] list = null;
        boolean retVal = false;

        try {
            list = myDBIAQConfiguration.getAllData(TYPE_RESOURCE_GROUP);

            if ((list == null) || (list.length == 0)) {
                return false;
            }

            retVal = isNameInUse(list, name);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.isRGNameInUse() - ERROR.", e);
        }

        return retVal;
    }

    /**
     * A null description in any entry throws inside the loop. That exception is logged and the
     * result is false, even if a later entry would have matched.
     */
    private boolean isNameInUse(GenericIAQData[] list, String name) {
        try {
            if (list == null)
                return false;

            for (int i = 0; i < list.length; i++) {
                if (list[i].getDescName().equalsIgnoreCase(name) == true) {
                    return true;
                }
            }
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.isNameInUse() - ERROR.", e);
        }

        return false;
    }

    /**
     * ----------------------------------------------------------- isESDIdInUse():
     * returns false if the ESD id is not in use, true otherwise.
     * -----------------------------------------------------------
     */
    public boolean isESDIdInUse(int id) {
        // Matches desks by id only. A store failure is logged and reported as not in use.
        GenericIAQData[] list = null;
        boolean retVal = false;

        try {
            list = myDBIAQConfiguration.getAllData(TYPE_ESD);

            retVal = isIdInUse(list, id);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.isESDIdInUse() - ERROR.", e);
        }

        return retVal;
    }

    /**
     * Returns an empty string, not null, when the agent doesn't exist or the lookup fails.
     */
    public String getAgentName(String userID) {
        AgentData agent = null;
        String retVal = "";

        try {
            agent = myDBIAQConfiguration.getAgentData(userID);

            if (agent != null) {
                retVal = agent.getFullName();
            }
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getAgentName() - ERROR.", e);
        }

        return retVal;
    }

    /**
     * Finds agents by parsing the group field of each agent instead of reading group membership
     * lists. It returns null, not an empty array, when there are no agents or none match.
     */
    public AgentData[] getAgentsWithRG(int rgID) {
        ArrayList list = new ArrayList();

        AgentData[] agents = myDBIAQConfiguration.getAllAgents();

        if ((agents == null) || (agents.length < 1)) {
            return null;
        }

        for (int i = 0; i < agents.length; i++) {
            String rgName = agents[i].getResourceGroupName();

            if ((rgName != null) && (rgName.length() > 0)) {
                // Format: GroupName(GroupID)
                int pos = rgName.indexOf('(');

                // Takes the text after the first "(" and drops its last character. For example,
                // "Sales(12)" gives "12" and so 12. "A(b)(12)" gives "b)(12", which fails to
                // parse, so that agent matches no group.
                if (pos > -1) {
                    String strRGID = rgName.substring(pos + 1);
                    strRGID = strRGID.substring(0, strRGID.length() - 1);

                    int tempRGID = -1;

                    try {
                        tempRGID = Integer.parseInt(strRGID);
                    } catch (Exception e) {
                        tempRGID = -1;
                    }

                    if (rgID == tempRGID) {
                        list.add(agents[i]);
                    }
                }
            }
        }

        if ((list != null) && (list.size() > 0)) {
            AgentData[] agentList = new AgentData[list.size()];

            Iterator iterator = list.iterator();

            int j = 0;

            while (iterator.hasNext()) {
                agentList[j] = (AgentData) iterator.next();
                j++;
            }

            return agentList;
        }

        return null;
    }

    /**
     * A direct lookup in the store by agent user id.
     */
    public AgentData getAgentData(String agentID) {
        return myDBIAQConfiguration.getAgentData(agentID);
    }

    /**
     * Returns only the store result. The manager hears about a change only when the save succeeded
     * and notifyRM is true.
     */
    public boolean saveAgentData(AgentData agtDataFromUI, boolean notifyRM) {
        boolean saveResult = false;
        GenericIAQData[] genlist = null;
        RsrcSkillEvaluator rsrcSkillEvaluator = new RsrcSkillEvaluator();
        // The stored agent is read before the save so that it still holds the old skills and
        // group. The "before" desk list is computed from it.
        AgentData agtDataFromDB = getAgentData(agtDataFromUI.getUserID());
        EventServiceDeskData[] esdList = null;
        EventServiceDeskData[] rsrcESDListBefore = null;
        EventServiceDeskData[] rsrcESDListAfter = null;

        saveResult = myDBIAQConfiguration.saveAgentData(agtDataFromUI);

        if (saveResult && notifyRM) {
            genlist = myDBIAQConfiguration.getAllData(TYPE_ESD);

            if (genlist != null) {
                esdList = new EventServiceDeskData[genlist.length];

                for (int i = 0; i < genlist.length; i++) {
                    esdList[i] = (EventServiceDeskData) genlist[i];
                }
            }

            if (esdList != null) {
                // Both lists come from the same desk snapshot, read after the save, and differ
                // only in which agent record is used.
                rsrcESDListBefore = rsrcSkillEvaluator.getAssociatedCSQs(esdList, agtDataFromDB);
                rsrcESDListAfter = rsrcSkillEvaluator.getAssociatedCSQs(esdList, agtDataFromUI);
            }

            Collection collBefore = (rsrcESDListBefore != null) ? Arrays.asList(rsrcESDListBefore) : new ArrayList();
            ArrayList listBefore = new ArrayList(collBefore);
            Collection collAfter = (rsrcESDListAfter != null) ? Arrays.asList(rsrcESDListAfter) : new ArrayList();
            ArrayList listAfter = new ArrayList(collAfter);

            // Collect the CSQs the agent joined or left; skill-ordered CSQs are
            // always kept because the agent's position may have changed.
            if (listAfter != null) {
                Iterator iterator = listAfter.iterator();

                while (iterator.hasNext()) {
                    EventServiceDeskData esdData = (EventServiceDeskData) iterator.next();

                    // For example, with before {A, B} and after {B, C}: B is removed and C is
                    // added, giving {A, C}. If B used "Most Skilled" or "Least Skilled" it would
                    // stay, giving {A, B, C}.
                    int ret = doesESDExist(listBefore, esdData);

                    if (ret > -1) {
                        String selectionCriteria = esdData.getResourceSelectionCriteria();

                        if (!selectionCriteria.equals("Most Skilled") && !selectionCriteria.equals("Least Skilled")) {
                            listBefore.remove(ret);
                        }
                    } else {
                        listBefore.add(esdData);
                    }
                }
            }

            int[] csdList = null;

            // csdList stays null when nothing changed. Then only updateRsrc is sent.
            if (listBefore.size() > 0) {
                csdList = new int[listBefore.size()];

                listBefore.iterator();

                for (int i = 0; i < listBefore.size(); i++) {
                    EventServiceDeskData esdData = (EventServiceDeskData) listBefore.get(i);
                    csdList[i] = esdData.getID();
                }
            }

            try {
                ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - About to notify RM.");
                RemoteRsrcMgr rRM = myLDAPConfig.getRemoteSubsystemRsrcMgr();
                if (rRM != null) {
                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - Got remote object.");
                    if (csdList != null) {
                        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - notifying updateEsds().");
                        // Desk updates are sent before updateRsrc for the agent. An exception here
                        // skips updateRsrc.
                        rRM.updateEsds(csdList);
                        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - notified updateEsds().");
                    }
                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - notifying updateRsrc().");
                    rRM.updateRsrc(agtDataFromUI.getUserID());
                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - notified updateRsrc().");
                } else {
                    ((Trace) AdminTrace.debug)
                            .println("LDAPIAQWebConfig.saveAgentData() - Failed in getting remote object.");
                }
            } catch (Exception e) {
                AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.saveAgentData() - Notification ERROR.", e);
            }
        }

        return saveResult;
    }

    /**
     * Saves the whole batch in one store call, then sends one updateEsd for the given desk
     * followed by updateRsrc for each agent. If a notification throws, the agents after it are not
     * notified, but the method still returns the store result.
     */
    public boolean saveAgentData(EventServiceDeskData esdDeskData, AgentData[] agtDataList, boolean notifyRM) {
        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - Saving agent data.");
        boolean saveResult = myDBIAQConfiguration.saveAgentData(agtDataList);

        if (saveResult && notifyRM) {
            try {
                ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - About to notify RM.");
                RemoteRsrcMgr rRM = myLDAPConfig.getRemoteSubsystemRsrcMgr();
                if (rRM != null) {
                    ((Trace) AdminTrace.debug)
                            .println("LDAPIAQWebConfig.saveAgentData() - Got RM object and notifying updateEsds().");
                    rRM.updateEsd(esdDeskData.getID());
                    ((Trace) AdminTrace.debug)
                            .println("LDAPIAQWebConfig.saveAgentData() - notified updateEsds() and notifying all updateRsrc().");

                    for (int k = 0; k < agtDataList.length; k++) {
                        rRM.updateRsrc(agtDataList[k].getUserID());
                    }

                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - notified all updateRsrc().");
                } else {
                    ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.saveAgentData() - Failed in getting RM object.");
                }
            } catch (Exception e) {
                AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.saveAgentData() - Notification ERROR.", e);
            }
        }

        return saveResult;
    }

    /**
     * Works like getFreeSimpleRGEnum but loads full group records. It always builds an
     * enumeration, even when no group is free, and that enumeration reports no elements because
     * its first slot is null.
     */
    public GenericEnumeration getFreeRGEnum() {
        GenericEnumeration freergEnum = null;
        GenericIAQData[] freerglist = null;

        Vector usedRGs = null;
        int[] allRGIds = null;
        int i = 0;
        int j = 0;
        int k = 0;
        int comp = -1;
        ResourceGroupData tempobj = null;

        try {
            // The used groups come from getAllUsedRGIds, which keeps only groups the store could
            // load. A pool naming a group that no longer exists doesn't mark anything as used.
            usedRGs = getAllUsedRGIds();

            allRGIds = myDBIAQConfiguration.listAllID(TYPE_RESOURCE_GROUP);

            if (allRGIds == null) {
                return null;
            }

            freerglist = new GenericIAQData[allRGIds.length];

            GenericIAQData rg;

            // A null result means the store returned no desks, so every group is free.
            if (usedRGs == null) {
                for (i = 0; i < allRGIds.length; i++) {
                    rg = myDBIAQConfiguration.getData(TYPE_RESOURCE_GROUP, allRGIds[i]);
                    freerglist[k++] = rg;
                }
            } else {
                for (i = 0; i < allRGIds.length; i++) {
                    boolean matched = false;

                    for (j = 0; j < usedRGs.size(); j++) {
                        tempobj = (ResourceGroupData) usedRGs.elementAt(j);
                        comp = tempobj.getID();

                        if (allRGIds[i] == comp) {
                            matched = true;
                            break;
                        }
                    }

                    if (!matched) {
                        rg = myDBIAQConfiguration.getData(TYPE_RESOURCE_GROUP, allRGIds[i]);
                        freerglist[k++] = rg;
                    }
                }
            }

            if (freerglist == null) {
                return null;
            }

            freergEnum = new GenericEnumeration(freerglist);

        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getFreeRGEnum() - Notification ERROR.", e);
        }

        return freergEnum;
    }

    /**
     * Deletes from the store first. If the manager is missing or the call throws, the store delete
     * stays in place.
     */
    public void deleteESDConfig(int id) {
        myDBIAQConfiguration.deleteData(TYPE_ESD, id);

        try {
            RemoteRsrcMgr rRM = myLDAPConfig.getRemoteSubsystemRsrcMgr();
            if (rRM == null) {
                return;
            }
            rRM.deleteEsd(id);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.deleteESDConfig() - ERROR.", e);
        }
    }

    /**
     * Always returns a list, which is empty when there are no desks. Desks come in name order from
     * getAllESDEnum.
     */
    public ArrayList getCSDsWithSkill(int skillID) {
        ArrayList list = new ArrayList();

        GenericEnumeration csdEnum = getAllESDEnum();

        if (csdEnum == null) {
            return list;
        }

        while (csdEnum.hasMoreElements()) {
            EventServiceDeskData csdData = (EventServiceDeskData) csdEnum.nextElement();

            if (isSkillPresent(skillID, csdData)) {
                ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.getCSDsWithSkill() - skillPresent");
                list.add(csdData);
            }
        }

        return list;
    }

    /**
     * Gives callers the store this object uses, so their changes skip the manager notifications
     * done here.
     */
    public DBIAQConfiguration getDBIAQConfiguration() {
        return myDBIAQConfiguration;
    }

    /**
     * Returns true if the resource belongs to a resource group other than rgid.
     */
    public boolean isResourceInUse(String resourceName, int rgid) {
        // For example, if whichRG returns 7, then rgid 7 gives false and rgid 3 gives true. A
        // resource in no group (-1) gives false.
        int theRG = -1;

        theRG = whichRG(resourceName);

        if ((theRG >= 0) && (theRG != rgid))
            return true;

        return false;
    }

    /**
     * Matches desk names ignoring case, so the check is looser than the case-sensitive getCSDId.
     */
    public boolean isESDNameInUse(String name) {
        GenericIAQData[] list = null;
        boolean retVal = false;

        try {
            list = myDBIAQConfiguration.getAllData(TYPE_ESD);

            retVal = isNameInUse(list, name);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.isESDNameInUse() - ERROR.", e);
        }

        return retVal;
    }

    /**
     * ----------------------------------------------------------- isRGIdInUse():
     * returns false if the resource group id is not in use, true otherwise.
     * -----------------------------------------------------------
     */
    public boolean isRGIdInUse(int id) {
        // Matches group ids only. A store failure is logged and reported as not in use.
        GenericIAQData[] list = null;
        boolean retVal = false;

        try {
            list = myDBIAQConfiguration.getAllData(TYPE_RESOURCE_GROUP);

            retVal = isIdInUse(list, id);

        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.isRGIdInUse() - ERROR.", e);
        }

        return retVal;
    }

    /**
     * A null entry in the list throws. That is logged and the result is false.
     */
    private boolean isIdInUse(GenericIAQData[] list, int id) {
        try {
            if (list == null)
                return false;

            for (int i = 0; i < list.length; i++) {
                if (list[i].getID() == id) {
                    return true;
                }
            }
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.isIdInUse() - ERROR.", e);
        }

        return false;
    }

    /**
     * ----------------------------------------------------------------------
     * whichESD(): Returns -1 if no ESD uses the resource group, otherwise the
     * id of the first ESD that uses it.
     * ----------------------------------------------------------------------
     */
    public int whichESD(int gpID) {
        // The rgid >= 0 test keeps -1 and negative parsed ids from matching a negative gpID. When
        // several desks share the group, the first in store order is returned.
        GenericIAQData[] esdlist = null;
        int theESD = -1;

        esdlist = myDBIAQConfiguration.getAllData(TYPE_ESD);

        if (esdlist == null)
            return -1;

        for (int i = 0; i < esdlist.length; i++) {
            EventServiceDeskData esd = (EventServiceDeskData) esdlist[i];

            String s = esd.getResourcePool();

            int rgid = evaluateRPExpression2(s);

            if ((rgid >= 0) && (rgid == gpID)) {
                theESD = esd.getID();
                break;
            }
        }

        return theESD;
    }

    /*
     * ----------------------------------------------------------------------
     * getStringArray: Returns a LDAPIAQWebConfig.StringArray
     * ----------------------------------------------------------------------
     */
    public StringArray getStringArray(int length) {
        // A length of 0 or less gives an object with a null list.
        StringArray list = null;
        try {
            list = new StringArray(length);
        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getStringArray() - ERROR.", e);
        }
        return list;
    }

    public String evaluateRPExpressionDescription(String expression) {
        // A null or short pool, one without the "RG:" prefix or with a non-numeric id gives NO_RP
        // and empty text.
        int rgID = evaluateRPExpression2(expression);

        if (rgID == NO_RP) {
            return "";
        }

        // Any parsed id other than -1, including a negative one such as -5, is passed to the
        // store.
        return myDBIAQConfiguration.getDescription(TYPE_RESOURCE_GROUP, rgID);
    }

    public SkillData getSkillData(int skillid) {
        SkillData skillData = null;

        try {

            // Returns null if the store throws or the record isn't SkillData.
            skillData = (SkillData) myDBIAQConfiguration.getData(TYPE_SKILL, skillid);

        } catch (Exception e) {
            AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.getSkillData() - ERROR.", e);
        }
        return skillData;
    }

    /**
     * Returns full group records for each desk whose "RG:" pool names a group the store can load.
     * It returns null when there are no desks and an empty Vector when no group is used. A shared
     * group appears once for each desk that names it.
     */
    private Vector getAllUsedRGIds() {
        GenericIAQData[] esdlist = null;
        int i;
        Vector retVal;

        i = 0;
        retVal = new Vector();

        esdlist = myDBIAQConfiguration.getAllData(TYPE_ESD);

        if (esdlist == null)
            return null;

        for (i = 0; i < esdlist.length; i++) {
            EventServiceDeskData esd = (EventServiceDeskData) esdlist[i];

            String s = esd.getResourcePool();

            ResourceGroupData rg = evaluateRPExpression(s);

            if (rg != null) {
                retVal.addElement(rg);
            }

        }

        return retVal;
    }

    /* ----------------------------------------------------- deleteRG(): Deletes the
         ResourceGroupData and notifies the RM about the CSDs that used it.
         @param: rgId The ResourceGroupData's ID.
         ------------------------------------------------------ */
    public void deleteRG(int rgId) {
        // The desks that reference the group are found first, then the group is deleted, and the
        // manager is told only when at least one desk referenced it.
        ArrayList updateList = getCSDsWithRG(rgId);

        myDBIAQConfiguration.deleteData(TYPE_RESOURCE_GROUP, rgId);

        ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.deleteRG() - deleteData done" + updateList);

        if ((updateList != null) && (updateList.size() > 0)) {
            int[] intArray = new int[updateList.size()];

            for (int i = 0; i < updateList.size(); i++) {
                intArray[i] = ((EventServiceDeskData) updateList.get(i)).getID();
            }

            ((Trace) AdminTrace.debug).println("LDAPIAQWebConfig.deleteRG() - convertToArray done");

            try {
                // With no manager the method returns after the delete, and no error is logged.
                RemoteRsrcMgr rRM = myLDAPConfig.getRemoteSubsystemRsrcMgr();
                if (rRM == null) {
                    return;
                }
                rRM.updateEsds(intArray);
            } catch (Exception e) {
                AdminTrace.log(AdminTrace.error, "LDAPIAQWebConfig.deleteRG() - Notification ERROR.", e);
            }
        }
    }

    /**
     * ---------------------------------------------------------------------- evaluateRPExpression(): Returns null if the
     * resource pool is not correctly defined, otherwise the referenced resource group.
     * ----------------------------------------------------------------------
     */
    public ResourceGroupData evaluateRPExpression(String expression) {
        // Returns the stored group for "RG:<n>" when n is 0 or more. For example, "RG:12" loads
        // group 12, while "RG:-5", "RG:x", an SK pool and null all give null.
        if ((expression == null) || (expression.trim().length() < 1)
                || (expression.length() <= RP_EXPRESSION.length())) {
            return null;
        }

        ResourceGroupData rg = null;

        int rgID = -1;

        String strRGID = null;

        if ((expression != null) && expression.startsWith(RP_EXPRESSION) // No
                // need
                // to
                // evaluate
                // if
                // not
                // present
                && (expression.length() > RP_EXPRESSION.length())) {
            strRGID = expression.substring(RP_EXPRESSION.length());

            try {
                rgID = Integer.parseInt(strRGID);
            } catch (Exception e) {
                rgID = -1;
            }

            if (rgID >= 0) {
                rg = (ResourceGroupData) myDBIAQConfiguration.getData(TYPE_RESOURCE_GROUP, rgID);
            } else {
                rg = null;
            }
        } else {
            rg = null;
        }

        return rg;

    }

    // This Class defines a GenericIAQData enumerator.

    class GenericEnumeration implements Enumeration {
        /**
         * This array is not copied. It may contain trailing null slots that mark the end of the
         * real entries.
         */
        private GenericIAQData[] list;
        private int index;

        /**
         * Past the end, or with a null array, this returns null instead of throwing
         * NoSuchElementException.
         */
        public Object nextElement() {
            if ((list != null) && (index < list.length))
                return (Object) list[index++];
            else
                return null;
        }

        public GenericEnumeration(GenericIAQData[] s) {
            index = 0;
            list = s;
        }

        /**
         * Stops at the first null entry, which lets the partly filled arrays from the free-group
         * methods end early. A null array throws here.
         */
        public boolean hasMoreElements() {
            if ((index >= list.length) || (list[index] == null)) {
                return false;
            }

            return true;
        }

        public int getIndex() {
            return index;
        }
    }

    // This Class defines an AgentData enumerator.

    class AgentEnumeration implements Enumeration {
        /**
         * Unlike GenericEnumeration, a null entry is not treated as the end of the list.
         */
        private AgentData[] list;
        private int index;

        public Object nextElement() {
            if ((list != null) && (index < list.length))
                return (Object) list[index++];
            else
                return null;
        }

        public AgentEnumeration(AgentData[] s) {
            index = 0;
            list = s;
        }

        /**
         * Only the index is checked, so a null entry is still reported as an element, and a null
         * array throws.
         */
        public boolean hasMoreElements() {
            if (index >= list.length) {
                return false;
            }

            return true;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * This Class defines a fixed-size String list that is filled one entry at
     * a time.
     */
    public class StringArray {
        /**
         * list has a fixed capacity of length. index counts how many entries have been added so
         * far.
         */
        private String[] list;
        private int index;
        private int length;

        /**
         * When the array is full, further strings are dropped without any error.
         */
        public void addOne(String e) {
            if (index >= length)
                return;

            list[index++] = e;

            return;
        }

        /**
         * A length of 0 or less leaves the list null with zero capacity, so addOne returns at once
         * and getList returns null.
         */
        public StringArray(int len) {
            index = 0;
            length = 0;

            if (len <= 0) {
                list = null;
                return;
            }

            length = len;
            list = new String[length];
        }

        /**
         * Returns the backing array itself, including the null slots that are not yet filled.
         */
        public String[] getList() {
            return list;
        }

        /**
         * Not limited by the fill count, so a slot that hasn't been filled gives null. An index
         * outside the capacity throws.
         */
        public String getOne(int i) {
            return (list[i]);
        }

        /**
         * Returns the number of strings added, not the capacity given to the constructor.
         */
        public int getLength() {
            return (index);
        }
    }
}
