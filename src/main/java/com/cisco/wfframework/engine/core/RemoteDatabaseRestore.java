/*
 * Remote contract of three calls, each able to throw RemoteException; restore may also throw any
 * Exception.
 */
package com.cisco.wfframework.engine.core;

import java.rmi.RemoteException;

public  interface RemoteDatabaseRestore extends java.rmi.Remote {
    
    void restore() throws  RemoteException,Exception;
    boolean filecheck() throws  RemoteException;
    int getProgress() throws RemoteException;
    
}
