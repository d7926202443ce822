/*
 * Manages auto-attendant service entries in an LDAP-backed configuration repository and tells
 * running subsystems about changes. The constructors point one LDAPConfigurationRepository at the
 * apps base from LDAPConfig, filtered to the AA object class, scoped to the ccnwfapp/wfAA
 * subcontexts and using manager credentials. Entries are named by extension: create,
 * setGroupAttribs, checkExists, delete and the list methods work on the repository directly, while
 * setName loads one entry into anObj for the single-attribute getters, so setName must run before
 * those getters. Notification methods hand the same LDAPConfig to AAUpdateNotifier. Most failures
 * are printed and swallowed, leaving defaults such as an empty string, false or null.
 */
package com.cisco.wf.admin.aa;

import com.cisco.app.remote.RemoteApplicationManager;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;

import java.util.Enumeration;

public class LDAPAAConfiguration {
    /**
     * Defaults only; both constructors overwrite these three fields from LDAPConfig before the
     * repository is built.
     */
    private String providerURL = "ldap://203.0.113.10:389";
    private String dirContext = "ou=CCN Apps, o=directory.example";
    private String profile = "ccnapps";

    /**
     * Subcontext path below the apps base, passed as the pair { topContext, aaOu } to
     * setSubcontexts.
     */
    private static final String topContext = "ccnwfapp";
    private static final String aaOu = "wfAA";

    /**
     * Object class used both as the repository filter and as the class of every entry created or
     * loaded here.
     */
    private static final String aaClassName = "ciscoccnobaaserviceobject";

    /* Attribute Names */
    private static final String enabledattrib = "ciscoccnatenabled";
    private static final String wfnameattrib = "ciscoccnatwfname";
    private static final String aaAppName = "ciscoccnatappname";
    private static final String aaAppID = "ciscoccnatappid";
    private static final String aaExtension = "ciscoccnatrouteaddress";
    private static final String aaMaxSessions = "ciscoccnatmaxsession";
    private static final String aaOperatorExtension = "ciscoccnatAAOperatorExtension";
    private static final String aaTerminationChar = "ciscoccnatAATerminationChar";
    private static final String aaWelcomePrompt = "ciscoccnatAAWelcomePrompt";

    // The list of attribs passed to the config obj constructor
    private static final String[] attribList = { aaAppName, aaAppID, aaExtension, aaMaxSessions,
            aaOperatorExtension, aaTerminationChar, aaWelcomePrompt, enabledattrib, wfnameattrib};

    protected String objName = "";
    protected LDAPConfigurationRepository myRepo;
    /**
     * Entry loaded by setName; while it is null, each getter catches the resulting exception and
     * returns its default.
     */
    protected ConfigurationObject anObj;
    protected LDAPConfig myLDAPConfig;

    public LDAPAAConfiguration() {
        myLDAPConfig = new LDAPConfig();
        providerURL = myLDAPConfig.getLDAP_URL();
        dirContext = myLDAPConfig.getCCNAPPS_BASE();
        profile = myLDAPConfig.getCCNAPPS_PROFILE();

        String[] subcontexts = { topContext, aaOu };

        myRepo = new LDAPConfigurationRepository(providerURL + "/" + dirContext);
        myRepo.setFilter(aaClassName);
        myRepo.setIdentity(myLDAPConfig.getMGR_DN());
        myRepo.setCredentials(myLDAPConfig.getMGR_PW());

        // Profile or subcontext errors are only printed, so construction completes even when
        // scoping fails.
        try {
            myRepo.setProfile(profile);
            myRepo.setSubcontexts(subcontexts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same setup as the default constructor, but reuses the caller's LDAPConfig, which the
     * notification methods also pass on to AAUpdateNotifier.
     */
    public LDAPAAConfiguration(LDAPConfig ldapConfig) {
        myLDAPConfig = ldapConfig;
        providerURL = myLDAPConfig.getLDAP_URL();
        dirContext = myLDAPConfig.getCCNAPPS_BASE();
        profile = myLDAPConfig.getCCNAPPS_PROFILE();

        String[] subcontexts = { topContext, aaOu };

        myRepo = new LDAPConfigurationRepository(providerURL + "/" + dirContext);
        myRepo.setFilter(aaClassName);
        myRepo.setIdentity(myLDAPConfig.getMGR_DN());
        myRepo.setCredentials(myLDAPConfig.getMGR_PW());

        try {
            myRepo.setProfile(profile);
            myRepo.setSubcontexts(subcontexts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Console wrapper around checkExists, used by runTest.
     */
    public boolean printCheckExists(String name) {
        boolean retVal = checkExists(name);
        if (retVal)
            System.out.println(name + " exists.");
        else
            System.out.println(name + " doesn't exist.");
        return retVal;
    }

    public void createAAServiceObject(String appname, String appid, String ext, String max, String oper, String term,
            String wel) {
        // The entry is named by the extension, so ext serves as both the entry name and the route
        // address attribute.
        ConfigurationObject objNew = new ConfigurationObject(ext, aaClassName, attribList);
        objNew.setAttribute(aaAppName, appname);
        objNew.setAttribute(aaAppID, appid);
        objNew.setAttribute(aaExtension, ext);
        objNew.setAttribute(aaMaxSessions, max);
        objNew.setAttribute(aaOperatorExtension, oper);
        objNew.setAttribute(aaTerminationChar, term);
        objNew.setAttribute(aaWelcomePrompt, wel);
        // New entries are always created enabled and bound to the aa.aef workflow; setGroupAttribs
        // does not set these two attributes.
        objNew.setAttribute(enabledattrib, "true");
        objNew.setAttribute(wfnameattrib, "aa.aef");

        try {
            // Save failures are printed and swallowed, so the caller gets no signal.
            myRepo.saveConfiguration(objNew);
        } catch (Exception e) {
            System.out.println("Error deleting: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Like the other getters, reads from the entry last loaded by setName and returns "" if that
     * read fails.
     */
    public String getWelcomePrompt() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(aaWelcomePrompt, ConfigurationObject.STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public String getAppName() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(aaAppName, ConfigurationObject.STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Fires the JTAPI/GED125 refresh; errors, including exhausted retries, are printed, not
     * propagated.
     */
    public void sendNotification() {
        try {
            AAUpdateNotifier AAUN = new AAUpdateNotifier(myLDAPConfig);
            AAUN.fireNotification();
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the per-extension refresh throws, including after its retry limit, and
     * true otherwise, whatever refreshAAProperties itself returned.
     */
    public boolean sendRefreshNotification(String extn) {
        try {
            AAUpdateNotifier AAUN = new AAUpdateNotifier(myLDAPConfig);
            AAUN.fireNotification(extn);
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null if listing fails, so callers must check before iterating.
     */
    public AAEnumeration getEnumeration() {
        AAEnumeration aaEnum = null;

        try {
            aaEnum = new AAEnumeration(myRepo.listConfigurations());
        } catch (Exception e) {
            System.out.println("getEnumeration wasn't happy: " + e);
            e.printStackTrace();
        }

        return aaEnum;
    }

    /**
     * Walks the name array from listConfigurations by index.
     */
    class AAEnumeration implements Enumeration {
        private String[] list;

        private int index = 0;

        /**
         * Past the end, or with a null list, yields "" instead of throwing.
         */
        public Object nextElement() {
            if (list != null && index < list.length) {
                return list[index++];
            } else {
                return "";
            }
        }

        public AAEnumeration(String[] s) {
            list = s;
        }

        public boolean hasMoreElements() {
            if (index >= list.length)
                return false;

            return true;
        }
    }

    /**
     * Manual test driver; needs the directory configured in LDAPConfig to be reachable.
     */
    public static void main(String[] argv) {
        LDAPAAConfiguration test = new LDAPAAConfiguration();

        test.runTest();
    }

    /**
     * Lists through this instance's repository but runs the create, update and delete sequence on
     * a second instance, aTester, whose anObj is what setName fills before the getters are
     * printed.
     */
    private void runTest() {
        LDAPAAConfiguration aTester = new LDAPAAConfiguration();

        /* Print the list of configs */
        String configs[];

        try {
            configs = myRepo.listConfigurations();

            for (int i = 0; i < configs.length; i++) {
                System.out.println(i + ": " + configs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Repository Exception");
        }

        System.out.println("Trying to delete 1000");
        aTester.deleteAAServiceObject("1000");
        aTester.printCheckExists("1000");

        System.out.println("Trying to create 1000");
        // Creates 1000 with max sessions 100 and operator 9696; the next call rewrites them to 50
        // and 5 because checkExists now finds the entry.
        aTester.createAAServiceObject("", "-1", "1000", "100", "9696", "*", "z:no");

        aTester.setGroupAttribs("", "-1", "1000", "50", "5", "*", "a:zzz");

        aTester.setName("1000");
        System.out.println(aTester.listAllAAHTML());

        System.out.println(aTester.getOperatorExtension());

        aTester.printCheckExists("heehaw");
        aTester.printCheckExists("1000");
        aTester.printCheckExists("bullpucky");

        String[] blah = aTester.listAllAA();
        for (int i = 0; i < blah.length; i++)
            System.out.println(blah[i]);

        System.out.println(aTester.getWFName());
        aTester.createAAServiceObject("", "-1", "1111", "100", "7777", "*", "z:no");
        aTester.setName("1111");

        blah = aTester.listAllAA();
        for (int i = 0; i < blah.length; i++)
            System.out.println(blah[i]);

        System.out.println(aTester.getOperatorExtension());
        aTester.setGroupAttribs("", "-1", "1111", "50", "5", "*", "a:zzz");
        System.out.println(aTester.getOperatorExtension());

        aTester.deleteAAServiceObject("1111");
    }

    /**
     * Any repository exception counts as not present, so an unreachable directory looks the same
     * as a missing entry.
     */
    public boolean checkExists(String name) {
        boolean retVal = false;

        try {
            retVal = myRepo.isConfigurationPresent(name);
        } catch (Exception e) {
            System.out.println("Repository exception looking up: \"" + name + "\"");
            return (false);
        }

        return (retVal);

    }

    /**
     * Must be called before the single-attribute getters; if loading throws, the error is printed
     * and anObj keeps the unloaded object built just above.
     */
    public void setName(String name) {
        /* Load the named config into anObj */
        anObj = new ConfigurationObject(name, aaClassName, attribList);

        try {
            anObj = myRepo.loadConfiguration(anObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getExtension() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(aaExtension, ConfigurationObject.STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Null-pointer failures, as when setName has not been called, are silent here, unlike in the
     * other getters.
     */
    public String getMaxSessions() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(aaMaxSessions, ConfigurationObject.STRING);
        } catch (Exception e) {
            if (!(e instanceof java.lang.NullPointerException)) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    public String getWFName() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(wfnameattrib, ConfigurationObject.STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public String getOperatorExtension() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(aaOperatorExtension, ConfigurationObject.STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Subsystems are refreshed first, then every application is reloaded through the remote
     * application manager; a failure in either returns false and skips what follows.
     */
    public boolean reloadWorkflow() {
        try {
            AAUpdateNotifier AAUN = new AAUpdateNotifier(myLDAPConfig);
            AAUN.fireNotification();

            // reload workflow
            RemoteApplicationManager rApp = myLDAPConfig.getRemoteApplicationManager();
            rApp.reloadAll();
            System.out.println("rApp.reloadAll called");
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Upsert keyed by extension: updates the existing entry if checkExists finds it, otherwise
     * delegates to createAAServiceObject.
     */
    public void setGroupAttribs(String appname, String appid, String ext, String max, String oper, String term,
            String wel) {

        if (checkExists(ext)) {
            try {
                ConfigurationObject cObj = new ConfigurationObject(ext, aaClassName, attribList);
                // The entry is loaded into cObj, then the seven attributes are overwritten and the
                // object is saved.
                myRepo.loadConfiguration(cObj);

                boolean maxChanged = false;

                if (max != getMaxSessions()) {
                    maxChanged = true;
                }

                cObj.setAttribute(aaAppName, appname);
                cObj.setAttribute(aaAppID, appid);
                cObj.setAttribute(aaExtension, ext);
                cObj.setAttribute(aaMaxSessions, max);
                cObj.setAttribute(aaOperatorExtension, oper);
                cObj.setAttribute(aaTerminationChar, term);
                cObj.setAttribute(aaWelcomePrompt, wel);
                myRepo.saveConfiguration(cObj);

            } catch (Exception e) {
                System.out.println("Error in setGroupAttribs: " + e);
                e.printStackTrace();
            }

        } else
            createAAServiceObject(appname, appid, ext, max, oper, term, wel);
    }

    public String getAppID() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(aaAppID, ConfigurationObject.STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public String getTerminationChar() {
        String retVal = "";

        try {
            retVal = (String) anObj.getAttribute(aaTerminationChar, ConfigurationObject.STRING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Reads the enabled attribute as a Boolean; returns false when no entry is loaded or the read
     * fails.
     */
    public boolean getEnabled() {
        boolean retVal = false;

        try {
            retVal = ((Boolean) anObj.getAttribute(enabledattrib, ConfigurationObject.BOOLEAN)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Builds one HTML OPTION line per non-empty entry name, e.g. names {"1000", "", "1111"} give
     * two lines; returns "" if listing fails.
     */
    public String listAllAAHTML() {
        String[] configs;
        String retVal = "";
        try {
            configs = myRepo.listConfigurations();
            for (int i = 0; i < configs.length; i++) {
                if (configs[i].length() > 0)
                    retVal += "<OPTION value=\"" + configs[i] + "\">" + configs[i] + "</OPTION>" + "\n";
            }
        } catch (Exception e) {
            System.out.println("listAllAAHTML wasn't happy: " + e);
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Returns null when listing fails, unlike listAllAAHTML, which returns an empty string.
     */
    public String[] listAllAA() {
        String[] retVal = null;

        try {
            retVal = myRepo.listConfigurations();
        } catch (Exception e) {
            System.out.println("listAllAA wasn't happy: " + e);
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Deletes only after checkExists confirms the entry, so a missing name or a lookup failure
     * does nothing.
     */
    public void deleteAAServiceObject(String name) {
        if (checkExists(name)) {
            try {
                myRepo.deleteConfiguration(name);
            } catch (Exception e) {
                System.out.println("Error deleting: " + e);
                e.printStackTrace();
            }
        }
    }
}
