/*
 * Reads agent profile entries from an LDAP directory and turns them into AgentData records,
 * optionally filling in each agent's IAQ extension and full name. The constructor stores the
 * connection settings and asks ICDEnabler for the naming attribute and user object class. It then
 * has initLDAPSettings build the JNDI environment and a shared DirContext with search controls;
 * every connection and search goes through LDAPFailProofOperations. getAllAgents searches the
 * profile base, retrying and reconnecting on failure, and can pass the resulting array to
 * retrieveADParameters. That method runs paramRetriever threads that each open their own
 * connection from the shared environment and fill in missing fields in place.
 */
package com.cisco.wf.admin.iaq;

import com.cisco.repository.RepositoryException;
import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.ICDEnabler;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.LDAPConfigLite;
import com.cisco.wfframework.repository.LDAPFailProofOperations;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * AgentICDConfig.java
 * 
 * A class to retrieve agent information.
 * 
 * See the static main for sample usage.
 */
public class AgentICDConfig {

    /**
     * JDK LDAP provider class, placed in the environment as the initial context factory so JNDI
     * returns LDAP contexts.
     */
    protected static final String JNDI_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    private String LDAP_URL;

    private String MGR_DN;

    private String MGR_PW;

    /**
     * Search base for profile entries, also used to build the full DN that loadExtension reads
     * directly.
     */
    String PROFILE_BASE;

    /**
     * Search base for user entries, searched by loadFullName.
     */
    String USER_BASE;
    
    /**
     * Attribute matched against the profile owner in loadFullName when an agent has no GUID;
     * defaults to cn when ICDEnabler returns null or an empty string.
     */
    String namingAttribute;
    String userObjClass;

    /**
     * JNDI environment built by initLDAPSettings; passed to every search and used by each worker
     * thread to open its own connection.
     */
    Hashtable env;

    /**
     * Total attempts in getAllAgents: with 3, attempts are numbered 0, 1 and 2, and a failure on
     * attempt 2 is thrown.
     */
    private final int NUM_RETRIES = 3;

    public static final String CN_AT = "cn";

    /**
     * Suffix after the user ID in a profile's RDN, so the profile for agent1 is named
     * cn=agent1-CCNProfile.
     */
    public static final String CCNAPPS_EXT = "-CCNProfile";

    public static final String IAQ_EXTN_AT = "ciscoCCNatIAQExtension";

    public static final String PROFILE_OWNER_AT = "ciscoatProfileOwner";

    public static final String GUID_AT = "ciscoatGUID";

    /**
     * Attributes requested by the profile searches and by loadExtension's direct read.
     */
    public static final String[] ATTRS_TO_RETURN = { PROFILE_OWNER_AT, IAQ_EXTN_AT, GUID_AT };

    public static final String CCNAPP_PROFILE_OBJ = "ciscoCCNocAppProfile";

    public static final String FIRSTNAME_AT = "givenName";

    public static final String LASTNAME_AT = "sn";

    private String profileDN;

    /**
     * Shared connection used by the profile searches; replaced each time initLDAPSettings runs.
     */
    private DirContext ctx;

    private SearchControls constraints;

    private ICDEnabler icde;
    
    LDAPFailProofOperations ldapOps = null;

    /**
     * Both the maximum number of worker threads and the stride between the indices each worker
     * handles.
     */
    private static final int THROTTLE = 1;

    /**
     * The input array is not read; runs the full-agent listing and then the ID listing.
     */
    public void runTests(String[] input) throws RepositoryException {
        listAllAgentTest();
        listAllAgentIDTest();
    }

    protected void printAgentData(AgentData ad) {

        System.out.println(ad.getUserID() + ": " + ad.getFullName() + " extn: "
                + ad.getIAQExtension() + " GUID: " + ad.getGUID());

    }

    /**
     * Reads directory settings through ICDEnabler first, so any failure there is rewrapped as a
     * RepositoryException before any connection is attempted.
     */
    public AgentICDConfig(String ldapServer, String login, String password, String profileBase,
            String userBase) throws RepositoryException {
        super();
        LDAP_URL = ldapServer;
        MGR_DN = login;
        MGR_PW = password;
        PROFILE_BASE = profileBase;
        USER_BASE = userBase;
        try {
            icde = new ICDEnabler(new LDAPConfig());
        
            String na = icde.getNamingAttribute();
            namingAttribute = (na != null && na.length() > 0) ? na
                            : CN_AT;
            String uoc = icde.getUserObjectClass();
            userObjClass = (uoc != null && uoc.length() > 0) ? uoc
                            : "ciscoocUser";
        }
        catch (Exception e) {
            throw new RepositoryException("AgentICDConfig: can't get namingAttrib or UserObjectClass", e);
        }
        // Must be set before initLDAPSettings, which opens its connection through this helper.
        ldapOps = LDAPFailProofOperations.getLDAPFailProofOperations(null);
        initLDAPSettings();
    }

    /**
     * Builds a simple-bind environment from the manager DN and password, opens the shared context
     * and prepares subtree search controls returning ATTRS_TO_RETURN. Runs from the constructor
     * and again on each retry in getAllAgents; both NamingException and the framework
     * RepositoryException are rewrapped as this package's RepositoryException.
     */
    private void initLDAPSettings() throws RepositoryException {

        env = new Hashtable(6, .75f);
        env.put(Context.INITIAL_CONTEXT_FACTORY, JNDI_CONTEXT_FACTORY);
        env.put(Context.PROVIDER_URL, LDAP_URL);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, MGR_DN);
        env.put(Context.SECURITY_CREDENTIALS, MGR_PW);
        // Makes the provider follow referrals returned by the server instead of reporting them.
        env.put(Context.REFERRAL, "follow");

        profileDN = null;
        try {

            ctx = ldapOps.getLDAPConnection(env);

            constraints = new SearchControls();
            constraints.setReturningAttributes(ATTRS_TO_RETURN);
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        } catch (javax.naming.NamingException e) {
            throw new RepositoryException("AgentICDConfig init error.", e);
        } catch (com.cisco.wfframework.repository.RepositoryException re) {
            throw new RepositoryException("AgentICDConfig init error.", re);
        }

    }

    /**
     * Returns only what the profile search yields; no worker threads run, so full names stay unset
     * and extensions come only from the profile entries.
     */
    public AgentData[] getAllSimpleAgentData() throws RepositoryException {
        return getAllAgents(false);

    }

    /**
     * The argument count alone picks the settings: none reads them from LDAPConfigLite, one uses
     * the argument as the server URL with the built-in defaults for the rest, two switches to the
     * second built-in set, and more than two keeps the first defaults.
     */
    public static void main(String[] argv) {

        String server = "ldap://203.0.113.10:8404";
        String login = "cn=Directory Manager, o=corp.example";
        String password = "PASSWORD_PLACEHOLDER";
        String profileBase = "ou=profiles, ou=CCN, o=corp.example";
        String userBase = "ou=Users, o=corp.example";

        if (argv.length == 0) {
            LDAPConfigLite lc = new LDAPConfigLite();
            server = lc.getLDAP_URL();
            login = lc.getMGR_DN();
            password = lc.getMGR_PW();
            profileBase = lc.getPROFILE_BASE();
            userBase = lc.getUSERBASE();
        }
        if (argv.length == 1) {
            server = argv[0];
        }
        if (argv.length == 2) {

            server = "ldap://203.0.113.20:389";
            login = "cn=Administrator, cn=users, dc=lab-host, dc=corp, dc=example";
            password = "PASSWORD_PLACEHOLDER";
            profileBase = "ou=profiles, ou=CCN, dc=lab-host, dc=corp, dc=example";
            userBase = "cn=Users, dc=lab-host, dc=corp, dc=example";
        }
        System.out.println("server = " + server);
        System.out.println("login = " + login);
        // The password is masked in the printout.
        System.out.println("password = ********");
        System.out.println("profileBase = " + profileBase);
        System.out.println("userBase = " + userBase);
        try {

            // Construction connects immediately, so a bad server or credentials end here with a
            // printed stack trace.
            AgentICDConfig aic = new AgentICDConfig(server, login, password, profileBase, userBase);
            System.out.println("naming attribute = " + aic.namingAttribute);

            aic.runTests(argv);

        } catch (RepositoryException e) {
            e.printStackTrace();
        }
    }

    private void listAllAgentIDTest() throws RepositoryException {
        String[] agents = getAllAgentIDs();
        for (int i = 0; i < agents.length; i++) {
            System.out.println(agents[i]);
        }
    }

    /**
     * numWorkers is the smaller of THROTTLE and the list length: an empty list starts no threads,
     * and a list of five with THROTTLE 1 starts one worker that walks indices 0 to 4. With
     * THROTTLE n, worker i takes i, i+n, i+2n and so on, so no index is visited twice. An
     * interrupt during join is ignored, and waiting moves on to the next worker.
     */
    public void retrieveADParameters(AgentData[] list) {
        if (list == null) return;
        int numWorkers = (THROTTLE < list.length) ? THROTTLE : list.length;
        paramRetriever[] workers = new paramRetriever[numWorkers];
        for (int i = 0; i < numWorkers; i++) {
            workers[i] = new paramRetriever(list, i, THROTTLE);
            workers[i].start(); // paramRetriever is a subclass of thread
        }
        for (int i = 0; i < numWorkers; i++) {
            try {
                workers[i].join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Worker thread that fills missing extension and full-name fields of the shared AgentData
     * array in place, over its own connection opened in init.
     */
    class paramRetriever extends Thread {

        private AgentData[] list;

        private int start;

        private int increment;

        private DirContext ownCtx;

        private SearchControls namingConstraints;

        protected paramRetriever(AgentData[] list, int start, int increment) {
            super();
            this.list = list;
            this.start = start;
            this.increment = increment;
        }

        /**
         * The filter requires userObjClass and matches either the GUID or namingAttribute against
         * the owner: with no GUID, owner agent1 and the default attributes it is
         * (&(objectclass=ciscoocUser)(cn=agent1)). The full name is givenName, a space and sn, so
         * an entry with only sn yields " sn". On any failure the error is logged and the buffer is
         * still stored, possibly empty.
         */
        protected void loadFullName(AgentData ad) {
            Attributes privateResults = null;
            Attribute tempHolder = null;
            String objFilter = "(&(objectclass=" + userObjClass + ")(";
            String useGUID;
            if (ad.getGUID() != null) {
                useGUID = GUID_AT + "=" + ad.getGUID() + "))";
                
            } else useGUID = namingAttribute + "=" + ad.getOwner() + "))";
            String filter = objFilter + useGUID;
            
            System.out.println("loading full name for " + ad.getUserID() + " filter : " + filter);
            StringBuffer strBuf = new StringBuffer("");
            try {
                
                NamingEnumeration ne = ldapOps.doLDAPSearch(ownCtx, env, USER_BASE, filter,
                        namingConstraints);
                // Entries without attributes are skipped; the loop stops at the first entry that
                // has any attribute IDs.
                while (ne != null && ne.hasMore()) {
                    SearchResult sr = (SearchResult) ne.next();
                    System.out.println("returned entry " + sr);
                    if (sr != null) privateResults = sr.getAttributes();
                    if (privateResults == null) {
                        continue;
                    } else {
                        System.out.println("found entry looking for:  " + FIRSTNAME_AT + "  "+ privateResults);
                        
                    	// An entry with no returned attribute IDs has neither givenName nor sn, so
                    	// the search moves to the next entry.
                    	NamingEnumeration ne1 = privateResults.getIDs();
                    	if (ne1 != null && ne1.hasMore()) {
                    		tempHolder = privateResults.get(FIRSTNAME_AT);
                            strBuf = new StringBuffer();
                            if (tempHolder != null) {
                                strBuf.append((String) tempHolder.get());
                            }
                            tempHolder = privateResults.get(LASTNAME_AT);
                            if (tempHolder != null) {
                            	strBuf.append(" ");
                            	strBuf.append((String) tempHolder.get());
                            }
                            break;                    }
                    	else {
                        
                        System.out.println ("could not find  firstName/lastName. Looking for more ");
                        continue;
                    }

                    }
                }
            } catch (Exception e) {
                AdminTrace.debug.println(e);
            }

            ad.setFullName(strBuf.toString());
        }

        /**
         * Reads the profile entry by its DN, for example cn=agent1-CCNProfile followed by
         * PROFILE_BASE, and sets the extension only when the attribute is present. Any failure is
         * rewrapped, which in run stops this worker's remaining entries.
         */
        protected void loadExtension(AgentData ad) throws RepositoryException {
            try {
                Attributes privateResults = ownCtx.getAttributes(CN_AT + "=" + ad.getUserID()
                        + CCNAPPS_EXT + ", " + PROFILE_BASE, ATTRS_TO_RETURN);
                if (privateResults == null) return;

                Attribute tempHolder = privateResults.get(IAQ_EXTN_AT);
                if (tempHolder == null) return;
                ad.setIAQExtension((String) tempHolder.get());
            } catch (Exception e) {
                throw new RepositoryException("load extension fails", e);
            }
        }

        /**
         * Closes this worker's own connection; close errors are only logged.
         */
        protected void cleanup() {
            try {
                ownCtx.close();
            } catch (javax.naming.NamingException ne) {
                AdminTrace.debug.println(ne);
            }

        }

        /**
         * Each worker opens its own connection from the shared environment, with search controls
         * that return just givenName and sn over the subtree.
         */
        protected void init() throws RepositoryException {
            try {
                    ownCtx = ldapOps.getLDAPConnection(env);
                    namingConstraints = new SearchControls();
                    String[] attrsToReturn = new String[] { FIRSTNAME_AT, LASTNAME_AT};
                    namingConstraints.setReturningAttributes(attrsToReturn);

                    namingConstraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
                
            } catch (javax.naming.NamingException e) {
                throw new RepositoryException("paramRetriever init error.", e);
            } catch (com.cisco.wfframework.repository.RepositoryException re) {
                throw new RepositoryException("paramRetriever init error.", re);
            }

        }

        /**
         * Only empty fields are fetched, so an extension already taken from the profile search is
         * not read again. A RepositoryException from init or loadExtension ends the loop early and
         * is logged, and cleanup runs afterwards in both cases.
         */
        public void run() {
            try {
                init();
                for (int i = start; i < list.length; i += increment) {
                    if (list[i].getIAQExtension() == null || list[i].getIAQExtension().length() == 0) {
                    loadExtension(list[i]);
                    }
                    if (list[i].getFullName() == null || list[i].getFullName().length() == 0)
                    loadFullName(list[i]);
                }
            } catch (RepositoryException e) {
                AdminTrace.debug.println(e);
            }
            cleanup();
        }
    }

    /**
     * Single attempt on the shared context with no retry; IDs come from profile RDNs, so profiles
     * with an owner attribute still give their RDN-based ID here.
     */
    public String[] getAllAgentIDs() throws RepositoryException {
        ArrayList retval = new ArrayList();

        // Matches application profiles whose extension begins with a digit 0 to 9; profiles with
        // no extension or a non-digit start are left out.
        String filter = "" + "(&(objectclass=" + CCNAPP_PROFILE_OBJ
                + ")" + "(|" + "(" + IAQ_EXTN_AT + "=0*)" + "(" + IAQ_EXTN_AT + "=1*)" + "("
                + IAQ_EXTN_AT + "=2*)" + "(" + IAQ_EXTN_AT + "=3*)" + "("
                + IAQ_EXTN_AT + "=4*)" + "(" + IAQ_EXTN_AT + "=5*)" + "("
                + IAQ_EXTN_AT + "=6*)" + "(" + IAQ_EXTN_AT+ "=7*)" + "("
                + IAQ_EXTN_AT + "=8*)" + "(" + IAQ_EXTN_AT + "=9*)" + "))";
        NamingEnumeration resultsEnum = null;

        try {
            resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
            while (resultsEnum != null && resultsEnum.hasMore()) {

                SearchResult resultEntry = (SearchResult) resultsEnum.next();

                // The name is relative to PROFILE_BASE, for example cn=agent1-CCNProfile, giving
                // substring(3, 9) = "agent1"; a name without the suffix makes indexOf return -1
                // and the exception is rewrapped below.
                String profileName = resultEntry.getName();

                // agent id is the RDN value without the profile suffix
                String agentID = profileName.substring(CN_AT.length() + 1, profileName.indexOf(CCNAPPS_EXT));                		
                retval.add(agentID);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RepositoryException("getIAQExtn fails", e);

        } finally {
            // The enumeration is closed whether or not the search succeeded; close errors are
            // ignored.
            try {
                if (resultsEnum != null) {
                    resultsEnum.close();
                }
            } catch (NamingException ne) {
            }
        }
        int numAgents = retval.size();
        String[] agentList = new String[numAgents];
        for (int i = 0; i < numAgents; i++) {
            agentList[i] = (String) retval.get(i);
        }
        return agentList;

    }

    /**
     * Times getAllAgents including the worker threads and prints seconds, so 2500 ms prints 2.5.
     */
    private void listAllAgentTest() throws RepositoryException {
        long start = new Date().getTime();
        AgentData[] adList = getAllAgents();
        long end = new Date().getTime();
        for (int i = 0; i < adList.length; i++) {
            printAgentData(adList[i]);
        }
        System.out.println("Time spent retrieving all " + adList.length + " agents: "
                + (end - start) / 1000F);
    }

    /**
     * Full retrieval: profile search followed by the worker threads filling extensions and full
     * names.
     */
    public AgentData[] getAllAgents() throws RepositoryException {
        return getAllAgents(true);
    }

    /**
     * @param retrieveAllNames
     *            - if true the agent extensions and full names are pulled down
     * @throws RepositoryException
     */
    private AgentData[] getAllAgents(boolean retrieveAllNames) throws RepositoryException {

        // Agent IDs prefer the profile owner attribute and fall back to the RDN without the
        // profile suffix.
        ArrayList retval = new ArrayList();

        String filter = "" + "(&(objectclass=" + CCNAPP_PROFILE_OBJ
                + ")" + "(|" + "(" + IAQ_EXTN_AT + "=0*)" + "(" + IAQ_EXTN_AT + "=1*)" + "("
                + IAQ_EXTN_AT + "=2*)" + "(" + IAQ_EXTN_AT + "=3*)" + "("
                + IAQ_EXTN_AT + "=4*)" + "(" + IAQ_EXTN_AT + "=5*)" + "("
                + IAQ_EXTN_AT + "=6*)" + "(" + IAQ_EXTN_AT+ "=7*)" + "("
                + IAQ_EXTN_AT + "=8*)" + "(" + IAQ_EXTN_AT + "=9*)" + "))";
        
        NamingEnumeration resultsEnum = null;
        // Open-ended loop bounded by the retry checks: a full enumeration breaks out, and a
        // failure before the last attempt logs, reconnects and tries again.
        for (int i = 0;; i++) {
            try {
                resultsEnum = ldapOps.doLDAPSearch(ctx, env, PROFILE_BASE, filter, constraints);
                while (resultsEnum != null && resultsEnum.hasMore()) {

                    SearchResult resultEntry = (SearchResult) resultsEnum.next();

                    String profileName = resultEntry.getName();
                    String owner = "";
                    // When the owner attribute is absent, owner stays "" and the ID is cut from
                    // the RDN instead.
                    Attribute ownerExtnAttrib = resultEntry.getAttributes().get(PROFILE_OWNER_AT);
                    String agentID = null;
                    if (ownerExtnAttrib != null) {
                        owner = (String) ownerExtnAttrib.get();
                        agentID = owner;
                    } else {
                        agentID = profileName.substring(CN_AT.length() + 1, profileName.indexOf(CCNAPPS_EXT));
                    }

                    AgentData ad = new AgentData(agentID);

                    Attribute iaqExtnAttrib = resultEntry.getAttributes().get(IAQ_EXTN_AT);
                    if (iaqExtnAttrib != null) {
                        ad.setIAQExtension((String) iaqExtnAttrib.get());
                    }

                    // The owner is stored even when empty; loadFullName uses it in its filter when
                    // no GUID was found.
                    ad.setOwner(owner);

                    Attribute GUIDAttrib = resultEntry.getAttributes().get(GUID_AT);
                    if (GUIDAttrib != null) {
                        ad.setGUID((String) GUIDAttrib.get());
                    }
                    
                    retval.add(ad);
                }
                break;

            } catch (com.cisco.wfframework.repository.RepositoryException re) {
                // With NUM_RETRIES 3 this throws on attempt index 2, after two reconnects.
                if (i == NUM_RETRIES - 1) {
                    throw new RepositoryException("getAllAgents fails", re);
                }
                // reconnect and retry
                AdminTrace.debug.println("!!!ldap RepositoryException while looking up profile objects, retry #: " + i + " read: "
                        + retval.size(), re);

                // Replaces the shared context and search controls; if reconnecting itself fails,
                // that exception leaves getAllAgents at once.
                initLDAPSettings();

            } catch (javax.naming.NamingException e) {
                if (i == NUM_RETRIES - 1) {
                    throw new RepositoryException("getAllAgents fails", e);
                }
                // reconnect and retry
                AdminTrace.debug.println("!!!ldap NamingException while looking up profile objects, retry #: " + i + " read: "
                        + retval.size(), e);
                initLDAPSettings();

            } finally {
                // Runs after every attempt, so each enumeration is closed before a retry opens a
                // new one.
                try {
                    if (resultsEnum != null) {
                        resultsEnum.close();
                    }
                } catch (NamingException ex) {
                }
            }
        }
        int numAgents = retval.size();
        AgentData[] agentData = new AgentData[numAgents];
        for (int i = 0; i < numAgents; i++) {
            agentData[i] = (AgentData) retval.get(i);
        }
        // The workers update the same AgentData objects held in this array, so the returned array
        // carries the filled-in fields.
        if (retrieveAllNames) {
            retrieveADParameters(agentData);
        }
        return agentData;
    }
}
