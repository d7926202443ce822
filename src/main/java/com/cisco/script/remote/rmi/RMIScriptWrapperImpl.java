package com.cisco.script.remote.rmi;

import com.cisco.script.Script;
import com.cisco.script.ScriptException;
import com.cisco.script.remote.RemoteScriptWrapper;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Serves a local script over RMI.
 */
public class RMIScriptWrapperImpl extends UnicastRemoteObject implements RemoteScriptWrapper {

    protected Script local;
    /**
     * The port and factories are kept so scripts named by this one are exported the same way.
     */
    private int port;
    private RMIClientSocketFactory csf;
    private RMIServerSocketFactory ssf;

    /**
     * local stays null here; it is protected so a subclass can set it.
     */
    protected RMIScriptWrapperImpl() throws RemoteException {
    }

    /**
     * Exported on an anonymous port; port stays 0, so scripts named by this one also get anonymous
     * ports.
     */
    public RMIScriptWrapperImpl(Script local) throws RemoteException {
        this.local = local;
    }

    public RMIScriptWrapperImpl(Script local, int port) throws RemoteException {
        super(port);
        this.local = local;
        this.port = port;
    }

    public RMIScriptWrapperImpl(Script local, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        super(port, csf, ssf);
        this.local = local;
        this.port = port;
        this.csf = csf;
        this.ssf = ssf;
    }

    /**
     * Serves another script the same way as this one.
     */
    protected RemoteScriptWrapper wrap(Script script, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        // Without factories the plain port constructor is used, as for this object.
        return (csf == null && ssf == null) ? new RMIScriptWrapperImpl(script, port)
                                            : new RMIScriptWrapperImpl(script, port, csf, ssf);
    }

    public String getDisplayName() throws RemoteException {
        return local.getDisplayName();
    }

    public byte[] getBytes() throws ScriptException, RemoteException {
        return local.getBytes();
    }

    public RemoteScriptWrapper get(String name) throws ScriptException, RemoteException {
        // Each call exports a new remote object for the named script.
        return wrap(local.get(name), port, csf, ssf);
    }
}
