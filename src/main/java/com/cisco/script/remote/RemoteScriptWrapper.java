package com.cisco.script.remote;

import com.cisco.script.ScriptException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A script served to another process, e.g. the script an editor debugs on an engine.
 */
public interface RemoteScriptWrapper extends Remote {

    public String getDisplayName() throws RemoteException;

    /**
     * Fetched anew on every call; the client keeps no copy.
     */
    public byte[] getBytes() throws ScriptException, RemoteException;

    /**
     * Returns the script the served one names, served the same way.
     */
    public RemoteScriptWrapper get(String name) throws ScriptException, RemoteException;
}
