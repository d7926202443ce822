package com.cisco.script;

import com.cisco.script.remote.RemoteScriptWrapper;

import java.rmi.RemoteException;

/**
 * A script served by another process; its bytes are fetched from there each time.
 */
public class RemoteScript extends Script {

    private static final long serialVersionUID = 1L;

    private final RemoteScriptWrapper wrapper;
    /**
     * Fetched once in the constructor, so display, equals and hashCode never make a remote call
     * and cannot fail.
     */
    private final String name;

    public RemoteScript(RemoteScriptWrapper wrapper) throws RemoteException {
        this.wrapper = wrapper;
        this.name = wrapper.getDisplayName();
    }

    public String getDisplayName() {
        return name;
    }

    public byte[] getBytes() throws ScriptException {
        try {
            return wrapper.getBytes();
        } catch (RemoteException e) {
            throw new ScriptException("unable to fetch script " + name + ": " + e.getMessage(), e);
        }
    }

    /**
     * The serving process resolves the name; the result comes back as another wrapper, served the
     * same way.
     */
    public Script get(String name) throws ScriptException {
        try {
            return new RemoteScript(wrapper.get(name));
        } catch (RemoteException e) {
            throw new ScriptException("unable to fetch script " + name + ": " + e.getMessage(), e);
        }
    }
}
