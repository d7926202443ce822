/*
 * Stores and retrieves IAQ configuration entries in an LDAP configuration repository: event
 * service desks (ESDs), resource groups, super groups and per-agent order pairs. Each entry's
 * relative name is a numeric ID or agent ID plus a type suffix, built by getLDAPID and parsed back
 * by getID, getRGID and getAgentID. One repository connection, one reusable ConfigurationObject
 * per entry class and a set of static name strings are shared by all methods. Listing and presence
 * checks depend on the repository filter, so most public methods call setFilter first. A resource
 * group lists its agents as DNs of separately created order-pair entries, and these are written
 * before the group and deleted whenever the group is rewritten or removed. Repository failures are
 * mostly printed and turned into null, false, empty or zero results.
 */
package com.cisco.wf.admin.iaq;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;

import java.util.Date;

@SuppressWarnings("unused")
class LDAPIAQConfigurationOld {
  /**
   * Type selectors taken by getLDAPID, setFilter, getID, getData and the other typed methods; a
   * value with no matching switch case falls through every switch untouched.
   */
  public static final int TYPE_ESD = 1;
  
  public static final int TYPE_RESOURCE_GROUP = 2;
  
  public static final int TYPE_SUPER_GROUP = 3;
  
  public static final int TYPE_AGENT_ORDERPAIR = 4;
  
  private static final String DESCNAME_AT = "ciscoccnatdescname";
  
  /**
   * Suffixes appended to an ID to form an entry's relative name; getID, getRGID and getAgentID
   * locate them with indexOf to cut the ID back out.
   */
  private static final String RESOURCE_GROUP_EXT = "-resourceGroup";
  
  private static final String SUPER_GROUP_EXT = "-superGroup";
  
  private static final String ESD_EXT = "-ESD";
  
  private static final String AGENT_ORDER_EXT = "-orderPair";
  
  private static final String CCNAPPS_EXT = "-CCNProfile";
  
  /**
   * Object classes used both as repository filters in setFilter and as the class of each shared
   * ConfigurationObject.
   */
  private static final String RESOURCE_GROUP_OBJ = "ciscoccnocresourcegroup";
  
  private static final String SUPER_GROUP_OBJ = "ciscoccnocsupergroup";
  
  private static final String ESD_OBJ = "ciscoccnoceventservicedesk";
  
  private static final String IAQ_SERVICE_OBJ = "ciscoccnociaqservice";
  
  private static final String AGENT_ORDER_OBJ = "ciscoccnocagentorder";
  
  private static final String AGENTLIST_AT = "ciscoccnatagentlist";
  
  /**
   * Attribute set a resource group ConfigurationObject carries; writeRGData narrows it to the
   * description alone for a new group with no agents.
   */
  private static final String[] RG_ATTRIBLIST = new String[] { "ciscoccnatdescname", 
      "ciscoccnatagentlist" };
  
  private static final String RESOURCE_GROUP_LIST_AT = "ciscoccnatresourcegrouplist";
  
  private static final String[] SG_ATTRIBLIST = new String[] { "ciscoccnatdescname", 
      "ciscoccnatresourcegrouplist" };
  
  private static final String RESOURCE_POOL_AT = "ciscoccnatresourcepool";
  
  private static final String RESOURCE_CRIT_AT = "ciscoccnatresourceselectcriteria";
  
  private static final String QUEUEALGO_AT = "ciscoccnatqueuealgorithm";
  
  private static final String[] ESD_ATTRIBLIST = new String[] { "ciscoccnatdescname", 
      "ciscoccnatresourcepool", "ciscoccnatresourceselectcriteria", "ciscoccnatqueuealgorithm" };
  
  private static final String AGENT_CCNPROFILE_AT = "ciscoatAppProfile";
  
  private static final String AGENT_ORDER_AT = "ciscoccnatordervalue";
  
  private static final String[] AGENT_ORDER_ATTRIBLIST = new String[] { "ciscoatAppProfile", 
      "ciscoccnatordervalue" };
  
  private static final String ENABLED_AT = "ciscoccnatenabled";
  
  private static final String WFNAME_AT = "ciscoccnatwfname";
  
  private static final String APPNAME_AT = "ciscoccnatappname";
  
  private static final String EXTENSION_AT = "ciscoccnatrouteaddress";
  
  private static final String MAXSESSION_AT = "ciscoccnatmaxsession";
  
  private static final String ESD_AT = "ciscoccnateventservicedesk";
  
  private static final String PROMPT_AT = "ciscoccnatiaqpromptname";
  
  private static final String PROMPT_DELAY_AT = "ciscoccnatiaqpromptdelay";
  
  private static final String[] IAQ_ATTRIBLIST = new String[] { "ciscoccnatenabled", 
      "ciscoccnatwfname", "ciscoccnatappname", "ciscoccnatrouteaddress", "ciscoccnatmaxsession", 
      "ciscoccnateventservicedesk", "ciscoccnatiaqpromptname", "ciscoccnatiaqpromptdelay" };
  
  /**
   * Type codes passed to getAttribute and getAttributeMulti; the casts at each call show STR_TYPE
   * yielding String and INT_TYPE yielding Integer.
   */
  private static final int STR_TYPE = 3;
  
  private static final int INT_TYPE = 2;
  
  private static final int BOOL_TYPE = 1;
  
  /**
   * Both OU names appear in the subcontexts array and again, innermost first, in CURRENT_CONTEXT.
   */
  private static final String TOPCONTEXT = "ccnwfapp";
  
  private static final String IAQ_OU = "wfIAQ";
  
  private static final String INI_DELIMITER = ",";
  
  /**
   * Prefix that evaluateExpression strips from a resource pool expression; populateESDs writes
   * pools in this form.
   */
  protected static final String RP_EXPRESSION = "resource pool = ";
  
  /**
   * Connection settings copied from the config object by the constructors and reused by
   * initLdapConfigRepo each time the repository is rebuilt.
   */
  private String providerURL = null;
  
  private String dirContext = null;
  
  private String profile = null;
  
  private String identity;
  
  private String credentials;
  
  private String profileBase;
  
  private LDAPConfig myLDAPConfig;
  
  private LDAPConfigurationRepository ldapConfigRepo;
  
  /**
   * Shared, reusable objects: each call sets the name attribute and then loads or saves, so calls
   * that use the same object must not interleave. initLdapConfigRepo replaces all of them.
   */
  private ConfigurationObject resourceGroupObject;
  
  private ConfigurationObject superGroupObject;
  
  private ConfigurationObject ESDObject;
  
  private ConfigurationObject IAQServiceObject;
  
  private ConfigurationObject agentOrderObject;
  
  private AgentIAQConfiguration agentIAQConfig;
  
  /**
   * Static, so shared by every instance and overwritten by each initLdapConfigRepo call; NAME_AT
   * is the name attribute of the ESD object and serves every entry type.
   */
  private static String NAME_AT;
  
  private static String CURRENT_CONTEXT;
  
  private static String CCN_PROFILE_CTX;
  
  /**
   * Subcontexts handed to the repository in initLdapConfigRepo.
   */
  private static String[] subcontexts = new String[] { TOPCONTEXT, IAQ_OU };
  
  /**
   * Test data: saves super groups 100 and 101, each referring to resource groups 0 and 1.
   */
  private void populateSGs() {
    for (int i = 100; i < 102; i++) {
      SuperGroupData sgd = new SuperGroupData(i);
      sgd.setDescName("Super Group " + i);
      int[] rgList = { 0, 1 };
      sgd.setResourceGroupList(rgList);
      saveData(sgd);
    } 
  }
  
  /**
   * Test data: saves ESDs 10 to 15; ESD i points at resource pool i + 100, so ESD 10 evaluates to
   * resource group 110.
   */
  private void populateESDs() {
    for (int i = 10; i < 16; i++) {
      EventServiceDeskData esd = new EventServiceDeskData(i, "test esd " + i, "resource pool = " + (i + 100), "circular", "FIFO");
      saveData(esd);
    } 
  }
  
  /**
   * Turns a relative name back into its ID by cutting at the type suffix, e.g. "12-ESD" gives
   * substring(0, 2) = "12", so 12. Names must contain the suffix; an unknown type parses the
   * default "-1" and returns -1.
   */
  private final int getID(int dataClassType, String name) {
    String retval = "-1";
    switch (dataClassType) {
      case TYPE_ESD:
        retval = name.substring(0, name.indexOf("-ESD"));
        break;
      case TYPE_RESOURCE_GROUP:
        retval = name.substring(0, name.indexOf("-resourceGroup"));
        break;
      case TYPE_SUPER_GROUP:
        retval = name.substring(0, name.indexOf("-superGroup"));
        break;
    } 
    return Integer.parseInt(retval);
  }
  
  /**
   * Parses a full DN such as cn=7-resourceGroup, OU=...: with a two-letter name attribute the ID
   * starts at index 3 (after the attribute name and '=') and ends at the suffix, giving 7. Returns
   * -1 when the suffix is absent.
   */
  private final int getRGID(String resourceGroupDN) {
    int end = resourceGroupDN.indexOf("-resourceGroup");
    if (end == -1)
      return -1; 
    String s = resourceGroupDN.substring(NAME_AT.length() + 1, end);
    return Integer.parseInt(s);
  }
  
  /**
   * Test: populates groups 0 and 1, prints them, deletes group 1, then lists the remaining IDs.
   */
  private void runRGTest() {
    System.out.println("-----------BEGIN RG TEST--------------------");
    populateRGs();
    printRG((ResourceGroupData)getData(TYPE_RESOURCE_GROUP, 0));
    printRG((ResourceGroupData)getData(TYPE_RESOURCE_GROUP, 1));
    GenericIAQData[] gid = getAllData(TYPE_RESOURCE_GROUP);
    for (int i = 0; i < gid.length; i++)
      printRG((ResourceGroupData)gid[i]); 
    System.out.println("------------ Deleting RG--------------------");
    deleteData(TYPE_RESOURCE_GROUP, 1);
    int[] rgs = listAllID(TYPE_RESOURCE_GROUP);
    for (int i = 0; i < rgs.length; i++)
      System.out.print(rgs[i] + " "); 
    System.out.println("");
    System.out.println("------------ END RG TEST--------------------");
  }
  
  /**
   * Test: prints all ESD IDs, all ESDs and all resource groups; the null checks cover listAllID
   * and getAllData returning null when nothing is stored.
   */
  private void listAllTest() {
    System.out.println("----------- Listing all ESD ID's ----------");
    int[] ids = listAllID(TYPE_ESD);
    StringBuffer idBuff = new StringBuffer();
    for (int i = 0; ids != null && i < ids.length; i++) {
      idBuff.append(ids[i]);
      idBuff.append(" ");
    } 
    System.out.println(idBuff.toString());
    System.out.println("----------- Getting all ESD's ----------");
    GenericIAQData[] temp = getAllData(TYPE_ESD);
    for (int i = 0; temp != null && i < temp.length; i++)
      printESD((EventServiceDeskData)temp[i]); 
    System.out.println("Listing all RG's");
    GenericIAQData[] gid = getAllData(TYPE_RESOURCE_GROUP);
    for (int i = 0; i < gid.length; i++)
      printRG((ResourceGroupData)gid[i]); 
  }
  
  /**
   * Test: writes super groups 100 and 101, lists and prints them, deletes 100 and prints whether
   * it still exists.
   */
  private void runSGTest() {
    System.out.println("-----------BEGIN SG TEST--------------------");
    populateSGs();
    int[] sgList = listAllID(TYPE_SUPER_GROUP);
    for (int i = 0; i < sgList.length; i++)
      System.out.print(sgList[i] + " "); 
    System.out.println("");
    GenericIAQData[] gid = getAllData(TYPE_SUPER_GROUP);
    for (int i = 0; i < gid.length; i++)
      printSG((SuperGroupData)gid[i]); 
    deleteData(TYPE_SUPER_GROUP, 100);
    System.out.println(isDataPresent(TYPE_SUPER_GROUP, 100));
    System.out.println("------------ END SG TEST--------------------");
  }
  
  /**
   * Test: evaluates ESD 10's resource pool expression into agents, then prints every agent in two
   * ways, by full list and by ID with loadAgentData.
   */
  private void runExprTest() {
    AgentData[] ad;
    System.out.println("-----------BEGIN EXPRESSION TEST---------------");
    if (isDataPresent(TYPE_ESD, 10)) {
      EventServiceDeskData esd = (EventServiceDeskData)getData(TYPE_ESD, 10);
      String resourcePool = esd.getResourcePool();
      System.out.println("Resource Pool: " + resourcePool);
      ad = evaluateExpression(resourcePool);
      for (int i = 0; i < ad.length; i++)
        this.agentIAQConfig.printAgentData(ad[i]); 
    } 
    ad = getAllAgents();
    int k;
    for (k = 0; k < ad.length; k++)
      this.agentIAQConfig.printAgentData(ad[k]); 
    String[] aIDList = getAllAgentIDs();
    for (k = 0; k < aIDList.length; k++)
      this.agentIAQConfig.printAgentData(loadAgentData(aIDList[k])); 
    System.out.println("-------------END EXPRESSION TEST---------------");
  }
  
  /**
   * Returns null when the entry is absent or the type has no case; otherwise delegates to the
   * type's loader, which itself returns null on a repository failure.
   */
  public GenericIAQData getData(int dataClassType, int ID) {
    GenericIAQData retval = null;
    setFilter(dataClassType);
    if (!isDataPresent(dataClassType, ID))
      return null; 
    switch (dataClassType) {
      case TYPE_ESD:
        retval = loadESDData(ID);
        break;
      case TYPE_RESOURCE_GROUP:
        retval = loadResourceGroupData(ID);
        break;
      case TYPE_SUPER_GROUP:
        retval = loadSuperGroupData(ID);
        break;
    } 
    return retval;
  }
  
  /**
   * Sets the filter for the type before the presence check, since the repository checks the name
   * under the current filter; a repository error is reported and counts as not present.
   */
  public final boolean isDataPresent(int dataClassType, int ID) {
    try {
      setFilter(dataClassType);
      return this.ldapConfigRepo.isConfigurationPresent(getLDAPID(dataClassType, ID));
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
      return false;
    } 
  }
  
  /**
   * Saves in update mode, discarding the boolean result.
   */
  public void saveData(GenericIAQData dataObj) {
    saveData(dataObj, false);
  }
  
  /**
   * Returns the result of createConfiguration only for ESD and resource group data, and false for
   * them when the repository fails. Super groups
   * are always saved rather than created, and true is returned for them and for unknown types.
   */
  public boolean saveData(GenericIAQData dataObj, boolean createOnly) {
    if (dataObj == null)
      return false; 
    if (dataObj instanceof EventServiceDeskData)
      return writeESDData((EventServiceDeskData)dataObj, createOnly); 
    if (dataObj instanceof ResourceGroupData)
      return writeRGData((ResourceGroupData)dataObj, createOnly); 
    if (dataObj instanceof SuperGroupData)
      writeSGData((SuperGroupData)dataObj); 
    return true;
  }
  
  /**
   * Fills the shared ESD object and either saves it or creates it. In save mode the result stays
   * true unless an exception occurs; in create mode it is whatever createConfiguration reports.
   */
  private boolean writeESDData(EventServiceDeskData ESDData, boolean create) {
    boolean retval = true;
    try {
      this.ESDObject.setAttribute(NAME_AT, getLDAPID(TYPE_ESD, ESDData.getID()));
      this.ESDObject.setAttribute("ciscoccnatdescname", ESDData.getDescName());
      this.ESDObject.setAttribute("ciscoccnatresourcepool", ESDData.getResourcePool());
      this.ESDObject.setAttribute("ciscoccnatresourceselectcriteria", ESDData
          .getResourceSelectionCriteria());
      this.ESDObject.setAttribute("ciscoccnatqueuealgorithm", ESDData
          .getQueueAlgorithm());
      if (!create) {
        this.ldapConfigRepo.saveConfiguration(this.ESDObject);
      } else {
        retval = this.ldapConfigRepo.createConfiguration(this.ESDObject);
      } 
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
      retval = false;
    } 
    return retval;
  }
  
  /**
   * Builds the instance through the LDAPConfigLite path and runs the test entry point.
   */
  public static void main(String[] argv) {
    LDAPIAQConfigurationOld lic = new LDAPIAQConfigurationOld(true);
    lic.runTests(argv);
  }
  
  private void printESD(EventServiceDeskData esdObj) {
    System.out.println(esdObj.getID() + ": " + esdObj.getDescName());
    System.out.println(esdObj.getQueueAlgorithm());
    System.out.println(esdObj.getResourcePool());
    System.out.println(esdObj.getResourceSelectionCriteria());
  }
  
  /**
   * Test data: builds resource groups 0 and 1, each holding the first two agents that
   * AgentIAQConfiguration reports, so at least two agents must exist.
   */
  private void populateRGs() {
    for (int i = 0; i < 2; i++) {
      ResourceGroupData rgd = new ResourceGroupData(i);
      rgd.setDescName("Resource Group " + i);
      AgentData[] agentList = new AgentData[2];
      try {
        AgentData[] temp = this.agentIAQConfig.getAllAgents();
        agentList[0] = temp[0];
        agentList[1] = temp[1];
      } catch (com.cisco.repository.RepositoryException e) {
        e.printStackTrace();
      } 
      rgd.setAgentList(agentList);
      saveData(rgd);
    } 
  }
  
  /**
   * Finds an ESD by exact description match, loading every ESD in turn; returns the first match's
   * ID, or -1 when none matches or none exist.
   */
  public int getESDID(String esdName) {
    GenericIAQData[] data = getAllData(TYPE_ESD);
    int dataSize = (data != null) ? data.length : 0;
    for (int i = 0; i < dataSize; i++) {
      if (data[i].getDescName().compareTo(esdName) == 0)
        return data[i].getID(); 
    } 
    return -1;
  }
  
  private void runDescriptionTest(int ID) {
    System.out.println(getDescription(TYPE_RESOURCE_GROUP, ID));
    System.out.println(getDescription(TYPE_ESD, ID));
  }
  
  private void runAgentTest(int rgID) {
    System.out.println("Num agents = " + getNumAgentsInRG(rgID));
    printRG((ResourceGroupData)getData(TYPE_RESOURCE_GROUP, rgID));
  }
  
  public AgentData[] getAllAgents() {
    AgentData[] retval = null;
    try {
      retval = this.agentIAQConfig.getAllAgents();
    } catch (com.cisco.repository.RepositoryException e) {
      e.printStackTrace();
    } 
    return retval;
  }
  
  /**
   * Lists relative names under the type's filter and parses each to an ID. Returns null, not an
   * empty array, when there are no entries or the listing fails.
   */
  public int[] listAllID(int dataClassType) {
    String[] temp = null;
    setFilter(dataClassType);
    try {
      temp = this.ldapConfigRepo.listConfigurations();
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
    int localLength = (temp != null) ? temp.length : 0;
    int[] retval = (localLength > 0) ? new int[localLength] : null;
    for (int i = 0; i < localLength; i++)
      retval[i] = getID(dataClassType, temp[i]); 
    return retval;
  }
  
  /**
   * Same cut as getRGID for an order-pair DN, but returns the agent ID as a string, or null when
   * the suffix is absent.
   */
  private final String getAgentID(String agentOrderDN) {
    int end = agentOrderDN.indexOf("-orderPair");
    if (end == -1)
      return null; 
    return agentOrderDN.substring(NAME_AT.length() + 1, end);
  }
  
  /**
   * Runs only the listing test.
   */
  public void runTests(String[] input) {
    listAllTest();
  }
  
  /**
   * Loads just the description of an ESD or resource group; returns "" when the entry is absent,
   * on failure, or for any other type.
   */
  public String getDescription(int dataClassType, int ID) {
    String retval = "";
    setFilter(dataClassType);
    if (!isDataPresent(dataClassType, ID))
      return retval; 
    try {
      switch (dataClassType) {
        case TYPE_ESD:
          this.ESDObject.setAttribute(NAME_AT, getLDAPID(TYPE_ESD, ID));
          this.ldapConfigRepo.loadConfiguration(this.ESDObject);
          retval = (String)this.ESDObject.getAttribute("ciscoccnatdescname", STR_TYPE);
          break;
        case TYPE_RESOURCE_GROUP:
          this.resourceGroupObject.setAttribute(NAME_AT, getLDAPID(TYPE_RESOURCE_GROUP, ID));
          this.ldapConfigRepo.loadConfiguration(this.resourceGroupObject);
          retval = (String)this.resourceGroupObject.getAttribute("ciscoccnatdescname", STR_TYPE);
          break;
      } 
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
    return retval;
  }
  
  /**
   * Builds an agent's data from its order-pair entry when one exists, otherwise from default
   * profile naming. AgentIAQConfiguration then fills in the IAQ parameters.
   */
  public AgentData loadAgentData(String agentID) {
    AgentData retval = new AgentData(agentID);
    boolean loop = true;
    int iterations = 0;
    // On a repository failure the connection is re-initialised and retried up to 5 times.
    while (loop) {
      try {
        // Set inside the loop because a retry rebuilds the repository, and a new repository
        // carries no filter.
        this.ldapConfigRepo.setFilter("ciscoccnocagentorder");
        String ldapID = agentID + "-orderPair";
        String agentProfileDN;
        if (this.ldapConfigRepo.isConfigurationPresent(ldapID)) {
          this.agentOrderObject.setAttribute(NAME_AT, ldapID);
          this.ldapConfigRepo.loadConfiguration(this.agentOrderObject);
          agentProfileDN = (String)this.agentOrderObject.getAttribute("ciscoatAppProfile", STR_TYPE);
          retval.setOrder(((Integer)this.agentOrderObject.getAttribute("ciscoccnatordervalue", INT_TYPE)).intValue());
        } else {
          // A fresh object here keeps an order value set during a failed earlier attempt from
          // carrying over.
          retval = new AgentData(agentID);
          // Without an order pair the profile DN is derived as NAME_AT=agentID-CCNProfile followed
          // by CCN_PROFILE_CTX, the same form writeRGData stores in each pair.
          agentProfileDN = NAME_AT + "=" + agentID + "-CCNProfile" + CCN_PROFILE_CTX;
        } 
        this.agentIAQConfig.setIAQParameters(agentProfileDN, retval);
        loop = false;
      } catch (com.cisco.repository.RepositoryException e) {
        if (iterations < 5) {
          initLdapConfigRepo();
          iterations++;
          continue;
        } 
        e.printStackTrace();
        loop = false;
      } catch (RepositoryException e) {
        if (iterations < 5) {
          initLdapConfigRepo();
          iterations++;
          continue;
        } 
        handleRepositoryException(e);
        loop = false;
      } 
    } 
    return retval;
  }
  
  /**
   * Loads a super group and converts its stored resource group DNs back into IDs with getRGID; a
   * DN without the resource group suffix becomes -1. Returns null on a repository failure.
   */
  private final SuperGroupData loadSuperGroupData(int ID) {
    SuperGroupData retval = null;
    try {
      this.superGroupObject.setAttribute(NAME_AT, getLDAPID(TYPE_SUPER_GROUP, ID));
      this.ldapConfigRepo.loadConfiguration(this.superGroupObject);
      String descName = (String)this.superGroupObject.getAttribute("ciscoccnatdescname", STR_TYPE);
      Object[] RGList = this.superGroupObject.getAttributeMulti("ciscoccnatresourcegrouplist", STR_TYPE);
      int listLength = RGList.length;
      int[] RGIDList = new int[listLength];
      for (int i = 0; i < listLength; i++)
        RGIDList[i] = getRGID((String)RGList[i]); 
      retval = new SuperGroupData(ID, descName, RGIDList);
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
    return retval;
  }
  
  /**
   * Rewrites a resource group and its agent order pairs. When the group already exists its old
   * pairs are deleted first, because new pairs are created, not saved, and would clash with the
   * old ones.
   */
  private boolean writeRGData(ResourceGroupData rgData, boolean create) {
    boolean retval = true;
    int rgID = rgData.getID();
    boolean UPDATE = isDataPresent(TYPE_RESOURCE_GROUP, rgID);
    if (UPDATE)
      clearAgentOrder(rgID); 
    try {
      String[] agentIdList = rgData.getAgentIdList();
      AgentData[] agentDataList = null;
      int numAgents;
      // An agent ID list, when set, takes precedence over the AgentData list.
      if (agentIdList != null) {
        numAgents = agentIdList.length;
      } else {
        agentDataList = rgData.getAgentList();
        numAgents = (agentDataList != null) ? agentDataList.length : 0;
      } 
      String[] aOrderDNList = new String[numAgents];
      int realNumAgents = 0;
      for (int i = 0; i < numAgents; i++) {
        String agentID = (agentIdList != null) ? agentIdList[i] : agentDataList[i].getUserID();
        StringBuffer profileDN = new StringBuffer(NAME_AT);
        profileDN.append("=");
        profileDN.append(agentID);
        profileDN.append("-CCNProfile");
        profileDN.append(CCN_PROFILE_CTX);
        // With an ID list the order is the agent's position among the pairs written so far;
        // otherwise it is the agent's own order. E.g. IDs a, b, c where b's pair fails: a gets 0
        // and c gets 1.
        int order = (agentIdList != null) ? realNumAgents : agentDataList[i].getOrder();
        // Only agents whose pair entry was created get a DN in the group; each DN is
        // NAME_AT=agentID-orderPair followed by CURRENT_CONTEXT.
        if (writeAgentOrder(agentID, profileDN.toString(), order)) {
          profileDN = new StringBuffer(NAME_AT);
          profileDN.append("=");
          profileDN.append(agentID);
          profileDN.append("-orderPair");
          profileDN.append(CURRENT_CONTEXT);
          aOrderDNList[realNumAgents] = profileDN.toString();
          realNumAgents++;
        } 
      } 
      // Shrinks the DN array to the successful entries so no null slots reach the multi-valued
      // attribute.
      if (realNumAgents < numAgents) {
        String[] correctOrderDNList = new String[realNumAgents];
        for (int i = 0; i < realNumAgents; i++)
          correctOrderDNList[i] = aOrderDNList[i]; 
        aOrderDNList = correctOrderDNList;
      } 
      String rgObjName = getLDAPID(TYPE_RESOURCE_GROUP, rgID);
      String rgDesc = rgData.getDescName();
      ConfigurationObject rgo;
      // A new ConfigurationObject is built each time because the attribute set differs between the
      // three cases.
      if (realNumAgents > 0) {
        rgo = new ConfigurationObject(rgObjName, "ciscoccnocresourcegroup", RG_ATTRIBLIST);
        rgo.setAttributeMulti("ciscoccnatagentlist", aOrderDNList);
      } else if (UPDATE) {
        rgo = new ConfigurationObject(rgObjName, "ciscoccnocresourcegroup", RG_ATTRIBLIST);
        String[] mytemp = new String[0];
        rgo.setAttributeMulti("ciscoccnatagentlist", mytemp);
      } else {
        String[] tempAttrList = { "ciscoccnatdescname" };
        rgo = new ConfigurationObject(rgObjName, "ciscoccnocresourcegroup", tempAttrList);
      } 
      rgo.setAttribute("ciscoccnatdescname", rgDesc);
      if (create) {
        retval = this.ldapConfigRepo.createConfiguration(rgo);
        // When creating the group fails, the order pairs just written are removed again.
        if (!retval)
          deleteAgentOrders(aOrderDNList, realNumAgents); 
      } else {
        this.ldapConfigRepo.saveConfiguration(rgo);
      } 
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
      retval = false;
    } 
    return retval;
  }
  
  /**
   * Protected so subclasses can change how repository failures are reported; the default prints
   * the stack trace.
   */
  protected void handleRepositoryException(RepositoryException reposExcept) {
    reposExcept.printStackTrace();
  }
  
  /**
   * Expects "resource pool = N": the prefix length is skipped and the rest parsed as a resource
   * group ID, e.g. "resource pool = 110" gives group 110. Returns that group's agents, or null
   * when the group is absent.
   */
  public AgentData[] evaluateExpression(String expression) {
    String temp = expression.substring("resource pool = ".length());
    int rgID = Integer.parseInt(temp);
    ResourceGroupData rg = (ResourceGroupData)getData(TYPE_RESOURCE_GROUP, rgID);
    if (rg == null)
      return null; 
    return rg.getAgentList();
  }
  
  /**
   * Test: saves an empty resource group 1083, which takes the description-only branch of
   * writeRGData if it is new.
   */
  private void runRGTest2() {
    System.out.println("-----------BEGIN RG TEST2-------------------");
    int rgNum = 1083;
    ResourceGroupData rgData = new ResourceGroupData(rgNum);
    saveData(rgData);
    System.out.println("Exit save RG " + rgNum);
    System.out.println("------------ END RG TEST2-------------------");
  }
  
  /**
   * Uses a full LDAPConfig, so initLdapConfigRepo also builds the agent configuration.
   */
  public LDAPIAQConfigurationOld() {
    this(new LDAPConfig());
  }
  
  public LDAPIAQConfigurationOld(boolean heavyWeight) {
    this(new LDAPConfigLite(true));
  }
  
  /**
   * myLDAPConfig must be set before initLdapConfigRepo, which creates agentIAQConfig only when it
   * is non-null.
   */
  public LDAPIAQConfigurationOld(LDAPConfig lc) {
    this.myLDAPConfig = lc;
    this.providerURL = lc.getLDAP_URL();
    this.dirContext = lc.getCCNAPPS_BASE();
    this.profile = lc.getCCNAPPS_PROFILE();
    this.identity = lc.getMGR_DN();
    this.credentials = lc.getMGR_PW();
    this.profileBase = lc.getPROFILE_BASE();
    initLdapConfigRepo();
  }
  
  /**
   * myLDAPConfig stays null here, so the agent configuration is built after initLdapConfigRepo has
   * set CURRENT_CONTEXT. A later reconnect from loadAgentData keeps this instance and does not
   * rebuild it.
   */
  public LDAPIAQConfigurationOld(LDAPConfigLite lclite) {
    this.providerURL = lclite.getLDAP_URL();
    this.dirContext = lclite.getCCNAPPS_BASE();
    this.profile = lclite.getCCNAPPS_PROFILE();
    this.identity = lclite.getMGR_DN();
    this.credentials = lclite.getMGR_PW();
    this.profileBase = lclite.getPROFILE_BASE();
    initLdapConfigRepo();
    try {
      this.agentIAQConfig = new AgentIAQConfiguration(lclite, CURRENT_CONTEXT);
    } catch (com.cisco.repository.RepositoryException ex) {
      ex.printStackTrace();
    } 
  }
  
  /**
   * Rebuilds the connection and every shared object and recomputes the static name strings. An
   * exception from setProfile or setSubcontexts skips the rest, leaving what any earlier call had
   * set.
   */
  private void initLdapConfigRepo() {
    this.ldapConfigRepo = new LDAPConfigurationRepository(this.providerURL + "/" + this.dirContext);
    this.ldapConfigRepo.setIdentity(this.identity);
    this.ldapConfigRepo.setCredentials(this.credentials);
    try {
      this.ldapConfigRepo.setProfile(this.profile);
      this.ldapConfigRepo.setSubcontexts(subcontexts);
      // Objects start with an empty name; every caller sets NAME_AT before loading or saving.
      this.resourceGroupObject = new ConfigurationObject("", "ciscoccnocresourcegroup", RG_ATTRIBLIST);
      this.superGroupObject = new ConfigurationObject("", "ciscoccnocsupergroup", SG_ATTRIBLIST);
      this.IAQServiceObject = new ConfigurationObject("", "ciscoccnociaqservice", IAQ_ATTRIBLIST);
      this.ESDObject = new ConfigurationObject("", "ciscoccnoceventservicedesk", ESD_ATTRIBLIST);
      this.agentOrderObject = new ConfigurationObject("", "ciscoccnocagentorder", AGENT_ORDER_ATTRIBLIST);
      NAME_AT = this.ESDObject.getObjectNameAttribute();
      // E.g. profile p and base d give ", OU=wfIAQ, OU=ccnwfapp, OU=p, OU=configurations, d", the
      // suffix that turns a relative name into the full DN stored in group and super group lists.
      CURRENT_CONTEXT = ", OU=" + "wfIAQ" + ", OU=" + "ccnwfapp" + ", OU=" + this.profile + ", OU=configurations, " + this.dirContext;
      // Context appended to agent profile DNs, separate from the IAQ context.
      CCN_PROFILE_CTX = ", " + this.profileBase;
      if (this.myLDAPConfig != null)
        this.agentIAQConfig = new AgentIAQConfiguration(this.myLDAPConfig, CURRENT_CONTEXT); 
    } catch (com.cisco.repository.RepositoryException e) {
      e.printStackTrace();
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
  }
  
  /**
   * An unmatched type leaves the previous filter in place.
   */
  private final void setFilter(int dataClassType) {
    switch (dataClassType) {
      case TYPE_ESD:
        this.ldapConfigRepo.setFilter("ciscoccnoceventservicedesk");
        break;
      case TYPE_RESOURCE_GROUP:
        this.ldapConfigRepo.setFilter("ciscoccnocresourcegroup");
        break;
      case TYPE_SUPER_GROUP:
        this.ldapConfigRepo.setFilter("ciscoccnocsupergroup");
        break;
    } 
  }
  
  /**
   * Loads each listed ID with getData, which repeats the presence check, so an entry removed in
   * between leaves a null element. Returns null when nothing is listed.
   */
  public GenericIAQData[] getAllData(int dataClassType) {
    GenericIAQData[] retval = null;
    int[] IDList = null;
    int listLength = 0;
    IDList = listAllID(dataClassType);
    listLength = (IDList != null) ? IDList.length : 0;
    retval = (listLength > 0) ? new GenericIAQData[listLength] : null;
    for (int i = 0; i < listLength; i++)
      retval[i] = getData(dataClassType, IDList[i]); 
    return retval;
  }
  
  /**
   * Silently does nothing when the entry is absent. A resource group's order pairs are removed
   * before the group itself.
   */
  public void deleteData(int dataClassType, int ID) {
    setFilter(dataClassType);
    if (!isDataPresent(dataClassType, ID))
      return; 
    String nameToDelete = getLDAPID(dataClassType, ID);
    try {
      if (dataClassType == TYPE_RESOURCE_GROUP) {
        clearAgentOrder(ID);
        // The filter is set again so the group's delete runs under the resource group filter after
        // the order-pair deletes.
        setFilter(dataClassType);
      } 
      this.ldapConfigRepo.deleteConfiguration(nameToDelete);
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
  }
  
  /**
   * Turns each stored order-pair DN into an AgentData holding only the agent ID, then has
   * AgentIAQConfiguration fill the rest. A group with no agents yields a null agent array.
   */
  private final ResourceGroupData loadResourceGroupData(int ID) {
    ResourceGroupData retval = null;
    try {
      this.resourceGroupObject.setAttribute(NAME_AT, getLDAPID(TYPE_RESOURCE_GROUP, ID));
      this.ldapConfigRepo.loadConfiguration(this.resourceGroupObject);
      String descName = (String)this.resourceGroupObject.getAttribute("ciscoccnatdescname", STR_TYPE);
      Object[] agentList = this.resourceGroupObject.getAttributeMulti("ciscoccnatagentlist", STR_TYPE);
      int numAgents = (agentList != null) ? agentList.length : 0;
      AgentData[] agentDataList = (numAgents != 0) ? new AgentData[numAgents] : null;
      for (int i = 0; i < numAgents; i++)
        agentDataList[i] = new AgentData(getAgentID((String)agentList[i])); 
      this.agentIAQConfig.retrieveADParameters(agentDataList, true);
      retval = new ResourceGroupData(ID, descName, agentDataList);
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
    return retval;
  }
  
  /**
   * Converts resource group IDs to full DNs (NAME_AT=id-resourceGroup plus CURRENT_CONTEXT), the
   * form getRGID parses back. The referenced groups are not checked for existence.
   */
  private void writeSGData(SuperGroupData sgData) {
    int[] rgIDList = sgData.getResourceGroupList();
    int listLength = rgIDList.length;
    String[] rgDNList = new String[listLength];
    for (int i = 0; i < listLength; i++) {
      StringBuffer strBuf = new StringBuffer(NAME_AT);
      strBuf.append("=");
      strBuf.append(getLDAPID(TYPE_RESOURCE_GROUP, rgIDList[i]));
      strBuf.append(CURRENT_CONTEXT);
      rgDNList[i] = strBuf.toString();
    } 
    try {
      this.superGroupObject.setAttribute(NAME_AT, getLDAPID(TYPE_SUPER_GROUP, sgData.getID()));
      this.superGroupObject.setAttribute("ciscoccnatdescname", sgData.getDescName());
      this.superGroupObject.setAttributeMulti("ciscoccnatresourcegrouplist", rgDNList);
      // Super groups are always saved and never created, and a failure is only reported, so
      // saveData cannot see it.
      this.ldapConfigRepo.saveConfiguration(this.superGroupObject);
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
  }
  
  /**
   * Test: lists and prints every ESD, deletes ESD 111, checks it is gone and looks up an ESD ID by
   * description.
   */
  private void runESDTest(String esdLookup) {
    System.out.println("-----------BEGIN ESD TEST--------------------");
    System.out.println("----------- Listing all ESD ID's ----------");
    int[] ids = listAllID(TYPE_ESD);
    StringBuffer idBuff = new StringBuffer();
    for (int i = 0; i < ids.length; i++) {
      idBuff.append(ids[i]);
      idBuff.append(" ");
    } 
    System.out.println(idBuff.toString());
    System.out.println("----------- Getting all ESD's ----------");
    GenericIAQData[] temp = getAllData(TYPE_ESD);
    for (int i = 0; i < temp.length; i++)
      printESD((EventServiceDeskData)temp[i]); 
    System.out.println("----------- Deleting ESD ----------");
    int ESDIDToDelete = 111;
    deleteData(TYPE_ESD, ESDIDToDelete);
    System.out.println("ESD #" + ESDIDToDelete + " exists? : " + isDataPresent(TYPE_ESD, ESDIDToDelete));
    System.out.println("------------Looking up ESD-------------------");
    System.out.println("Looking up :" + esdLookup);
    System.out.println(getESDID(esdLookup));
    System.out.println("-------------END ESD TEST--------------------");
  }
  
  private void listFreeAgentTest() {
    AgentData[] retval = null;
    try {
      retval = this.agentIAQConfig.getFreeAgents();
      for (int i = 0; i < retval.length; i++)
        this.agentIAQConfig.printAgentData(retval[i]); 
    } catch (com.cisco.repository.RepositoryException e) {
      e.printStackTrace();
    } 
  }
  
  private void printSG(SuperGroupData sgd) {
    System.out.println(sgd.getID() + " " + sgd.getDescName());
    int[] rgList = sgd.getResourceGroupList();
    for (int i = 0; i < rgList.length; i++)
      System.out.print(rgList[i] + " "); 
    System.out.println("");
  }
  
  /**
   * Creates the order-pair entry agentID-orderPair, storing the given DN as the agent's profile
   * reference together with its order. Returns createConfiguration's result, or false on an
   * exception.
   */
  private final boolean writeAgentOrder(String agentID, String agentOrderDN, int order) {
    StringBuffer strBuf = new StringBuffer(agentID);
    strBuf.append("-orderPair");
    boolean retval = true;
    try {
      this.agentOrderObject.setAttribute(NAME_AT, strBuf.toString());
      this.agentOrderObject.setAttribute("ciscoatAppProfile", agentOrderDN);
      this.agentOrderObject.setAttribute("ciscoccnatordervalue", new Integer(order));
      retval = this.ldapConfigRepo.createConfiguration(this.agentOrderObject);
    } catch (RepositoryException e) {
      handleRepositoryException(e);
      retval = false;
    } 
    return retval;
  }
  
  public String[] getAllAgentIDs() {
    String[] retval = null;
    try {
      retval = this.agentIAQConfig.getAllAgentIDs();
    } catch (com.cisco.repository.RepositoryException e) {
      e.printStackTrace();
    } 
    return retval;
  }
  
  /**
   * Builds a relative name from an ID and type, e.g. 12 with TYPE_ESD gives "12-ESD"; an unknown
   * type gets no suffix, giving "12".
   */
  protected final String getLDAPID(int dataClassType, int ID) {
    StringBuffer nameToLookup = new StringBuffer(Integer.toString(ID));
    switch (dataClassType) {
      case TYPE_ESD:
        nameToLookup.append("-ESD");
        break;
      case TYPE_RESOURCE_GROUP:
        nameToLookup.append("-resourceGroup");
        break;
      case TYPE_SUPER_GROUP:
        nameToLookup.append("-superGroup");
        break;
    } 
    return nameToLookup.toString();
  }
  
  /**
   * Reads the four ESD attributes into a new data object; returns null on a repository failure.
   */
  private final EventServiceDeskData loadESDData(int ID) {
    EventServiceDeskData retval = null;
    try {
      this.ESDObject.setAttribute(NAME_AT, getLDAPID(TYPE_ESD, ID));
      this.ldapConfigRepo.loadConfiguration(this.ESDObject);
      String descName = (String)this.ESDObject.getAttribute("ciscoccnatdescname", STR_TYPE);
      String resourcePool = (String)this.ESDObject.getAttribute("ciscoccnatresourcepool", STR_TYPE);
      String resourceSelectCrit = (String)this.ESDObject.getAttribute("ciscoccnatresourceselectcriteria", STR_TYPE);
      String queueAlgo = (String)this.ESDObject.getAttribute("ciscoccnatqueuealgorithm", STR_TYPE);
      retval = new EventServiceDeskData(ID, descName, resourcePool, resourceSelectCrit, queueAlgo);
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
    return retval;
  }
  
  /**
   * Reads the group's stored order-pair DNs and deletes each pair entry; a missing group or a
   * failed delete is reported and ends the clean-up.
   */
  private final void clearAgentOrder(int resourceGroupID) {
    try {
      this.resourceGroupObject.setAttribute(NAME_AT, getLDAPID(TYPE_RESOURCE_GROUP, resourceGroupID));
      this.ldapConfigRepo.loadConfiguration(this.resourceGroupObject);
      Object[] agentList = this.resourceGroupObject.getAttributeMulti("ciscoccnatagentlist", STR_TYPE);
      int numAgents = (agentList != null) ? agentList.length : 0;
      deleteAgentOrders(agentList, numAgents);
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
  }
  
  /**
   * Deletes the order pairs of the first n agent order DNs. The first failed delete ends the loop.
   */
  private void deleteAgentOrders(Object[] orderDNs, int n) throws RepositoryException {
    // Each DN is cut to its agent ID and re-suffixed, since entries are deleted by relative name,
    // as writeAgentOrder created them.
    for (int i = 0; i < n; i++)
      this.ldapConfigRepo.deleteConfiguration(getAgentID((String)orderDNs[i]) + "-orderPair"); 
  }
  
  public AgentData[] getFreeAgents() {
    AgentData[] retval = null;
    try {
      retval = this.agentIAQConfig.getFreeAgents();
    } catch (com.cisco.repository.RepositoryException e) {
      e.printStackTrace();
    } 
    return retval;
  }
  
  private void populateData() {
    populateESDs();
    populateRGs();
    populateSGs();
  }
  
  /**
   * Counts the stored order-pair DNs without loading any agent data.
   */
  public int getNumAgentsInRG(int rgID) {
    int retval = 0;
    try {
      this.resourceGroupObject.setAttribute(NAME_AT, getLDAPID(TYPE_RESOURCE_GROUP, rgID));
      this.ldapConfigRepo.loadConfiguration(this.resourceGroupObject);
      Object[] agentList = this.resourceGroupObject.getAttributeMulti("ciscoccnatagentlist", STR_TYPE);
      retval = (agentList != null) ? agentList.length : 0;
    } catch (NoSuchObjectException e) {
      retval = 0;
    } catch (RepositoryException ex) {
      handleRepositoryException(ex);
    } 
    return retval;
  }
  
  /**
   * Prints a group and its agents; a null group, as getData returns for a missing one, prints
   * nothing.
   */
  private void printRG(ResourceGroupData rgd) {
    if (rgd == null)
      return; 
    System.out.println(rgd.getID() + " " + rgd.getDescName());
    AgentData[] adList = rgd.getAgentList();
    if (adList != null) {
      for (int i = 0; i < adList.length; i++)
        this.agentIAQConfig.printAgentData(adList[i]); 
    } else {
      System.out.println("No Agents.");
    } 
  }
  
  /**
   * Test: times creating group 925 with every free agent, then times resaving it without the last
   * agent, which takes the update path and clears and rewrites all order pairs.
   */
  private void runRGTest4() throws RepositoryException, com.cisco.repository.RepositoryException {
    System.out.println("-----------BEGIN RG TEST4-------------------");
    AgentData[] aList = this.agentIAQConfig.getFreeAgents();
    System.out.println("creating new large RG");
    int rgNum = 925;
    ResourceGroupData rgData = new ResourceGroupData(rgNum);
    rgData.setDescName("LargeRG");
    rgData.setAgentList(aList);
    Date d = new Date();
    long start = d.getTime();
    saveData(rgData);
    d = new Date();
    System.out.println("Time spent " + (d.getTime() - start));
    System.out.println("updating list");
    // Copies all but the last agent, so the dropped agent should show as free again afterwards.
    AgentData[] bList = new AgentData[aList.length - 1];
    int i;
    for (i = 0; i < aList.length - 1; i++)
      bList[i] = aList[i]; 
    System.out.println("Free agent should be " + aList[aList.length - 1].getUserID());
    rgData.setAgentList(bList);
    d = new Date();
    start = d.getTime();
    saveData(rgData);
    d = new Date();
    System.out.println("Time spent " + (d.getTime() - start));
  }
}
