/*
 * Reads agent queue settings from an LDAP directory. Each agent has a profile entry named
 * cn=<id>-CCNProfile under PROFILE_BASE that holds an extension and an owner, and the owner's
 * first and last name sit in a user entry under USER_BASE. An optional order-pair entry
 * cn=<id>-orderPair is found under the context passed as iaqContext. The constructors collect
 * connection settings, and initLDAPSettings then builds the JNDI environment and opens ctx, which
 * every instance method on the main object uses afterwards. The listing methods search
 * PROFILE_BASE, turn entry names into agent IDs and AgentData, and can hand the array to
 * retrieveADParameters, which splits it across up to eight paramRetriever threads, each with its
 * own connection, to fill in names, missing extensions and order values.
 */
package com.cisco.wf.admin.iaq;

import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.NoSuchObjectException;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wfframework.repository.LDAPFailProofOperations;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Holds one LDAP connection (ctx) plus the environment (env) needed to open more. Construction
 * must finish before any lookup, because every lookup method reads ctx, constraints or env.
 */
class AgentIAQConfiguration {
    protected static final String JNDI_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    /**
     * Connection settings copied in by the constructors and read only by initLDAPSettings when it
     * builds env.
     */
    private String LDAP_URL;
    private String MGR_DN;
    private String MGR_PW;

    /**
     * Base DNs read both by this object and directly by paramRetriever threads through their
     * config reference, which is why they are package-visible.
     */
    String PROFILE_BASE;
    String USER_BASE;
    /**
     * The JNDI environment built by initLDAPSettings, reused by paramRetriever.init so each worker
     * opens its own connection with the same URL and credentials.
     */
    Hashtable env;

    public static final String CN_AT = "cn";
    public static final String CCNAPPS_EXT = "-CCNProfile";
    public static final String IAQ_EXTN_AT = "ciscoCCNatIAQExtension";
    public static final String PROFILE_OWNER_AT = "ciscoatProfileOwner";
    /**
     * Every profile lookup and search asks only for these two attributes, so code reading any
     * other attribute from those results finds nothing.
     */
    public static final String[] ATTRS_TO_RETURN = { IAQ_EXTN_AT, PROFILE_OWNER_AT};

    public static final String CCNAPP_PROFILE_OBJ = "ciscoCCNocAppProfile";
    static final String AGENT_ORDER_EXT = "-orderPair";
    static final String AGENT_ORDER_AT = "ciscoccnatordervalue";
    public static final String FIRSTNAME_AT = "givenName";
    public static final String LASTNAME_AT = "sn";



    private String profileDN;
    private javax.naming.directory.DirContext ctx;
    private javax.naming.directory.SearchControls constraints;
    /**
     * Suffix appended directly after "<id>-orderPair" to form an order-pair DN, so it must start
     * with its own separator, as the ", OU=..." value in main does.
     */
    String OP_CONTEXT;

    /**
     * Supplies both connections (getLDAPConnection) and searches (doLDAPSearch). It is set by
     * every constructor before initLDAPSettings uses it.
     */
    LDAPFailProofOperations ldapOps= null;

    // Maximum number of worker threads used to retrieve agent data
    private static final int THROTTLE = 8;

    /**
     * Runs the full listing and then the free-agent listing, printing each agent and the elapsed
     * time.
     */
    public void runTests(String []input) throws RepositoryException {
        listAllAgentTest();
        listFreeAgentTest();
    }

    /**
     * Prints two lines per agent: "<userID>: <full name>" and then "<extension> <order>".
     */
    protected void printAgentData(AgentData ad) {
        System.out.println(ad.getUserID() + ": " + ad.getFullName());
        System.out.println( ad.getIAQExtension() + " " + ad.getOrder());
    }

    /**
     * Fills ad from attributes already carried by a search result instead of querying the
     * directory again. The extension is copied if present, and the full name is resolved only when
     * an owner attribute exists.
     */
    private void setIAQParameters2(String profileDN, AgentData ad, SearchResult sr) throws RepositoryException{
        try{
            javax.naming.directory.Attributes results = sr.getAttributes();
            //If there are no attributes, the profile does not exist
            if (results == null)
                return;
            javax.naming.directory.Attribute tempHolder = results.get(IAQ_EXTN_AT);
            if (tempHolder != null)
                ad.setIAQExtension((String)tempHolder.get());

            tempHolder = results.get(PROFILE_OWNER_AT);

            //If there is no owner attribute, there is no connection to a real agent.
            if (tempHolder == null)
                return;
            String profileOwner = (String)tempHolder.get();

            ad.setFullName(getFullName(profileOwner));

            return ;
        }catch(Exception e){
            e.printStackTrace();
            throw new RepositoryException("setIAQParameters fails",e);
        }
    }


    /**
     * Reads its settings from a freshly constructed default LDAPConfig.
     */
    public AgentIAQConfiguration(String iaqContext) throws RepositoryException {
        this(new LDAPConfig(),iaqContext);
    }

    /**
     * Copies URL, manager credentials, both bases and the connection helper from ldapcfg, then
     * opens the connection. A failure to connect surfaces as RepositoryException from here.
     */
    public AgentIAQConfiguration(LDAPConfig ldapcfg, String iaqContext) throws RepositoryException {
        this.OP_CONTEXT = iaqContext;
        this.LDAP_URL = ldapcfg.getLDAP_URL();
        this.MGR_DN = ldapcfg.getMGR_DN();
        this.MGR_PW = ldapcfg.getMGR_PW();
        this.PROFILE_BASE = ldapcfg.getPROFILE_BASE();
        this.USER_BASE = ldapcfg.getUSERBASE();
        this.ldapOps = ldapcfg.getLDAPFailProofOps();
        initLDAPSettings();
    }

    /**
     * Same as the LDAPConfig constructor, with the settings read from an LDAPConfigLite.
     */
    public AgentIAQConfiguration(LDAPConfigLite lclite, String iaqContext) throws RepositoryException {
        this.OP_CONTEXT = iaqContext;
        this.LDAP_URL = lclite.getLDAP_URL();
        this.MGR_DN = lclite.getMGR_DN();
        this.MGR_PW = lclite.getMGR_PW();
        this.PROFILE_BASE = lclite.getPROFILE_BASE();
        this.USER_BASE = lclite.getUSERBASE();
        this.ldapOps = lclite.getLDAPFailProofOps();
        initLDAPSettings();
    }


    /**
     * Takes every setting explicitly. The connection helper is obtained from
     * LDAPFailProofOperations with a null argument.
     */
    public AgentIAQConfiguration(String ldapServer, String login, String password,
                                 String profileBase, String userBase,
                                 String iaqContext) throws RepositoryException {
        this.OP_CONTEXT = iaqContext;
        this.LDAP_URL = ldapServer;
        this.MGR_DN = login;
        this.MGR_PW = password;
        this.PROFILE_BASE = profileBase;
        this.USER_BASE = userBase;
        ldapOps = LDAPFailProofOperations.getLDAPFailProofOperations(null);
        initLDAPSettings();
    }

    /**
     * Builds env for simple bind as the manager DN, opens ctx and prepares constraints for subtree
     * searches returning only ATTRS_TO_RETURN. Both the helper's own RepositoryException type and
     * NamingException are rewrapped as this package's RepositoryException.
     */
    private void initLDAPSettings()throws RepositoryException{
        // Initial capacity 5 matches the five entries put below.
        env = new Hashtable(5, 0.75f);
        env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);

        env.put(Context.PROVIDER_URL, LDAP_URL);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");

        env.put(Context.SECURITY_PRINCIPAL, MGR_DN);
        env.put(Context.SECURITY_CREDENTIALS, MGR_PW);
        profileDN = null;
        try{
            ctx = ldapOps.getLDAPConnection(env);
            constraints = new SearchControls();
            constraints.setReturningAttributes(ATTRS_TO_RETURN);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        }
        catch(NamingException e)
        {
            throw new RepositoryException("AgentIAQConfiguration init error.",e);
        } catch (com.cisco.wfframework.repository.RepositoryException re) {
          throw new RepositoryException("AgentIAQConfiguration init error.",re);
      }

    }

    //Looks up the full name of the owner of the given profile.
    public String getAgentFullName(String profileDN) throws RepositoryException {
        String retval = "";

        try {
            Attributes results = ctx.getAttributes(profileDN, ATTRS_TO_RETURN);
            if (results != null) {
                Attribute tempHolder = results.get(PROFILE_OWNER_AT);
                if (tempHolder != null) {
                    String profileOwner = (String) tempHolder.get();
                    retval = getFullName(profileOwner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException("getAgentFullName fails", e);
        }

        return retval;
    }

    //Looks up LDAP record for IAQ extension information.
    public String getIAQExtension(String profileDN) throws RepositoryException {
        String retval = "";

        try {
            Attributes results = ctx.getAttributes(profileDN, ATTRS_TO_RETURN);
            if (results != null) {
                Attribute tempHolder = results.get(IAQ_EXTN_AT);
                if (tempHolder != null)
                    retval = (String) tempHolder.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException("getIAQExtn fails", e);
        }

        return retval;
    }

    //Builds "first last" from the user's entry; lookup errors leave the name empty.
    private String getFullName(String userID) throws RepositoryException {
        // A null owner yields null rather than "", so callers can see null as the full name.
        if (userID == null) return null;
        StringBuffer strBuf = new StringBuffer("");
        Attributes privateResults = null;
        String[] attrsToReturn = new String[] {FIRSTNAME_AT, LASTNAME_AT};

        try {
            privateResults = ctx.getAttributes(CN_AT + "=" + userID + ", " + USER_BASE, attrsToReturn);
            if (privateResults != null) {
                Attribute tempHolder = privateResults.get(FIRSTNAME_AT);
                strBuf = new StringBuffer();
                if (tempHolder != null) {
                    strBuf.append((String)tempHolder.get());
                }

                tempHolder = privateResults.get(LASTNAME_AT);
                if (tempHolder != null) {
                    strBuf.append(" ");
                    strBuf.append((String)tempHolder.get());
                }
            }
        }catch (Exception e) {
        }
        return strBuf.toString();
    }

    /**
     * Agents with ID and extension only: no owner, name or order lookups and no worker threads.
     */
    public AgentData[] getAllSimpleAgentData() throws RepositoryException {
        return getAllAgents(false);
    }


    /**
     * Looks up "cn=<agentID>-orderPair" + OP_CONTEXT and parses its order value as an int. A
     * missing entry leaves the order at AgentData's default, while a non-numeric value makes
     * parseInt throw, which becomes a RepositoryException carrying only the message.
     */
    private AgentData getOrderPairData(String agentID) throws RepositoryException {
        AgentData retVal = new AgentData(agentID);
        Attributes privateResults = null;
        String searchString = CN_AT + "=" + agentID + AGENT_ORDER_EXT + OP_CONTEXT;
        String[] attrsToReturn = new String[] {AGENT_ORDER_AT};
        try {
            privateResults = ctx.getAttributes(searchString, attrsToReturn);
            if (privateResults != null) {
                Attribute tempHolder = privateResults.get(AGENT_ORDER_AT);

                if (tempHolder != null){
                    retVal.setOrder(Integer.parseInt((String)tempHolder.get()));
                }
            }
        }catch (NameNotFoundException nnfe) {
        }catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException(e.getMessage());
        }

        return retVal;
    }

    /**
     * Main method, runs the listing tests against a fixed IAQ context
     */
    public static void main(String argv[]) {
        try {
            // The context argument starts with ", " because it is concatenated directly after
            // "-orderPair" to build order-pair DNs.
            AgentIAQConfiguration aic = new AgentIAQConfiguration(", OU=wfIAQ, OU=ccnwfapp, OU=ADS, OU=configurations, OU=CCN Apps, dc=devhost, dc=example");
            aic.runTests(argv);
        } catch (RepositoryException re) {
            re.printStackTrace();
        }
    }


    //Retrieves all agent IDs and prints them.
    private void listAllAgentIDTest() throws RepositoryException {
        String[] agents= getAllAgentIDs();
        for(int i = 0; i < agents.length; i++){
            System.out.println(agents[i]);
        }
    }


    /**
     * Retrieves multiple agent data
     * @param list AgentData array to retrieve IAQ and Name data for
     */

    public void retrieveADParameters(AgentData[] list)
    {
        retrieveADParameters(list, false);
    }

    /**
     * Workers start at indices 0..numWorkers-1 and step by THROTTLE, so their index sets never
     * overlap and together cover the array. With 20 agents there are 8 workers and worker 3
     * handles 3, 11 and 19; with 5 agents there are 5 workers and each handles only its own index,
     * since start+8 is past the end. getOrder also loads each agent's order value.
     */
    public void retrieveADParameters(AgentData[] list, boolean getOrder)
    {
        // A null list returns at once; an empty list creates zero workers.
        if (list == null) return;
        int numWorkers = THROTTLE < list.length ? THROTTLE : list.length;
        paramRetriever[] workers = new paramRetriever[numWorkers];
        for (int i=0; i < numWorkers; i++)
        {
            workers[i] = new paramRetriever(this,list, i, THROTTLE, getOrder);
            workers[i].start();
        }

        // Waits for every worker so the AgentData entries are filled before returning. An
        // interrupted join is skipped, so that worker may still be running when the method
        // returns.
        for (int i=0; i < numWorkers; i++)
            try {
                workers[i].join();
            } catch (InterruptedException e) {
                //ignore
            }
    }


    /**
     * Looks up an agent's IAQ configuration via LDAP and sets it in the given AgentData object
     * @param agentID ID of the agent whose profile is looked up
     * @param getCompleteInfo whether the full name is retrieved as well
     * @param ad AgentData object to set the IAQ extension and full name in
     * @throws RepositoryException if LDAP find fails
     */
    public void getIAQParameters(String agentID, boolean getCompleteInfo, AgentData ad) throws RepositoryException{

        // Profile DN is "cn=<agentID>-CCNProfile, <PROFILE_BASE>", the same form loadExtension
        // builds.
        String agentProfileDN = CN_AT + "=" + agentID + CCNAPPS_EXT + ", " + PROFILE_BASE;
        setIAQParameters(agentProfileDN, ad, getCompleteInfo);
    }

    /**
     * Looks up LDAP record for IAQ extension and owner information for an agent, and sets this in the
     * passed agent data object.
     * @param profileDN Profile DN identifying agent
     * @param ad Prepopulated (agentID only) AgentData object to set information in
     * @throws RepositoryException if LDAP search fails
     * @throws NoSuchObjectException if no record is found for indicated DN 
     */
    public void setIAQParameters(String profileDN, AgentData ad) throws RepositoryException {
        setIAQParameters(profileDN, ad, true);
    }

    /**
     * Sets the extension and, when getFullName is true, the owner's full name. A profile whose
     * extension is missing or empty is reported as NoSuchObjectException, as is a DN the server
     * does not know (NameNotFoundException). A profile with no owner keeps its extension and
     * returns without a name.
     */
    private void setIAQParameters(String profileDN, AgentData ad, boolean getFullName) throws RepositoryException {

        try {
            Attributes results = ctx.getAttributes(profileDN, ATTRS_TO_RETURN);
            //If there are no attributes, the profile does not exist
            if (results == null)
                return;
            Attribute tempHolder = results.get(IAQ_EXTN_AT);
            if (tempHolder != null)
                ad.setIAQExtension((String) tempHolder.get());
            if (tempHolder == null || ad.getIAQExtension().length() < 1)
                throw new NoSuchObjectException(profileDN + " is invalid agent.");

            // The extension check above still runs when getFullName is false, so an agent without
            // an extension always fails here.
            if (!getFullName) return;

            tempHolder = results.get(PROFILE_OWNER_AT);

            //If there is no owner attribute, there is no connection to a real agent.
            if (tempHolder == null)
                return;
            String profileOwner = (String) tempHolder.get();
            ad.setFullName(getFullName(profileOwner));

            return;
        } catch (NameNotFoundException nnfe) {
            throw new NoSuchObjectException(profileDN + " is invalid agent.", nnfe);
        } catch (NoSuchObjectException nsoe) {
            throw nsoe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException("setIAQParameters fails", e);
        }
    }

    /**
     * Times only getFreeAgents, which includes the worker threads it starts; 2500 ms prints as
     * 2.5.
     */
    private void listFreeAgentTest() throws RepositoryException {
        long start = new Date().getTime();
        AgentData[] adList = getFreeAgents();
        long end = new Date().getTime();
        for(int i = 0; i < adList.length; i++){
            printAgentData(adList[i]);
        }

        System.out.println("Time spent retrieving "+ adList.length +" free agents: " + (end - start)/1000.0f);
    }

    //Returns the IDs of all agents that have an IAQ extension.
    public String[] getAllAgentIDs() throws RepositoryException {
        ArrayList retval = new ArrayList();
        javax.naming.NamingEnumeration resultsEnum = null;

        // Matches profile objects whose extension value begins with a digit 0 to 9, so profiles
        // with no extension or a non-numeric one are left out. The same filter is built in
        // getFreeAgents and getAllAgents.
        String filter = "(&(objectclass=" + CCNAPP_PROFILE_OBJ + ")" +
                           "(|" +
                             "("+IAQ_EXTN_AT+"=0*)" +
                             "("+IAQ_EXTN_AT+"=1*)" +
                             "("+IAQ_EXTN_AT+"=2*)" +
                             "("+IAQ_EXTN_AT+"=3*)" +
                             "("+IAQ_EXTN_AT+"=4*)" +
                             "("+IAQ_EXTN_AT+"=5*)" +
                             "("+IAQ_EXTN_AT+"=6*)" +
                             "("+IAQ_EXTN_AT+"=7*)" +
                             "("+IAQ_EXTN_AT+"=8*)" +
                             "("+IAQ_EXTN_AT+"=9*)" +
                           "))";
        try {
             resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            while (resultsEnum != null && resultsEnum.hasMore()) {
                SearchResult resultEntry = (SearchResult) resultsEnum.next();
                String profileName = resultEntry.getName();


                String agentID = profileName.substring(CN_AT.length() + 1, profileName.length() - CCNAPPS_EXT.length());

                retval.add(agentID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException("getIAQExtn fails", e);
        }finally{
            try{
                if (resultsEnum != null)
                    resultsEnum.close();
            }catch(NamingException e){
                //nop
            }
        }

        // Copies the raw ArrayList into a String[] in search order.
        int numAgents = retval.size();
        String agentList[] = new String[numAgents];
        for (int i =0; i < numAgents; i++) {
            agentList[i] = (String) retval.get(i);
        }
        return agentList;
    }


    //Returns the agents that have an IAQ extension but no order pair entry in the IAQ context.
    public AgentData[] getFreeAgents() throws RepositoryException {
        ArrayList retval = new ArrayList();
        javax.naming.NamingEnumeration resultsEnum = null;

        String filter = "(&(objectclass=" + CCNAPP_PROFILE_OBJ + ")" +
                           "(|" +
                             "("+IAQ_EXTN_AT+"=0*)" +
                             "("+IAQ_EXTN_AT+"=1*)" +
                             "("+IAQ_EXTN_AT+"=2*)" +
                             "("+IAQ_EXTN_AT+"=3*)" +
                             "("+IAQ_EXTN_AT+"=4*)" +
                             "("+IAQ_EXTN_AT+"=5*)" +
                             "("+IAQ_EXTN_AT+"=6*)" +
                             "("+IAQ_EXTN_AT+"=7*)" +
                             "("+IAQ_EXTN_AT+"=8*)" +
                             "("+IAQ_EXTN_AT+"=9*)" +
                           "))";
        try {

            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            while (resultsEnum != null && resultsEnum.hasMore()) {
                SearchResult resultEntry = (SearchResult) resultsEnum.next();
                String profileName = resultEntry.getName();


                String agentID = profileName.substring(CN_AT.length() + 1, profileName.length() - CCNAPPS_EXT.length());

                Attributes privateResults = null;

                // An agent without an order pair entry is free
                String searchString = CN_AT + "=" + agentID + AGENT_ORDER_EXT + OP_CONTEXT;
                // An empty attribute list asks only whether the entry exists, with no attributes
                // returned.
                String[] attrsToReturn = new String[0];
                try {
                    privateResults = ctx.getAttributes(searchString, attrsToReturn);
                }catch (NameNotFoundException nnfe) {
                    Attributes tempResults = resultEntry.getAttributes();
                    if (tempResults != null) {
                        Attribute tempHolder = tempResults.get(IAQ_EXTN_AT);
                        if (tempHolder != null){
                            AgentData ad = new AgentData(agentID);
                            ad.setIAQExtension((String) tempHolder.get());
                            Attribute ownerHolder = tempResults.get(PROFILE_OWNER_AT);
                            if (ownerHolder != null) ad.setOwner((String) ownerHolder.get());
                            retval.add(ad);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException("getFreeAgents fails", e);
        } finally {
            try{
                if (resultsEnum != null)
                    resultsEnum.close();
            }catch(NamingException e){
                //nop
            }
        }

        int numAgents = retval.size();
        AgentData agentData[] = new AgentData[numAgents];
        for (int i =0; i < numAgents; i++) {
            agentData[i] = (AgentData) retval.get(i);
        }
        // Extensions are already set here, so the workers skip loadExtension unless the value is
        // empty and mainly resolve full names from the stored owner.
        retrieveADParameters(agentData);

        return agentData;
    }


    /**
     * Times getAllAgents(true), including the worker threads that load names and order values.
     */
    private void listAllAgentTest() throws RepositoryException {
        long start = new Date().getTime();
        AgentData[] adList = getAllAgents();
        long end = new Date().getTime();
        for(int i = 0; i< adList.length; i++) {
            printAgentData(adList[i]);
        }

        System.out.println("Time spent retrieving all "+ adList.length +" agents: " + (end - start)/1000.0f);
    }

    /**
     * Agents with ID, extension, owner, full name and order value.
     */
    public AgentData[] getAllAgents() throws RepositoryException {
        return getAllAgents(true);
    }

    /**
     * Finds the first uppercase "CN=" and strips it plus a trailing "-CCNProfile".
     * "CN=1001-CCNProfile" gives substring(3, 7) = "1001". The DN must end in the extension, and a
     * DN with only lowercase "cn=" returns null because indexOf is case-sensitive.
     */
    public String getAgentID(String profileDN){
        if (profileDN == null) return null;
        int start = profileDN.indexOf("CN=");
        if (start == -1) return null;

        return profileDN.substring(start + CN_AT.length() + 1, profileDN.length() - CCNAPPS_EXT.length());
    }

    /**
     * Builds one AgentData per matching profile with the extension from the search result. When
     * getCompleteInfo is true it also records the owner and then runs the worker threads with
     * order loading, which resolve full names from that owner. When false no further lookups
     * happen.
     */
    private AgentData[] getAllAgents(boolean getCompleteInfo) throws RepositoryException {
        ArrayList retval = new ArrayList();
        javax.naming.NamingEnumeration resultsEnum = null;

        String filter = "(&(objectclass=" + CCNAPP_PROFILE_OBJ + ")" +
                           "(|" +
                             "("+IAQ_EXTN_AT+"=0*)" +
                             "("+IAQ_EXTN_AT+"=1*)" +
                             "("+IAQ_EXTN_AT+"=2*)" +
                             "("+IAQ_EXTN_AT+"=3*)" +
                             "("+IAQ_EXTN_AT+"=4*)" +
                             "("+IAQ_EXTN_AT+"=5*)" +
                             "("+IAQ_EXTN_AT+"=6*)" +
                             "("+IAQ_EXTN_AT+"=7*)" +
                             "("+IAQ_EXTN_AT+"=8*)" +
                             "("+IAQ_EXTN_AT+"=9*)" +
                           "))";
        try {

            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            while (resultsEnum != null && resultsEnum.hasMore()) {
                SearchResult resultEntry = (SearchResult) resultsEnum.next();
                String profileName = resultEntry.getName();
                String agentID = profileName.substring(CN_AT.length() + 1, profileName.length() - CCNAPPS_EXT.length());
                AgentData ad = new AgentData(agentID);
                // getAttributes is read twice per entry; the results carry only ATTRS_TO_RETURN
                // because the search uses constraints.
                Attribute iaqExtnAttrib= resultEntry.getAttributes().get(IAQ_EXTN_AT);
                if (iaqExtnAttrib != null) ad.setIAQExtension((String)iaqExtnAttrib.get());
                if (getCompleteInfo) {
                    Attribute ownerExtnAttrib = resultEntry.getAttributes().get(PROFILE_OWNER_AT);
                    if (ownerExtnAttrib != null) ad.setOwner((String)ownerExtnAttrib.get());
                }

                retval.add(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException("getIAQExtn fails", e);
        } finally {
            try{
                if (resultsEnum != null)
                    resultsEnum.close();
            }catch(NamingException e){
                //nop
            }
        }

        int numAgents = retval.size();
        AgentData agentData[] = new AgentData[numAgents];
        for (int i =0; i < numAgents; i++) {
            agentData[i] = (AgentData) retval.get(i);
        }
        if (getCompleteInfo)
            retrieveADParameters(agentData, true);
        return agentData;
    }

    /**
     * Worker thread that fills every increment-th entry of a shared AgentData array, starting at
     * index start. It uses its own DirContext opened in init, so concurrent lookups do not go
     * through the main object's ctx, and it reads the base DNs, OP_CONTEXT, env and ldapOps from
     * config.
     */
    static class paramRetriever extends Thread
    {
        private AgentData[] list;
        private int start;
        private int increment;
        private DirContext ownCtx;
        private boolean getOrder = false;
        final AgentIAQConfiguration config;

        /**
         * Same lookup as getOrderPairData but on this worker's connection. A missing order-pair
         * entry or attribute leaves the order unchanged, while any other error, including a
         * non-numeric value, is thrown and ends this worker's loop in run.
         */
        protected void loadOrder(AgentData ad ) throws RepositoryException {
            String agentID = ad.getUserID();
            Attributes privateResults = null;
            String[] attrsToReturn = new String[] {AGENT_ORDER_AT};
            try {
                privateResults = ownCtx.getAttributes(CN_AT + "=" + agentID + AGENT_ORDER_EXT + config.OP_CONTEXT,
                        attrsToReturn);
                if (privateResults == null) return;
                Attribute tempHolder = privateResults.get(AGENT_ORDER_AT);
                if (tempHolder == null) return;

                ad.setOrder(Integer.parseInt((String)tempHolder.get()));
            }catch (NameNotFoundException nnfe) {
             //don't care much
            }catch (Exception e) {
                throw new RepositoryException(e.getMessage());
            }
        }

        /**
         * Order loading is off unless the five-argument constructor sets it.
         */
        protected paramRetriever(AgentIAQConfiguration config, AgentData[] list, int start, int increment) {
            this.config = config;
            this.getOrder = false;
            this.list = list;
            this.start = start;
            this.increment = increment;
        }
        protected paramRetriever(AgentIAQConfiguration config, AgentData[] list, int start, int increment, boolean getOrder) {
            this(config,list, start, increment);
            this.getOrder = getOrder;
        }


        /**
         * Mirrors getFullName but on ownCtx and using the owner stored in ad. Any failure, such as
         * a null owner or a missing user entry, still sets the full name, usually to "".
         */
        protected void loadFullName(AgentData ad){
            // start of code taken from getFullName(String userID)
            Attributes privateResults = null;
            String[] attrsToReturn = new String[] {FIRSTNAME_AT, LASTNAME_AT};
            String owner = ad.getOwner();
            StringBuffer strBuf = new StringBuffer("");

            try {
                privateResults = ownCtx.getAttributes(CN_AT + "=" + owner + ", " + config.USER_BASE,
                        attrsToReturn);
                if (privateResults != null) {
                    Attribute tempHolder = privateResults.get(FIRSTNAME_AT);
                    strBuf = new StringBuffer();
                    if (tempHolder != null) {
                        strBuf.append((String)tempHolder.get());
                    }

                    tempHolder = privateResults.get(LASTNAME_AT);
                    if (tempHolder != null) {
                        strBuf.append(" ");
                        strBuf.append((String)tempHolder.get());
                    }

                }
            }catch (Exception e) {
            }
            ad.setFullName(strBuf.toString());
        }

        /**
         * Looks up "cn=<userID>-CCNProfile, <PROFILE_BASE>" and copies the extension if present. A
         * profile without attributes or without the extension leaves ad unchanged, while a lookup
         * error is wrapped and stops this worker.
         */
        protected void loadExtension(AgentData ad) throws RepositoryException {
            try{
                Attributes results = ownCtx.getAttributes(CN_AT + "=" + ad.getUserID() +
                        CCNAPPS_EXT + ", " + config.PROFILE_BASE, ATTRS_TO_RETURN);
                //If there are no attributes, the profile does not exist
                if (results == null)
                    return ;

                Attribute tempHolder = results.get(IAQ_EXTN_AT);

                //If there is no extension attribute, there is no connection to a real agent.
                if (tempHolder == null)
                    return ;

                ad.setIAQExtension( (String) tempHolder.get());

                return ;
            }catch(Exception e){
                throw new RepositoryException("load extension fails",e);
            }
        }

        /**
         * Closes this worker's own connection; errors on close are ignored.
         */
        protected void cleanup() {
            try {
                ownCtx.close();
            } catch (NamingException e) {
            }
        }

        /**
         * init must run first because every load method uses ownCtx. Each assigned entry gets its
         * extension loaded only if it is empty, then its full name, then optionally its order. A
         * RepositoryException stops the remaining entries of this worker only; it is printed, and
         * the connection is still closed.
         */
        public void run()
        {
            try{
                init();
                for (int i=start; i < list.length; i+=increment) {
                    if (list[i].getIAQExtension() == null || list[i].getIAQExtension().length() == 0)
                        loadExtension(list[i]);

                    loadFullName(list[i]);
                    if (getOrder) loadOrder(list[i]);
                }
            }catch(RepositoryException repo){
                System.out.println("repo exception");
                repo.printStackTrace();
            }
            cleanup();
        }

        /**
         * Opens a separate connection from config.env. Both exception types are rewrapped so run
         * sees only RepositoryException.
         */
        protected void init() throws RepositoryException {
            try{
                ownCtx = config.ldapOps.getLDAPConnection(config.env);
            }catch(NamingException e)
            {
                throw new RepositoryException("paramRetriever init error.",e);
            } catch (com.cisco.wfframework.repository.RepositoryException re) {
              throw new RepositoryException("paramRetriever init error.",re);
          }
        }
    }
}
