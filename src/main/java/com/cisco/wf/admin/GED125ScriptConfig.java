package com.cisco.wf.admin;

import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;

/**
* GED125 script config parameters stored in repository
*
* @see        AspConfig
*/


public class GED125ScriptConfig {

    private static final String FILTER = "ciscoccnobged125script";
    private static final String attScriptID = "ciscoccnatscriptid";
    private static final String attWfname = "ciscoccnatWfname";

    private static final String attribList[] = {attScriptID, attWfname};

    /**
    *
    * This is a more generic interface to invoke the underlying repository
    *     manager
    *
    */
    private AspConfig ac;

    public void deleteConfiguration(String scriptID) throws RepositoryException {
        RemoteSubsystemGED125 rGED125;
        try {
            // An empty script ID returns before any delete or refresh. A null ID ends up wrapped
            // in AspException.
            if (scriptID.length() <= 0) {
                return;
            }
            // The script ID is used as the configuration name passed to the delete.
            ac.rp.deleteConfiguration(scriptID);
			try {
                rGED125 = ac.lc.getRemoteSubsystemGED125();
                // Only the GED script list is refreshed, not the full GED subsystem. A
                // RemoteException fails the call, and any other failure is ignored after the
                // delete.
                rGED125.refreshScripts();
            }
            catch (RemoteException e) {
                e.printStackTrace();
                throw new AspException(e);
            }
            catch (Exception e) {
                e.printStackTrace();
                // ignore - maybe didn't have privs?
            }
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

    public void saveConfiguration() throws RepositoryException {
        RemoteSubsystemGED125 rGED125;

        try {
            // The GED script list is refreshed only after the save succeeds.
            ac.saveConfiguration();
            // refresh GED script list
			try {
                rGED125 = ac.lc.getRemoteSubsystemGED125();
                rGED125.refreshScripts();
            }
            catch (RemoteException e) {
                e.printStackTrace();
                throw new AspException(e);
            }
            catch (Exception e) {
                e.printStackTrace();
                // ignore - maybe didn't have privs?
            }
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


///////////////////////////////////////////////////////////////////////////
//PUBLIC CORE METHODS
///////////////////////////////////////////////////////////////////////////


    /**
    *
    * Create a GED125ScriptConfig object
    *
    */
    public GED125ScriptConfig(AspConfig ac) {
        this.ac = ac;
    }

    /**
    *
    * Returns workflow name
    *
    * @return     String
    */
    public String getWfname() {
        return ac.getString(attWfname);
    }

    /**
    *
    * Set the workflow name associated with the scriptID
    *
    * @param    String  workflow name. Cannot be null.
    */
    public void setWfname(String value) {
        ac.setString(attWfname, value);
    }

    /**
    *
    * Returns the GED125 script ID for the workflow
    *
    * @return     String
    */

    public String getScriptID() {
        return ac.getString(attScriptID);
    }

    /**
    *
    * Set the GED125 script ID for the workflow. Cannot be null.
    *
    */
    public void setScriptID(String value) {
        ac.setString(attScriptID, value);
    }



    public String[] getConfigNames() throws RepositoryException {
        try {
            // Returns every configuration name the repository lists, with no filter applied.
            return ac.rp.listConfigurations();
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


    public boolean loadConfiguration(String configname)
    throws RepositoryException {
        try {
            ac.loadConfiguration(FILTER, configname, attribList);
        }
        catch (NoSuchObjectException e) {
            // doesn't exist -- set defaults
            setScriptID("");
            setWfname("");
            return false;
        }
        catch (RepositoryException e) {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }
        return true;
    }
}
