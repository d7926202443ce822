/*
 * Edits route-point records in the repository through an AspConfig. loadConfiguration reads one
 * named record's route address, initial workflow, default workflow name, timeout and pre-routed
 * flag into the AspConfig, and the getters and setters read and change those values.
 * saveConfiguration persists them. getConfigNames and deleteConfiguration work on the repository
 * handle ac.rp directly. After a successful save or delete the remote JTAPI subsystem is asked to
 * refresh; a RemoteException from that refresh becomes an AspException, while other refresh
 * failures are only printed.
 */
package com.cisco.wf.admin;

import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;

/**
* "Route To" configuration to the GED125 Connector and Subsystem
*
* @see        AspConfig
*/

public class GED125RouteConfig {
    private static final String FILTER = "ciscoccnobged125route";
    private static final String attRouteAddr = "ciscoccnatrouteaddress";
    /**
     * This attribute backs getInitialWfName and setInitialWfName; getDNIS and setDNIS do not read
     * or write it.
     */
    private static final String attDNIS = "ciscoccnatDNIS";
    private static final String attDefaultWf = "ciscoccnatwfname";
    private static final String attTimeout = "ciscoccnattimeout";
    private static final String attPreRouted = "ciscoccnatprerouted";

    /**
     * The five attributes read on load, one for each of the get/set pairs that go through ac.
     */
    private static final String attribList[] = { attRouteAddr,
        attDNIS,
        attDefaultWf,
        attTimeout,
        attPreRouted
    };

    /**
    *
    * This is a more generic interface to invoke the underlying repository
    *     manager
    *
    */
    private AspConfig ac;

///////////////////////////////////////////////////////////////////////////
//PUBLIC CORE METHODS
///////////////////////////////////////////////////////////////////////////
    public void deleteConfiguration(String configname)
    throws RepositoryException {
        RemoteSubsystemJTAPI rJTAPI;

        try {
            // An empty name returns without deleting or refreshing; a null name throws
            // NullPointerException, which the outer generic catch wraps in AspException.
            if (configname.length() <= 0) {
                return;
            }
            // Deletes by name through ac.rp rather than through AspConfig's loaded values; the
            // JTAPI refresh runs only if this call does not throw.
            ac.rp.deleteConfiguration(configname);
			try {
                // The refresh follows the repository change; a RemoteException here surfaces as
                // AspException even though the delete has already happened.
                rJTAPI = ac.lc.getRemoteSubsystemJTAPI();
                rJTAPI.refresh();
            }
            catch (RemoteException e) {
                e.printStackTrace();
                throw new AspException(e);
            }
            catch (Exception e) {
                // ignore - maybe didn't have privs?
                e.printStackTrace();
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
        RemoteSubsystemJTAPI rJTAPI;
        try {
            // Persists the values held by ac, whether they came from loadConfiguration or from the
            // setters, before the JTAPI refresh.
            ac.saveConfiguration();
            // refresh JTAPI subsystem!!!!
			try {
                rJTAPI = ac.lc.getRemoteSubsystemJTAPI();
                rJTAPI.refresh();
            }
            catch (RemoteException e) {
                e.printStackTrace();
                throw new AspException(e);
            }
            catch (Exception e) {
                // ignore - maybe didn't have privs?
                e.printStackTrace();
            }
        }
        catch (RepositoryException e) {
            // Repository failures are rethrown unchanged; anything else is wrapped in
            // AspException.
            e.printStackTrace();
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    /**
    *
    * Create a GED125RouteConfig object
    *
    */
    public GED125RouteConfig(AspConfig ac) {
        this.ac = ac;
    }

    /**
    *
    * Returns boolean whether default Workflow should be executed
    *
    * @return     boolean
    */
    public boolean getPreRouted() {
        return ac.getBoolean(attPreRouted);
    }

    public void setPreRouted(boolean value) {
        ac.setBoolean(attPreRouted, value);
    }

    /**
    *
    * Returns default presIndex workflow name
    *
    * @return     String
    */
    public String getDefaultWfname() {
        return ac.getString(attDefaultWf);
    }

    public String getInitialWfName() {
        return ac.getString(attDNIS);
    }

    /**
    *
    * Set the default presIndex workflow name
    *
    * @param    String  default presIndex workflow name. Cannot be null
    */
    public void setDefaultWfname(String value) {
        ac.setString(attDefaultWf, value);
    }

    public void setInitialWfName(String value) {
        ac.setString(attDNIS, value);
    }

    /**
    *
    * Returns route address that uniquely identifies JTAPI route config
    *
    * @return     String
    */
    public String getRouteAddress() {
        return ac.getString(attRouteAddr);
    }

    /**
    *
    * Set the route address
    *
    */
    public void setRouteAddress(String value) {
        ac.setString(attRouteAddr, value);
    }

    public String[] getConfigNames() throws RepositoryException {
        try {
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

    public int getTimeout() {
        return ac.getInteger(attTimeout);
    }

    public void setTimeout(int value) {
        ac.setInteger(attTimeout, value);
    }

    // Always returns null.
    public String getDNIS() {
        return null;
    }

    // Ignored.
    public void setDNIS(String value) {
    }

    public boolean loadConfiguration(String configName)
    throws RepositoryException {
        try {
            ac.loadConfiguration(FILTER, configName, attribList);
        }
        catch (NoSuchObjectException e) {
            // doesn't exist -- set defaults
            setRouteAddress("");
            // setDNIS has an empty body, so this call has no effect and the initial-workflow
            // attribute gets no default when the record is missing; false tells the caller the
            // record was absent.
            setDNIS("");
            setDefaultWfname("");
            setTimeout(0);
            setPreRouted(false);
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
