package com.cisco.wf.admin.iaq;

import com.cisco.repository.RepositoryException;
import com.cisco.services.tracing.Trace;
import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wf.admin.iaq.util.AgentComparator;
import com.cisco.wf.admin.icd.AgentHome;
import com.cisco.wf.admin.icd.CSQHome;
import com.cisco.wf.admin.icd.CSQMatcher_crs30;
import com.cisco.wf.admin.icd.ResGrpHome;
import com.cisco.wf.admin.icd.SkillHome;
import com.cisco.wf.admin.icd.entity.ResourceBean;
import com.cisco.wf.admin.icd.entity.ResourceBean_crs30;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class DBIAQConfiguration {

    public final static int TYPE_CSD = 1;

    public final static int TYPE_RESOURCE = 2;

    public final static int TYPE_SKILL = 3;

    public final static int TYPE_RESOURCE_GROUP = 4;

    private final static int TYPE_SKILL_GROUP = 5;

    private final static int TYPE_LOCAL_DB = 1;

    private final static int TYPE_REMOTE_DB = 2;

    private final static String TABLE_NAME_CSQ = "ContactServiceQueue";

    private final static String TABLE_NAME_RESOURCE = "Resource";

    private final static String TABLE_NAME_RG = "ResourceGroup";

    private final static String TABLE_NAME_RSM = "ResourceSkillMapping";

    private final static String TABLE_NAME_SKILL = "Skill";

    private final static String TABLE_NAME_SG = "SkillGroup";

    public final static String MOST_SKILLED = "Most Skilled";

    public final static String LEAST_SKILLED = "Least Skilled";

    private String providerURL = null;

    private String dirContext = null;

    private String profile = null;

    private String identity;

    private String credentials;

    private String profileBase;

    private String userBase;

    private int dirType;

    private AgentICDConfig aic;

    // Connection to the local DB
    private Connection dbCon;

    private Connection dbCon2;

    private Connection dbCon3;

    private Connection dbCon4;

    private String driverName = "sun.jdbc.odbc.JdbcOdbcDriver";

    private String dbURL = "jdbc:odbc:CCR_development";

    // The account of the constructors that take no database settings: the settings (system
    // properties) com.cisco.wf.admin.iaq.db.user and com.cisco.wf.admin.iaq.db.password.
    private String dbUser = System.getProperty("com.cisco.wf.admin.iaq.db.user", "sa");

    private String dbPassword = System.getProperty("com.cisco.wf.admin.iaq.db.password", "");

    private CallableStatement csdDeleteStmt;

    private CallableStatement skillDeleteStmt;

    private CallableStatement rgDeleteStmt;

    private CallableStatement resourceDeleteStmt;

    private CallableStatement skillReqLookupStmt;

    private CallableStatement logoffASDRResolveStmt;

    private int profileID;

    private Connection dbConRemote;

    private String dbURLRemote = "jdbc:odbc:dsn_cra_hrdb";

    // Likewise com.cisco.wf.admin.iaq.rdb.user and com.cisco.wf.admin.iaq.rdb.password.
    private String dbUserRemote = System.getProperty("com.cisco.wf.admin.iaq.rdb.user", "sa");

    private String dbPasswordRemote = System.getProperty("com.cisco.wf.admin.iaq.rdb.password", "");

    private PreparedStatement checkRDBPrepStmt;

    private PreparedStatement updateFlagPrepStmt;

    private PreparedStatement updateFlagAllPrepStmt;

    private CallableStatement csdDeleteStmtRDB;

    private CallableStatement skillDeleteStmtRDB;

    private CallableStatement rgDeleteStmtRDB;

    private CallableStatement resourceDeleteStmtRDB;

    private boolean rdbExists = false;

    private boolean rdbRunning = false;

    private String rdbIPaddress = null;

    private AgentHome agentHome;

    private AgentHome agentHomeRDB;

    private CSQHome csqHome;

    private CSQHome csqHomeRDB;

    private SkillHome skillHome;

    private SkillHome skillHomeRDB;

    private ResGrpHome resGrpHome;

    private ResGrpHome resGrpHomeRDB;

    // Test methods for CSD
    // ---------------------------------------------------------------
    private void runCSDTest() {
        EventServiceDeskData csd1 = new EventServiceDeskData(0);
        EventServiceDeskData csd2 = new EventServiceDeskData(1);
        EventServiceDeskData csd3 = new EventServiceDeskData(0);
        System.out.println("Creating new CSDs");

        csd1.setDescName("boohoo hahahah");
        csd1.setAutoWork(true);
        csd1.setDescName("~sdlfkj jjj crapola~");
        csd1.setQueueAlgorithm("FIFO");
        csd1.setResourcePool("RG:5");
        csd1.setResourceSelectionCriteria("Take me first");
        csd1.setServiceLevel(1000);
        csd1.setServiceLevelPercentage(99);

        csd2.setAutoWork(false);
        csd2.setDescName("~some weird CSD~");
        csd2.setQueueAlgorithm("LIFO");
        csd2.setResourcePool("SK:bowling(1)-99;Java(3)-1;Sales(5)-85");
        csd2.setResourceSelectionCriteria("WTHIS");
        csd2.setServiceLevel(5);
        csd2.setServiceLevelPercentage(30);
        csd2.setID(1);

        csd3.setAutoWork(false);
        csd3.setDescName("CSD 3");
        csd3.setQueueAlgorithm("LIFO");
        csd3.setResourcePool("SK:");
        csd3.setResourceSelectionCriteria("dfasdfasdfasaa");
        csd3.setServiceLevel(69);
        csd3.setServiceLevelPercentage(50);
        csd3.setID(50);

        // Test saving CSD's.
        System.out.println(saveData(csd1, true));
        System.out.println(saveData(csd2, true));
        System.out.println(saveData(csd3, true));

        System.out.println("Listing all CSDs");
        GenericIAQData[] sdarray = getAllData(TYPE_CSD);
        for (int i = 0; i < sdarray.length; i++) {
            printCSD((EventServiceDeskData)sdarray[i]);
        }
    }

    private void runAgentDataTest() {
        AgentData ag3 = new AgentData("foxy", "Rick Fox", "1017", 17);
        ag3.setResourceGroupName("Lakers(72)");
        System.out.println(saveAgentData(ag3));
        ag3.setIAQExtension("1099");
        saveAgentData(ag3);
        System.out.println("Listing all agents");
        AgentData[] agdArray = getAllAgents(true);
        for (int i = 0; i < agdArray.length; i++) {
            printAgentData(agdArray[i]);
        }
    }

    private void runRGTest(int RGID) {
        AgentData[] agdArray = loadAgentsFromRG(RGID);
        for (int i = 0; i < agdArray.length; i++) {
            printAgentData(agdArray[i]);
        }
    }

    public CSQHome getCSQHomeRDB() {
        return csqHomeRDB;
    }

    public SkillHome getSkillHomeRDB() {
        return skillHomeRDB;
    }

    public ResGrpHome getResGrpHomeRDB() {
        return resGrpHomeRDB;
    }

    private boolean deleteAgentDataFromSpecifiedDB(AgentData ad, CallableStatement resourceDeleteStmtAll) {
        try {
            resourceDeleteStmtAll.setInt(1, ad.getNumericID());
            resourceDeleteStmtAll.execute();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    public AgentData[] loadAgentsWithSkill(int skillID, int cLvl) {
        // The competence level must lie in 0 to 10 inclusive; anything else returns null.
        if (cLvl >= 0 && cLvl <= 10) {
            int[] a = {skillID};
            int[] b = {cLvl};
            return loadAgentsWithSkill(a, b);
        } else {
            return null;
        }
    }

    private AgentData[] loadAgentsWithSkill(int[] skillArray, int[] cLvlArray) {
        AgentData[] retval = null;

        // Arrays must be non-empty and the same length; each skill pairs with the competence level
        // at the same index.
        if (skillArray.length != cLvlArray.length || skillArray.length == 0) {
            return retval;
        }

        // Starts from the agents with the first skill and keeps only IDs also found for each
        // further skill, an intersection; any empty or failed lookup returns null, not an empty
        // array.
        ArrayList theList = loadAgentIDsWithSkill(skillArray[0], cLvlArray[0]);
        if (theList == null || theList.size() == 0) {
            return retval;
        }
        for (int i = 1; i < skillArray.length; i++) {
            ArrayList nextList = loadAgentIDsWithSkill(skillArray[i], cLvlArray[i]);
            if (nextList == null || nextList.size() == 0) {
                return retval;
            }
            // Iterates a snapshot copy so entries can be removed from theList while looping.
            // Example: {a,b,c} against {b,c,d} leaves {b,c}.
            int origLength = theList.size();
            String[] checkList = new String[origLength];
            theList.toArray(checkList);
            for (int j = 0; j < origLength; j++) {
                if (!nextList.contains(checkList[j])) {
                    theList.remove(theList.indexOf(checkList[j]));
                }
            }

        }
        retval = new AgentData[theList.size()];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = getAgentData(theList.get(i).toString());
        }
        return retval;
    }

    // Test methods for skills
    // ---------------------------------------------------------------
    private void runSkillTest() {
        SkillData sd = new SkillData(99, "Shitting");
        SkillData sd2 = new SkillData(99, "crapping");
        System.out.println("Creating new skill - 'shitting'");
        System.out.println(saveData(sd, true));
        System.out.println("Reading skill - 'shitting'");
        printSkill((SkillData)getData(TYPE_SKILL, 1));
        System.out.println("Creating new skill - 'crapping'");
        System.out.println(saveData(sd2, true));
        deleteData(TYPE_SKILL, 11);
        System.out.println("Listing all skills");
        GenericIAQData[] sdarray = getAllData(TYPE_SKILL);
        for (int i = 0; i < sdarray.length; i++) {
            printSkill((SkillData)sdarray[i]);
        }
    }

    private void runExpEvalTest(String expression) {
        System.out.println(expression);
        AgentData[] agents = evaluateExpression(expression);
        for (int i = 0; i < agents.length; i++) {
            printAgentData(agents[i]);
        }
        System.out.println("Found " + agents.length + " agents");
    }

    public static void main(String[] argv) throws Exception {
        LDAPConfig lc = new LDAPConfig();
        LDAPIAQWebConfig iwc = lc.createLDAPIAQWebConfig();
        DBIAQConfiguration dbc = iwc.getDBIAQConfiguration();
        dbc.synchAgentData();
    }

    private void printResultsTable(ResultSet rs) throws SQLException {
        ResultSetMetaData metadata = rs.getMetaData();
        int numcols = metadata.getColumnCount();
        String[] labels = new String[numcols];
        for (int i = 0; i < numcols; i++) {
            labels[i] = metadata.getColumnLabel(i + 1);
        }

        int numResults = 0;
        while (rs.next()) {
            System.out.println("----- record " + numResults + " -------");
            for (int i = 0; i < numcols; i++) {
                String temp = rs.getString(labels[i]);
                if (temp != null) {
                    System.out.println(labels[i] + ": " + temp);
                } else {
                    System.out.println(labels[i] + " had no value");
                }
            }
            System.out.println("----------------------------");
            System.out.println();
        }

    }

    /**
     * Generates a list of of all ID's of a particular type of object
     * 
     * @param dataClassType -
     *            one of TYPE_CSD, TYPE_SKILL, or TYPE_RESOURCE_GROUP
     * @return an integer array containing the ID's, or an empty array of
     *         length 0
     */
    public int[] listAllID(int dataClassType) {
        int[] retval = null;
        GenericIAQData[] gid = getAllData(dataClassType);
        // A null from getAllData, for an unknown type or a failed read, becomes an empty array.
        retval = new int[gid == null ? 0 : gid.length];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = gid[i].getID();
        }
        return retval;
    }

    /**
     * Creates an array of AgentData objects from a list of 'Resource' records.
     * 
     * @param resources -
     *            the ResourceBean records to convert
     * @return an array of AgentData, one per record
     */
    protected AgentData[] makeAgentDataFromResources(ArrayList resources) throws SQLException {
        AgentData[] agents = new AgentData[resources.size()];
        for (int i = 0; i < resources.size(); i++) {
            ResourceBean res = (ResourceBean)resources.get(i);
            agents[i] = ResourceBean_crs30.makeAgentData(res, this);
        }
        return agents;
    }

    /**
     * Deletes this agent from the local DB and, if the local delete succeeded,
     * from the RDB (if available). If the RDB delete fails, the Resource and
     * ResourceSkillMapping tables are flagged for data synch.
     * 
     * @param ad
     *            The non-null populated agent data
     */
    public void deleteAgentData(AgentData ad) {
        boolean retval = true;
        boolean retvalRDB = true;

        retval = deleteAgentDataFromSpecifiedDB(ad, resourceDeleteStmt);

        // The RDB delete is tried only after a successful local delete, so a local failure never
        // touches the RDB and never sets a synch flag.
        if (retval && rdbExists && rdbRunning) {
            retvalRDB = deleteAgentDataFromSpecifiedDB(ad, resourceDeleteStmtRDB);
        }

        // A failed RDB delete flags both Resource and ResourceSkillMapping, because removing a
        // resource also affects its skill mappings.
        if (!retvalRDB) {
            updateDataSynchFlag(new String(TABLE_NAME_RESOURCE));
            updateDataSynchFlag(new String(TABLE_NAME_RSM));
        }
    }

    /**
     * Calls the Resource Group Config Server to get a list of all agents, and
     * calls the DB method to get list of all agents. Then compares LDAP to db.
     * <ul>
     * <li>deletes dbrecords which don't exist on LDAP record IDs.
     * <li>saves LDAP records that don't exist in db for agents we have db
     * <li>compares db agent against each LDAP agent, return list of our agents
     * which changed.
     * </ul>
     * In the returned Vector, each AgentData has its agentState field set to
     * updated (3) or removed (2).
     * 
     * @return <code>Vector</code> List of agents which were removed or
     *         updated because of changes from LDAP, or null if LDAP has no
     *         agents
     */
    public Vector synchAgentData() {
        // Re-checks the RDB before each synch so the save and delete paths below see a current
        // rdbRunning.
        initRDB();

        AgentData latest[], existing[];
        Vector updatedAgents = new Vector();
        boolean save;
        int numDeleted = 0;

        try {
            ((Trace)AdminTrace.debug).println("Begin read from LDAP");
            // A RepositoryException here or in the loops is logged and the agents gathered so far
            // are still returned.
            latest = aic.getAllAgents();
            ((Trace)AdminTrace.debug).println("Got from LDAP records: " + latest.length);

            ((Trace)AdminTrace.debug).println("Begin read from DB");
            // Skills are not read; only user ID, extension and full name are compared.
            existing = getAllAgents(false);
            ((Trace)AdminTrace.debug).println("Got from DB records: " + existing.length);

            // An empty LDAP list removes every DB agent and returns null, not a Vector, and the
            // removed agents are not reported.
            if (latest.length == 0) {
                for (int k = 0; k < existing.length; k++) {
                    ((Trace)AdminTrace.debug).println("Deleting agent " + existing[k].getUserID());
                    deleteAgentData(existing[k]);
                }
                return null; // no agents to updateAgent
            }

            /*
             * For each latest(LDAP) agent, check it with each existing(db)
             * agent. If the record exists in the db and its extension or full
             * name changed, update the db record. If it doesn't exist in the
             * db, save it as a new record.
             */

            for (int i = 0; i < latest.length; i++) {
                save = true;
                for (int j = 0; j < existing.length; j++) {

                    if (latest[i].getUserID().equals(existing[j].getUserID())) // is
                                                                                // this
                                                                                // existing
                                                                                // agent
                                                                                // in
                                                                                // LDAP?
                    {
                        // updates to extension and fullname are only allowed
                        // via this mechanism
                        if (!latest[i].getIAQExtension().equals(existing[j].getIAQExtension())
                                || (latest[i].getFullName().length() > 0 && !latest[i].getFullName().trim().equals(
                                        existing[j].getFullName()))) {
                            // Re-reads the full DB record so skills and other fields survive; only
                            // extension and trimmed full name come from LDAP.
                            AgentData changedAgent = getAgentData(latest[i].getUserID());
                            changedAgent.setIAQExtension(latest[i].getIAQExtension());
                            changedAgent.setFullName(latest[i].getFullName().trim());
                            saveAgentData(changedAgent);
                            // agent updated
                            changedAgent.setAgentState(3);
                            updatedAgents.add(changedAgent);
                            ((Trace)AdminTrace.debug).println("updated agent " + existing[j].getUserID());
                        }
                        save = false;
                        break;
                    }
                }
                if (save) {
                    // this LDAP agent does not exist in our db
                    saveAgentData(latest[i]);
                    ((Trace)AdminTrace.debug).println("saved new agent " + latest[i].getUserID());
                }
            }
            /*
             * Now for each user id in db that wasn't found in LDAP, delete this
             * agent
             */
            for (int k = 0; k < existing.length; k++) {
                for (int m = 0; m < latest.length; m++) {
                    if (latest[m].getUserID().equals(existing[k].getUserID())) {
                        break;
                    }
                    // Reached only when the last LDAP entry also failed to match, which means the
                    // DB agent is missing from LDAP; latest is non-empty here, so the loop runs at
                    // least once.
                    if (m == latest.length - 1) {
                        ((Trace)AdminTrace.debug).println("Deleting agent " + existing[k].getUserID());
                        numDeleted++;
                        deleteAgentData(existing[k]);
                        // agent removed
                        existing[k].setAgentState(2);
                        updatedAgents.add(existing[k]);
                    }
                }
            }
        } catch (RepositoryException e) {
            AdminTrace.log(AdminTrace.error, "", e);
        }

        ((Trace)AdminTrace.debug).println(
                "synchAgentData() completed. Deleted: " + numDeleted + " Updated: " + updatedAgents.size());
        return updatedAgents;
    }

    public void runTests(String[] input) throws SQLException {
        runModifyTest();

    }

    private final void printAgentData(AgentData ad) {
        if (ad != null) {
            System.out.println("---- Agent ----");
            System.out.println(ad.getUserID() + "(" + ad.getNumericID() + "): " + ad.getFullName());
            System.out.println(ad.getAutoAvailable() + " at " + ad.getIAQExtension());
            System.out.println(ad.getOrder() + ": " + ad.getResourceGroupName());

            System.out.println("usertype: " + ad.getType());
            String[] tmpSL = ad.getSkillList();
            if (tmpSL.length > 0) {
                for (int i = 0; i < tmpSL.length; i++) {
                    System.out.println(tmpSL[i] + " ");
                }
            } else {
                System.out.println("Empty Skill List");
            }

        }
    }

    private void updateDataSynchFlag(String tableName) {
        try {
            updateFlagPrepStmt.setString(1, tableName);
            updateFlagPrepStmt.executeUpdate();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets a list of all sub-objects of the given class type in the local DB.
     * 
     * @param dataClassType
     * @return an array of sub-objects of the given class type, or null if the
     *         type is unknown or the DB read fails
     */
    public GenericIAQData[] getAllData(int dataClassType) {

        try {
            ArrayList list = null;
            if (dataClassType == TYPE_SKILL) {
                list = skillHome.readAll();
            } else if (dataClassType == TYPE_RESOURCE_GROUP) {
                list = resGrpHome.readAll();
            } else if (dataClassType == TYPE_CSD) {
                list = csqHome.readAll();
            } else {
                return null;
            }

            // The homes' lists must hold GenericIAQData subtypes or toArray throws
            // ArrayStoreException.
            GenericIAQData[] retval = new GenericIAQData[list.size()];
            list.toArray(retval);
            return retval;
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "getAllData dataClassType=" + dataClassType, e);
            return null;
        }
    }

    /**
     * Deletes the corresponding object specified by dataClassType and ID from
     * the local DB and, if the local delete succeeded, from the RDB (if
     * available). If the RDB delete fails, the related tables are flagged for
     * data synch.
     * <p>
     * Possible values for dataClassType are: <strong>TYPE_CSD </strong>
     * corresponding to a CSD; <strong>TYPE_SKILL </strong> corresponding to a
     * Skill; <strong>TYPE_RESOURCE_GROUP </strong> corresponding to a Resource
     * Group
     * 
     * @param dataClassType
     *            one of the 3 values above
     * @param ID
     *            the objectID corresponding to the object being deleted
     */
    public void deleteData(int dataClassType, int ID) {

        boolean retval = true;
        boolean retvalRDB = true;

        retval = deleteDataFromSpecifiedDB(dataClassType, ID, TYPE_LOCAL_DB);

        if (retval && rdbExists && rdbRunning) {
            retvalRDB = deleteDataFromSpecifiedDB(dataClassType, ID, TYPE_REMOTE_DB);
        }

        // retvalRDB stays true unless the remote delete was tried and failed, so flags are set
        // only for a real RDB failure.
        if (!retvalRDB) {
            switch (dataClassType) {
                case TYPE_CSD:
                    // A CSD delete also touches skill groups, so both tables are flagged.
                    updateDataSynchFlag(new String(TABLE_NAME_SG));
                    updateDataSynchFlag(new String(TABLE_NAME_CSQ));
                    break;

                case TYPE_SKILL:
                    // A skill delete touches skill groups and resource skill mappings, so all
                    // three are flagged.
                    updateDataSynchFlag(new String(TABLE_NAME_SKILL));
                    updateDataSynchFlag(new String(TABLE_NAME_SG));
                    updateDataSynchFlag(new String(TABLE_NAME_RSM));
                    break;

                case TYPE_RESOURCE_GROUP:
                    updateDataSynchFlag(new String(TABLE_NAME_RG));
                    break;
            }
        }
    }

    public boolean saveAgentData(AgentData[] agtDataList) {
        // A null list saves nothing and returns true; the result is false if any single save
        // failed, and all are still tried.
        int LENGTH = (agtDataList != null ? agtDataList.length : 0);

        boolean retval = true;
        boolean tempval = false;
        for (int i = 0; i < LENGTH; i++) {
            tempval = saveAgentData(agtDataList[i]);
            retval = retval && tempval;
        }
        return retval;
    }

    public boolean saveAgentData(AgentData agent) {
        AgentHome.ResultId r = null;

        try {
            // -1, -1 lets the local DB assign the IDs; the same IDs go to the RDB save so both
            // stores keep matching keys.
            r = agentHome.save(agent, -1, -1);
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "saveAgentData " + agent.getUserID(), e);
            return false;
        }
        // Checks only rdbRunning; the result reports the local save alone, an RDB failure just
        // flags tables for synch.
        if (!rdbRunning) {
            return true;
        }
        try {
            agentHomeRDB.save(agent, r.resId, r.rsmId);
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "saveAgentDataRDB " + agent.getUserID(), e);
            updateDataSynchFlag(new String(TABLE_NAME_RESOURCE));
            updateDataSynchFlag(new String(TABLE_NAME_RSM));
        }
        return true;
    }

    /**
     * Picks the local or remote delete statement by type; an unknown class type returns false,
     * which the caller sees as a local failure.
     */
    private boolean deleteDataFromSpecifiedDB(int dataClassType, int ID, int dbType) {
        boolean retval = true;
        CallableStatement stmt = null;
        switch (dataClassType) {
            case TYPE_CSD:
                if (dbType == TYPE_LOCAL_DB) {
                    stmt = csdDeleteStmt;
                }
                else if (dbType == TYPE_REMOTE_DB) {
                    stmt = csdDeleteStmtRDB;
                }
                break;
            case TYPE_SKILL:
                if (dbType == TYPE_LOCAL_DB) {
                    stmt = skillDeleteStmt;
                }
                else if (dbType == TYPE_REMOTE_DB) {
                    stmt = skillDeleteStmtRDB;
                }
                break;
            case TYPE_RESOURCE_GROUP:
                if (dbType == TYPE_LOCAL_DB) {
                    stmt = rgDeleteStmt;
                }
                else if (dbType == TYPE_REMOTE_DB) {
                    stmt = rgDeleteStmtRDB;
                }
                break;
            default:
                return false;
        }

        try {
            stmt.setInt(1, ID);
            stmt.execute();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return retval;

    }

    /**
     * Reads the agent with the given user ID from the local DB. Returns null
     * if the DB read fails.
     */
    public AgentData getAgentData(String userID) {
        ResourceBean res = null;
        try {
            res = agentHome.readById(userID);
            return ResourceBean_crs30.makeAgentData(res, this);

        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "getAgentData " + userID, e);
            return null;
        }
    }

    private void runAgentLoadTest() {
        AgentData[] adList = getAllAgents(true);
        int adListLength = (adList == null ? 0 : adList.length);
        System.out.println("Found " + adListLength + " agents, now saving them back.");
        for (int i = 0; i < adListLength; i++) {
            adList[i].setOrder(i);
        }
        saveAgentData(adList);
        System.out.println("Done saving all agents back");
    }

    private void runAllAgentTest() throws RepositoryException {
        AgentData[] retval = null;
        retval = aic.getAllAgents();
        for (int i = 0; i < retval.length; i++) {
            aic.printAgentData(retval[i]);
        }
        final String[] ids = aic.getAllAgentIDs();
        for (int i = 0; i < ids.length; i++) {
            System.out.println(ids[i]);
        }
    }

    private void runModifyTest() throws SQLException {
        GenericIAQData[] gid = null;
        gid = getAllData(TYPE_RESOURCE_GROUP);
        for (int i = 0; i < gid.length; i++) {
            ResourceGroupData rgData = (ResourceGroupData)gid[i];
            printRG(rgData);
            rgData.setDescName(rgData.getDescName() + "+_");
            saveResGrpData(rgData);
        }

        gid = getAllData(TYPE_RESOURCE_GROUP);
        for (int i = 0; i < gid.length; i++) {
            ResourceGroupData rgData = (ResourceGroupData)gid[i];
            printRG(rgData);
        }
        GenericIAQData[] gid2 = null;
        gid2 = getAllData(TYPE_SKILL);
        for (int i = 0; i < gid2.length; i++) {
            SkillData skData = (SkillData)gid2[i];
            printSkill(skData);
            skData.setDescName(skData.getDescName() + "_+");
            saveSkillData(skData);
        }

        gid2 = getAllData(TYPE_SKILL);
        for (int i = 0; i < gid2.length; i++) {
            SkillData skData = (SkillData)gid2[i];
            printSkill(skData);
        }
    }

    public AgentHome getAgentHomeRDB() {
        return agentHomeRDB;
    }

    private void initRDB() {
        System.out.println("-------inside initRDB()");
        // checkRDBExistence also sets rdbExists and rdbIPaddress itself; on an exception it
        // returns false and leaves them unchanged.
        rdbExists = checkRDBExistence();
        if (rdbExists) {
            rdbRunning = getRDBStatus();
        }

        // Only when the RDB both exists and answers are the remote statements and homes built;
        // otherwise every table is flagged for data synch so a later synch can catch up.
        if (rdbExists && rdbRunning) {
            System.out.println("initRDB() begins .......");
            try {
                Class.forName(driverName);
                if (dbConRemote != null) {
                    try {
                        dbConRemote.close();
                    } catch (SQLException ce) {
                        ce.printStackTrace();
                    }
                }
                dbConRemote = DriverManager.getConnection(dbURLRemote, dbUserRemote, dbPasswordRemote);
                // Same calls as the local deletes, bound to the same profile ID as parameter 2.
                csdDeleteStmtRDB = dbConRemote.prepareCall("{ call deleteCSD(?,?) }");
                csdDeleteStmtRDB.setInt(2, profileID);
                skillDeleteStmtRDB = dbConRemote.prepareCall("{ call deleteSkill( ?,? ) }");
                skillDeleteStmtRDB.setInt(2, profileID);
                rgDeleteStmtRDB = dbConRemote.prepareCall("{ call deleteRG( ?,? ) }");
                rgDeleteStmtRDB.setInt(2, profileID);
                resourceDeleteStmtRDB = dbConRemote.prepareCall("{ call deleteResource( ?,? ) }");
                resourceDeleteStmtRDB.setInt(2, profileID);
                agentHomeRDB = new AgentHome(dbConRemote, dbConRemote, profileID);
                csqHomeRDB = new CSQHome(dbConRemote, dbConRemote, profileID);
                skillHomeRDB = new SkillHome(dbConRemote, profileID);
                resGrpHomeRDB = new ResGrpHome(dbConRemote, profileID);

            } catch (Exception e) {
                System.out.println("initRDB() error: " + e.getMessage());
                e.printStackTrace();
                rdbRunning = false;
                flagAllForDataSynch();
            }
        } else {
            System.out.println("initRDB(): RDB doesn't exist or is not running");
            flagAllForDataSynch();
        }
    }

    /**
     * Flags every table for data synch; a failure is only printed.
     */
    private void flagAllForDataSynch() {
        try {
            updateFlagAllPrepStmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the constructor to finish bean setup.
     * Uses the LDAP config properties.
     */
    private void init() {
        initAgentConfig();
        initDB();
    }

    private boolean getRDBStatus() {
        int exitValue = -1;
        boolean rdbUp = false;
        boolean retval = false;
        System.out.println("pinging RDB server " + rdbIPaddress);
        // Exit values: 0 ok, 1 error, 2 host not found, 3 timeout; only 0 goes on to query the DB.
        exitValue = new CRSpingJNI().doCRSping(rdbIPaddress);
        System.out.println("CRSpingJNI().doCRSping exit value = " + exitValue);
        System.out.println("...... 0=ok, 1=error, 2=host not found, 3=timeout");
        if (exitValue == 0) {
            System.out.println("getRDBStatus(): " + "Server " + rdbIPaddress + " is up.");
            rdbUp = pingDB();
            if (rdbUp) {
                System.out.println("getRDBStatus(): " + "DB on server " + rdbIPaddress + " is up.");
                retval = true;
            }
            else {
                System.out.println("getRDBStatus(): " + "DB on server " + rdbIPaddress + " is down.");
                retval = false;
            }
        }
        else {
            System.out.println("getRDBStatus(): " + "Server " + rdbIPaddress + " is down.");
            retval = false;
        }
        return retval;
    }

    public AgentHome getAgentHome() {
        return agentHome;
    }

    public GenericIAQData getData(int dataClassType, int ID) {
        GenericIAQData retval = null;
        try {
            if (dataClassType == TYPE_CSD) {
                retval = csqHome.readById(ID);
            } else if (dataClassType == TYPE_SKILL) {
                retval = skillHome.readById(ID);
            } else if (dataClassType == TYPE_RESOURCE_GROUP) {
                retval = resGrpHome.readById(ID);
            }
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "getData dataClassType=" + dataClassType + " ID=" + ID, e);
        }
        return retval;
    }

    /**
     * Dynamically determines the type of object being saved and then attempts
     * to save it in both the local and remote DB (if available).
     * 
     * @return <code>boolean</code> <code>true</code> indicates that the local
     *         DB save succeeded
     */
    public boolean saveData(GenericIAQData dataObj) {
        return saveData(dataObj, false);
    }

    /**
     * Dynamically determines the type of object being saved and then attempts
     * to save it in both the local and remote DB (if available).
     * 
     * @param dataObj
     *            the object to save in this DB
     * @param createOnly
     *            if true, the object's ID is reset so that it is saved as a
     *            new record
     * @return <code>boolean</code> <code>true</code> indicates that the local
     *         DB save succeeded
     */
    public boolean saveData(GenericIAQData dataObj, boolean createOnly) {
        boolean retval = true;

        if (dataObj == null) {
            retval = false;
        }
        else {
            // createOnly forces ID -1, which the save paths treat as a new record.
            if (createOnly) {
                dataObj.setID(-1);
            }
            try {
                if (dataObj instanceof SkillData) {
                    saveSkillData((SkillData)dataObj);
                } else if (dataObj instanceof ResourceGroupData) {
                    saveResGrpData((ResourceGroupData)dataObj);
                } else if (dataObj instanceof EventServiceDeskData) {
                    saveCSQData((EventServiceDeskData)dataObj);
                }
                retval = true;
            } catch (SQLException e) {
                AdminTrace.log(AdminTrace.error, "saveData " + dataObj.getDescName(), e);
                retval = false;
            }
        }

        return retval;
    }

    public final SkillData loadSkillData(int ID) {
        try {
            return skillHome.readById(ID);
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "skillHome.readById: " + ID, e);
            return null;
        }
    }

    // Does nothing; always returns -1
    protected int writeConvertedRGData(ResourceGroupData rgData) {
        int newIDToUse = -1;
        return newIDToUse;
    }

    public ArrayList evaluateExpressionOrdered(String expression, String selectionCrit) {
        AgentData[] matched = evaluateExpression(expression);
        return sortBySelectionCrit(expression, selectionCrit, matched);

    }

    private void runDescriptionTest(int ID) {
        System.out.println(getDescription(TYPE_RESOURCE_GROUP, ID));
        System.out.println(getDescription(TYPE_CSD, ID));
        System.out.println(getDescription(TYPE_SKILL, ID));

    }

    private void runListAllTest() {
        System.out.println("----------- Listing all CSD ID's ----------");
        int[] ids = listAllID(TYPE_CSD);
        StringBuffer idBuff = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            idBuff.append(ids[i]).append(" ");
        }
        System.out.println(idBuff.toString());
        System.out.println("----------- Getting all CSD's ----------");
        GenericIAQData[] temp = getAllData(TYPE_CSD);
        for (int i = 0; i < temp.length; i++) {
            printCSD((EventServiceDeskData)temp[i]);
        }
        System.out.println("Listing all RG's");
        GenericIAQData[] gid;
        gid = getAllData(TYPE_RESOURCE_GROUP);
        for (int i = 0; i < gid.length; i++) {
            printRG((ResourceGroupData)gid[i]);
        }
    }

    /**
     * Gets an array of AgentData objects read from the local DB, with their
     * skills populated.
     * 
     * @return an array of AgentData objects, or null if the DB read fails
     */
    public AgentData[] getAllAgents() {
        return getAllAgents(true);
    }

    /**
     * Gets an array of AgentData objects read from the local DB.
     * 
     * @param readSkill true to also read the skills of each agent
     * @return an array of AgentData objects, or null if the DB read fails
     */
    public AgentData[] getAllAgents(boolean readSkill) {
        ArrayList list = null;

        try {
            list = agentHome.readAll(readSkill);
            return makeAgentDataFromResources(list);
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "getAllAgents()", e);
            return null;
        }
    }

    public int getProfileID() {
        return profileID;
    }

    private void initAgentConfig() {
        try {
            aic = new AgentICDConfig(providerURL, identity, credentials, profileBase, userBase);
        } catch (RepositoryException ex) {
            AdminTrace.log(AdminTrace.error, "initAgentConfig: " + providerURL, ex);
        }
    }

    private ArrayList loadAgentIDsWithSkill(int skillID, int cLvl) {
        // the stored procedure returns the login IDs of the agents having the
        // skill at the required competence level
        try {
            skillReqLookupStmt.setInt(1, skillID);
            skillReqLookupStmt.setInt(2, cLvl);
            ResultSet rs = skillReqLookupStmt.executeQuery();
            ArrayList al = new ArrayList();
            while (rs.next()) {
                // Returns login IDs as strings; null on a SQL error, which callers treat like no
                // match.
                al.add(rs.getString("resourceLoginID"));
            }
            return al;
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "loadAgentIDsWithSkill: " + skillID, e);
            return null;
        }
    }

    private final void printSkill(SkillData sd) {
        if (sd != null) {
            System.out.println(sd.getID() + " " + sd.getDescName());
        }
    }

    public String testDBConnection() {
        try {
            // Returns the server's version text, or null if there is no row or the query fails.
            PreparedStatement stmt = dbCon.prepareStatement("select @@version");
            ResultSet rs = stmt.executeQuery();
            String version = null;
            if (rs.next()) {
                version = rs.getString(1);
            }
            stmt.close();
            return version;
        } catch (SQLException e) {
            return null;
        }
    }

    public String getDescription(int dataClassType, int ID) {
        GenericIAQData data = getData(dataClassType, ID);
        // A missing record or failed read gives an empty string.
        if (data == null) {
            return "";
        } else {
            return data.getDescName();
        }
    }

    public AgentData[] evaluateExpression(String expression) {
        // "RG:" must be followed by a decimal group ID; a non-number throws NumberFormatException
        // and a negative ID gives null.
        if (expression.startsWith("RG:")) {
            int rgID = Integer.parseInt(expression.substring("RG:".length()));
            return loadAgentsFromRG(rgID);
        } else {
            // match against the agent records in the DB
            AgentData[] allAgents = getAllAgents(true);
            return CSQMatcher_crs30.matchAllResToCSQExpr(allAgents, expression);
        }
    }

    public AgentData[] loadAgentsFromRG(int rgID) {
        // Negative group IDs return null without a DB read.
        if (rgID < 0) {
            return null;
        }
        ArrayList list = null;
        try {
            list = agentHome.readByResGrp(rgID);
            return makeAgentDataFromResources(list);
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "loadAgentsFromRG=" + rgID, e);
            return null;
        }
    }

    /**
     * Creates a new DBIAQConfiguration object, loading it with default property
     * values for the LDAP server.
     */
    public DBIAQConfiguration() {
        this(new LDAPConfig());
    }

    /**
     * Creates a new LDAPConfigLite configuration object and uses it.
     * @param useLdapLite not used
     */
    public DBIAQConfiguration(boolean useLdapLite) {
        this(new LDAPConfigLite(true));
    }

    /**
     * Sets this config according to the LDAPConfig object provided
     */
    public DBIAQConfiguration(LDAPConfig lc) {
        setLDAPSettings(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(), lc.getCCNAPPS_PROFILE(), lc.getMGR_DN(), lc.getMGR_PW(),
                lc.getPROFILE_BASE(), lc.getUSERBASE(), lc.getSERVER_TYPE());
        // define the DB stuff
        driverName = lc.getHistJDBCDriver();
        dbURL = lc.getHistURL();
        dbUser = lc.getHistUID();
        dbPassword = lc.getHistPWD();

        dbURLRemote = lc.getHistServerURL();
        dbUserRemote = lc.getHistServerUID();
        dbPasswordRemote = lc.getHistServerPWD(false);

        init();
    }

    /**
     * Loads provided LDAP parameters, then stores the given JDBC values
     *
     * @param lc LDAP server configuration
     * @param driverName the name of the JDBC driver
     * @param dbURL the URL to access the driver
     * @param dbUser for DB authentication
     * @param dbPassword for DB authentication
     */
    public DBIAQConfiguration(LDAPConfig lc, String driverName, String dbURL, String dbUser, String dbPassword) {
        // Stores the given JDBC values before init so the local connections use them.
        setLDAPSettings(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(), lc.getCCNAPPS_PROFILE(), lc.getMGR_DN(), lc.getMGR_PW(),
                lc.getPROFILE_BASE(), lc.getUSERBASE(), lc.getSERVER_TYPE());
        this.driverName = driverName;
        this.dbURL = dbURL;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        init();
    }

    public DBIAQConfiguration(LDAPConfigLite lc) {
        this(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(), lc.getCCNAPPS_PROFILE(), lc.getMGR_DN(), lc.getMGR_PW(),
                lc.getPROFILE_BASE(), lc.getUSERBASE(), lc.getSERVER_TYPE());
    }

    /**
     * Instantiates an instance of this class from the given LDAP settings and
     * connects to the local database using the current JDBC settings.
     */
    public DBIAQConfiguration(String providerURL, String dirContext, String profile, String identity, String credentials,
            String profileBase, String userBase, int dirType) {
        setLDAPSettings(providerURL, dirContext, profile, identity, credentials, profileBase, userBase, dirType);
        init();
    }

    /**
     * Stores the LDAP settings; the constructors call it before init, which uses them.
     */
    private void setLDAPSettings(String providerURL, String dirContext, String profile, String identity,
            String credentials, String profileBase, String userBase, int dirType) {
        this.providerURL = providerURL;
        this.dirContext = dirContext;
        this.profile = profile;
        this.identity = identity;
        this.credentials = credentials;
        this.profileBase = profileBase;
        this.userBase = userBase;
        this.dirType = dirType;
    }

    /**
     * Same as DBIAQConfiguration(LDAPConfig), and if writeData is true also
     * connects to the RDB, or flags all tables for data synch when the RDB
     * doesn't exist or is not running.
     * 
     * @param lc The LDAP configuration used to connect to the datastore
     * @param writeData boolean true to write to backup DB as well
     */
    public DBIAQConfiguration(LDAPConfig lc, boolean writeData) {
        this(lc);
        // Without writeData the RDB flags stay false until synchAgentData calls initRDB.
        if (writeData) {
            System.out.println("DBIAQConfiguration: WriteData is true");
            initRDB();
        } else {
            System.out.println("DBIAQConfiguration: WriteData is false");
        }
    }

    /**
     * Calls the logoff_ASDR_resolve stored procedure for the given time range.
     *
     * @param startTime long time in milliseconds
     * @param logoffTime long time in milliseconds
     */
    public void resolveLOGOFFASDRs(long startTime, long logoffTime) {
        Timestamp starttime = new Timestamp(startTime);
        Timestamp logofftime = new Timestamp(logoffTime);
        try {
            logoffASDRResolveStmt.setTimestamp(1, starttime);
            logoffASDRResolveStmt.setTimestamp(2, logofftime);
            // Runs on the shared fourth connection; any failure is printed and ignored.
            logoffASDRResolveStmt.executeQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Date and timstamp formatter
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static void dump(String msg) {
        System.out.println(dateFormat.format(new Date()) + ": " + msg);
    }

    public CSQHome getCSQHome() {
        return csqHome;
    }

    public SkillHome getSkillHome() {
        return skillHome;
    }

    public ResGrpHome getResGrpHome() {
        return resGrpHome;
    }

    /**
     * Reads the active remote DB address; the first row wins and its first column is the IP that
     * getRDBStatus pings.
     */
    private boolean checkRDBExistence() {
        try {
            ResultSet rdbRS = checkRDBPrepStmt.executeQuery();
            // does the remote DB exist?
            if (rdbRS.next()) {
                rdbExists = true;
                rdbIPaddress = rdbRS.getString(1);
                System.out.println("RDB exists: " + rdbIPaddress);
            } else {
                rdbExists = false;
                rdbIPaddress = null;
                System.out.println("RDB does not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return rdbExists;
    }

    private boolean pingDB() {
        boolean retval = false;
        int oldLoginTimeout = 0;
        Connection rdbCon = null;
        PreparedStatement dummyStmt = null;
        ResultSet rs = null;
        int serverType = -1;

        try {
            Class.forName(driverName);
            // setting DB login timeout 5 sec
            oldLoginTimeout = DriverManager.getLoginTimeout();
            // The login timeout is global to DriverManager, so it is saved and put back; on an
            // exception it is left at 5 seconds.
            DriverManager.setLoginTimeout(5);

            // This probe connection is closed in the finally block below.
            rdbCon = DriverManager.getConnection(dbURLRemote, dbUserRemote, dbPasswordRemote);
            dummyStmt = rdbCon.prepareStatement("select servertype from dbinfo");
            // DB query timeout 5 sec
            dummyStmt.setQueryTimeout(5);

            rs = dummyStmt.executeQuery();
            if (rs.next()) {
                serverType = rs.getInt(1);
                // Only a server type of 1 counts as the RDB; any other value means the address
                // points back at a CRS server and the RDB is treated as down.
                if (serverType == 1) {
                    retval = true;
                    System.out.println("pingRDB() success.  " + "Server type is RDB.");
                } else {
                    retval = false;
                    System.out.println("pingRDB() success, but server type is CRS server.");
                }
            } else {
                retval = false;
                System.out.println("pingRDB() fails.");
            }

            // resetting the DB login timeout to its previous value
            DriverManager.setLoginTimeout(oldLoginTimeout);

        } catch (Exception e) {
            System.out.println("pingRDB() error: " + e.getMessage());
            return false;
        } finally {
            try {
                if (rdbCon != null) {
                    rdbCon.close();
                }
            } catch (SQLException ce) {
                ce.printStackTrace();
            }
        }

        return retval;
    }

    // Establish the initial connection to the database
    private void initDB() {
        try {
            // Load the JDBC driver
            Class.forName(driverName);
            // Connect to the database
            dbCon = DriverManager.getConnection(dbURL, dbUser, dbPassword);
            // Four separate local connections: the homes read on one while writing on another, and
            // the skill lookup and logoff resolve run on a fourth.
            dbCon2 = DriverManager.getConnection(dbURL, dbUser, dbPassword);
            dbCon3 = DriverManager.getConnection(dbURL, dbUser, dbPassword);
            dbCon4 = DriverManager.getConnection(dbURL, dbUser, dbPassword);

            // Get profileID from name
            CallableStatement profileCS = dbCon.prepareCall("{ call getProfileID( ?,? ) }");
            profileCS.setString(1, profile);
            profileCS.registerOutParameter(2, Types.INTEGER);
            profileCS.execute();
            profileID = profileCS.getInt(2);

            csdDeleteStmt = dbCon.prepareCall(CSD_DELETE);
            csdDeleteStmt.setInt(2, profileID);
            skillDeleteStmt = dbCon.prepareCall(SKILLS_DELETE);
            skillDeleteStmt.setInt(2, profileID);
            rgDeleteStmt = dbCon.prepareCall(RG_DELETE);
            rgDeleteStmt.setInt(2, profileID);
            resourceDeleteStmt = dbCon.prepareCall(RESOURCE_DELETE);
            resourceDeleteStmt.setInt(2, profileID);
            // Bound once to the profile ID as parameter 3; loadAgentIDsWithSkill only sets the
            // skill ID and the competence level before each run.
            skillReqLookupStmt = dbCon4.prepareCall(SKILL_REQ_LOOKUP);
            skillReqLookupStmt.setInt(3, profileID);
            logoffASDRResolveStmt = dbCon4.prepareCall(LOGOFF_ASDR_RESOLVE);

            // Appends the profile ID to the clause at each initDB call; this field is per
            // instance, so each object holds its own profile suffix.
            PROFILE_END += profileID;

            // Objects for performing CRUD against Objects
            agentHome = new AgentHome(dbCon, dbCon2, profileID);
            csqHome = new CSQHome(dbCon, dbCon2, profileID);
            skillHome = new SkillHome(dbCon, profileID);
            resGrpHome = new ResGrpHome(dbCon, profileID);

            checkRDBPrepStmt = dbCon.prepareStatement(CHECK_RDB_EXISTENCE);

            updateFlagPrepStmt = dbCon.prepareStatement(UPDATE_DATA_SYNCH_FLAG);
            updateFlagAllPrepStmt = dbCon.prepareStatement(UPDATE_DATA_SYNCH_FLAG_ALL);

        }
        catch (Exception e) {
            e.printStackTrace();
            // without its connections and statements the object cannot work: the constructor fails
            throw new RepositoryException("initDB: " + dbURL, e);
        }

    }

    // Close the connection to the database
    protected void finalize() {
        // The remote connection is not closed here; a null local connection stops the later
        // closes.
        try {
            dbCon.close();
            dbCon2.close();
            dbCon3.close();
            dbCon4.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Saves this CSD in the local DB, then in the RDB if it is running
    private void saveCSQData(EventServiceDeskData esd) throws SQLException {
        // -1 IDs let the local DB assign the record, CSQ and skill group IDs, which are then
        // reused for the RDB copy.
        CSQHome.ResultId r = csqHome.save(esd, -1, -1, -1);
        if (!rdbRunning) {
            return;
        }
        try {
            csqHomeRDB.save(esd, r.recId, r.csqId, r.sgId);
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "saveCSQDataRDB " + esd.getDescName(), e);
            updateDataSynchFlag(new String(TABLE_NAME_CSQ));
            updateDataSynchFlag(new String(TABLE_NAME_SG));
        }
    }

    /**
     * Saves the skill in the local DB, then in the RDB if it is running
     *
     * @param skill the SkillData ob to save to DB
     */
    private void saveSkillData(SkillData skill) throws SQLException {
        int id = -1;
        // An ID above 0 means an existing skill is updated; otherwise it is added and the new
        // local ID is kept to add the RDB copy under the same ID.
        if (skill.getID() > 0)
            skillHome.update(skill);
        else
            id = skillHome.add(skill, -1);

        if (!rdbRunning) {
            return;
        }

        try {
            // Tested again after the add; add is not shown to change the ID, so the branch chosen
            // here is expected to match the local one.
            if (skill.getID() > 0) {
                skillHomeRDB.update(skill);
            } else {
                skillHomeRDB.add(skill, id);
            }
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "saveSkillDataRDB " + skill.getDescName(), e);
            updateDataSynchFlag(new String(TABLE_NAME_SKILL));
        }
    }

    /**
     * Saves the resource group in the local DB, then in the RDB if it is
     * running
     *
     * @param resGrp the ResourceGroupData ob to save to DB
     */
    private void saveResGrpData(ResourceGroupData resGrp) throws SQLException {
        int id = -1;
        // Same rule as skills: ID above 0 updates, otherwise the local add's ID is reused for the
        // RDB add.
        if (resGrp.getID() > 0)
            resGrpHome.update(resGrp);
        else
            id = resGrpHome.add(resGrp, -1);

        if (!rdbRunning) {
            return;
        }
        try {
            if (resGrp.getID() > 0) {
                resGrpHomeRDB.update(resGrp);
            } else {
                resGrpHomeRDB.add(resGrp, id);
            }
        } catch (SQLException e) {
            AdminTrace.log(AdminTrace.error, "saveResGrpDataRDB " + resGrp.getDescName(), e);
            updateDataSynchFlag(new String(TABLE_NAME_RG));
        }
    }

    public ArrayList sortBySelectionCrit(String expression, String selectionCrit, AgentData[] temp) {
        ArrayList retval = new ArrayList(0);
        // Each element of the result is one group of agents of equal rank, ordered; an RG:
        // expression gives a single unordered group holding the whole array, which may be null.
        if (expression.startsWith("RG:")) {
            // rg selections should not be ordered
            retval.add(temp);
            return retval;
        } else if (selectionCrit.equalsIgnoreCase("Least Skilled") || selectionCrit.equalsIgnoreCase("Most Skilled")) {
            // adjust matches as necessary
            if (expression.startsWith("SK:") && expression.length() > "SK:".length()) {
                String strSkillId = null;
                String strSkillLevel = null;
                int skillId = -1;
                int skillLevel = -1;
                // Tokens look like "SK:bowling(1)-99": the text after the last '-' is the skill ID
                // (99), the text in parentheses the level (1); the "SK:" prefix rides in the first
                // token's name part and is dropped.
                StringTokenizer tokens = new StringTokenizer(expression, ";");
                String token = null;
                int idx = -1;
                int[] sList = new int[tokens.countTokens()];
                int[] cList = new int[tokens.countTokens()];
                int i = 0;
                while (tokens.hasMoreElements()) {

                    token = tokens.nextToken();
                    idx = token.lastIndexOf("-");
                    strSkillId = token.substring(idx + 1);
                    strSkillLevel = token.substring(0, idx);

                    int idx1 = strSkillLevel.indexOf("(");
                    int idx2 = strSkillLevel.indexOf(")");
                    // retrieving only the level of skill
                    strSkillLevel = strSkillLevel.substring(idx1 + 1, idx2);

                    try {
                        skillId = Integer.parseInt(strSkillId);
                        skillLevel = Integer.parseInt(strSkillLevel);
                        sList[i] = skillId;
                        cList[i] = skillLevel;
                        i++;
                    } catch (Exception e) {
                        return retval;
                    }
                }
                // Checked after parsing so a bad expression still yields an empty list even with
                // no matches.
                if (temp == null || temp.length == 0) {
                    return retval;
                }
                retval.ensureCapacity(temp.length);

                // sort the array list of Agents according to comparator
                // (order type 2 = least skilled, 1 = most skilled)
                int orderType = selectionCrit.equalsIgnoreCase("Least Skilled") ? 2 : 1;
                AgentComparator comparator = new AgentComparator(sList, orderType);
                ArrayList tempList = new ArrayList(temp.length);
                for (int j = 0; j < temp.length; j++)
                    tempList.add(new AgentDataEnh(temp[j]));
                Collections.sort(tempList, comparator);

                // now go through the sorted AgentDataEnh and pack into array
                // lists by "group"
                ArrayList groupList = new ArrayList();
                // Sorted agents that compare equal to the group's first member join its group; a
                // non-zero compare closes the group. Example: ranks 3,3,1 give groups [a,b] and
                // [c].
                AgentDataEnh curGroupADE = (AgentDataEnh)tempList.get(0);
                groupList.add(curGroupADE);
                for (int k = 1; k < tempList.size(); k++) {
                    AgentDataEnh next = (AgentDataEnh)tempList.get(k);
                    if (comparator.compare(curGroupADE, next) != 0) {
                        // convert the group to an array of AgentData and
                        // restart
                        AgentData[] adArray = new AgentData[groupList.size()];
                        groupList.toArray(adArray);
                        retval.add(adArray);
                        curGroupADE = next;
                        groupList = new ArrayList();
                    }
                    groupList.add(next);
                }

                AgentData[] adArray = new AgentData[groupList.size()];
                groupList.toArray(adArray);
                retval.add(adArray);

                return retval;

            } else {
                return retval;
            }
        }

        retval.add(temp);
        return retval;
    }

    private void printCSD(EventServiceDeskData csd) {
        if (csd != null) {
            System.out.println(csd.getID() + ": " + csd.getDescName());
            System.out.println(csd.getQueueAlgorithm());
            System.out.println(csd.getResourcePool());
            System.out.println(csd.getResourceSelectionCriteria());
            System.out.println("AutoWork: " + csd.getAutoWork());
            System.out.println("ServiceLevel: " + csd.getServiceLevel() + " secs" + "    " + "SL%: "
                    + csd.getServiceLevelPercentage() + "%");
            System.out.println("Record ID: " + csd.getRecordID());
        }
    }

    private void printRG(ResourceGroupData rgd) {
        if (rgd == null) {
            return;
        }
        System.out.println(rgd.getID() + " " + rgd.getDescName());
    }

    // SQL CONSTANTS
    private final static String CSD_DELETE = "{ call deleteCSD(?,?) }";
    private final static String SKILLS_DELETE = "{ call deleteSkill( ?,? ) }";
    private final static String RG_DELETE = "{ call deleteRG( ?,? ) }";
    private final static String RESOURCE_DESC = "resourceLoginID";
    private final static String RESOURCE_DELETE = "{ call deleteResource( ?,? ) }";
    private String PROFILE_END = " AND profileID = ";
    /**
     * Skill, CSD, resource group and resource delete calls take the object ID as parameter 1 and
     * the profile ID as parameter 2; the profile ID is bound once when the statement is prepared,
     * so only parameter 1 is set per call.
     */
    private final static String PROFILE_ID_LOOKUP = "{ call getProfileID( ?,? ) }";
    private final static String PROFILE_ID = "profileID";
    private final static String LOGOFF_ASDR_RESOLVE = "{ call logoff_ASDR_resolve(?,?) }";
    private final static String SKILL_REQ_LOOKUP = "{ call satisfySkillReq(?,?,?) }";
    private final static String CHECK_RDB_EXISTENCE = "select RemoteDBIP from RemoteDBAddress where Active = 1";
    private final static String UPDATE_DATA_SYNCH_FLAG_ALL = "UPDATE DataSynchFlag SET NeedDataSynch = 1";
    private final static String UPDATE_DATA_SYNCH_FLAG = UPDATE_DATA_SYNCH_FLAG_ALL + " WHERE TableName = ?";

}
