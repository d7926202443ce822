package com.cisco.wfframework.remote.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RemoteTrace Interface
 */
public interface RemoteTrace  extends Remote
{
    /**
     * Every method here names a facility as a string; the subfacility names returned are the valid
     * subFacilityName values.
     */
    public String[] getSubFacilityNames(String facility) throws RemoteException; // get all subfacilities that registered to the facility

    /**
     * The level is passed as a string and checked per subfacility, not for the whole facility.
     */
    public boolean isEnabled(String facility,String subFacilityName,String level) throws RemoteException; // check if a subfacility is enabled for level

    public boolean isAlarmTraceEnabled(String facility,String subFacilityName) throws RemoteException; // return if the alarm is enabled

    public void enableAlarmTrace(String facility,String subFacilityName) throws RemoteException; //enable the alarm tracing

    public void disableAlarmTrace(String facility,String subFacilityName) throws RemoteException; //disable the alarm tracing

    /**
     * Returns an int result of the dump; what it counts is not defined here.
     */
    public int dumpThreads() throws RemoteException; //dump the threads

    public void enable(String facility,String subFacilityName,String level) throws RemoteException; //enable a subfacility for level

    public void disable(String facility,String subFacilityName,String level) throws RemoteException; // disable a subfacility for level

    /**
     * Turns on every subfacility of the facility at once.
     */
    public void enableAll(String facility) throws RemoteException;

    /**
     * Turns off every subfacility of the facility at once.
     */
    public void disableAll(String facility) throws RemoteException;

    /**
     * Lists the names that all the facility arguments above accept.
     */
    public String[] getFacilityNames() throws RemoteException;
}
