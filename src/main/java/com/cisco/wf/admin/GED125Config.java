/*
 * Reads and writes one GED125 configuration record through an AspConfig. The port and the
 * event-datafeed, service-control and time-sync options are kept as separate attributes. A
 * separator character and eight on/off flags are packed into one string, which is stored under the
 * call-routing attribute. loadConfiguration fills the AspConfig and, unless the stored
 * call-routing value is "false", replaces the in-memory flag buffer with it; the flag getters and
 * setters only touch that buffer. Flag changes reach the repository only through
 * saveConfiguration, which copies the buffer into the attribute, persists it and then asks the
 * remote GED125 subsystem to refresh.
 */
package com.cisco.wf.admin;

import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.rmi.RemoteException;

/**
* General GED125 config parameters stored in repository
*
* @see        AspConfig
*/

public class GED125Config {

    /**
     * FILTER and CONFIGNAME are passed with attribList to AspConfig.loadConfiguration to pick
     * which repository record and attributes are read.
     */
    private static final String FILTER = "ciscoccnobged125config";
    private static final String CONFIGNAME = "ged_125config";
    private static final String attTcpipPort = "ciscoccnattcpipport";
    private static final String attEventDatafeed = "ciscoccnateventdatafeed";
    private static final String attCallRouting = "ciscoccnatcallrouting";
    private static final String attServiceControl =  "ciscoccnatservicecontrol";
    private static final String attTimeSync = "ciscoccnattimesync";

    /**
     * Attributes requested on load; call routing is included so the packed flag string comes back
     * with the rest.
     */
    private static final String attribList[] = { attTcpipPort,
        attEventDatafeed,
        attCallRouting,
        attServiceControl,
        attTimeSync
    };

    /**
     * Character positions in flagStringBuf: position 0 holds the separator and positions 1 to 8
     * each hold '1' or '0'.
     */
    private static final int SEPARATOR_IDX = 0;
    private static final int TASKID_IDX = 1;
    private static final int MEDIAID_IDX = 2;
    private static final int LASTREDIRECT_IDX = 3;
    private static final int ARRIVALTYPE_IDX = 4;
    private static final int NUMSTEPS_IDX = 5;
    private static final int SESSHANDLED_IDX = 6;
    private static final int SCRIPTNAME_IDX = 7;
    private static final int CFGPARAM_IDX = 8;
    /**
     * Nine characters, the separator '|' followed by eight flags all off; it stays in use until a
     * load finds a stored string other than "false".
     */
    private static final String defaultFlagConfig = "|00000000";

    /**
     * Replaced whole on a successful load, so every index used by the accessors must fall within
     * the stored string's length, or charAt/setCharAt throws StringIndexOutOfBoundsException.
     */
    private StringBuffer flagStringBuf = new StringBuffer(defaultFlagConfig);

    /**
    *
    * This is a more generic interface to invoke the underlying repository
    *     manager
    *
    */
    private AspConfig ac;

    public boolean getEventDatafeed() {
        return ac.getBoolean(attEventDatafeed);
    }

    public void setEventDatafeed(boolean value) {
        ac.setBoolean(attEventDatafeed, value);
    }

    public boolean getTimeSync() {
        return ac.getBoolean(attTimeSync);
    }

    public void setTimeSync(boolean value) {
        ac.setBoolean(attTimeSync, value);
    }

    // true - add to the opaque data 
    public boolean getLastRedirectFlag() {
        return getFlag(LASTREDIRECT_IDX);
    }

    public void setLastRedirectFlag(boolean value) {
        setFlag(LASTREDIRECT_IDX, value);
    }

    public String getSeparator() {
        return String.valueOf(flagStringBuf.charAt(SEPARATOR_IDX));
    }

    public void setSeparator(String value) {
        // Only the first character of value is kept: setSeparator("#;") stores '#'; an empty
        // string throws StringIndexOutOfBoundsException.
        flagStringBuf.setCharAt(SEPARATOR_IDX, value.charAt(0));
    }

    private String getCallRouting() {
        return ac.getString(attCallRouting);
    }

    private void setCallRouting(String value) {
        ac.setString(attCallRouting, value);
    }

    public void saveConfiguration() throws RepositoryException {
        RemoteSubsystemGED125 rGED125;

        try {
            // The buffer must be copied into the call-routing attribute before
            // ac.saveConfiguration, otherwise flag edits made since load are not written.
            setCallRouting(flagStringBuf.toString());
            ac.saveConfiguration();

            // refresh GED subsystem!!!!
            try {
                // The refresh runs after the save has succeeded; a RemoteException is wrapped in
                // AspException, while any other failure is only printed and the save still stands.
                rGED125 = ac.lc.getRemoteSubsystemGED125();
                rGED125.refresh(false);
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
            // Repository failures are rethrown unchanged; any other exception is wrapped in
            // AspException.
            e.printStackTrace();
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AspException(e);
        }
    }

    public boolean getScriptNameFlag() {
        return getFlag(SCRIPTNAME_IDX);
    }

    /**
    *
    * Create a GED125Config object
    *
    */
    public GED125Config(AspConfig ac) {
        this.ac = ac;
    }

    public void setScriptNameFlag(boolean value) {
        setFlag(SCRIPTNAME_IDX, value);
    }

    /**
     * Only the character '1' counts as true; '0' or anything else, for example 'x', gives false.
     */
    private boolean getFlag(int index) {
        char value = flagStringBuf.charAt(index);
        if (value == '1') {
            return true;
        }
        else {
            return false;
        }
    }

    private void setFlag(int index, boolean value) {
        // Writes '1' or '0' at the index: setLastRedirectFlag(true) on "|00000000" gives
        // "|00100000".
        flagStringBuf.setCharAt(index, (value == true) ? '1' : '0');
    }

    public boolean getArrivalTypeFlag() {
        return getFlag(ARRIVALTYPE_IDX);
    }

    // number of steps executed
    public boolean getNumStepsExecFlag() {
        return getFlag(NUMSTEPS_IDX);
    }

    public boolean getSessHandledFlag() {
        return getFlag(SESSHANDLED_IDX);
    }

    public void setArrivalTypeFlag(boolean value) {
        setFlag(ARRIVALTYPE_IDX, value);
    }

    // number of steps executed
    public void setNumStepsExecFlag(boolean value) {
        setFlag(NUMSTEPS_IDX, value);
    }

    public void setSessHandledFlag(boolean value) {
        setFlag(SESSHANDLED_IDX, value);
    }

///////////////////////////////////////////////////////////////////////////
//PUBLIC CORE METHODS
///////////////////////////////////////////////////////////////////////////
    /**
    *
    * Returns the tcpip port for GED125 connector
    *
    */
    public int getTcpipPort() {
        return ac.getInteger(attTcpipPort);
    }

    /**
    *
    * Set the tcpip port for GED125 connector
    *
    */
    public void setTcpipPort(int value) {
        ac.setInteger(attTcpipPort, value);
    }

    public boolean getServiceControl() {
        return ac.getBoolean(attServiceControl);
    }

    public void setServiceControl(boolean value) {
        ac.setBoolean(attServiceControl, value);
    }

    public boolean getTaskIDFlag() {
        return getFlag(TASKID_IDX);
    }

    public boolean getMediaIDFlag() {
        return getFlag(MEDIAID_IDX);
    }

    public boolean getConfigParamFlag() {
        return getFlag(CFGPARAM_IDX);
    }

    public void setTaskIDFlag(boolean value) {
        setFlag(TASKID_IDX, value);
    }

    public void setMediaIDFlag(boolean value) {
        setFlag(MEDIAID_IDX, value);
    }

    public void setConfigParamFlag(boolean value) {
        setFlag(CFGPARAM_IDX, value);
    }

    public boolean loadConfiguration() throws RepositoryException {
        try {
            // On success control falls through to the flag-string step below; a missing record
            // takes the defaults branch instead.
            ac.loadConfiguration(FILTER, CONFIGNAME, attribList);
        }
        catch (NoSuchObjectException e) {
            // doesn't exist -- set defaults
            setTcpipPort(5000);
            // Only the port (5000) and three booleans get defaults; the flag buffer keeps its
            // current contents, for a new object "|00000000", and false tells the caller the
            // record was absent.
            setEventDatafeed(false);
            setServiceControl(false);
            setTimeSync(false);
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
        // The stored string replaces the buffer unless it equals "false" ignoring case:
        // "|10000001" turns on the task ID and config-param flags, while "FALSE" keeps the current
        // buffer.
        String callRteString = getCallRouting();
        if (!callRteString.equalsIgnoreCase("false")) {
            flagStringBuf = new StringBuffer(callRteString);
        }
        return true;
    }
}
