/*
 * Manages one telephony application's configuration kept in an LDAP directory, in two parts. The
 * scalar attributes (name, app ID, route address, workflow name, enabled flag, max sessions) go
 * through the shared AspConfig. The workflow's configurable variables are stored as one separate
 * object, named after the configuration, in an LDAPObjectRepository. In the usual flow,
 * loadConfiguration reads both parts and remembers the name, and loadWfContexts overlays the
 * stored values onto the workflow's current variable definitions and collects leftovers as
 * obsolete. saveConfiguration and createConfiguration write both parts back and ask the remote
 * JTAPI subsystem to refresh. Saving and creating use the name from the latest loadConfiguration,
 * so that call must come first.
 */
package com.cisco.wf.admin;

import com.cisco.prompt.UserPrompt;
import com.cisco.text.LocaleFormat;
import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfapi.util.WorkflowRepository;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.object.LDAPObjectRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

/**

 * This class handles access to configurations for teleapps.
 * These configurations are saved and restored from a directory.
 * Individual attributes are set and retrieved.
 *
 */

public class TeleAppConfig
{
    /**
     * Filter passed to AspConfig for every load and existence check made by this class.
     */
    private static final String FILTER = "ciscoccnobwfteleapp";
    private static final String attCONFIGNAME = "ciscoccnatconfigname";
    private static final String attAPPID = "ciscoccnatappid";
    private static final String attROUTEADDRESS = "ciscoccnatrouteaddress";
    private static final String attWFNAME = "ciscoccnatwfname";
    private static final String attENABLED = "ciscoccnatenabled";
    private static final String attMAXSESSION = "ciscoccnatmaxsession";
    /**
     * Attributes that loadConfiguration reads; listAllTeleAppRouteAddresses passes its own
     * one-element list instead.
     */
    private final static String[] attribList = {attCONFIGNAME, attAPPID, attROUTEADDRESS, attWFNAME, attENABLED, attMAXSESSION};
    /**
     * Suffix that names the companion object holding the config variables, so configuration "app8"
     * keeps them under "app8-cfgVars"; load, save, create, delete and clearWfContexts all build
     * the name this way.
     */
    private static final String CFG_VAR_EXT = "-cfgVars";


    private AspConfig ac;
    private LDAPConfig lc;
    private LDAPObjectRepository lor;
    private WorkflowRepository wfRepo;
    /**
     * Working list of config variables that save and create write out; it is replaced by
     * loadConfiguration, loadContextsFromWf, setConfigVars and ConfigVarArray.setConfigVarArray.
     */
    private WFNameValuePair[] vars = null;
    /**
     * Stored entries that matched no workflow variable by both name and type in the last
     * loadWfContexts; null when there are none.
     */
    private WFNameValuePair[] obsoleteVars = null;
    /**
     * Variables as last read from the directory by loadConfiguration, kept apart from vars so
     * loadWfContexts can merge them into the workflow defaults.
     */
    private WFNameValuePair[] repoSet = null;
    /**
     * Raw stored array, kept only when it was saved in the framework pair class rather than the
     * wfapi one.
     */
    private com.cisco.wfframework.obj.WFNameValuePair[] repoSet_baseobj = null;
    /**
     * Set by loadConfiguration even when the configuration is missing, so a following
     * createConfiguration stores its variables under that name.
     */
    private String currentCfgName = null;

    /**
     * Constructor that accepts a AspConfig object and builds
     * a LDAPObjectRepository from it.
     * @param ac  AspConfig object
     */

    public TeleAppConfig(AspConfig ac, String topCtx, String teleAppCtx, String iniFileName) throws RepositoryException {
        this.ac = ac;
        lc = ac.lc;

        String ident = lc.getMGR_DN();
        String pw = lc.getMGR_PW();
        String providerURL = lc.getLDAP_URL();
        String ccnAppsBase = lc.getCCNAPPS_BASE();
        int dirServer = lc.getSERVER_TYPE();
        String profile = lc.getCCNAPPS_PROFILE();

        // The repository is rooted at the teleapp context, under the top context, the profile,
        // "configurations" and the applications base, in that order, appended to the provider URL.
        String lorURL = (providerURL + "/ou=" + teleAppCtx + ", ou=" + topCtx + ", ou=" + profile + ", ou=configurations, " + ccnAppsBase);

        // Credentials are passed only when a manager DN is configured; an empty DN selects the
        // two-argument constructor.
        if (ident.length() > 0) {
            lor = new LDAPObjectRepository(lorURL, dirServer, ident, pw);
        } else {
            lor = new LDAPObjectRepository(lorURL, dirServer);
        }

        // Any failure to open the workflow repository is rethrown as a RepositoryException
        // carrying only its message.
        try {
            wfRepo = new WorkflowRepository(iniFileName);
        } catch (Exception e) {
            throw (new RepositoryException(e.getMessage()));
        }
    }

    /**
     * Load a configuration from a repository.
     * @param configname The name of the configuration to load.
     * @return True if successful otherwise false.
     */

    public boolean loadConfiguration(String configname) throws RepositoryException {
        try {
            // The name is recorded before the load so that it survives the not-found path below.
            currentCfgName = configname;
            ac.loadConfiguration(FILTER, configname, attribList);
        } catch (NoSuchObjectException e) {
            // if config is not found, set misc config parameters to empty, siliently return
            // allowing the client application to provide default values as applicable
            setRouteAddress(0);
            setWfname("");
            setEnabled(false);
            setMaxSession(0);
            vars = null;
            obsoleteVars = null;
            repoSet = null;
            repoSet_baseobj = null;
            return (false);
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }

        try {
            // Second step: the variables live in a separate object whose absence is not an error.
            String OBJ_NAME = configname + CFG_VAR_EXT;
            if (lor.isObjectPresent(OBJ_NAME)) {
                // The stored array can be either of two pair classes. The framework class is
                // converted element by element into the wfapi class, so the rest of this class
                // handles a single type. The object is loaded once for the type test and again for
                // the cast.
                if(lor.loadObject(OBJ_NAME) instanceof com.cisco.wfframework.obj.WFNameValuePair[])//TESTING
		{
			System.out.println("this is a base NameValue") ; //TESTING
                	repoSet_baseobj = (com.cisco.wfframework.obj.WFNameValuePair[]) lor.loadObject(OBJ_NAME);
			//create new object here
			repoSet = new WFNameValuePair[repoSet_baseobj.length] ;

			String name;
    			String type;
    			Object value;

			// Each converted entry keeps the stored name, type name and value, and the order is
			// unchanged.
			for(int i=0; i < repoSet_baseobj.length; i++)
			{
				name = repoSet_baseobj[i].getName();
				type = repoSet_baseobj[i].getTypeName() ;
				value = repoSet_baseobj[i].getValue();	
				repoSet[i] = new WFNameValuePair(name, type, value);
			}
		}
		else 
		{
			System.out.println("this is a wfapi NameValue") ; //TESTING
			repoSet = (WFNameValuePair[]) lor.loadObject(OBJ_NAME);
		}

	    } else {
                // No stored variables, so repoSet stays null and any later merge has nothing to
                // overlay.
                repoSet = null;
		repoSet_baseobj = null;
            }
            // vars and repoSet now refer to the same array; loadContextsFromWf later gives vars a
            // fresh array and leaves repoSet as the stored copy for the merge.
            vars = repoSet;
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        }

        return (true);
    }

    /**
     * Rebuilds vars from the workflow's context definition, so values are the workflow defaults. A
     * missing definition, a WFException or no qualifying variable leaves vars null, so a non-null
     * vars always has at least one entry. repoSet and obsoleteVars are not touched.
     */
    public void loadContextsFromWf(String wfname) throws RepositoryException {
        try {
            WFContextDefinition context = wfRepo.getWfContextDefinition(wfname);
            if (context == null) {
                vars = null;
                return;
            }

            Enumeration e = context.getNames();
            ArrayList wfSet = new ArrayList();

            // A variable is kept only when both low bits of its attribute word are set, so an
            // attribute of 3 or 7 passes and 1 or 2 does not.
            int PMASK = 3;
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                if ((context.getAttribute(name) & PMASK) == PMASK) {
                    Object value = context.getValue(name);
                    String type = context.getTypeName(name);
                    // Only these five type names are kept, and every branch adds the same pair;
                    // variables of any other type are silently dropped, which matches the types
                    // ConfigVarArray.addOne can build.
                    if (type.compareTo("java.lang.String") == 0) {
                        wfSet.add(new WFNameValuePair(name, type, value));
                    } else if (type.compareTo("java.lang.Integer") == 0) {
                        wfSet.add(new WFNameValuePair(name, type, value));
                    } else if (type.compareTo("java.lang.Boolean") == 0) {
                        wfSet.add(new WFNameValuePair(name, type, value));
                    } else if (type.compareTo("java.lang.Float") == 0) {
                        wfSet.add(new WFNameValuePair(name, type, value));
                    } else if (type.compareTo("com.cisco.prompt.Playable") == 0) {
                        wfSet.add(new WFNameValuePair(name, type, value));
                    }
                }
            } // while..

            // The list is copied into a plain array in enumeration order; an empty list leaves
            // vars null rather than empty.
            int NEW_VAR_SIZE = wfSet.size();
            if (NEW_VAR_SIZE > 0) {
                vars = new WFNameValuePair[NEW_VAR_SIZE];
                for (int i = 0; i < NEW_VAR_SIZE; i++) {
                    vars[i] = (WFNameValuePair) wfSet.get(i);
                }
            } else {
                vars = null;
            }
        } catch (WFException e) {
            vars = null;
        } //catch
    }

    /**
     * This method loads the workflow
     * config var contexts into
     * the internal vars member.
     */

    public void loadWfContexts_JDK11(String wfname, String configname) throws RepositoryException {
        // Resets vars to the workflow defaults first; the loop below then overwrites matching
        // defaults with the stored values from repoSet.
        loadContextsFromWf(wfname);

        try {
            //checks and we are done
            if (vars == null) {
                // With no workflow variables, every stored entry counts as obsolete.
                obsoleteVars = repoSet;
                return;
            }

            int VARS_SIZE = vars.length;
            int REPOS_SIZE = (repoSet != null) ? repoSet.length : 0;
            ArrayList tempObsoleteList = new ArrayList();

            // For each stored entry, the loop scans the workflow variables for the same name. With
            // vars [a, b] and stored [b:String, c:Integer]: b misses a, matches b with the same
            // type, and its stored value is copied into vars. c misses both, and on the last one
            // it is added to the obsolete list. A stored name found with a different type is
            // obsolete too.
            for (int i = 0; i < REPOS_SIZE; i++) {
                for (int j = 0; j < VARS_SIZE; j++) {
                    WFNameValuePair cvi = repoSet[i];
                    WFNameValuePair cvj = vars[j];

                    if (!cvi.getName().equals(cvj.getName()))
                    {
                        // The entry is marked obsolete only after the final candidate has also
                        // missed, so a match later in vars is still found.
                        if (j == (VARS_SIZE - 1)) //last one
                            tempObsoleteList.add(cvi) ;
                        continue; // insure we scan through all candidates
                    }

                    // A name match with a different type name keeps the workflow default and
                    // reports the stored entry as obsolete.
                    if (!cvi.getTypeName().equals(cvj.getTypeName()))
                    {
                        tempObsoleteList.add(cvi) ;
                        break; //lets move on to the next one in repoSet
                    }

                    //if we come here, then we have a positive match that
                    //requires us to overwrite the default value in vars
                    cvj.setValue(cvi.getValue());

                    // The first name match ends the scan, so a stored entry updates at most one
                    // workflow variable.
                    break;
                }
            }

            // prepare obsoleteVars
            int NEW_OBS_SIZE = tempObsoleteList.size();
            // obsoleteVars is null rather than an empty array when everything matched.
            if (NEW_OBS_SIZE > 0) {
                obsoleteVars = new WFNameValuePair[NEW_OBS_SIZE];
                for (int i = 0; i < NEW_OBS_SIZE; i++) {
                    obsoleteVars[i] = (WFNameValuePair) tempObsoleteList.get(i);
                }
            } else {
                obsoleteVars = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }
    }

    /**
     * Get the wf name for this config
     */

    public String getWfname() {
        // Reads from whatever attributes ac last loaded, so a later load of another configuration,
        // including through listAllTeleAppRouteAddresses, changes the result.
        return (ac.getString(attWFNAME));
    }

    /**
     * Set the wf name for this config
     *
     */

    public void setWfname(String value) {
        ac.setString(attWFNAME, value);
    }

    /**
     * Get an enumeration over all of the configuations stored
     * in this repository.
     * @return TeleAppEnumeration  The enumeration
     */

    public TeleAppEnumeration getEnumeration() throws RepositoryException {
        try {
            // The enumeration yields the configuration names that the repository lists.
            return (new TeleAppEnumeration(ac.rp.listConfigurations()));
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }
    }

    /**
     * Create a new configuration. It must be explicitly saved.
     * @param inform True if the RemoteSubsytemJTAPI should be informed.
     * @return True if successful otherwise false.
     * @see #saveConfiguration(boolean)
     */

    private boolean createConfiguration(boolean inform) throws RepositoryException {
        boolean succeeded = false;
        try {
            // Variables are saved only after AspConfig reports the entry was created, and they go
            // under currentCfgName.
            succeeded = ac.createConfiguration();
            if (succeeded) {
                if (vars != null) {
                    lor.saveObject(currentCfgName + CFG_VAR_EXT, vars);
                }
                if (inform) {
                    try {
                        // A RemoteException from the refresh is rethrown wrapped. Any other
                        // failure in this block is printed and ignored, so the method still
                        // returns true.
                        RemoteSubsystemJTAPI rJTAPI = lc.getRemoteSubsystemJTAPI();
                        if (rJTAPI != null) {
                            rJTAPI.refresh();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        throw (new AspException(e));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return (succeeded);
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }
    }

    /**
     * Create a new configuration. It must be explicitly saved.
     * @return True if successful otherwise false.
     * @see #saveConfiguration(boolean)
     */

    public boolean createConfiguration() throws RepositoryException {
        // The public form always requests the subsystem refresh.
        return (createConfiguration(true));
    }

    /**
     * Factory method to create a configvararray object.
     * @param length Initial array size
     * @return ConfigVarArray
     */

    public ConfigVarArray createConfigVarArray(int length) {
        // Returns null if construction throws; the array is filled with addOne and installed with
        // setConfigVarArray.
        ConfigVarArray list = null;
        try {
            list = new ConfigVarArray(length);
        } catch (Exception e) {
            System.out.println("createConfigVarArray(): " + e);
            e.printStackTrace();
        }
        return (list);
    }

    // test driver
    public static void main(String argv[]) {
        // Builds an LDAPConfig with its no-argument constructor and obtains the TeleAppConfig from
        // it, then runs the read test.
        dump("--------------------------------------------------");
        dump("Begin Testing");
        dump("");

        LDAPConfig lc = new LDAPConfig();

        try {
            TeleAppConfig tc = lc.createTeleAppConfig();

	    TestTeleAppRead(tc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The services here just give the caller access to the permanent data, not data that is changed during editing.
     * Get the route address., ignore locale
     */

    public String[] listAllTeleAppRouteAddresses() {
        String[] retList = null;
        String[] teleApps = null;
        // Only the route address is read for each configuration, which keeps each load small.
        String[] tempAttribList = {attROUTEADDRESS};

        try {
            // Each configuration is loaded into the shared ac in turn, so afterwards ac holds the
            // last listed configuration's route address rather than the one being edited.
            teleApps = ac.rp.listConfigurations();
            retList = new String[teleApps.length];

            for (int i = 0; i < teleApps.length; i++) {
                ac.loadConfiguration(FILTER, teleApps[i], tempAttribList);
                // The stored "address;locale" text is cut to its numeric part, so "4000;en_US"
                // gives "4000" and an unparsable value gives "-1".
                retList[i] = String.valueOf(getParsedRouteAddress(ac.getString(attROUTEADDRESS))); // strip off locale
            } // for loop
        } catch (Exception e) {
            // A failure is printed only; the result is null if listing failed, or an array whose
            // unfilled slots are null.
            e.printStackTrace();
        }
        return (retList);
    }

    /**
     * Get the application ID string..
     */

    public String getAppID() {
        return (ac.getString(attAPPID));
    }

    /**
     * Set the application ID string parsed from the ACD
     */

    public void setAppID(String value) {
        ac.setString(attAPPID, value);
    }

    //SAMPLE SMOKE TEST
    private static void TestTeleAppRead(TeleAppConfig tc) throws RepositoryException {
        WFNameValuePair var = null;
        ConfigVarEnumeration vars = null;

        dump("--------------------------------------------------");
        dump("Test TeleApp Read");
        dump("");

        // test the getEnumeration method

        dump("getEnumeration:");
        TeleAppEnumeration list = null;
        list = tc.getEnumeration();

	dump("....testing loading wf contexts independantly of loadConfiguration...");

        // Exercises the full cycle: load, take the workflow defaults, delete the stored variables,
        // set the workflow name, save, reload and merge, then print the merged variables.
        tc.loadConfiguration("app8");
	tc.loadContextsFromWf("A8.aef");
	tc.clearWfContexts("app8");
	tc.setWfname("A8.aef");
	tc.saveConfiguration();
        tc.loadConfiguration("app8");
	tc.loadWfContexts("A8.aef", "app8");
        vars = tc.getAllConfigVarEnum();
        if (vars == null) {
              dump("empty config vars???");
              return;
         }

	String s;
	String s2;
	String s3;
         while (vars.hasMoreElements()) {
            var = (WFNameValuePair)vars.nextElement();
            s = var.getName();
            s2 = var.getTypeName();
            s3 = (String)var.getValue();
            dump("name= " + s + " type= " + s2 + " value= " + s3);
	}
	dump("");
	tc.loadContextsFromWf("a8.aef");

        vars = tc.getAllConfigVarEnum();
        if (vars == null) {
              dump("empty config vars???");
              return;
         }

	String s4;
         while (vars.hasMoreElements()) {
            var = (WFNameValuePair)vars.nextElement();
            s = var.getName();
            s2 = var.getTypeName();
			// toString is used here so that Integer, Boolean, Float and prompt values print as
			// well as strings.
			s4 = var.getValue().toString();
            dump("name= " + s + " type= " + s2 + " value= " + s4);
         }

        dump("end testing");
        dump("");
    }

    public StringEnumeration getAllWFEnum() {
        StringEnumeration wfEnum = null;
        String[] wfList = null;
        try {
            wfList = listWorkflows();
            // listWorkflows reports any failure as null, which is passed on as a null enumeration.
            if (wfList == null) return null; // insert better code to throw an exception when this happens out of listWorkflows
            wfEnum = new StringEnumeration(wfList);
        } catch (Exception e) {
            System.out.println("getAllWFEnum(): " + e);
            e.printStackTrace();
        }
        return (wfEnum);
    }

    public WFNameValuePair[] getObsoleteVars() {
        // Returns the internal array itself, so changes to its entries change what a later save
        // writes.
        return (obsoleteVars);
    }

    public void setRouteAddressWithLocale(String value) {
        // Stores the whole "address;locale" string as given; getRouteAddress and getLocale split
        // it again.
        ac.setString(attROUTEADDRESS, value);
    }

    /**
     * Takes the second ';'-separated token as the locale: "4000;fr_FR" gives fr_FR, while "4000"
     * with no locale part falls back to "en_US". Any tokens after the second are ignored.
     */
    private java.util.Locale getParsedLocale(String routeaddresswithlocale) {
        String token = "";
        Locale locale = null;

        StringTokenizer tokens = new StringTokenizer(routeaddresswithlocale, ";");
        if (tokens.countTokens() < 2) {
            token = "en_US";
        } else {
            try {
                token = tokens.nextToken();
                token = tokens.nextToken();
            } catch (Exception e) {
                token = "null";
            }
        }

        // The literal text "null" in the locale position yields a null Locale instead of a parse.
        if (token.equals("null")) {
            locale = null;
        } else {
            locale = LocaleFormat.parseLocale(token);
        }

        return locale;
    }

    /**
     * Parses the first ';'-separated token as an int: "4000;en_US" gives 4000. An empty string, or
     * a first token that is not a number such as "abc;en_US", gives -1.
     */
    private int getParsedRouteAddress(String routeaddresswithlocale) {
        StringTokenizer tokens = new StringTokenizer(routeaddresswithlocale, ";");
        String token = null;

        int routeAddress = -1;

        try {
            if (tokens.hasMoreTokens()) {
                token = tokens.nextToken();
                routeAddress = Integer.parseInt(token);
            }
        } catch (Exception e) {
            routeAddress = -1;
        }

        return routeAddress;
    }

    /**
     * Save a configuration in the repository.
     * @param inform True if the RemoteSubsytemJTAPI should be informed.
     * @see #loadConfiguration(String)
     */

    public void saveConfiguration(boolean inform) throws RepositoryException {
        try {
            // Scalar attributes are written first; the variables are then saved under
            // currentCfgName, so loadConfiguration must have set that name.
            ac.saveConfiguration();
            if (vars != null) {
                lor.saveObject(currentCfgName + CFG_VAR_EXT, vars);
            }
            if (inform) {
                try {
                    RemoteSubsystemJTAPI rJTAPI = lc.getRemoteSubsystemJTAPI();
                    // The registry notification is posted before the null check, so it happens
                    // even when no JTAPI subsystem is available to refresh.
                    RegNotification.notify("SOFTWARE\\Cisco Systems, Inc.\\SnmpWFAgent\\Notifications\\TeleAppConfigInfo", "modified");
                    if (rJTAPI == null) return;
                    rJTAPI.refresh();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw (new AspException(e));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }
    }

    /**
     * Save a configuration in the repository.
     * @see #loadConfiguration(String)
     */

    public void saveConfiguration() throws RepositoryException {
        saveConfiguration(true);
    }

    /**
     * Determine if a configuration exists in the repository.
     * @param configname The configuration name.
     * @return True if the configuration exists otherwise false.
     */

    public boolean existsConfiguration(String configname) throws RepositoryException {
        // Checks existence through ac with the same filter as loads, without changing what ac has
        // loaded.
        return (ac.existsConfiguration(FILTER, configname));
    }

    /**
     * Get the maximum number of inbound sessions for this TeleApp
     */

    public int getMaxSession() {
        // Reads from ac's loaded attributes; after a not-found loadConfiguration this is 0.
        return (ac.getInteger(attMAXSESSION));
    }

    /**
     * Set the maximum number of inbound sessions for this TeleApp
     */

    public void setMaxSession(int value) {
        ac.setInteger(attMAXSESSION, value);
    }

    /**
     * Return the vars[] array
     */

    public WFNameValuePair[] getConfigVars() {
        return vars;
    }

    /**
     * Set the vars[] array
     */

    public void setConfigVars(WFNameValuePair[] vars) {
        // Stores the caller's array itself; the next save writes exactly this array, and a null
        // array skips writing the variables.
        this.vars = vars;
    }

    /**
     * Is the TeleApp enabled??
     */

    public boolean getEnabled() {
        return (ac.getBoolean(attENABLED));
    }

    /**
     * Indicate if the TeleApp is enabled.
     */

    public void setEnabled(boolean value) {
        ac.setBoolean(attENABLED, value);
    }

    /**
     * Delete a configuration in the repository and notify RemoteSubsytemJTAPI.
     * @param configname Name of configuration to delete.
     */

    public void deleteConfiguration(String configname) throws RepositoryException {
        try {
            // An empty name is a no-op.
            if (configname.length() <= 0) return;
            // The configuration entry is deleted before its companion variables object, and the
            // subsystem is then notified the same way as in saveConfiguration.
            ac.rp.deleteConfiguration(configname);

            lor.deleteObject(configname + CFG_VAR_EXT);

            try {
                RemoteSubsystemJTAPI rJTAPI = lc.getRemoteSubsystemJTAPI();
                RegNotification.notify("SOFTWARE\\Cisco Systems, Inc.\\SnmpWFAgent\\Notifications\\TeleAppConfigInfo", "modified");
                if (rJTAPI == null) return;
                rJTAPI.refresh();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw (new AspException(e));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }
    }

    /**
     * Return an array of the workflows.
     * @return Array of workflow names, or null on failure
     */

    public String[] listWorkflows() {
        try {
            // Any failure is reported as null rather than thrown.
            return (wfRepo.listAllWorkflows());
        } catch (Exception e) {
            return (null);
        }
    }

    /**
     * Get a preferred locale for this teleapp.
     *
     */

    public java.util.Locale getLocale() {
        // Falls back to en_US when the stored route address has no locale part.
        return getParsedLocale(ac.getString(attROUTEADDRESS));
    }

    public void loadWfContexts(String wfname, String configname) throws RepositoryException {
        // Both variants shown carry out the same merge steps; the flag only selects which one
        // runs.
        if (CollectionsDirective.useOldCollections)
            loadWfContexts_JDK11(wfname, configname);
        else
            loadWfContexts_JDK13(wfname, configname);
    }

    /**
     * Clear the workflow contexts.
     * Allows this class to be reused or a new configuration to be created.
     *  @param configname Name of configuration to delete.
     */

    public void clearWfContexts(String configname) throws RepositoryException {
        try {
            if (configname.length() <= 0) return;
            // Deletes the stored variables and empties vars, but repoSet keeps the values read
            // earlier, so a following loadWfContexts without a reload still merges them.
            lor.deleteObject(configname + CFG_VAR_EXT);
            vars = null;
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }
    }

    public ConfigVarEnumeration getAllConfigVarEnum() {
        ConfigVarEnumeration cvEnum = null;
        WFNameValuePair[] cfList = null;

        try {
            cfList = getConfigVars();
            // Returns null when vars is null; otherwise it enumerates the live array, stopping at
            // the first null slot.
            if (cfList == null) return null;

            cvEnum = new ConfigVarEnumeration(cfList);
        } catch (Exception e) {
            System.out.println("getAllConfigVarEnum(): " + e);
            e.printStackTrace();
        }
        return (cvEnum);

    }

    /**
     * Get the route address. Ignores locale
     */
    public int getRouteAddress() {
        // Only the numeric part is returned, so a stored "4000;en_US" gives 4000 and an unparsable
        // value gives -1.
        return getParsedRouteAddress(ac.getString(attROUTEADDRESS));
    }

    /**
     * Set the route address.
     *
     */

    public void setRouteAddress(int value) {
        // Writes a plain integer, which replaces any locale part stored with the route address;
        // getLocale then falls back to en_US.
        ac.setInteger(attROUTEADDRESS, value);
    }

    public void setRouteAddress(String value) {
        // Same effect as setRouteAddressWithLocale: the string is stored unchanged.
        ac.setString(attROUTEADDRESS, value);
    }

    /**
     * Fixed-capacity builder that turns name, type and string-value triples into typed pairs and
     * then installs them as this configuration's vars. Being an inner class, it writes to the
     * TeleAppConfig that created it.
     */
    class ConfigVarArray {
        private WFNameValuePair[] list;
        private int index = 0, length = 0;

        public ConfigVarArray(int len) {
            // A non-positive length leaves capacity 0, so every addOne is ignored and
            // setConfigVarArray installs an empty array.
            if (len <= 0) {
                list = null;
            } else {
                length = len;
                list = new WFNameValuePair[length];
            }
        }

        public WFNameValuePair getOne(int i) {
            return (list[i]);
        }

        public int getLength() {
            // Returns how many entries were added, not the capacity given to the constructor.
            return (index);
        }

        public void setConfigVarArray() {
            // Copies only the filled prefix: with capacity 5 and 3 additions, vars becomes a
            // 3-element array.
            WFNameValuePair[] resizedList = new WFNameValuePair[index];
            for (int i = 0; i < index; i++) {
                resizedList[i] = list[i];
            }
            setConfigVars(resizedList);
        }

        //addOne variable to the list
        public void addOne(String name, String type, String value) {
            // Additions beyond capacity are dropped without notice.
            if (index >= length) return;

            Object myObj = null;

            // The value text is converted according to the type name. Boolean is true only for
            // "true" in any case. Integer and Float parsing failures throw to the caller. An
            // unknown type name adds nothing and does not use up a slot.
            if (type.compareTo("java.lang.String") == 0) {
                myObj = (Object) new String(value);
            } else if (type.compareTo("java.lang.Boolean") == 0) {
                myObj = (Object) new Boolean(value);
            } else if (type.compareTo("java.lang.Integer") == 0) {
                myObj = (Object) new Integer(value);
            } else if (type.compareTo("java.lang.Float") == 0) {
                myObj = (Object) new Float(value);
            } else if (type.compareTo("com.cisco.prompt.Playable") == 0) {
                myObj = (Object) new UserPrompt(value);
            } else return;

            WFNameValuePair e = new WFNameValuePair(name, type, myObj);
            list[index++] = e;
        }
    }

    /**
     * Enumerates configuration names; past the end it returns an empty string rather than
     * throwing.
     */
    class TeleAppEnumeration implements Enumeration {
        private String[] list;
        private int index = 0;

        public TeleAppEnumeration(String[] s) {
            list = s;
        }

        public boolean hasMoreElements() {
            if (index >= list.length) {
                return (false);
            }
            return (true);
        }

        public Object nextElement() {
            if ((list != null) && (index < list.length)) {
                return (list[index++]);
            }
            return ("");
        }

        public int getLength() {
            // Total number of names, independent of how many were read.
            return (list.length);
        }
    }

    /**
     * Enumerates workflow names; the first null slot ends it, and nextElement returns null past
     * the end.
     */
    class StringEnumeration implements Enumeration {
        private String[] list;
        private int index = 0;

        public StringEnumeration(String[] s) {
            list = s;
        }

        public boolean hasMoreElements() {
            // A null entry stops the enumeration even if later slots hold values.
            if ((index < list.length) && (list[index] != null)) return (true);
            else return (false);
        }

        public Object nextElement() {
            if ((list != null) && (index < list.length)) {
                return (list[index++]);
            }
            return (null);
        }

        public int getIndex() {
            return (index);
        }
    }

    /**
     * Same walk as StringEnumeration, over config variable pairs; getIndex reports how many were
     * consumed.
     */
    class ConfigVarEnumeration implements Enumeration {
        private WFNameValuePair[] list;
        private int index = 0;

        public ConfigVarEnumeration(WFNameValuePair[] s) {
            list = s;
        }

        public boolean hasMoreElements() {
            if ((index < list.length) && (list[index] != null)) return (true);
            else return (false);
        }

        public Object nextElement() {
            if ((list != null) && (index < list.length)) {
                return (list[index++]);
            }
            return (null);
        }

        public int getIndex() {
            return (index);
        }
    }

    /**
     * Same merge as loadWfContexts_JDK11: workflow defaults are overwritten by stored values with
     * the same name and type, and other stored entries are collected as obsolete.
     */
    public void loadWfContexts_JDK13(String wfname, String configname) throws RepositoryException {
        loadContextsFromWf(wfname);

        try {
            //checks and we are done
            if (vars == null) {
                // With no workflow variables, every stored entry is reported as obsolete.
                obsoleteVars = repoSet;
                return;
            }

            int VARS_SIZE = vars.length;
            int REPOS_SIZE = (repoSet != null) ? repoSet.length : 0;
	    ArrayList tempObsoleteList = new ArrayList();

            for (int i = 0; i < REPOS_SIZE; i++) {
                // A stored entry becomes obsolete only when it misses every workflow name, or when
                // it matches a name with a different type name.
                for (int j = 0; j < VARS_SIZE; j++) {
                    WFNameValuePair cvi = repoSet[i];
                    WFNameValuePair cvj = vars[j];

                    if (!cvi.getName().equals(cvj.getName()))
                    {
                        if (j == (VARS_SIZE - 1)) //last one
                            tempObsoleteList.add(cvi) ;
                        continue; // insure we scan through all candidates
                    }

                    if (!cvi.getTypeName().equals(cvj.getTypeName()))
                    {
                        tempObsoleteList.add(cvi) ;
                        break; //lets move on to the next one in repoSet
                    }

                    //if we come here, then we have a positive match that
                    //requires us to overwrite the default value in vars
                    cvj.setValue(cvi.getValue());

                    break;
                }
            }

            // prepare obsoleteVars
            int NEW_OBS_SIZE = tempObsoleteList.size();
            if (NEW_OBS_SIZE > 0) {
                obsoleteVars = new WFNameValuePair[NEW_OBS_SIZE];
                for (int i = 0; i < NEW_OBS_SIZE; i++) {
                    obsoleteVars[i] = (WFNameValuePair) tempObsoleteList.get(i);
                }
            } else {
                obsoleteVars = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw (new AspException(e));
        }
    }

    private static void dump(String s) {
        // Each test line is prefixed with the current date and time.
        System.out.println(new java.util.Date().toString() + "> " + s);
    }
}
