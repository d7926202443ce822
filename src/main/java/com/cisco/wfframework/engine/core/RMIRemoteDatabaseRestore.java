/*
 * Joins the restore contract with Remote for RMI export; SERVICE_NAME provides a lookup name.
 */
package com.cisco.wfframework.engine.core;

import java.rmi.Remote;

public  interface RMIRemoteDatabaseRestore extends RemoteDatabaseRestore,Remote {
    public final static String SERVICE_NAME = "com.cisco.wfframework.engine.core.RMIRemoteDatabaseRestore";

}
