package com.cisco.wf.admin.db;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;
import com.cisco.wfframework.repository.utils.password.PasswordUtils;

import java.util.Vector;

public class LDAPDBConfiguration
{
    //Details for an LDAP directory
    private String providerURL = "ldap://172.20.71.172:389";
    private String dirContext = "ou=CCN Apps, o=apps.example";
    private String profile = "wy";
	
    //Base container where the ccn definitions are stored
    private static final String topContext = "ccnwfapp";
    private static final String dbOu = "wfDb";
    private static final String iniFile = "\\system32\\ccn\\ccndir.ini";
	
    private static final String dbClassName = "ciscoccnobWfDb";
    //Name of the attributes to link to
    private static final String enabledattrib = "ciscoccnatenabled";
    private static final String wfnameattrib = "ciscoccnatwfname";
    private static final String dbDSN = "ciscoccnatDSN";
    private static final String dbUsername = "ciscoccnatUsername";
    private static final String dbPassword = "ciscoccnatPassword";
    private static final String dbMaxConn = "ciscoccnatMaxConnection";
    //Here's the big one -- list of attributes in the DB object, order MUST MATCH
    private static final String[] attribList = {enabledattrib, wfnameattrib, dbDSN, dbUsername,
											   dbPassword, dbMaxConn};

	protected String objName = "";
	protected LDAPConfigurationRepository myRepo;
	protected ConfigurationObject anObj;
    protected LDAPConfig myLDAPConfig;
    
    private void runTest()
    {
		// Works on a fresh instance with its own repository, not on this one.
		LDAPDBConfiguration aTester = new LDAPDBConfiguration();
		
		//Let's see who is out there.
		String configs[] = null;
		try
		{
			configs = myRepo.listConfigurations();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// configs stays null if listing failed, so this loop then throws.
		for (int i=0; i<configs.length; i++)
		{
			System.out.println(i+": "+configs[i]);
		}
		
		//Hopefully, not in there, otherwise we'll leave slime behind.
		aTester.createDBObject("Haha","no","yes","100");
		aTester.setName("Haha");
		System.out.println(aTester.getMaxconn());
		aTester.setGroupAttribs("Haha","boo","bah","99");
		System.out.println(aTester.getMaxconn());

		aTester.createDBObject("Oink Oink","no","yes","100");
		aTester.checkExists("Oink Oink");
		aTester.checkExists("heehaw, not likely");
		
		//Let's do queries.
		Vector tempVec = aTester.getDBInfoVector();
		for (int i=0; i<tempVec.size(); i++)
		{
			((DBInfo)tempVec.elementAt(i)).selfPrint();
		}
		
		//All done, delete it.
		aTester.deleteDBObject("Haha");
		tempVec = aTester.getDBInfoVector();
		for (int i=0; i<tempVec.size(); i++)
		{
			((DBInfo)tempVec.elementAt(i)).selfPrint();
		}
		
		System.out.println(aTester.listAllDBHTML());
    }
	
	public LDAPDBConfiguration()
	{
		myLDAPConfig = new LDAPConfig();
		providerURL = myLDAPConfig.getLDAP_URL();
		dirContext = myLDAPConfig.getCCNAPPS_BASE();
		profile = myLDAPConfig.getCCNAPPS_PROFILE();
		// Configurations live under ccnwfapp/wfDb below the CCN apps base, and only objects of
		// class dbClassName are listed.
		String[] subcontexts = {topContext,dbOu};
		myRepo = new LDAPConfigurationRepository(providerURL + "/" + dirContext);
		myRepo.setFilter(dbClassName);
		myRepo.setIdentity(myLDAPConfig.getMGR_DN());
		myRepo.setCredentials(myLDAPConfig.getMGR_PW());
		try
		{
			// If the profile or subcontexts cannot be set, the error is only printed and the
			// repository is left with its defaults.
			myRepo.setProfile(profile);
			myRepo.setSubcontexts(subcontexts);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public LDAPDBConfiguration(LDAPConfig someLDAPConfig)
	{
        myLDAPConfig = someLDAPConfig;
		providerURL = myLDAPConfig.getLDAP_URL();
		dirContext = myLDAPConfig.getCCNAPPS_BASE();
		profile = myLDAPConfig.getCCNAPPS_PROFILE();
		String[] subcontexts = {topContext,dbOu};
		myRepo = new LDAPConfigurationRepository(providerURL + "/" + dirContext);
		myRepo.setFilter(dbClassName);
		myRepo.setIdentity(myLDAPConfig.getMGR_DN());
		myRepo.setCredentials(myLDAPConfig.getMGR_PW());
		try
		{
			myRepo.setProfile(profile);
			myRepo.setSubcontexts(subcontexts);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	   Returns 0 if the attribute is missing or can't be read.
	 */
	public int getMaxconn()
	{
		// Any failure, including anObj still being null because setName was never called, falls
		// back to 0.
		int retVal = 0;
		try
		{
			// The second argument is passed straight through to getAttribute; getMaxconn uses
			// INTEGER and the string getters use STRING.
			Integer tempObj = (Integer)anObj.getAttribute(dbMaxConn,ConfigurationObject.INTEGER);
			if (tempObj != null)
			{
				retVal = tempObj.intValue();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
       Returns plain-text password.
    */
	public String getPassword()
	{
		// An empty string is returned if the attribute is missing, cannot be read or cannot be
		// decrypted.
		String retVal = "";
		try
		{
			retVal = PasswordUtils.decryptPassword(
				(String)(anObj.getAttribute(dbPassword,ConfigurationObject.STRING)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
       Note that it doesn't do anything if it didn't exist beforehand.
	 */
	public void deleteDBObject(String name)
	{
		// checkExists also prints whether the name exists, and a lookup error counts as "does not
		// exist", so nothing is deleted.
		if (checkExists(name) == true)
		{
			try
			{
				myRepo.deleteConfiguration(name);
			}
			catch (Exception e)
			{
				System.out.println("Error deleting: " + e);
			}
		}
	}
	
	public String getUsername()
	{
		String retVal = "";
		try
		{
			retVal = (String)(anObj.getAttribute(dbUsername,ConfigurationObject.STRING));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
	   Sends the notification to reset the configuration to the master.
	   Make sure you've done what you want to do before calling this.
	 */
	public void sendNotification()
	{
		try
		{
			// Errors are printed, not thrown, so the caller cannot tell whether the refresh
			// reached the server.
			DBUpdateNotifier DBUN = new DBUpdateNotifier(myLDAPConfig);
			DBUN.fireNotification();
		} 
		catch (Exception e)
		{
			System.err.println("Error: " + e.getMessage());
			e.printStackTrace();
		}
	} // end method sendNotification
	
    public static void main(String[] argv)
    {
		LDAPDBConfiguration test = new LDAPDBConfiguration();
		test.runTest();
    }
    
	/**
       This builds DBInfo objects for every existing Database object
	 */
	public Vector getDBInfoVector()
	{
		String info[] = null;
		Vector retVec = new Vector();
		DBInfo dbInfo;
		
		try
		{
			// On failure an empty Vector is returned, never null.
			info = myRepo.listConfigurations();
		}
		catch (Exception excpt)
		{
			System.out.println("getDBInfoVector wasn't happy: " + excpt);
			return retVec;
		}
		//Okay, those are the objects selected -- we must retrieve what they
		//look like.
		retVec = new Vector(info.length);
		for (int i=0; i<info.length; i++)
		{
			// setName replaces anObj, so after this loop the object holds the last listed
			// configuration rather than whatever was loaded before.
			setName(info[i]);
			dbInfo = new DBInfo(getDSN(),getUsername(),getPassword(),getMaxconn());
			retVec.insertElementAt(dbInfo,i);
		}
		
		return retVec;
	}
	
	/**
       Returns true if it exists.
	 */
	public boolean checkExists(String name)
	{
		boolean retval = false;
		try
		{
			// Lookup errors are reported as false, so callers such as setGroupAttribs treat an
			// unreachable directory as a missing entry.
			retval = myRepo.isConfigurationPresent(name);
		}
		catch (Exception e)
		{
			System.out.println("LDAP lookup error");
			return false;
		}
		if (retval == true)
		{
			System.out.println(name + " exists.");
		}
		else
		{
			System.out.println(name + " does not exist.");
		}
		return retval;
	}
	
	/**
       Loads the named configuration into the current object.
	 */
	public void setName(String name)
	{
		//Here's the middle of the whole idea.
		anObj = new ConfigurationObject(name,dbClassName,attribList);
		try
		{
			// If the load fails, anObj stays as the unloaded template, and the getters return
			// whatever it holds or their defaults.
			anObj = myRepo.loadConfiguration(anObj);
		}
		catch (Exception e)
		{
			//Either the configuration didn't exist or I've made a big mistake.
			e.printStackTrace();
		}
	}

	public void setGroupAttribs(String DSN,
								String username,
								String password,
								String maxconn)
	{
		//Here's the kind of nasty decision.  Do I treat this as an error, automatically
		//create it, or lemme say, sorta pseudo-automatically create it (!)
		if (checkExists(DSN))
		{
			try
			{
				ConfigurationObject cObj = new ConfigurationObject(DSN,dbClassName,attribList);
				cObj = myRepo.loadConfiguration(cObj);
				cObj.setAttribute(dbUsername,username);
				// The password is stored encrypted; getPassword decrypts it on the way back.
				cObj.setAttribute(dbPassword,PasswordUtils.encryptPassword(password));
				cObj.setAttribute(dbMaxConn,maxconn);
				myRepo.saveConfiguration(cObj);
			}
			catch (Exception e)
			{
				System.out.println("Error in setGroupAttribs: " + e);
			}
		}
		else
		{
			// A missing entry, or a failed lookup, causes a new object to be created.
			createDBObject(DSN,username,password,maxconn);
		}
	}
	
	/**
       Does what is says.  Well, unless, you hit some sorta exception.
	 */
	public String[] listAllDB()
	{
		String retVal[] = null;
		try
		{
			// Returns null if listing fails.
			retVal = myRepo.listConfigurations();
		}
		catch (Exception excpt)
		{
			System.out.println("listAllDB wasn't happy: " + excpt);
		}
		return retVal;
	}
	
	/**
	   Returns whatever is left after a load().
	 */
	public String getDSN()
	{
		String retVal = "";
		try
		{
			retVal = (String)(anObj.getAttribute(dbDSN,ConfigurationObject.STRING));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
	
	/**
       Builds HTML OPTION elements for all the configurations out there.
	 */
	public String listAllDBHTML()
	{
		String retVal = "";
		try
		{
			String configs[] = myRepo.listConfigurations();
			for (int i=0; i<configs.length; i++)
			{
				// Empty names are skipped so that no blank OPTION is produced.
				if (configs[i].length() > 0)
				{
					// Each name is escaped once and used both as the value attribute and as the
					// visible text.
					String escaped = escapeHtml(configs[i]);
					retVal = retVal + "<OPTION value=\"" +
						escaped + "\">" + escaped +
						"</OPTION>\n";
				}
			}
			// On a listing error, an empty string is returned.
			return retVal;
		}
		catch (Exception excpt)
		{
			System.out.println("listAllDBHTML wasn't happy: " + excpt);
		}
		return retVal;
	}

	/**
       Escapes characters that are special in HTML text and attribute values.
	 */
	private static String escapeHtml(String text)
	{
		// Only the four characters handled below are replaced; for example "a&b" becomes
		// "a&amp;b". A null argument throws.
		StringBuffer out = new StringBuffer(text.length());
		for (int i=0; i<text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
       We'll try this, and catch the one exception and let the
       uber-programmer know about it
	 */
	public void createDBObject(String DSN,
							   String username,
							   String password,
							   String maxconn)
	{
		// The DSN is used both as the object name and as the DSN attribute, keeping them equal on
		// creation. A save error is only printed.
		ConfigurationObject objNew = new ConfigurationObject(DSN,dbClassName,attribList);
		objNew.setAttribute(dbDSN,DSN);
		
		objNew.setAttribute(dbUsername,username);
		objNew.setAttribute(dbPassword,PasswordUtils.encryptPassword(password));
		objNew.setAttribute(dbMaxConn,maxconn);
		try
		{
		    myRepo.saveConfiguration(objNew);
		}
		catch (Exception e)
		{
			System.out.println("Error creating: " + e);
		}
		
	}
}
