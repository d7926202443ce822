/*
 * Holds one application's configuration in memory and moves it to and from two LDAP-backed stores:
 * its attributes go through an LDAPConfigurationRepository, and its configuration variables are
 * saved as a separate object named after the application plus "-cfgVars" in an
 * LDAPObjectRepository. loadConfiguration must run first, because it sets currentAppName,
 * applicationObject and the stored variable set. loadWfContexts then reads parameter variables
 * from a workflow script and merges the stored values into them, recording stored variables that
 * no longer fit as obsolete. saveConfiguration writes both stores and asks the remote application
 * manager to reload that application. The listing helpers call loadConfiguration for each entry,
 * so after they run the shared state belongs to the last application they read.
 */
package com.cisco.wf.admin;

import com.cisco.app.remote.RemoteApplicationManager;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfapi.util.WorkflowRepository;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;
import com.cisco.wfframework.repository.object.LDAPObjectRepository;
import com.cisco.wfframework.variables.StringPassword;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Introuction: ApplicationLDAPConfig class loads, saves and deletes
 *               application configurations and their configuration
 *               variables in LDAP.
 *
 **/



public class ApplicationLDAPConfig {
    /**
     * Passed to setFilter before listing or loading, and given as the second argument of every
     * ConfigurationObject built here.
     */
    private static final String FILTER="ciscoccnocapplication";
    private static final String attAPPNAME="ciscoccnattappname";
    private static final String attAPPID="ciscoccnattappid";
    private static final String attAPPTYPE="ciscoccnattapptype";
    private static final String attSCRIPTNAME="ciscoccnattwfscriptname";
    private static final String attDEFAULTSCRIPTNAME="ciscoccnattwfdefaultscriptname";
    private static final String attENABLED="ciscoccnattenabled";
    private static final String attMAXSESSIONS="ciscoccnattmaxsessions";
    private static final String DEFAULT_TYPE="Cisco Script Application";

    /**
     * Attributes requested when a full application entry is loaded; listAllAttribValues asks for
     * only one attribute instead.
     */
    private static final String[] attribList={	attAPPNAME,
                                                  attAPPID,
                                                  attAPPTYPE,
                                                  attSCRIPTNAME,
                                                  attDEFAULTSCRIPTNAME,
                                                  attENABLED,
                                                  attMAXSESSIONS };

    /**
     * Appended to an application name to name its stored variable object, e.g. "sales" gives
     * "sales-cfgVars". Without its leading dash it is also the Hashtable key "cfgVars" in
     * getOptionalParameters.
     */
    private static final String CFG_VAR_EXT = "-cfgVars";

    /**
     * Type codes passed to getAttribute; each getter casts the result to String, Integer or
     * Boolean to match the code it passed.
     */
    private static final int STR_TYPE = 3;
    private static final int INT_TYPE = 2;
    private static final int BOOL_TYPE = 1;
    public static final int MAX_KEY=1000;
    /**
     * TOPCONTEXT and APP_OU are the subcontexts of the configuration repository, and they are also
     * the two innermost "ou=" parts of the object repository URL built in the constructor.
     */
    private static final String TOPCONTEXT = "ccnwfapp";
    private static final String APP_OU = "application";

    /**
     * Supplies the connection settings and the remote application manager that is told about saves
     * and deletes.
     */
    private LDAPConfig 	lc;
    private LDAPObjectRepository lor;

    private WorkflowRepository wfRepo;

    /**
     * Current variables: set to the stored set by loadConfiguration, replaced by
     * loadContextsFromWf or setConfigVars, and written by saveConfiguration only when non-null.
     */
    private WFNameValuePair[] vars=null;
    /**
     * Stored variables that have no workflow variable with the same name and type after the last
     * merge; null when there are none.
     */
    private WFNameValuePair[] obsoleteVars=null;
    /**
     * Stored variable set as last loaded, kept so the merge can still compare against it after
     * vars has been replaced with workflow variables.
     */
    private WFNameValuePair[] repoSet=null;
    /**
     * Set by loadConfiguration even when the entry is absent, so that a later saveConfiguration
     * can name the variable object and the reload for a new application.
     */
    private String currentAppName=null;

    /**
     * Attribute holder for the current application; loadConfiguration replaces it each call, the
     * setters write into it and the getters read from it.
     */
    private ConfigurationObject applicationObject;
    private LDAPConfigurationRepository ldapConfigRepo;


    /**
     * Load configuration file fromt the LDAP using application name
     *
     * @exception RepositoryException
     * @see LDAPConfigurationRepository#isConfigurationPresent, LDAPConfigurationRepository#loadConfiguration
     */
    public boolean loadConfiguration (String appName) throws RepositoryException{

        // A fresh object per call keeps attributes of the previously loaded application from
        // carrying over into this one.
        applicationObject = new ConfigurationObject(appName, FILTER, attribList);
        ldapConfigRepo.setFilter(FILTER);

        try {
            currentAppName=appName;
            // first check to see if appName exists.
            if (ldapConfigRepo.isConfigurationPresent(appName) == false) { // Not Exist
                // Absent entry: reset the attributes to defaults (ID -1, disabled, 0 sessions) and
                // drop all variable state, so a new application can be filled in with the setters
                // and saved under appName.
                setAppName("");
                setAppID(-1);
                setScriptName("");
                setDefaultScriptName("");
                setEnabled(false);
                setMaxSessions(0);

                vars=null;
                obsoleteVars=null;
                repoSet=null;

                return false;
            }
            else {
                ldapConfigRepo.loadConfiguration(applicationObject);
            }
        }catch(RepositoryException ne) {
            ne.printStackTrace();
            throw ne;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }

        try {
            // loading application parameters


            String OBJ_NAME=appName+CFG_VAR_EXT;
            // No stored variable object leaves repoSet null; otherwise the loaded object is cast
            // to the variable array.
            repoSet=(lor.isObjectPresent(OBJ_NAME))?((WFNameValuePair[])(lor.loadObject(OBJ_NAME))):null;

            // vars and repoSet point at the same array until loadContextsFromWf gives vars a new
            // one.
            vars=repoSet;

            return true;
        }
        catch(RepositoryException rex) {
            rex.printStackTrace();
            throw rex;
        }
    }


    /**
     * List All Application Names
     *
     * @exception none
     * @see ApplicationLDAPConfig#listAllAttribValues
     */
    public String[] listAllAppNames(){
        // Each entry is the application-name attribute read from one listed configuration, cast to
        // String.
        Object[] retList=listAllAttribValues(attAPPNAME , STR_TYPE);
        String[] strList=new String[retList.length];
        for (int i=0; i<strList.length; i++) {
            strList[i]=(String)retList[i];
        }
        return strList ;
    }


    /**
     * Load Configuration Variables from workflow script using "contexts"
     *
     * @param wfname Workflow filename
     * @exception RepositoryException
     */
    public void loadContextsFromWf(String wfname) throws RepositoryException{
        try {
            // loading context variables from Workflow service.
            WFContextDefinition context=wfRepo.getWfContextDefinition(wfname);
            // A workflow without a context definition means no variables, signalled by null rather
            // than an empty array.
            if (context == null) {
                vars=null;
                return;
            }
            Enumeration e=context.getNames();
            ArrayList wfSet=new ArrayList();
            String name,type;
            Object value;
            // Only names whose attribute has both low bits set are taken: attribute 7 gives 7&3=3
            // and is kept, attribute 1 gives 1 and is skipped.
            int PMASK=3;
            while (e.hasMoreElements()) {
                name=(String)e.nextElement();
                if ((context.getAttribute(name)&PMASK) == PMASK) { // both parameter bits set
                    value=context.getValue(name);
                    type=context.getTypeName(name);
                    // Only these six type names are kept; a parameter of any other type is dropped
                    // without notice.
                    if (type.compareTo("java.lang.String") == 0) wfSet.add(new WFNameValuePair(name,type,value));
                    else if (type.compareTo("java.lang.Integer") == 0) wfSet.add(new WFNameValuePair(name,type,value));
                    else if (type.compareTo("java.lang.Boolean") == 0) wfSet.add(new WFNameValuePair(name,type,value));
                    else if (type.compareTo("java.lang.Float") == 0) wfSet.add(new WFNameValuePair(name,type,value));
                    else if (type.compareTo("com.cisco.prompt.Playable") == 0) wfSet.add(new WFNameValuePair(name,type,value));
                    else if (type.compareTo("com.cisco.wfframework.variables.StringPassword") == 0) {
                        // A null password value is replaced by an empty StringPassword, so the
                        // pair always carries an object of its declared type.
                        if (value == null) value=new StringPassword("");
                        wfSet.add(new WFNameValuePair(name,type,value));
                    }
                }
            }
            // Zero collected variables leaves vars null rather than an empty array; the merge and
            // saveConfiguration both test for null.
            int NEW_VAR_SIZE=wfSet.size();
            if (NEW_VAR_SIZE > 0) {
                vars=new WFNameValuePair[NEW_VAR_SIZE];
                for (int i=0; i<NEW_VAR_SIZE; i++) vars[i]=(WFNameValuePair)wfSet.get(i);
            }
            else vars=null;
            return ;
        }
        catch(WFException wfe) {vars=null; return;}
    }

    /**
     * Load Configuration Variables from workflow script using "contexts"
     * This is the implmentation using Collections Framework in JDK1.1.
     *
     *
     * @param wfname Workflow filename
     * @exception RepositoryException
     */

    public void loadWfContexts_JDK11(String wfname,String configname) throws RepositoryException{

        // Replaces vars with the workflow's parameters and then carries the stored values over
        // into them.
        loadContextsFromWf(wfname);

        // loading application parameters

        try {
            // With no workflow variables, every stored variable counts as obsolete.
            if (vars == null) {obsoleteVars=repoSet;return ;}
            int i,j;
            int VARS_SIZE=vars.length;
            int REPOS_SIZE=(repoSet != null)?repoSet.length:0;

            // comparing repoSet to vars, any name mismatching in repoSet
            // will remain as obsoleted variables.
            WFNameValuePair cvi,cvj;

            ArrayList tempObsoleteList=new ArrayList();
            // Each stored variable is checked against the workflow variables in order. With the
            // same name and the same type, its stored value is copied into the workflow variable
            // and the scan stops. With the same name but another type, it is obsolete. If the last
            // workflow variable is reached without a name match, it is obsolete. E.g. stored
            // {a:String, b:Integer, d:Float} and workflow {a:String, b:String, c:Boolean}: a keeps
            // its stored value, b and d become obsolete, and c keeps its workflow default.
            for (i=0; i<REPOS_SIZE; i++) {
                for (j=0; j<VARS_SIZE; j++) {
                    cvi=repoSet[i];
                    cvj=vars[j];
                    if (!cvi.getName().equals(cvj.getName())) {
                        if (j == VARS_SIZE-1)  tempObsoleteList.add(cvi);
                    }
                    else {
                        if (!cvi.getTypeName().equals(cvj.getTypeName())) tempObsoleteList.add(cvi);
                        else cvj.setValue(cvi.getValue());
                        break;
                    }
                }
            }
            // The collected list is copied to an array; an empty list gives null.
            int NEW_OBS_SIZE=tempObsoleteList.size();
            if (NEW_OBS_SIZE > 0) {
                obsoleteVars=new WFNameValuePair[NEW_OBS_SIZE];
                for (int k=0; k<NEW_OBS_SIZE; k++) obsoleteVars[k]=(WFNameValuePair)tempObsoleteList.get(k);
            }
            else obsoleteVars=null;
            return ;
        }
        catch(Exception ne){ne.printStackTrace(); throw new AspException(ne);}
    }

    /**
     * Any failure reading the attribute gives null.
     */
    public String getScriptName(){
        try {return (String)applicationObject.getAttribute(attSCRIPTNAME,STR_TYPE);}
        catch(Exception ne){ne.printStackTrace(); return null;}
    }

    /**
     * Both null and the empty string come back as null, so callers need a single test for "no
     * default script".
     */
    public String getDefaultScriptName(){
        try {
            String n=(String)applicationObject.getAttribute(attDEFAULTSCRIPTNAME,STR_TYPE);
            if (n == null || n.length() == 0) return null;
            else return n;
        }
        catch(Exception ne){ne.printStackTrace(); return null;}
    }

    public void setScriptName(String orig){applicationObject.setAttribute(attSCRIPTNAME,orig);}

    public void setDefaultScriptName(String d){applicationObject.setAttribute(attDEFAULTSCRIPTNAME,d);}

    /**
     * Get All Aplication Enumeration Method
     *
     * @exception RepositoryException
     */
    public ApplicationEnumeration getEnumeration() throws RepositoryException{

        try {
            ldapConfigRepo.setFilter(FILTER);
            return new ApplicationEnumeration(ldapConfigRepo.listConfigurations());
        }catch(RepositoryException ne) {
            ne.printStackTrace();
            throw ne;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    /**
     * Get Application
     *
     * @param name application name
     * @exception RepositoryException
     */
    public ApplicationConfigItem getApplication(String name) throws RepositoryException {

        // Returns null for an absent application. As in every loadConfiguration call, the current
        // state is replaced. The attributes are read directly, so a missing ID, enabled flag or
        // session count throws here instead of falling back the way getAppID does.
        if (loadConfiguration(name) == false) return null;

        ApplicationConfigItem cfgItem = new ApplicationConfigItem(
                                                                                                            (String)applicationObject.getAttribute(attAPPNAME,STR_TYPE),
                                                                                                            ((Integer)applicationObject.getAttribute(attAPPID,INT_TYPE)).intValue(),
                                                                                                            (String)applicationObject.getAttribute(attAPPTYPE,STR_TYPE),
                                                                                                            getOptionalParameters(),
                                                                                                            ((Boolean)applicationObject.getAttribute(attENABLED,BOOL_TYPE)).booleanValue(),
                                                                                                            ((Integer)applicationObject.getAttribute(attMAXSESSIONS,INT_TYPE)).intValue());
        return cfgItem;
    }


    public String getAppType(){try {return (String)applicationObject.getAttribute(attAPPTYPE,STR_TYPE);}catch(Exception ne){ne.printStackTrace(); return null;}}
    public void setAppType(String type){applicationObject.setAttribute(attAPPTYPE,type);}

    /**
     * Create Application Configuration Array
     *
     * @param length array size
     * @exception NOne
     */
    public ConfigVarArray createConfigVarArray(int length){
        // Gives a buffer with room for length variables, or null if construction throws.
        ConfigVarArray list=null;
        try {list = new ConfigVarArray(length);}
        catch(Exception ne){System.out.println("createConfigVarArray(): "+ne); ne.printStackTrace();}
        return list;
    }

    /**
     * Manual test harness: gets an instance from a new LDAPConfig and runs the read-and-save
     * sequence against the directory.
     */
    public static void main(String[] argv) {

        dump("--------------------------------------------------");
        dump("Begin Testing");
        dump("");

        // Create a test object.


        LDAPConfig lc = new LDAPConfig();

        try {

            ApplicationLDAPConfig tc = lc.createApplicationLDAPConfig();

            // Now go through a sequence of tests.
            TestApplicationRead(tc);
        }catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Loads each listed configuration with only the requested attribute and collects its value.
     * Any exception is printed and the partial result is returned: null if the listing failed,
     * otherwise an array whose unreached entries stay null, e.g. a failure on the third of five
     * leaves entries three to five null.
     */
    private Object[] listAllAttribValues(String attribute, int desiredType) {
        Object[] retList=null;
        String[] Appslist=null;
        String[] tempAttribList={	attribute };

        try {
            Appslist=ldapConfigRepo.listConfigurations();
            retList=new Object[Appslist.length];
            ldapConfigRepo.setFilter(FILTER);
            for (int i=0; i<Appslist.length; i++) {
                // The argument order matches loadConfiguration, which passes the name first
                // and FILTER second.
                ConfigurationObject cfg = new ConfigurationObject(Appslist[i], FILTER, tempAttribList);
                ldapConfigRepo.loadConfiguration(cfg);
                retList[i]=cfg.getAttribute(attribute, desiredType);
            }
            return retList;
        }catch(Exception ne) {ne.printStackTrace();}

        return retList;
    }


    /**
     * Force RemoteApplicationManager to reload all configurations, updated.
     *
     * @exception none
     * @see RemoteApplicationManager#reloadAll
     */
    public boolean reloadAllApplications(){
        try {
            // Returns false when there is no manager or when the reload call throws.
            RemoteApplicationManager rApp=lc.getRemoteApplicationManager();
            if (rApp != null) {rApp.reloadAll(); return true;}
            else return false;
        }
        catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch(Exception ne) {
            ne.printStackTrace();
            return false;
        }
    }

    /**
     * Get a List of Configuration items from LDAP using FILTER
     * Filter is "ciscoccnocapplication" in this class
     *
     * @exception RepositoryException
     * @see LDAPConfigurationRepository#listConfigurations
     */
    public String[] getConfigNames() throws RepositoryException {
        // Lists names with whatever filter was last set on the repository; this method does not
        // set one.
        try {return ldapConfigRepo.listConfigurations();}
        catch(RepositoryException ne) {
            ne.printStackTrace();
            throw ne;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    /**
     * Lists applications and workflows, then loads "testStr" (resetting it if absent) before
     * setting attributes, so that currentAppName and applicationObject name the entry being saved.
     * It then merges the contexts of testhttp1.aef, saves, reloads and prints the result.
     */
    private static void TestApplicationRead(ApplicationLDAPConfig tc) throws RepositoryException {

        dump("--------------------------------------------------");
        dump("Test Application Read");
        dump("");

        dump("getEnumeration:");
        Vector list = null;
        list = tc.getAllApplications();
        for(int i=0;i<list.size();i++) {
            ApplicationConfigItem app = (ApplicationConfigItem)list.elementAt(i);
            String name = app.getAppName();
        }//for
        StringEnumeration list1 = tc.getAllWFEnum();

        while(list1.hasMoreElements())
            {
                String wf = (String)list1.nextElement();
                System.out.println( "wf:" + wf);
            }

        tc.loadConfiguration("testStr");

        tc.loadWfContexts("testhttp1.aef", "testStr");

        tc.setAppName("testStr");
        tc.setAppID(5);
        tc.setScriptName("testhttp1.aef");
        tc.setDefaultScriptName("");
        tc.setAppType(DEFAULT_TYPE);
        tc.setEnabled(false);
        tc.setMaxSessions(10);

        System.out.println("Trying to save!!");

        try {
            tc.saveConfiguration();
        } catch (RepositoryException rex) {
            rex.printStackTrace();

        }

        tc.loadConfiguration("testStr");
        dump("AppID       : " + tc.getAppID());
        dump("AppName     : " + tc.getAppName());
        dump("Scriptname  : " + tc.getScriptName());
        dump("Enabled     : " + tc.isEnabled());
        dump("MaxSession  : " + tc.getMaxSessions());
        dump("");

    }
    /**
     * Returns null when listWorkflows fails.
     */
    public StringEnumeration getAllWFEnum()
        //return String enumeration of all workflows
    {
        StringEnumeration wfEnum = null;
        String[] wfList = null;
        try {
            wfList=listWorkflows();
            if (wfList == null) return null;
            wfEnum = new StringEnumeration(wfList);
        }catch(Exception ne){System.out.println("getAllWFEnum(): "+ne); ne.printStackTrace();}
        return wfEnum;

    }


    public WFNameValuePair[] getObsoleteVars(){return obsoleteVars;}


    /**
     * Each listed name goes through loadConfiguration, so this overwrites the current application
     * state. An entry that throws NumberFormatException is left out. The whole result is null if
     * the listing throws RepositoryException.
     */
    public Vector getAllApplications()
        /* Method reads and returns all application from ldap
         * as a Vector <ApplicationConfigItem> */
    {
        Vector appList = new Vector();
        try {
            String[] cfgList = getConfigNames();
            for(int ii=0; ii<cfgList.length; ii++) {
                try {
                    if (loadConfiguration(cfgList[ii])==true) {

                        ApplicationConfigItem cfgItem = new ApplicationConfigItem(
                                                                                                                            getAppName(),
                                                                                                                            getAppID(),
                                                                                                                            getAppType(),
                                                                                                                            getOptionalParameters(),
                                                                                                                            isEnabled(),
                                                                                                                            getMaxSessions());
                        appList.addElement(cfgItem);
                    }

                } catch (NumberFormatException nfe){
                    // skip entries that fail to parse
                }

            }

            return appList;
        } catch (com.cisco.wfframework.repository.RepositoryException rex)
            {rex.printStackTrace(); return null;}
    }




    /**
     * Attributes are saved under the name the current applicationObject was built with. Variables
     * are written only when vars is non-null, so null vars leaves any stored set in place;
     * clearWfContexts deletes it. A RemoteException from the reload is rethrown wrapped, while
     * other reload failures are only printed.
     */
    public void saveConfiguration() throws RepositoryException {

        try {
            ldapConfigRepo.saveConfiguration(applicationObject);

            System.out.println("Current App Name = " + currentAppName);

            if (vars != null) lor.saveObject(currentAppName+CFG_VAR_EXT,vars);

            // force the remote application manager to reload all the configurations, updated
            try   {
                RemoteApplicationManager rApp=lc.getRemoteApplicationManager();
                // Only the named application is reloaded, not all of them.
                if (rApp != null) rApp.reload(currentAppName);
            }catch(RemoteException ne) {
                ne.printStackTrace();
                throw new AspException(ne);
            }
            catch(Exception ne){ne.printStackTrace();}

        } catch(RepositoryException e) {
            e.printStackTrace();
            throw e;
        } catch(Exception e) {e.printStackTrace();}
    }


    /**
     * Any failure reading the flag, including a missing value, gives false.
     */
    public boolean isEnabled(){try {return ((Boolean)applicationObject.getAttribute(attENABLED,BOOL_TYPE)).booleanValue();}catch(Exception ne){ne.printStackTrace(); return false;}}

    /**
     * Reads the connection settings from lc. The configuration repository is rooted at
     * providerURL/base with the two subcontexts. The object repository URL nests the same names,
     * e.g. profile "p1" and base "o=x" give ".../ou=application, ou=ccnwfapp, ou=p1,
     * ou=configurations, o=x".
     */
    public ApplicationLDAPConfig(LDAPConfig	lc, String iniFilename) {

        this.lc=lc;

        String ident=lc.getMGR_DN();
        String pw=lc.getMGR_PW();
        String providerURL=lc.getLDAP_URL();
        String ccnAppsBase=lc.getCCNAPPS_BASE();
        int dirServer=lc.getSERVER_TYPE();
        String profile=lc.getCCNAPPS_PROFILE();
        String[] subcontexts={TOPCONTEXT, APP_OU};

        ldapConfigRepo=new LDAPConfigurationRepository(providerURL+"/"+ccnAppsBase);
        ldapConfigRepo.setIdentity(ident);
        ldapConfigRepo.setCredentials(pw);
        try {
            ldapConfigRepo.setProfile(profile);
            ldapConfigRepo.setSubcontexts(subcontexts);
            applicationObject = new ConfigurationObject("", FILTER, attribList);
        }catch(RepositoryException ne) {
        }

        String lorURL=providerURL+"/ou="+APP_OU+", ou="+TOPCONTEXT+", ou="+profile+", ou=configurations, "+ccnAppsBase;


        // An empty manager DN selects the constructor without identity and password.
        if (ident.length() > 0) {
            try {
                lor = new LDAPObjectRepository(lorURL, dirServer, ident, pw);
            }catch(RepositoryException ne) {
            }
        }
        else {
            try {
                lor = new LDAPObjectRepository(lorURL,dirServer);
            }catch(RepositoryException ne) {
            }
        }

        try {
            // The workflow repository is built from the ini file and serves both context loading
            // and workflow listing.
            wfRepo=new WorkflowRepository(iniFilename);
        }
        catch(Exception wfe) {
        }
    }



    /**
     * Exact, case-sensitive match against all stored applications; because it goes through
     * getAllApplications, it replaces the current application state.
     */
    public boolean isAppNamePresent(String name) {
        ApplicationConfigItem app;
        Vector apps = getAllApplications();

        for(int i=0;i<apps.size();i++)
            {
                app = (ApplicationConfigItem)apps.elementAt(i);
                if (name.compareTo( app.getAppName() )==0 )
                    return true;
            }
        return false;
    }

    /**
     * Any failure gives null.
     */
    public String[] listWorkflows(){try {return wfRepo.listAllWorkflows();} catch (Exception e) {return null;}}

    /**
     * Chooses a merge variant from CollectionsDirective.useOldCollections; both variants merge the
     * same way.
     */
    public void loadWfContexts(String wfname,String configname) throws RepositoryException
    {
        if (CollectionsDirective.useOldCollections) loadWfContexts_JDK11(wfname,configname);
        else loadWfContexts_JDK13(wfname,configname);
    }

    public String getAppName(){
        try {return (String)applicationObject.getAttribute(attAPPNAME,STR_TYPE); } catch(Exception ne){ne.printStackTrace(); return null;}
    }

    public void setAppName(String name){applicationObject.setAttribute(attAPPNAME,name);}

    /**
     * A null name does nothing. The configuration is deleted first, so if that throws
     * RepositoryException, the variable object is not deleted and the manager is not told.
     * Failures of the unload call are only printed.
     */
    public void deleteConfiguration (String appName) throws RepositoryException {


        try {
            if (appName == null) return;
            // deleting the application configuration
            ldapConfigRepo.deleteConfiguration(appName);

            // if success to deleteConfiguration, try to delete applications parameters
            lor.deleteObject(appName+CFG_VAR_EXT);

            // force the remote application manager to unload the configurations
            try  {
                RemoteApplicationManager rApp=lc.getRemoteApplicationManager();
                if (rApp != null) rApp.unload(appName);
            }catch(RemoteException ne) {
                ne.printStackTrace();
            }
            catch(Exception ne){ne.printStackTrace();}
        }catch(RepositoryException ne) {
            ne.printStackTrace();
            throw ne;
        }
        catch (Exception e) {e.printStackTrace();}
    }


    /**
     * An empty name does nothing. The stored variables are deleted and vars is cleared, so a later
     * save does not write them back; obsoleteVars and repoSet are left as they were.
     */
    public void clearWfContexts (String appname) throws RepositoryException {

        try {
            if (appname.length() <= 0) return;
            // removing application parameters
            lor.deleteObject(appname+CFG_VAR_EXT);
            vars=null;
        }catch(RepositoryException ne) {
            ne.printStackTrace();
            throw ne;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    /**
     * Keys are the two script attribute names plus "cfgVars". Hashtable.put rejects null values,
     * so null vars is replaced by an empty array, and a null script attribute would throw
     * NullPointerException.
     */
    public Hashtable getOptionalParameters() throws RepositoryException {
        Hashtable optObj = new Hashtable();

        optObj.put(attSCRIPTNAME,(String)applicationObject.getAttribute(attSCRIPTNAME,STR_TYPE));
        optObj.put(attDEFAULTSCRIPTNAME,(String)applicationObject.getAttribute(attDEFAULTSCRIPTNAME,STR_TYPE));

        WFNameValuePair[] tmp=getConfigVars();
        if (tmp == null) tmp=new WFNameValuePair[0];
        optObj.put(CFG_VAR_EXT.substring(1),tmp);
        return optObj;
    }

    /**
     * Returns null when there are no current variables.
     */
    public ConfigVarEnumeration getAllConfigVarEnum()
        //return enumeration of all configuration variables
    {
        ConfigVarEnumeration cvEnum = null;
        WFNameValuePair[] cfList = null;
        try {
            cfList = getConfigVars();
            if (cfList == null) return null;
            cvEnum = new ConfigVarEnumeration(cfList);
        }catch(Exception ne){System.out.println("getAllConfigVarEnum(): "+ne); ne.printStackTrace();}
        return cvEnum;

    }







    /**
     * Past the end, nextElement returns "" instead of throwing.
     */
    class ApplicationEnumeration implements Enumeration {
        private String[] list;
        private int index = 0;

        public Object nextElement() { if ((list==null) || (index >= list.length ) ) return ""; else return list[index++]; }
        public ApplicationEnumeration(String[] s) { list=s; }
        public boolean hasMoreElements() { return (index >= list.length)?false:true ; }
        public int getLength(){return list.length;}

    }


    /**
     * Fixed-capacity buffer: addOne fills it in order, and setConfigVarArray then trims it and
     * installs it as vars.
     */
    class ConfigVarArray {
        private WFNameValuePair[] list;
        private int index = 0;
        private int length= 0;

        /**
         * Copies only the filled slots, e.g. capacity 5 with 3 added passes an array of 3 to
         * setConfigVars, replacing the current variables.
         */
        public void setConfigVarArray() {
            WFNameValuePair[] resizedList=new WFNameValuePair[index];
            for (int i=0; i<index; i++)  resizedList[i]=list[i];
            setConfigVars(resizedList);
        }


        /**
         * Does nothing when full or when the type name is not one of the six. The string is parsed
         * by type: the Boolean form is true only for "true" ignoring case, and the Integer and
         * Float forms throw NumberFormatException on text that is not a number.
         */
        public void addOne(String name, String type, String value) {
            if (index >= length) return;
            Object myObj=null;
            if (type.compareTo("java.lang.String") == 0) myObj = new String(value);
            else if (type.compareTo("java.lang.Boolean") == 0) myObj = new Boolean(value);
            else if (type.compareTo("java.lang.Integer") == 0) myObj = new Integer(value);
            else if (type.compareTo("java.lang.Float") == 0) myObj = new Float(value);
            else if (type.compareTo("com.cisco.prompt.Playable") == 0) myObj=new UserPrompt(value);
            else if (type.compareTo("com.cisco.wfframework.variables.StringPassword") == 0) myObj = new StringPassword(value);
            else return;
            WFNameValuePair e=new WFNameValuePair(name,type,myObj);
            list[index++]=e;
        }

        public ConfigVarArray(int len) {
            // A non-positive size leaves capacity 0, so every addOne returns at once and
            // setConfigVarArray installs an empty array.
            if (len <= 0) {list=null; return;}
            length=len;
            list = new WFNameValuePair[length];
        }

        public WFNameValuePair getOne(int i){return list[i];}
        /**
         * Counts the entries added so far, not the capacity.
         */
        public int getLength(){return index;}

    }

    /**
     * hasMoreElements stops at the first null entry, not only at the end of the array.
     */
    class StringEnumeration implements Enumeration {
        private String[] list;
        private int index = 0;

        public Object nextElement() {
            if ((list==null) || (index >= list.length ) ) return null;
            else return list[index++];
        }
        public StringEnumeration(String[] s) { list=s; }
        public boolean hasMoreElements() { return ((index<list.length) && (list[index] != null))?true:false ; }
        public int getIndex(){return index;}

    }

    /**
     * Like StringEnumeration, iteration stops at the first null entry.
     */
    class ConfigVarEnumeration implements Enumeration {
        private WFNameValuePair[] list;
        private int index = 0;

        public Object nextElement() { if ((list==null) || (index >= list.length ) ) return null; else return list[index++]; }
        public ConfigVarEnumeration(WFNameValuePair[] s) { list=s; }
        public boolean hasMoreElements() { return ((index<list.length) && (list[index] != null))?true:false ; }
        public int getIndex(){return index;}

    }




    public WFNameValuePair[] getConfigVars(){return vars;}
    /**
     * True when a different application (name compared ignoring case) already uses the ID, so an
     * application keeps its own ID when edited. E.g. with ID 5 held by "Sales", (5, "sales") gives
     * false and (5, "Billing") gives true.
     */
    public boolean isAppIDPresent(int id, String name) {
        ApplicationConfigItem app;
        Vector apps = getAllApplications();

        for(int i=0;i<apps.size();i++)
            {
                app = (ApplicationConfigItem)apps.elementAt(i);
                if (id == app.getAppID() && name.toUpperCase().compareTo(app.getAppName().toUpperCase()) != 0)
                    return true;
            }
        return false;
    }
    /**
     * Any failure, including a missing value, gives -1; getMaxSessions does the same.
     */
    public int getAppID(){try {return ((Integer)applicationObject.getAttribute(attAPPID,INT_TYPE)).intValue();}catch(Exception ne){ne.printStackTrace(); return -1;}}
    public void setAppID(int id){applicationObject.setAttribute(attAPPID,new Integer(id));}
    public int getMaxSessions(){try {return ((Integer)applicationObject.getAttribute(attMAXSESSIONS,INT_TYPE)).intValue();}catch(Exception ne){ne.printStackTrace(); return -1;}}
    public void setMaxSessions(int value){applicationObject.setAttribute(attMAXSESSIONS,new Integer(value));}
    public void setEnabled(boolean value){applicationObject.setAttribute(attENABLED,new Boolean(value));}
    public void setConfigVars(WFNameValuePair[] vars){this.vars=vars;}

    /**
     * Prints each test line prefixed with the current time.
     */
    private static void dump(String s) { System.out.println(new Date().toString() + "> " + s); }

    /**
     * Same merge as loadWfContexts_JDK11: workflow parameters replace vars, stored values of
     * same-name same-type variables are copied in, and the remaining stored variables become
     * obsoleteVars.
     */
    public void loadWfContexts_JDK13(String wfname,
                                     String configname
                                     ) throws RepositoryException{

        loadContextsFromWf(wfname);

        // loading application parameters

        try {
            if (vars == null) {obsoleteVars=repoSet;return ;}
            int i,j;
            int VARS_SIZE=vars.length;
            int REPOS_SIZE=(repoSet != null)?repoSet.length:0;

            // comparing repoSet to vars, any name mismatching in repoSet
            // will remain as obsoleted variables.

            WFNameValuePair cvi,cvj;

            ArrayList tempObsoleteList=new ArrayList();
            for (i=0; i<REPOS_SIZE; i++) {
                for (j=0; j<VARS_SIZE; j++) {
                    cvi=repoSet[i];
                    cvj=vars[j];
                    if (!cvi.getName().equals(cvj.getName())) {
                        if (j == VARS_SIZE-1)  tempObsoleteList.add(cvi);
                    }
                    else {
                        if (!cvi.getTypeName().equals(cvj.getTypeName())) tempObsoleteList.add(cvi);
                        else cvj.setValue(cvi.getValue());
                        break;
                    }
                }
            }
            int NEW_OBS_SIZE=tempObsoleteList.size();
            if (NEW_OBS_SIZE > 0) {
                obsoleteVars=new WFNameValuePair[NEW_OBS_SIZE];
                for (int k=0; k<NEW_OBS_SIZE; k++) obsoleteVars[k]=(WFNameValuePair)tempObsoleteList.get(k);
            }
            else obsoleteVars=null;
            return ;
        }
        catch(Exception ne){ne.printStackTrace(); throw new AspException(ne);}
    }

}
