/*
 * Reads and writes one configuration entry in an LDAP-backed repository through a single current
 * ConfigurationObject. The constructor connects to the repository and sets up admin tracing.
 * newConfiguration or loadConfiguration must then create the current object before any getter,
 * setter, createConfiguration or saveConfiguration is used. Getters catch failures and return a
 * default, while setters wrap them in AspException. newConfiguration and existsConfiguration both
 * change the repository's filter, and later calls then use that filter.
 */
package com.cisco.wf.admin;

import com.cisco.services.tracing.Trace;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ConfigurationObject;
import com.cisco.wfframework.repository.configuration.LDAPConfigurationRepository;
import com.cisco.wfframework.repository.utils.password.PasswordUtils;

public class AspConfig {
    public LDAPConfigurationRepository rp;
    protected ConfigurationObject  cfg;
    protected LDAPConfig lc;


    public String[] listProfiles() throws RepositoryException
    {
        return this.rp.listProfiles();
    }
    public void saveConfiguration() throws RepositoryException {
        rp.saveConfiguration(cfg);
    }

    AspConfig(LDAPConfig lc) throws RepositoryException {
        this.lc = lc;
        // A non-empty manager DN selects a connection that authenticates with that DN and
        // password. Otherwise the repository is opened with the URL alone, built as getLDAP_URL()
        // + "/" + getCCNAPPS_BASE().
        if (lc.getMGR_DN().length() > 0) {
            rp = new LDAPConfigurationRepository(lc.getLDAP_URL() + "/" +
                                                 lc.getCCNAPPS_BASE(), lc.getMGR_DN(), lc.getMGR_PW());
        } else
            rp = new LDAPConfigurationRepository(lc.getLDAP_URL() + "/" +
                                                 lc.getCCNAPPS_BASE());
        // Tracing is set up here because getInteger writes to AdminTrace.debug.
        AdminTrace.instance();
        AdminTrace.initTracing();

    }

    public String getString(String attname) {
        try{
              return (String)cfg.getAttribute(attname, ConfigurationObject.STRING);
        }catch(Exception e)
        {
            e.printStackTrace();
            // Any failure, including having no current object, gives an empty string instead of an
            // exception.
            return "";
        }
    }

    public void setString(String attname, String value) {
        try{
                cfg.setAttribute(attname, value);
        }catch(Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public boolean createConfiguration() throws RepositoryException
    {
        return rp.createConfiguration(cfg);
    }
    public boolean  getBoolean( String attname)
    {
        boolean retVal = false;
        try{
                Boolean tempObj = (Boolean)cfg.getAttribute( attname, ConfigurationObject.BOOLEAN);
                // A missing attribute or any failure gives false, so callers cannot tell an absent
                // value from a stored false.
                if (tempObj != null)
                    retVal = tempObj.booleanValue();
        }catch( Exception e)
        {
            e.printStackTrace();
        }

        return retVal;

    }

    public void  setBoolean( String attname, boolean  value)
    {
        try{
                cfg.setAttribute( attname, new Boolean(value));
        }catch( Exception e)
        {
            e.printStackTrace();
            throw new AspException( e);
        }

    }

    public void newConfiguration(String aFilter, String configname,
                                 String[] dataAttrNames) throws
            RepositoryException {
        this.cfg = new ConfigurationObject(configname, aFilter, dataAttrNames);
        this.rp.setFilter(aFilter);
    }

    protected boolean existsConfiguration(String aFilter, String configname) throws
            RepositoryException {
        this.rp.setFilter(aFilter);
        return this.rp.isConfigurationPresent(configname);
    }



    public String  getPasswd( String attname)
    {
        // Returns "" on failure but null when the attribute is absent, because a null value skips
        // decryption and is returned as it is.
        String retVal = "";
        try{
                retVal = (String)cfg.getAttribute( attname, ConfigurationObject.STRING);
                if (  retVal != null)
                	retVal = PasswordUtils.decryptPassword(retVal);
        }catch( Exception e)
        {
            e.printStackTrace();
        }

        return retVal;

    }

    public int  getInteger( String attname)
    {
        // Gives -1 for a missing attribute or a failure, the same result a stored -1 gives.
        int retVal = -1;
        try{
                Integer tempObj = (Integer)cfg.getAttribute( attname, ConfigurationObject.INTEGER);
                if (tempObj != null)
                    retVal = tempObj.intValue();                    
        }catch( Exception e)
        {
        	if(AdminTrace.debug.isEnabled()){
        		AdminTrace.debug.println( "AspConfig: Could not getInteger() => " + e);
        	}
        }

        return retVal;

    }

    public void  setPasswd( String attname, String value)
    {
        try{
                // The value is encrypted before it is stored, so getPasswd, which decrypts,
                // returns the plain value.
                value = PasswordUtils.encryptPassword(value);
                cfg.setAttribute( attname, value);
        }catch( Exception e)
        {
            e.printStackTrace();
            throw new AspException( e);
        }

    }

    public void  setInteger( String attname, int   value)
    {
        try{
                cfg.setAttribute( attname, new Integer(value));
        }catch( Exception e)
        {
            e.printStackTrace();
            throw new AspException( e);
        }

    }


    public void loadConfiguration(String aFilter, String configname,
                                  String[] dataAttrNames) throws
         NoSuchObjectException, RepositoryException {
        // The current object is replaced before the presence check. On NoSuchObjectException it
        // therefore holds a new, unloaded object for configname instead of the earlier one.
        this.newConfiguration(aFilter, configname, dataAttrNames);

        if (rp.isConfigurationPresent(configname)) {
            rp.loadConfiguration(cfg);
        }else{
			throw new NoSuchObjectException(configname + " does not exist.");
		}
        return;
    }

}
