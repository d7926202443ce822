package com.cisco.wf.admin;

import com.cisco.License.License;
import com.cisco.License.LicenseConstants;
import com.cisco.app.remote.RemoteApplicationManager;
import com.cisco.appuser.ui.AppUserUIBuilder;
import com.cisco.locale.AppLocale;
import com.cisco.services.tracing.Trace;
import com.cisco.text.LocaleFormat;
import com.cisco.util.Environment;
import com.cisco.wf.admin.aa.LDAPAAConfiguration;
import com.cisco.wf.admin.db.LDAPDBConfiguration;
import com.cisco.wf.admin.email.LDAPeMailConfiguration;
import com.cisco.wf.admin.http.HttpTrigConfig;
import com.cisco.wf.admin.iaq.LDAPIAQWebConfig;
import com.cisco.wf.admin.mapping.NamesConfig;
import com.cisco.wf.admin.setup.ExpressVersionSetup;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wf.subsystems.email.RemoteSubsystemEMail;
import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpIntf;
import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;
import com.cisco.wfapi.util.WFNameValuePair;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.remote.engine.RemoteWorkflowEngine;
import com.cisco.wfframework.remote.engine.RemoteWorkflowManager;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.AbstractLDAPConfiguration;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetup;
import com.cisco.wfframework.system.WFTracingProp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Provides Administrative access to all configuration, environment
* and status for a specific set of LDAP server, profile, server
* information, and connectivity information.
*
*/
public class LDAPConfig {

	// in addition to a specific profile name and profile_base, all Apps
	// share all such information found under
	//  LDAP://<server:port>/ou=CCN Apps, <mgr_dn>/<mgr_pw>
    private static final String INIFILE = new StringBuffer().append(File.separator).append("system32").append(File.separator).append("ccn").append(File.separator).append("ccndir.ini").toString();

    private static final String TOPCONTEXT = "ccnwfapp";
	private static final String wfTeleAppCONTEXT = "wfteleapp";
	private static final String wfhttpCONTEXT = "wfhttp";

    private static final String TELEAPP_OBJ = "ciscoccnobwfteleapp";

	private String iniFilename;

	private LDAPEngineConfiguration lec;

	private LDAPFailProofOperations LDAPFailProofOps;

	private INILDAPConfiguration iniLDAPCfg;

    private static char END_URLLIST = '>';
    private static char BEGIN_URLLIST = '<';
	private static String LDAP_PROTOCOL = "ldap://";

	private String[] delimiters = {";", ",", " "};


    /**
    * Deletes the specified profile for the current LDAP server.
    */
    public void deleteProfile(String profile) throws RepositoryException {
        try {
            // An empty name is ignored; a null name throws NullPointerException, which is wrapped
            // in AspException.
            if (profile.length() <= 0)
                return;
            AspConfig ac = new AspConfig(this);
            ac.rp.deleteProfile(profile);
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Exceptions that are not repository exceptions are wrapped so callers only deal with
            // RepositoryException.
            throw new AspException(e);
        }
    }

    /**
    * Retrieves a stub connection to the workflow engine remote entry points
    * to be used to request information from the engine.
    *
    * @return RemoteSubsystemState to use for state queries.
    */
	public RemoteSubsystemState getEngineRemoteSubsystemState() {

		RemoteWorkflowEngine rEngine = (RemoteWorkflowEngine)getRemoteObject("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
        if (rEngine == null) {
            return null;
        }

		RemoteSubsystemState rState = null;
		try {
			rState = rEngine.getRemoteSubsystemStateInterface();
		} catch (Exception e) {
			return null;
		}
		return rState;

	}



private static void TestVoiceWrite(VoiceConfig vc) throws RepositoryException {
    dump("--------------------------------------------------");
	dump ("Test Voice Write");
	dump("");
	vc.loadConfiguration();
	vc.setSysPromptDir("c:\\upload\\prompts\\system");
	vc.setUserPromptDir("c:\\upload\\prompts\\user");
	vc.setUdpPort(999);
	dump("Call saveConfiguration()");
	vc.saveConfiguration();
	dump("Finished saveConfiguration()");
	dump("");
}

private static void TestVoiceRead(VoiceConfig vc) throws RepositoryException {
    dump("--------------------------------------------------");
	dump ("Test Voice Read");
	dump("");
	vc.loadConfiguration();
	dump(new StringBuffer().append("SysPromptDir : ").append(vc.getSysPromptDir()).toString());
	dump(new StringBuffer().append("UserPromptDir: ").append(vc.getUserPromptDir()).toString());
	dump(new StringBuffer().append("UdpPort      : ").append(vc.getUdpPort()).toString());
	dump("");
}

    /**
    *  Creates a new TraceList object.
    *
    *   @return TraceList
    */
    public TraceList createTraceList()
    {
        return (new TraceList());
    }


    /**
    * Returns the list of TAPI port group configurations for the system.
    *
    * @return TAPIPortGroupConfigList List built from the TAPI port group configuration.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */

    public TAPIPortGroupConfigList getTAPIPortGroupConfigList () throws RepositoryException {
     try {
            TAPIPortGroupConfig cfg = createTAPIPortGroupConfig();
            return new TAPIPortGroupConfigList(cfg);
    }
	catch (RepositoryException e) {
		// repository was probably not reachable
		e.printStackTrace();
		throw e;
	}
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }

}

private void TestIsAA(String rtpt) {
	AppConfig appConf;
        appConf = getApp(rtpt);
	dump(new StringBuffer().append("---------Testing if ").append(rtpt).append(" is AA -------------").toString());
	if (appConf != null) {
		if (appConf.isAA()) dump(new StringBuffer().append("------- AA: ").append(appConf.getRouteAddress()).append(", ").append(appConf.getWfname()).append(", ").append(appConf.getMaxSession()).append(", ").append(appConf.getEnabled()).append(", ").append(appConf.getWelcomePrompt()).append(", ").append(appConf.getOperatorExtension()).append("--------").toString());
		else dump(new StringBuffer().append("------- IVR: ").append(appConf.getRouteAddress()).append(", ").append(appConf.getWfname()).append(", ").append(appConf.getMaxSession()).append(", ").append(appConf.getEnabled()).append("--------").toString());
	}
	else dump(new StringBuffer().append("------- ").append(rtpt).append(" does not exist --------").toString());
}

/**
 * Returns ODBC driver that the History Reports feature uses to connect to historical database.
 * The value is obtained from the engine configuration.
 * @return String of ODBC driver to connect to the history database used by the history
 * report feature.
 */
public String getHistODBCDriver(){
// Loads the engine configuration once; after a successful load later calls return the cached
// value, and a failed load throws and is tried again by the next call.
if (histODBCDriver == null )
	LoadEngineConfiguration();

return histODBCDriver;
}

/**
 * Returns JDBC driver that the History Reports feature uses to connect to historical
 * database. The value is obtained from the engine configuration.
 * @return String of JDBC driver, used by History Reports,to
 * to connect to historical database. The value is obtained from the engine configuration.
 */
public String getHistJDBCDriver(){
if (histJDBCDriver == null )
	LoadEngineConfiguration();

return histJDBCDriver;
}

/**
 * Returns the name of historical database the History Reports feature uses for
 * querying data. The value is obtained from the engine configuration.
 *
 * @return String of historical database name used by History Reports feature
 */
public String getHistDatabase(){
if (histDatabase == null )
	LoadEngineConfiguration();

return histDatabase;
}


/**
 * Gets the name of the server where historical database resides.
 * @return  String of the name of the server where historical
 * database resides.
 * @see #setHistServer
 */
public String getHistServer(){
// These accessors test lec rather than a cached string, so they read and write through the live
// engine configuration object; if loading fails, LoadEngineConfiguration throws.
if (lec == null)
	LoadEngineConfiguration();

return lec.getHistServer();
}

/**
 * Sets name of the server where historical database resides.
 * @param hrServer String of the name of server where historical database resides.
 * @see #getHistServer
 */
public void setHistServer(String hrServer){
if (lec == null)
	LoadEngineConfiguration();

lec.setHistServer(hrServer);
}

    /**
    * Returns list of GED125Config items from GED125Script configuration objects.
    *
    * @return Vector of GED125Config items.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */
    public Vector getAllGED125Scripts() throws RepositoryException {
    try {
            GED125ScriptConfig scriptCfg = createGED125ScriptConfig();

            String[] listOfScriptIDs = scriptCfg.getConfigNames();
            Vector scripts = new Vector();
            for (int ii=0; ii<listOfScriptIDs.length; ii++) {
                    if (scriptCfg.loadConfiguration(listOfScriptIDs[ii]) ) {
                        GED125ScriptConfigItem cfgItem = new GED125ScriptConfigItem(listOfScriptIDs[ii], scriptCfg.getWfname());
                        scripts.addElement(cfgItem);
                    }
            }
            return scripts;
    }
    catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }
    }

    /**
    * Gets JTAPI Device Base Directory context
    *
    * @return The JTAPI Device Base Directory context string
    */
    public String getDEVICE_BASE() { return iniLDAPCfg.getJTAPIDeviceDirContext(); }

    public void setDEVICE_BASE(String s) { iniLDAPCfg.setJTAPIDeviceDirContext(s); }

   /**
    * Returns a locale, given a parsed locale string.
    *
    * @return Locale
    */
    public Locale getLocaleFromString (String strLocale) {
       Locale locale=null;
      locale=LocaleFormat.parseLocale(strLocale);
       return locale;

	}

/**
 * Gets the historical database password. The value is obtained from engine configuration.
 *
 * @return String the password of historical database user.
 * @see #getHistUID
 */
public String getHistPWD(){
if (histPWD == null )
	LoadEngineConfiguration();

return histPWD;
}

    /**
    *  Gets a handle to Remote Subsystem GED125
    */
    public RemoteSubsystemGED125 getRemoteSubsystemGED125() {
        return (RemoteSubsystemGED125)getRemoteObject( "icm.subsystem" );
    }

/**
 *
 * This method appends to the specified port to each hostname in a delimited
 * list of hostnames.
 *
 * @param ldapHostString The delimited list of hostnames
 * @param portNumber The portnumber to associate with each host
 *
 * @return String The update hostname list with the associated port number
 */
private String appendLDAPHosts(String ldapHostString, String portNumber)
{
	// Null or blank input yields null, which a caller that concatenates the result will render as
	// the text "null".
	if ( (ldapHostString == null) || (ldapHostString.trim().length() < 1) )
	{
		return null;
	}

	ldapHostString = ldapHostString.trim();
	StringTokenizer tokens = null;

	for (int i=0; i < delimiters.length; i++)
	{
		tokens = new StringTokenizer(ldapHostString, delimiters[i]);

		// The first delimiter that splits the string into more than one token wins, so ";" takes
		// precedence over "," and "," over a space; a string such as "a;b c" is split on ";" only
		// and " b c" stays one host token after trimming.
		if (tokens.countTokens() > 1)
		{
			return appendLDAPHostTokens(tokens, portNumber);
		}
	}

	// If none of the delimiters are found
	StringBuffer sb = new StringBuffer();
	sb.append(LDAP_PROTOCOL).append(ldapHostString).append(":").append(portNumber);
	return sb.toString();
}

   /**
    *  Retrieves a stub connection to the workflow engine remote entry points
    *  to be used to request trace information from the engine.
    *
    * @return RemoteTrace to use for the tracing method calls.
    */
    public RemoteTrace getEngineRemoteTrace() {

        RemoteWorkflowEngine rEngine = (RemoteWorkflowEngine)getRemoteObject("com.cisco.wfframework.remote.engine.RemoteWorkflowEngine");
        if (rEngine == null) {
            return null;
        }

        RemoteTrace rTrace = null;
        try {
            rTrace = rEngine.getRemoteTraceInterface();
        } catch (Exception e) {
            return null;
        }
        return rTrace;
    }



    /**
    * Gets the LDAP server type.
    *
    * @return int LDAP server type
    */
    public int getSERVER_TYPE() { return iniLDAPCfg.getLDAPServerType(); }

    public void setSERVER_TYPE(int serverType) { iniLDAPCfg.setLDAPServerType(serverType); }

/**
 * Gets the maxClientConn to be used when connecting to historical database.
 * @return String Maximum client connections to use when contacting the historical server.
 * @see #sethistMaxClientConn
 */
public String gethistMaxClientConn(){
if (lec == null)
	LoadEngineConfiguration();

return String.valueOf(lec.getHistClientMaxConnection());
}

/**
 * Sets the maxClientConn to be used when connecting to historical database.
 *
 * @see #gethistMaxClientConn
 */
public void sethistMaxClientConn(int maxHistClientConn){
if (lec == null)
	LoadEngineConfiguration();

lec.setHistClientMaxConnection(maxHistClientConn);
}

private static void TestJtapiWrite(JtapiConfig jc) throws RepositoryException {

    dump("--------------------------------------------------");
	dump ("Test JTAPI Write");
	dump("");
	jc.loadConfiguration();
	jc.setCallManager("the call manager");
	jc.setUsername("the username");
	jc.setPassword("the password");

	dump("Call saveConfiguration()");
	jc.saveConfiguration();
	dump("Finished saveConfiguration()");
	dump("");

}


/**
 * Returns a configuration object for retrieving and modifying
 * LDAP HTTP triggering information for the system.
 *
 * @return HttpTrigConfig Configuration object for retrieving and modifying HTTP triggering configuration information.
 * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
 * @see com.cisco.wf.admin.http.HttpTrigConfig
 */
public HttpTrigConfig createHttpTrigConfig() throws RepositoryException
{
	try {
		AspConfig ac = new AspConfig(this);
		ac.rp.setProfile(getCCNAPPS_PROFILE());
		// Subcontexts are given from top down: the shared app context, then the HTTP trigger
		// context.
		String subcontexts[] = new String[2];
		subcontexts[0] = new String(TOPCONTEXT);
		subcontexts[1] = new String(wfhttpCONTEXT);
		ac.rp.setSubcontexts(subcontexts);
		return new HttpTrigConfig(this, ac);
	}
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
	}
	catch (RepositoryException e) {
		// repository was probably not reachable
		e.printStackTrace();
		throw e;
	}
	catch (Exception e) {
		e.printStackTrace();
		throw new AspException(e);
	}
}


/**
 * Returns a configuration object for retrieving and modifying
 * telephony application configuration information for the system.
 *
 * @return TeleAppConfig Configuration object for retrieving and modifying telephony application configuration information.
 * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
 */
public TeleAppConfig createTeleAppConfig() throws RepositoryException {
	try {
            AspConfig ac = new AspConfig(this);
            ac.rp.setProfile(getCCNAPPS_PROFILE());
            String subcontexts[] = new String[2];
            subcontexts[0] = new String(TOPCONTEXT);
            subcontexts[1] = new String(wfTeleAppCONTEXT);
            ac.rp.setSubcontexts(subcontexts);
            // Restricts the search to teleapp object class entries within the wfteleapp
            // subcontext.
            ac.rp.setFilter(TELEAPP_OBJ);
            return new TeleAppConfig(ac, TOPCONTEXT, wfTeleAppCONTEXT, iniFilename);
    }
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
	}
	catch (RepositoryException e) {
		// repository was probably not reachable
		e.printStackTrace();
		throw e;
	}
	catch (Exception e) {
		e.printStackTrace();
		throw new AspException(e);
	}
}

private static void TestLDAPConfig(LDAPConfig lc) throws RepositoryException {
    dump("--------------------------------------------------");
	dump("Test LDAPConfig");
	dump("");
	dump(new StringBuffer().append("LDAPURL:        ").append(lc.getURLBase()).toString());
	dump(new StringBuffer().append("MGRDN:          ").append(lc.getMGR_DN()).toString());
	dump(new StringBuffer().append("MGRPW:          ").append(lc.getMGR_PW()).toString());
	dump(new StringBuffer().append("DEVICEBASE:     ").append(lc.getDEVICE_BASE()).toString());
	dump(new StringBuffer().append("USERBASE:       ").append(lc.getUSERBASE()).toString());
	dump(new StringBuffer().append("CCNAPPSBASE:    ").append(lc.getCCNAPPS_BASE()).toString());
	dump(new StringBuffer().append("CCNAPPSPROFILE: ").append(lc.getCCNAPPS_PROFILE()).toString());

	dump("");

	dump("getProfileEnumeration:");
	ProfileEnumeration e = lc.getProfileEnumeration();
	while(e.hasMoreElements()) {
		dump((String)e.nextElement());
	}
	dump("");
}


    /**
    *  Returns a handle to the remote resource manager stub.
    */
	public RemoteRsrcMgr getRemoteSubsystemRsrcMgr() {
        return (RemoteRsrcMgr)getRemoteObject("com.cisco.wf.subsystems.rmcm.RsrcMgr");
	}

	public void moveCurrentURLPointer (int index) {
	iniLDAPCfg.moveCurrentURLPointer (index);
	}

    public Remote getRemoteObject(String name) {
		// do a computed lookup of the name on the configured RMI host and port
		String connectName;
        connectName = new StringBuffer().append("rmi://").append(getRMIHOSTNAME()).append(":").append(getRMIPORTNO()).append("/").append(name).toString();

        Remote obj = null;

			final int MAXRETRY = 10;
			int numRetry = 0;

           	try
           	{
           		numRetry = 0;
           		// Only UnmarshalException triggers a retry, up to 10 lookups; any other exception
           		// leaves the loop at once and obj stays null.
           		while (numRetry < MAXRETRY)
   				{
					try
					{
						if (((Trace)AdminTrace.debug).isEnabled())
								((Trace)AdminTrace.debug).println(new StringBuffer().append("getRemoteObject(\"").append(connectName).append("\")").toString());
			           	obj = Naming.lookup(connectName);
			           	break;
			        }
	 	            catch (UnmarshalException e) {
	 			       // retry
	 		            numRetry++;
		            }
	            }
	        } catch (Exception e) {
				// The warning is written only when debug tracing is enabled, so failed lookups are
				// silent otherwise.
				if (((Trace)AdminTrace.debug).isEnabled())
					((Trace)AdminTrace.warning).println(new StringBuffer().append("getRemoteObject(").append(name).append(") ").append(e).toString());
			}

		if (((Trace)AdminTrace.debug).isEnabled())
			((Trace)AdminTrace.debug).println(new StringBuffer().append((numRetry>0?new StringBuffer().append("[numRetry=").append(numRetry).append("]").toString():"")).append("getRemoteObject = ").append(obj).toString());
		if ((obj == null) && (((Trace)AdminTrace.debug).isEnabled()))
			((Trace)AdminTrace.warning).println(new StringBuffer().append("getRemoteObject(").append(name).append(") returns null").toString());
        // Returns null when the lookup failed or retries ran out; every getRemoteSubsystem and
        // getEngine accessor passes this null on to its caller.
        return obj;
    }


    /**
    *  Returns an AppUserUIBuilder object to be used to build UI to display IVR Configs.
    */
	public AppUserUIBuilder getAppUserUIBuilder()
	{

		return new AppUserUIBuilder();
	}

    /**
    *  Gets a handle to Remote Subsystem EMail
    */
    public RemoteSubsystemEMail getRemoteSubsystemEMail() {
        return (RemoteSubsystemEMail)getRemoteObject( "com.cisco.wf.subsystems.email.RemoteSubsystemEmail" );
    }

 /**
 * Loads the engine configuration for the current ini file
 */
private void LoadEngineConfiguration(){
	// Fields are cleared first; a failed load leaves them and lec null and throws to the caller, so
	// the next getter loads again.
	rmiHost = null;
	rmiPort = null;
	histServer = null;
	histODBCDriver = null;
	histDatabase = null;
	histUID = null;
	histPWD = null;
	histJDBCDriver = null;
	histURL = null;
	histMaxClientConn = null;
	histServerUID = null;
	histServerPWD = null;
	histServerURL = null;

	try {
		// The engine configuration lives under the apps base context on the current LDAP URL,
		// using the manager identity and credentials from the ini file.
		lec = new LDAPEngineConfiguration(new StringBuffer().append(getURLBase()).append("/").append(getCCNAPPS_BASE()).toString(), getMGR_DN(), getMGR_PW());
		( (AbstractLDAPConfiguration) lec).setProfile(getCCNAPPS_PROFILE());
		lec.load();
		rmiHost = lec.getHostname();
		rmiPort = String.valueOf(lec.getRMIPort());
		histServer = lec.getHistServer();
		histODBCDriver = lec.getHistODBCDriver();
		histDatabase = lec.getHistDatabase();
		histUID = lec.getHistUID();
		histPWD = lec.getHistPWD();
		histJDBCDriver = lec.getHistJDBCDriver();
		histURL = lec.getHistURL();
		histMaxClientConn = String.valueOf(lec.getHistClientMaxConnection());
		histServerUID = lec.getHistServerUID();
		// The false argument asks for the password in unencrypted form, matching the meaning of
		// returnEncrypted in getHistServerPWD.
		histServerPWD = lec.getHistServerPWD(false);
		histServerURL = lec.getHistServerURL();
		if (((Trace)AdminTrace.debug).isEnabled())
			((Trace)AdminTrace.debug).println(new StringBuffer().append("LDAPConfig: rmiHost (").append(rmiHost).append(") rmiPort (").append(rmiPort).append(")").toString());
	} catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		lec = null;
		throw e;
	} catch (Exception e) {
		e.printStackTrace();
		lec = null;
		throw e;
	}
}
    /**
    *  This creates the object to modify and querry name-spoken configuration information for
    *  for a mailbox from the repository.
    *
    *   @return NamesConfig
    */
    public NamesConfig createLDAPSpokenNameConfiguration () {
        return (new NamesConfig());
    }

	private String rmiPort = null;
	private String rmiHost = null;

	private String histServer = null;
	private String histODBCDriver = null;
	private String histDatabase = null;
	private String histUID = null;
	private String histPWD = null;
	private String histURL = null;
	private String histJDBCDriver = null;
	private String histMaxClientConn = null;

	private String histServerUID = null;
	private String histServerPWD = null;
	private String histServerURL = null;

/**
* Gets LDAP URL Base - URL to server
*
* @return The LDAP URL base string
*/
public String getLDAP_URL() {
   String s = iniLDAPCfg.getURLBase();
   ((Trace)AdminTrace.debug).println(new StringBuffer().append("This is the URL that will be used :").append(s).toString());
   return s;
}


public void setLDAP_URL(String s) {
   iniLDAPCfg.setURLBase(s);
}

   /**
    *  Returns an Enumeration object that lists the supported Locales.
    *
    *  @return Enumeration
    */
    public Enumeration getSupportedLocales () {

		Vector locales;
		AppLocale appLocale = new AppLocale();
		locales = appLocale.getSupportedLocalesInVector();

        return locales.elements();
    }

/**
* Gets the configuration profile in use
*
* @return The profile name
*/
public String getCCNAPPS_PROFILE() { return iniLDAPCfg.getProfile(); }



public void setCCNAPPS_PROFILE(String s) {
	 iniLDAPCfg.setProfile(s);
	 // Clearing the RMI host and port makes the next getter reload the engine configuration for
	 // the new profile; the hist fields and lec are not cleared and keep the old profile's values.
	 rmiPort = null;	// force re-look up of the config settings
	 rmiHost = null;
}


 /**
    *  Gets a handle to Remote Subsystem JTAPI
    */
    public RemoteSubsystemJTAPI getRemoteSubsystemJTAPI() {
        return (RemoteSubsystemJTAPI)getRemoteObject( "com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI" );
    }

/**
 * Gets the URL of the server where historical database resides.
 * @return  String of the URL of the server where historical
 * database resides.
 */
public String getHistServerURL(){
if (histServerURL == null)
	LoadEngineConfiguration();

return histServerURL;
}
/**
* Gets the LDAP URL base.
*
* @return String LDAP URL base
*/
public String getURLBase() {
   String s = iniLDAPCfg.getURLBase();
   ((Trace)AdminTrace.debug).println(new StringBuffer().append("This is the URL that will be used :").append(s).toString());
   return s;
}
   public String getURLBase(int index)
    {
        return iniLDAPCfg.getURLBase(index);
    }

    /**
    * Saves the directory information to the ini file and the RMI host and port
    * to the engine configuration.
    *
    * @throws IOException if the ini file could not be written
    */
	public void save() throws IOException {

		IOException iniFailure = null;
		try {
			// The ini file is saved independently, so a failure there does not stop the engine
			// configuration from being saved; it is thrown once that is done.
			iniLDAPCfg.save();
		} catch (IOException e1) {
			e1.printStackTrace();
			iniFailure = e1;
		}
        try {
            // Writes the cached RMI host and port back into the engine configuration; lec is null
            // if the configuration was never loaded, and the resulting exception is only printed.
            lec.setHostname(rmiHost);
            lec.setRMIPort(Integer.valueOf(rmiPort).intValue());
            lec.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (iniFailure != null)
			throw iniFailure;
	}

//ICD
//This method is to invoke the ICD enabler. After checking the License
	public boolean setupICD() {
		boolean setupDone=false;
		License lic=new License();
		LicenseConstants licConst = new LicenseConstants();
		// Enabling runs only if the license checkout succeeds; any failure while enabling yields
		// false.
		if (lic.checkout("ICD"))
		{

			try{
				ICDEnabler icde=new ICDEnabler(this);
				icde.enableICD();
				setupDone=true;
			}catch (Exception e)
			{
				setupDone=false;
			}

		}
		return setupDone;
	}

/**
 * Creates an express version of ExpressLDAPSetup
 */

   public ExpressLDAPSetup createExpressLDAPSetup ()
   {
      ExpressLDAPSetup els = new ExpressVersionSetup (iniFilename);
      try {
          ((ExpressVersionSetup)els).customizeFromINI();
      }
      catch (IOException e) {
      }
      return els;
   }

/**
* Construct an LDAPConfig, which loads the ccndir.ini file under the system root
* that contains the LDAP server directory service and configuration objects.
*
*/
	public LDAPConfig () {

		String systemRoot = Environment.getenv("SystemRoot");
                if(systemRoot==null)
                {
                    IISEnv iisEnv=new IISEnv();
                    systemRoot=iisEnv.getSystemRoot();
                    System.out.println(new StringBuffer().append("system root from iisenv is ").append(systemRoot).toString());
                    System.out.println("inifilename is " + iniFilename);
                    
                }
                iniFilename = new StringBuffer().append(systemRoot).append(INIFILE).toString();

		AdminTrace.initTracing();
                
		iniLDAPCfg = new INILDAPConfiguration(iniFilename);
		 try {
				iniLDAPCfg.load();
				

			// Obtained only after the ini file has loaded; if loading throws, this stays null and
			// getLDAPFailProofOps creates it later.
			LDAPFailProofOps = LDAPFailProofOperations.getLDAPFailProofOperations(iniLDAPCfg);

		} catch (IOException e) {
			System.out.println(new StringBuffer().append("Unable to load LDAP ini file: ").append(e.toString()).toString());
			e.printStackTrace();
		}
	}

    /**
    * Returns the Apps for all configured applications in the local repository.
    *
    * @return Array of AppConfig for all configured applications.
    */
	public Vector getAllApps() {
		return getAllApps(false);
	}

    /**
    * Returns the Apps for all enabled applications in the local repository.
    *
    * @return Array of AppConfig for all configured applications.
    */
	public Vector getAllEnabledApps() {
		return getAllApps(true);
	}

	/**
    * Gets the manager distinguished name
    *
    * @return String manager distinguished name
    */
	public String getMGR_DN() {
		return iniLDAPCfg.getLDAPIdentity();
	}

	public void setMGR_DN(String s) {
		iniLDAPCfg.setLDAPIdentity(s);
	}

	public Vector getAllApps(boolean enabledOnly) {
		TeleAppConfig tc = null;
		TeleAppConfig.TeleAppEnumeration tEnum = null;

		try {
			tc = createTeleAppConfig();
			tEnum = tc.getEnumeration();
		}
		catch (Exception e) {
			e.printStackTrace();
			return new Vector();
		}


                // Creating the config and its enumeration succeeded, so tEnum is non-null here.
                Vector retVec = new Vector(tEnum.getLength());

		while(tEnum.hasMoreElements()) {
		    try {

				String name = (String)tEnum.nextElement();
				tc.loadConfiguration(name);
				String routeNumber = String.valueOf(tc.getRouteAddress());
				int maxSes = tc.getMaxSession();
				String wfname = tc.getWfname();
				boolean bool = tc.getEnabled();
				// The app ID is stored as a string and must parse as an int, or this entry is
				// skipped.
				int id = Integer.valueOf(tc.getAppID()).intValue();
        		WFNameValuePair[] cv = tc.getConfigVars();
        		Locale locale = tc.getLocale();

				// Every entry is loaded before the filter is applied; entries whose load or
				// parsing throws are skipped and the rest are still returned.
				if (!enabledOnly || bool) {
				  AppConfig appConf = new AppConfig(name, name, routeNumber, maxSes, wfname, bool, id, cv, locale);
				  retVec.addElement(appConf);
				} // end if
		    } // end try
		    catch (Exception e) {
			   e.printStackTrace();
		    } // end catch
		} // end while hasMoreElements loop
		retVec.trimToSize();
		return retVec;
}

	/**
	* This method searches for telephony Application (AA or IVR) configuration objects
	* with the same Route Address as rteAddr.
	*
	* @param rteAddr Route Address to search for
	* @return True if an application configured with Route Address rteAddr was found
	*         False if an application with Route Address rteAddr was not found.
	* @exception RepositoryException An operation via the repository (for example, LDAP) has
	*            failed.
	*/

	public boolean routeAddrUsedByApps(String rteAddr) throws RepositoryException {
		try {
		    TeleAppConfig tc = createTeleAppConfig();

		    // get all reserved route addresses
		    String[] rteAddrs = tc.listAllTeleAppRouteAddresses();

		    // check given telephony app Route Address against all configure Route address
		    for (int ii=0; ii<rteAddrs.length; ii++) {
				// Exact, case-sensitive string match against every configured route address.
				if (rteAddrs[ii].compareTo(rteAddr) == 0)
				  return true;
		    }
		    return false;
		}
		catch (Exception e) {
		    e.printStackTrace();
			throw new AspException(e);
		}
	}

    /**
    * Causes the running Workflow Engine to refresh or reload the script
    * indicated by the <i>name</i> parameter within its connected JVM environment.
    *
    * @param name Name of the script to be reloaded.
    *
    * @throws Exception if refresh could not occur
    */
    public void refreshScript(String name) throws Exception {
        RemoteWorkflowManager rWFMgr =
            (RemoteWorkflowManager)getRemoteObject("com.cisco.wfframework.remote.engine.RemoteWorkflowManager");
        if (rWFMgr == null) {
            return;
        }
        rWFMgr.refreshScript(name);
    }

/**
 * Gets the historical database user ID. The value is obtained
 * from engine configuration.
 *
 * @return String of the historical database user ID.
 */
public String getHistUID() {
if (histUID == null)
	LoadEngineConfiguration();

return histUID;
}




    /**
    *  This creates the object to modify IVR options (applies to all IVRs on this
    *  system) in the repository.
    *
    *   @return IVROptions
    */
    public IVROptions createIVROptions () { return (new IVROptions()); }

    /**
    * Tests for deleting applications
    *
    * @param tc TeleAppConfig for a teleapp to delete
    *
    * @exception RepositoryException
    */
	private static void TestTeleAppDelete(TeleAppConfig tc) throws RepositoryException {
    dump("--------------------------------------------------");
		dump("Test TeleApp Delete");
		dump("");
		try {
			dump("Delete 'App1'");
	    tc.deleteConfiguration("App1");
			dump("Deleted 'App1'");
		}
        catch (NoSuchObjectException e) {
  		  dump("deleteProfile(\"App1\"): NoSuchObjectException");
        }
		dump("");
    }


/**
* Gets base context for all CCN Applications
*
* @return The apps base context string
*/
public String getCCNAPPS_BASE() {

	return iniLDAPCfg.getAppsDirContext();
}

/**
* Sets base context for all CCN Applications
*
* @param s The apps base context string
*/
public void setCCNAPPS_BASE(String s) {
	iniLDAPCfg.setAppsContext(s);
}
/*
* This method can be used to determine if a configuration can be retrieved.
*
* @return true if configuration can be retrieved
*         false if configuration cannot be retrieved; if an exception occurs
*         in an attempt to create a Engine Configuration object, thie method will catch
*         it and return false.
*/
public boolean canGetEC() {
   boolean retVal = false;

   try {
      // Any exception is swallowed and reported as false.
      retVal = canGetEC(false);
   }
   catch (Exception e) {
   }
   return retVal;
}

/**
* This method can be used to determine if a configuration can be retrieved.
*
*@param throwException - boolean to determine if the exception passed in should
         be rethrown given that the retrieval failed
*
* @return true if configuration can be retrieved
*         false if configuration cannot be retrieved; if an exception occurs
*         in an attempt to create a Engine Configuration object, thie method will catch
*         it and return false.
*/
public boolean canGetEC(boolean throwException) throws Exception {
   boolean retVal = false;
   try {
      LDAPEngineConfiguration ec = new LDAPEngineConfiguration(new StringBuffer().append(getURLBase()).append("/").append(getCCNAPPS_BASE()).toString(), getMGR_DN(), getMGR_PW());
      ( (AbstractLDAPConfiguration) ec).setProfile(getCCNAPPS_PROFILE());
      // True means only that the object could be constructed and given the profile; no load is
      // attempted.
      retVal = true;
   }catch (Exception e) {
      ((Trace)AdminTrace.error).println("Could not initialize EngineConfig object");
      if (throwException) {
          throw e;
      }
   }
   return retVal;
}

/**
 *
 * This method uses a StringTokenizer and updates a delimited list of hostnames
 * using a specific delimiter. The complete URL is returned.
 *
 * @param tokens The StringTokenizer object constructed with the specified delimiter
 * @param portNumber The portnumber to associate with each specified host
 *
 * @return String The update hostname list with the associated port number
 */
private String appendLDAPHostTokens(StringTokenizer tokens, String portNumber)
{
	StringBuffer sb = new StringBuffer();
	// Only called when countTokens() is above one, so this first nextToken() cannot run out of
	// tokens.
	String token = tokens.nextToken();

	if (token != null)
	{
		token = token.trim();
		sb.append(LDAP_PROTOCOL).append(token).append(":").append(portNumber);
	}

	while (tokens.hasMoreTokens())
	{
		token = tokens.nextToken();

		if (token != null)
		{
			token = token.trim();
			// Hosts after the first are comma separated regardless of which delimiter was used to
			// split the input.
			sb.append(",").append(LDAP_PROTOCOL).append(token).append(":").append(portNumber);
		}
	}

	return sb.toString();
}

   /**
    *  This creates the object to modify history reports filename list in the repository.
    *
    *   @return HistoricalReportsList
    */
    public HistoricalReportsList createHistoricalReportFileList () {
        return (new HistoricalReportsList());
    }



/**
* Tests for listing route points
*/
	private void TestListRoutePoints() {
	dump("---------Listing all route points----------------");
	String rtPt[] = listAllRoutePoints();
	if (rtPt == null || rtPt.length == 0) {
			dump("------------- No route points configured --------");
		} else {
		for (int i=0; i < rtPt.length; i++) {
	                dump(new StringBuffer().append("------- ").append(i).append(": ").append(rtPt[i]).toString());
		}
	}
	dump("----- Done listing all route points -------------");

}

public String [] listAllRoutePoints () {

    TeleAppConfig tc = null;
    String rtPt[];
    try {
		tc = createTeleAppConfig();
    }
    catch (Exception e) {
		e.printStackTrace();
		return new String[0];
    }
    // tc is non-null here; a failed createTeleAppConfig yields an empty list above.
    rtPt = tc.listAllTeleAppRouteAddresses();
	return rtPt;
}

public JtapiConfig createJtapiConfig () throws RepositoryException {
    try {
        AspConfig ac = new AspConfig(this);
        ac.rp.setProfile(getCCNAPPS_PROFILE());
		String subcontexts[] = new String[1];
		subcontexts[0] = new String(TOPCONTEXT);
        ac.rp.setSubcontexts(subcontexts);
		return new JtapiConfig(ac);
   }
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
    }
    catch (RepositoryException e) {
		e.printStackTrace();
		throw e;
    }
    catch (Exception e) {
		e.printStackTrace();
        throw new AspException(e);
    }
}

    /**
    * Returns a configuration object for retrieving and modifying
    * LDAP JTAPI configuration information for the system.
    * @see com.cisco.wf.admin.JtapiConfig
    *
    * @return JtapiConfig Configuration object for retrieving and modifying JTAPI configuration information.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */

    public JtapiConfig createJtapiConfig (String configName) throws RepositoryException {
     try {
            AspConfig ac = new AspConfig(this);
            ac.rp.setProfile(getCCNAPPS_PROFILE());
            String subcontexts[] = new String[1];
            subcontexts[0] = new String(TOPCONTEXT);
            ac.rp.setSubcontexts(subcontexts);
            return new JtapiConfig(ac, configName);
    }
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
	}
    catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }

}

   /**
    *  This creates the object to modify workflow tracing configuration in the repository.
    *
    *   @return TraceConfig
    */
    public TraceConfig createTraceConfig() {
        return (new TraceConfig(this));
    }


    /**
    * Returns a configuration object for retrieving and modifying
    * LDAP TAPIPortGroupConfig information for the system.
    *
    * @return TAPIPortGroupConfig Configuration object for retrieving and modifying JTAPI port group configuration information.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */
    public TAPIPortGroupConfig createTAPIPortGroupConfig() throws RepositoryException {
    try {
            String tapigrpContext = "tapiportgroup";
            String subcontexts[] = new String[2];
            subcontexts[0] = new String(TOPCONTEXT);
            subcontexts[1] = new String(tapigrpContext);
            AspConfig ac = new AspConfig(this);
            ac.rp.setProfile(getCCNAPPS_PROFILE());
            ac.rp.setSubcontexts(subcontexts);
            return new TAPIPortGroupConfig(ac);
    }
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
	}
    catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }
}

    /**
    * Returns a configuration object for retrieving and modifying
    * LDAP GED125 Route information for the system.
    *
    * @return GED125RouteConfig Configuration object for retrieving and modifying GED125 Route information.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */
    public GED125RouteConfig createGED125RouteConfig() throws RepositoryException {
    try {
            String routeContext = "ged_125route";
            String subcontexts[] = new String[2];
            subcontexts[0] = new String(TOPCONTEXT);
            subcontexts[1] = new String(routeContext);
            AspConfig ac = new AspConfig(this);
            ac.rp.setProfile(getCCNAPPS_PROFILE());
            ac.rp.setSubcontexts(subcontexts);
            return new GED125RouteConfig(ac);
    }
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
	}
    catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }
}

    /**
    * Returns a configuration object for retrieving and modifying
    * LDAP GED125Script configuration information for the system.
    *
    * @return GED125ScriptConfig Configuration object for retrieving and modifying GED125 Script information.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */
    public GED125ScriptConfig createGED125ScriptConfig() throws RepositoryException {
    try {
            String scriptContext = "ged_125script";
            String subcontexts[] = new String[2];
            subcontexts[0] = new String(TOPCONTEXT);
            subcontexts[1] = new String(scriptContext);
            AspConfig ac = new AspConfig(this);
            ac.rp.setProfile(getCCNAPPS_PROFILE());
            ac.rp.setSubcontexts(subcontexts);
            return new GED125ScriptConfig(ac);
    }
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
	}
    catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }

}

    /**
    * Returns a configuration object for retrieving and modifying
    * the general LDAP GED125 configuration (TCP port, flags, separator) of the system.
    *
    * @return GED125Config Configuration object for retrieving and modifying the GED125 configuration.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */
    public GED125Config createGED125Config() throws RepositoryException {
    try {
            String subcontexts[] = new String[1];
            subcontexts[0] = new String(TOPCONTEXT);
            AspConfig ac = new AspConfig(this);
            ac.rp.setProfile(getCCNAPPS_PROFILE());
            ac.rp.setSubcontexts(subcontexts);
            return new GED125Config(ac);
    }
	catch (ProviderUnavailableException e) {
		((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
		throw e;
	}
    catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }
}

/**
 * Creates an LDAP AA Configuration Object
 */

   public LDAPAAConfiguration createLDAPAAConfiguration( ){
		return new LDAPAAConfiguration(this);
	}


   public LicenseConstants createLicenseConstObject(){
       return new LicenseConstants();

	}


public static void main(String args[]) {

}

/**
	* Causes the running Workflow Engine to refresh or reload all
	* scripts within its connected JVM environment.
	*
	* @throws Exception in case the workflow engine is not accessible
	*/
	public void refreshScriptAll() throws Exception {
		RemoteWorkflowManager rWFMgr = (RemoteWorkflowManager) getRemoteObject("com.cisco.wfframework.remote.engine.RemoteWorkflowManager");
		if (rWFMgr == null) {
			return;
		}
		rWFMgr.refreshScriptAll();
	}


	public AppConfig getApp(String routePoint) {
		AppConfig retAC=null;
		LDAPAAConfiguration ldapAa=new LDAPAAConfiguration(this);
		
        // Route points known to the AA configuration are built from it; all others are searched
        // among the telephony applications.
        if (!ldapAa.checkExists(routePoint)) {	

		TeleAppConfig tc = null;
		TeleAppConfig.TeleAppEnumeration tEnum = null;
		String[] tcVal=null;
		
		try{
			tc = createTeleAppConfig();
			tEnum = tc.getEnumeration();
			tcVal=tc.listAllTeleAppRouteAddresses();
		}
		catch (Exception e) {
			e.printStackTrace();
			return retAC;
		}

		while(tEnum.hasMoreElements()) {
			try {
			
				String name = (String)tEnum.nextElement();
				tc.loadConfiguration(name);
				String routeNumber = String.valueOf(tc.getRouteAddress());
				// Only the first application whose route address matches is returned; null means
				// no match.
				if (routeNumber.equals(routePoint)) {
				int maxSes = tc.getMaxSession();
				String wfname = tc.getWfname();
				boolean bool = tc.getEnabled();
				int id = Integer.valueOf(tc.getAppID()).intValue();
				retAC =  new AppConfig(name, name, routeNumber, maxSes, wfname, bool, id, tc.getConfigVars());
				return retAC;
				} // end if
			} // end try
			catch (Exception e) {
				e.printStackTrace();
			} // end catch
		} // end while hasMoreElements loop

		return retAC;
        } // end if not exists in ldapAA
        else {
		ldapAa.setName(routePoint);
		String appName = ldapAa.getAppName();
		String routeNumber = ldapAa.getExtension();
		String name = ldapAa.getWFName();
		String welPrompt = ldapAa.getWelcomePrompt();
		String operExt = ldapAa.getOperatorExtension();
		// Max sessions and app ID must parse as ints, otherwise NumberFormatException propagates
		// to the caller.
		int maxSes = Integer.valueOf(ldapAa.getMaxSessions()).intValue();
		boolean bool = ldapAa.getEnabled();
		int id = Integer.valueOf(ldapAa.getAppID()).intValue();
                
		retAC =  new AppConfig(routePoint, appName, routeNumber, maxSes, name, bool, welPrompt, operExt, id);
		return retAC;
	    }
    } // end of method getApp
    

    public RemoteSubsystemHttpIntf getRemoteSubsystemHttp()
    {
        return (RemoteSubsystemHttpIntf)getRemoteObject("com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttp");
    }


      


	public ICMOptions createICMOptions () { return (new ICMOptions()); }

    /**
* Gets historical database server password for the user specified as a currently
* configured user of the historical database. The value is obtained from engine configuration.
*
* @param returnEncrypted - true if the encrypted string is returned, false otherwise
* @return String the password of historical server user.
* @see #getHistServerUID
* @see #setHistServerUID(String hrServerUID)
*/
public String getHistServerPWD(boolean returnEncrypted){
if (lec == null)
	LoadEngineConfiguration();

return lec.getHistServerPWD(returnEncrypted);
}

/**
* Sets historical database server password for the user specified as a currently
* configured user of the historical database.
* @param hrPWD String of historical database password for the user specified as
* a currently configured user of the historical database.
* @param pwdAlreadyEncrypted - true if hrPWD is already encrypted, false if hrPWD needs to be encrypted
* @see #getHistServerPWD(boolean returnEncrypted)
*/
public void setHistServerPWD(String hrPWD, boolean pwdAlreadyEncrypted){
if (lec == null)
	LoadEngineConfiguration();

lec.setHistServerPWD(hrPWD, pwdAlreadyEncrypted);
}

    private void TestListRoutePoints2() {
	AppConfig appConf;
	Vector rtPt = getAllApps();
	dump("---------- Listing all applications -------------");
	if (rtPt ==null|| rtPt.size() == 0) {
			dump("---------------- No apps configured -------------");
	} else {
		for (int i=0; i < rtPt.size(); i++) {
	                appConf = (AppConfig)rtPt.elementAt(i);
	                TestIsAA(appConf.getRouteAddress());
		}
	}
	dump("---------- Done listing all applications --------");
    }


/**
* Gets LDAP INI Filename
*
* @return The LDAP ini filename
*/
public String getDirInfoFile() { return iniFilename; }

 /**
    *  Returns the default locale for this installation.
    *
    */

   public Locale getApplicationDefaultLocale () {
      AppLocale appLocale=null;
      Locale locale=null;
      appLocale = new AppLocale();
      locale = appLocale.getApplicationDefaultLocale();
      return locale;
   }

/*
   Sets the default locale for the IVRs from its string form, for eg "en_US_GB"
*/

public void setApplicationDefaultLocale (String toLocaleString) {
AppLocale appLocale=null;
appLocale=new AppLocale();
appLocale.setApplicationDefaultLocale(toLocaleString);

}

    public int getNumURLS () {
    return iniLDAPCfg.getNumURLS();
    }


    private static void TestJtapiRead(JtapiConfig jc, TAPIPortGroupConfigList cfgList) throws RepositoryException {

    dump("--------------------------------------------------");
	dump ("Test JTAPI Read");
	dump("");
	jc.loadConfiguration();

	dump(new StringBuffer().append("CallManager  : ").append(jc.getCallManager()).toString());
	dump(new StringBuffer().append("Username     : ").append(jc.getUsername()).toString());
	dump(new StringBuffer().append("Password     : ").append(jc.getPassword()).toString());
	dump("");

	Vector tpGrps = cfgList.getAllTAPIPortGroups();
	for (Enumeration grpEnum = tpGrps.elements(); grpEnum.hasMoreElements();)
	{
		TAPIPortGroupConfigItem item = (TAPIPortGroupConfigItem)(grpEnum.nextElement());
		dump(new StringBuffer().append("TAPI Port TYPE   : ").append(item.getGroupType()).toString());
		dump(new StringBuffer().append("TAPI Group Number: ").append(item.getGroupId()).toString());
		dump(new StringBuffer().append("Init TAPI Port   : ").append(item.getInitTAPIPort()).toString());
		dump(new StringBuffer().append("MaxSession       : ").append(item.getMaxSession()).toString());
		dump("");
	}
}


public RemoteSubsystemEDBS getRemoteSubsystemEDBS()
{
    RemoteSubsystemEDBS rPlace = (RemoteSubsystemEDBS)getRemoteObject(
                "com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS");
    return rPlace;
}


/**
 * Creates an LDAP DB Configuration Object
 */

   public LDAPDBConfiguration createLDAPDBConfiguration(){
		return new LDAPDBConfiguration(this);
	}


   public LDAPeMailConfiguration createLDAPeMailConfiguration()
   {
	return new LDAPeMailConfiguration(this);
   }

    /**
    * Tests for listing enabled route points
    */
    private void TestListRoutePoints3() {
	AppConfig appConf;
	Vector rtPt = getAllEnabledApps();
	dump("---------Listing all enabled applications--------");
	if (rtPt == null || rtPt.size() == 0) {
			dump(" ------------ No enabled apps configured --------");
	} else {
		for (int i=0; i < rtPt.size(); i++) {
	                appConf = (AppConfig)rtPt.elementAt(i);
	                TestIsAA(appConf.getRouteAddress());
		}
	}

	dump("----Done listing all enabled applications--------");

    }

/**
* Gets the user password for the manager
*
* @return String manager password
*/
public String getMGR_PW() {
	return iniLDAPCfg.getLDAPCredentials();
}

public void setMGR_PW(String s) {
	iniLDAPCfg.setLDAPCredentials(s);
}

/**
* Used to setup AA. After checking the License
*/

public void setupAA() {
     License lic=new License();
     LicenseConstants licConst = new LicenseConstants();
     // Without the license nothing happens, and enabling errors are discarded, so callers get no
     // indication of the outcome.
     if(lic.checkout("AA"))
	  {

		   try
		   {
				 AAEnabler aae=new AAEnabler(this);
				 aae.enableAA();
		   }catch(Exception e)
		   {
		   }
	  }
}

/**
* creates a Licence Object
*
*/
public License createLicenseObject()
{
	return new License();
}


/**
* Tests the LDAPConfig functions
*
* @param argv args
*
* @exception RepositoryException Thrown in case the LDAP is not accessible.
*/

public static void main1(String[] argv) throws RepositoryException {

	dump("--------------------------------------------------");
	dump("Begin Testing");
	dump("");

        LDAPConfig lc = new LDAPConfig();
        lc.createLDAPSpokenNameConfiguration();
        NamesConfig.main (null);
		TestLDAPConfig(lc);
		ExpressLDAPSetup es = lc.createExpressLDAPSetup();

		es.setLDAPHostname("172.21.10.135");
		es.setLDAPPortNumber("8404");
		es.setLDAPIdentity("cn=Directory Manager, o=cisco.com");
		es.setLDAPCredentials("<password>");

		es.setLDAPBaseContext("o=cisco.com");

                es.setLDAPServerType(1);
		es.setEngineProfile("test65");

		try {
		   es.commitEngineProfile();
       	}
   	        catch (Exception ex) {
     	   ex.printStackTrace();
       	}

		TestLDAPConfig(lc);

		// list profiles
	    ProfileEnumeration e = lc.getProfileEnumeration();

	    ProfileEnumeration f = lc.getReposProfileEnumeration();


	    JtapiConfig jc = lc.createJtapiConfig();
            TAPIPortGroupConfigList cfgList = lc.getTAPIPortGroupConfigList();
			// Do nothing but load
			TestJtapiRead(jc, cfgList);

			VoiceConfig vc = lc.createVoiceConfig();
			TestVoiceRead(vc);

			TeleAppConfig tc = lc.createTeleAppConfig();
			TestTeleAppRead(tc);

			dump("--------------------------------------------------");
			dump("Prepare 'testLDAP' profile");
			dump("");
        try {
            lc.deleteProfile("testLDAP");
			dump("Deleted 'testLDAP'");
        }
        catch (NoSuchObjectException ex) {
			dump("deleteProfile(\"testLDAP\"): NoSuchObjectException");
        }
			lc.createProfile("testLDAP");
			dump("Created 'testLDAP'");
			dump("");
			lc.setCCNAPPS_PROFILE("testLDAP");

			// Test Write
			jc = lc.createJtapiConfig();
			TestJtapiWrite(jc);
			TestJtapiRead(jc, cfgList);

			vc = lc.createVoiceConfig();
			TestVoiceWrite(vc);
			TestVoiceRead(vc);

			tc = lc.createTeleAppConfig();
			TestTeleAppWrite(tc);
			TestTeleAppRead(tc);

			// Test Delete
			TestTeleAppDelete(tc);
            TestTeleAppRead(tc);

			// Test list functions
			dump("----------- Testing list functions:");
			lc.TestListRoutePoints();
			lc.TestListRoutePoints2();
			lc.TestListRoutePoints3();

}

// this is the port number for RMI lookup
/**
* Gets the RMI port number
*
* @return String RMI Port number as a string
*/
public String getRMIPORTNO() {
 if (rmiPort == null)
	LoadEngineConfiguration();

 return rmiPort;
}

public void setRMIPORTNO(String s) {
	rmiPort = s;
}
/**
 *
 * Gets JTAPI Profile Base Directory context
 *
 * @return The JTAPI Profile Base Directory context string
 */
public String getPROFILE_BASE() { return iniLDAPCfg.getJTAPIProfileDirContext(); }


/**
 * Gets System Profile Base Directory context
 *
 * @return The System Profile Base Directory context string
 */
public String getSYSTEMPROFILE_BASE() { return iniLDAPCfg.getSYSTEMProfileDirContext(); }

/**
 * Gets USERINFO Profile Base Directory context
 *
 * @return The USERINFO Profile Base Directory context string
 */
public String getUSERINFO_BASE() { return iniLDAPCfg.getUserInfoDirContext(); }


public void setPROFILE_BASE(String s) { iniLDAPCfg.setJTAPIProfileDirContext(s); }



public int getCurrentURLIndex ()
{
return iniLDAPCfg.getCurrentURLIndex();
}

  /*
   *  Returns the display name of the "forLocale" Locale object,
   *  in the en_US locale
   */
   public String getDisplayString (Locale forLocale) {
     String displayName=null;
     // Display names are rendered in US English by default.
     Locale dLocale=new Locale("en","US","");
     displayName=LocaleFormat.getDisplayString(forLocale,dLocale);
     return displayName;
   }


    /*
    *  Returns the display name of the "forLocale" Locale object,
    *  in the specified locale "dLocale"
    */
    public String getDisplayString (Locale forLocale, Locale dLocale) {
     String displayName=null;
     displayName=LocaleFormat.getDisplayString(forLocale,dLocale);
     return displayName;
    }



/**
 * Gets a handle to the remote application manager
 */
	public RemoteApplicationManager getRemoteApplicationManager( )
	{
	   return ( (RemoteApplicationManager)getRemoteObject("com.cisco.app.remote.rmi.RMIApplicationManager"));
	}

/**
 * Creates a WFTracingProp object
 */

   public WFTracingProp createWFTracingProp() throws FileNotFoundException, IOException{
		return new WFTracingProp();
	}

/**
 * Gets history server URL.
 * @return String of history URL
 */
public String getHistURL(){
if (histURL == null)
	LoadEngineConfiguration();

return histURL;
}


private static void TestTeleAppWrite(TeleAppConfig tc) throws RepositoryException {
    dump("--------------------------------------------------");
	dump ("Test TeleApp Write");
	dump("");

	tc.loadConfiguration("App1");
	tc.setAppID("12345");
	tc.setRouteAddress(12345);
	tc.setWfname("wfname-App1");
	tc.setEnabled(true);
	tc.setMaxSession(1234);
	dump("Call saveConfiguration() for 'App1'");
	tc.saveConfiguration();
	dump("Finished saveConfiguration()");
	dump("");

	tc.loadConfiguration("App2");
	tc.setAppID("12346");
	tc.setRouteAddress(12346);
	tc.setWfname("wfname-App2");
	tc.setEnabled(true);
	tc.setMaxSession(4321);

	dump("Call saveConfiguration() for 'App2'");
	tc.saveConfiguration();
	dump("Finished saveConfiguration()");
	dump("");
}

    public void createProfile(String profile) throws RepositoryException {
    try {
        // Empty names are ignored; a null name ends up wrapped in AspException.
        if (profile.length() <= 0)
            return;
        AspConfig ac = new AspConfig(this);
        ac.rp.createProfile(profile);
    }
	catch (RepositoryException e) {
		// repository was probably not reachable
		e.printStackTrace();
		throw e;
	}
    catch (Exception e) {
        e.printStackTrace();
		throw new AspException(e);
    }
}

   public InstallType createInstallType() {
         return (new InstallType());
    }


    /**
    * Returns list of GED125Route items from GED125Route configuration objects.
    *
    * @return Vector of GED125RouteConfig items.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */
    public Vector getAllGED125Routes() throws RepositoryException {
    try {
            GED125RouteConfig rteCfg = createGED125RouteConfig();

            String[] listOfRteAddr = rteCfg.getConfigNames();
            Vector routes = new Vector();
            for (int ii=0; ii<listOfRteAddr.length; ii++) {
                    if (rteCfg.loadConfiguration(listOfRteAddr[ii]) ) {
                        GED125RouteConfigItem cfgItem = new GED125RouteConfigItem(listOfRteAddr[ii],
                                                                                  rteCfg.getDNIS(),
                                                                                  rteCfg.getDefaultWfname(),
                                                                                  rteCfg.getTimeout(),
                                                                                  rteCfg.getPreRouted(),
                                                                                  rteCfg.getInitialWfName()
                                                                           );
                        routes.addElement(cfgItem);
                    }
            }
            return routes;
    }
    catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
    catch (Exception e) {
            e.printStackTrace();
        throw new AspException(e);
    }
}


private static void TestTeleAppRead(TeleAppConfig tc) throws RepositoryException {
    dump("--------------------------------------------------");
	dump ("Test TeleApp Read");
	dump("");

	dump("getEnumeration:");
	TeleAppConfig.TeleAppEnumeration e = tc.getEnumeration();
	while(e.hasMoreElements()) {
		String name = (String)e.nextElement();
		dump(new StringBuffer().append("Appname: ").append(name).toString());
		tc.loadConfiguration(name);
		dump(new StringBuffer().append("AppID       : ").append(tc.getAppID()).toString());
		dump(new StringBuffer().append("RouteAddress: ").append(tc.getRouteAddress()).toString());
		dump(new StringBuffer().append("Wfname      : ").append(tc.getWfname()).toString());
		dump(new StringBuffer().append("Enabled     : ").append(tc.getEnabled()).toString());
		dump(new StringBuffer().append("MaxSession  : ").append(tc.getMaxSession()).toString());
		dump("");
	}
	dump("");
}


    /**
    * @return     a ProfileEnumeration containing all profiles in the
    *             LDAP directory
    *
    * @exception  RepositoryException  A repository operation has failed.
    *
    */
    public ProfileEnumeration getProfileEnumeration() throws RepositoryException
    {
       try {
          AspConfig ac = new AspConfig(this);
          return ( new ProfileEnumeration(ac.rp.listProfiles()) );
       }
    catch (RepositoryException e) {
       // repository was probably not reachable
       e.printStackTrace();
       throw e;
    }
       catch (Exception e) {
          e.printStackTrace();
          throw new AspException(e);
       }
    }

    /**
    * @return     a ProfileEnumeration containing all profiles in the
    *             LDAP directory
    *  @param     url URL of LDAP server which user wishes to list the profiles of
    *  @param     wfIdent Admin username of the LDAP server
    *  @param     wfCredent Admin password of the LDAP server
    *
    *  @exception  RepositoryException  A repository operation has failed.
    *
    */
    public ProfileEnumeration getReposProfileEnumeration(String url, String wfIdent, String wfCredent) throws RepositoryException
    {
       try {
          AspConfig ac = new AspConfig(this);
          ac.rp.changeRepository(url, wfIdent, wfCredent);
          return ( new ProfileEnumeration(ac.rp.listProfiles()) );
       }
    catch (RepositoryException e) {
       // repository was probably not reachable
       e.printStackTrace();
       throw e;
    }
       catch (Exception e) {
          e.printStackTrace();
          throw new AspException(e);
       }
    }

    /**
    * @return     a ProfileEnumeration containing all profiles in the
    *             LDAP directory
    *
    * @exception  RepositoryException  A repository operation has failed.
    *
    */
    public ProfileEnumeration getReposProfileEnumeration() throws RepositoryException
    {
       try {
          AspConfig ac = new AspConfig(this);
          ExpressLDAPSetup es = createExpressLDAPSetup();
          es.getRepositoryValues();
          // Like deleteReposProfile, this URL reads the base context from the repository values.
          String url = new StringBuffer().append("ldap://").append(es.getReposHostname()).append(":").append(es.getReposPortNumber()).append("/ou=CCN Apps, ").append(es.getReposBaseContext()).toString();
          ac.rp.changeRepository(url, es.getReposIdentity(), es.getReposCredentials());
          return ( new ProfileEnumeration(ac.rp.listProfiles()) );
       }
    catch (RepositoryException e) {
       // repository was probably not reachable
       e.printStackTrace();
       throw e;
    }
       catch (Exception e) {
          e.printStackTrace();
          throw new AspException(e);
       }
    }

    /**
     * Simple cursor over a fixed array of profile names; not thread-safe.
     */
    class ProfileEnumeration implements Enumeration {
       private String[] profiles;
       private int profileIndex = 0;

       public ProfileEnumeration(String[] s) {
          profiles = s;
       }

       public boolean hasMoreElements() {
          // Assumes profiles is non-null, unlike nextElement, which returns "" when exhausted or
          // null.
          return profileIndex >= profiles.length ? false : true;
       }

       public Object nextElement() {
          return ( profiles != null
                && profileIndex < profiles.length )
                ? profiles[profileIndex++]
                : "";
       }
    }


/**
* Creates an LDAPEngineConfiguration object that initialises with the current
* profile
*
* @return The ldapengineconfig object
*/

public LDAPEngineConfiguration createLDAPEngineConfiguration() throws Exception {
   try {
      System.out.println(new StringBuffer().append("LDAPConfig.createLDAPEngineConfiguration() - urlBase:").append(getURLBase()).append(",CCNAPPS_BASE:").append(getCCNAPPS_BASE()).append(", mgr_dn:").append(getMGR_DN()).toString());
      LDAPEngineConfiguration ec = new LDAPEngineConfiguration(new StringBuffer().append(getURLBase()).append("/").append(getCCNAPPS_BASE()).toString(), getMGR_DN(), getMGR_PW());
      ( (AbstractLDAPConfiguration) ec).setProfile(getCCNAPPS_PROFILE());
      return ec;
   }catch (ProviderUnavailableException e) {
      ((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
      throw e;
   }
}

/**
* Creates an LDAPIAQWebConfig object
*
* @return The LDAPIAQWebConfig object
*/
   public LDAPIAQWebConfig createLDAPIAQWebConfig(){
       return new LDAPIAQWebConfig(this);
   }

   public LDAPIAQWebConfig createLDAPIAQWebConfig(boolean writeData){
       if (writeData){
           System.out.println("LDAPConfig.createLDAPIAQWebConfig: write data true");
           return new LDAPIAQWebConfig(this, true);
        }
       else{
           System.out.println("LDAPConfig.createLDAPIAQWebConfig: write data false");
           return createLDAPIAQWebConfig();
       }
   }

public ApplicationLDAPConfig createApplicationLDAPConfig() {
	 return (new ApplicationLDAPConfig(this, iniFilename));
   }

    /**
    * Returns a configuration object for retrieving and modifying
    * LDAP Voice configuration information for the system.
    * @see com.cisco.wf.admin.VoiceConfig
    *
    * @return VoiceConfig Configuration object for retrieving and modifying Voice configuration information.
    * @exception RepositoryException An operation via the repository (for example, LDAP) has failed.
    */

    public VoiceConfig createVoiceConfig() throws RepositoryException {
      try {
            AspConfig ac = new AspConfig(this);
            ac.rp.setProfile(getCCNAPPS_PROFILE());
            String subcontexts[] = new String[1];
            subcontexts[0] = new String(TOPCONTEXT);
            ac.rp.setSubcontexts(subcontexts);
            return new VoiceConfig(ac);
      }
      catch (ProviderUnavailableException e) {
           ((Trace)AdminTrace.error).println(new StringBuffer().append("LDAP ProviderUnavailable: ").append(getURLBase()).toString());
           throw e;
     }
        catch (RepositoryException e) {
            // repository was probably not reachable
            e.printStackTrace();
            throw e;
    }
        catch (Exception e) {
            e.printStackTrace();
           throw new AspException(e);
     }
}


/**
* Gets the historical database server user ID. The value is obtained
* from engine configuration.
*
* @return String of the historical database server user ID.
* @see #setHistServerUID
*/
public String getHistServerUID(){
if (lec == null)
	LoadEngineConfiguration();

return lec.getHistServerUID();
}

/**
* Sets the historical database server user ID.
* @param hrServerUID String of the historical server user ID.
* @see #getHistServerUID
*/
public void setHistServerUID(String hrServerUID){
if (lec == null)
	LoadEngineConfiguration();

lec.setHistServerUID(hrServerUID);
}

/**
* Gets JTAPI user base directory context
*
* @return The JTAPI user base context string
*/
public String getUSERBASE() {

	return iniLDAPCfg.getJTAPIUserDirContext();
}


public void setUSERBASE(String s) {

	iniLDAPCfg.setJTAPIUserDirContext(s);
}


	public LDAPFailProofOperations getLDAPFailProofOps ()
	{
		// Created lazily when the constructor could not create it because the ini file failed to
		// load.
		if (LDAPFailProofOps == null)
		 LDAPFailProofOps = LDAPFailProofOperations.getLDAPFailProofOperations(iniLDAPCfg);
		 return LDAPFailProofOps;
	}



static private void dump(String s) {
	// Each test line is prefixed with the current date and time.
	System.out.println(new StringBuffer().append(new Date().toString()).append("> ").append(s).toString());
}


    /**
    * Gets the RMI host name, ie computer running RMI.
    *
    * @return String RMI Hostname
    */
    public String getRMIHOSTNAME() {
	 if (rmiHost == null)
		LoadEngineConfiguration();

         return rmiHost;
    }

    public void setRMIHOSTNAME(String s) {
		rmiHost = s;
    }


/**
* Tests for one shot look up of objects thru RMI
*/
    private static void TestRMILookUp(LDAPConfig lc) throws IOException {
        String hostname = lc.getRMIHOSTNAME();
        String portno = lc.getRMIPORTNO();

        dump("----------- Testing RMI Lookup functions:");

		dump(new StringBuffer().append("URL is: ").append(lc.getURLBase()).toString());
		dump(new StringBuffer().append("RMI info : ").append(hostname).append(":").append(portno).toString());

		// Writes dummy RMI settings then restores the originals, persisting both through save().
		lc.setRMIHOSTNAME("nothing");
		lc.setRMIPORTNO("1111");
		lc.save();
		dump(new StringBuffer().append("RMI info : ").append(lc.getRMIHOSTNAME()).append(":").append(lc.getRMIPORTNO()).toString());

		lc.setRMIHOSTNAME(hostname);
		lc.setRMIPORTNO(portno);
		lc.save();
		dump(new StringBuffer().append("RMI info : ").append(hostname).append(":").append(portno).toString());
        dump("----------- Done Testing RMI Lookup functions:");
    }

    /**
    * Deletes the specified profile from the repository server given by the 
    * getReposProfileEnumeration method.
    */
    public void deleteReposProfile(String profile) throws RepositoryException {
        try {
            if (profile.length() <= 0)
                return;
            AspConfig ac = new AspConfig(this);
			ExpressLDAPSetup es = createExpressLDAPSetup();
			es.getRepositoryValues();
			// The host list is wrapped in the '<' and '>' markers around the comma separated ldap
			// URLs, followed by the apps context under the repository base context.
			String url = new StringBuffer("").append(String.valueOf(BEGIN_URLLIST)).append(appendLDAPHosts(es.getReposHostname(), es.getReposPortNumber())).append(String.valueOf(END_URLLIST)).append("/ou=CCN Apps, ").append(es.getReposBaseContext()).toString();
			// The profile is removed twice: once through deleteReposProfile against the repository
			// connection, then again after switching the connection to the "applications" variant,
			// so both must succeed for the call to complete.
			ac.rp.changeRepository(url, es.getReposIdentity(), es.getReposCredentials());
			ac.rp.deleteReposProfile(profile);
			ac.rp.changeRepository(url, es.getReposIdentity(), es.getReposCredentials(), "applications");
			ac.rp.deleteProfile(profile);
        } catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }
    }




}
