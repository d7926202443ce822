package com.cisco.util;

import com.ice.jni.registry.RegBinaryValue;
import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The values of a registry key under HKEY_LOCAL_MACHINE as properties: strings, double words as
 * <code>Integer</code> and binary values as <code>byte[]</code>. A missing key has no values.
 * Values put here are written to the registry at once (creating the key). The key also contains
 * the names of its subkeys.
 */
public class RegistryProperties extends Properties {

    private static final String ROOT = "HKEY_LOCAL_MACHINE";

    private final String path;

    private boolean loading;

    /**
     * @param path the key, from HKEY_LOCAL_MACHINE, with or without that name in front
     */
    public RegistryProperties(String path) {
        // "HKEY_LOCAL_MACHINE\Software\X" and "\Software\X" both become "Software\X".
        if (path.startsWith(ROOT))
            path = path.substring(ROOT.length());
        while (path.startsWith("\\"))
            path = path.substring(1);
        this.path = path;
        try {
            // Any RegistryException, such as a missing key, ends reading with what was read so
            // far.
            RegistryKey key = Registry.HKEY_LOCAL_MACHINE.openSubKey(path);
            // Set so that the puts while reading do not write back to the registry.
            loading = true;
            for (Enumeration e = key.valueElements(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                RegistryValue v = key.getValue(name);
                // Values of other registry types are skipped.
                if (v instanceof RegStringValue)
                    put(name, ((RegStringValue) v).getData());
                else if (v instanceof RegDWordValue)
                    put(name, new Integer(((RegDWordValue) v).getData()));
                else if (v instanceof RegBinaryValue)
                    put(name, ((RegBinaryValue) v).getByteData());
            }
        } catch (RegistryException e) {
        } finally {
            loading = false;
        }
    }

    /**
     * The key on the given host, which must be this machine: only its registry is at hand.
     */
    public RegistryProperties(InetAddress host, String path) throws IOException {
        // The host check sits in a static method because this(...) must come first.
        this(local(host, path));
    }

    private static String local(InetAddress host, String path) throws IOException {
        // Loopback or the address of a local interface counts as this machine.
        if (!host.isLoopbackAddress() && NetworkInterface.getByInetAddress(host) == null)
            throw new IOException("no registry access to remote host " + host);
        return path;
    }

    public synchronized Object put(Object name, Object value) {
        Object old = super.put(name, value);
        if (!loading) {
            try {
                RegistryKey key = Registry.HKEY_LOCAL_MACHINE.createSubKey(path, "", 2);
                String n = (String) name;
                // Integer becomes a double word, byte[] a binary value, and anything else is cast
                // to String; the name must be a String.
                key.setValue(n, value instanceof Integer
                    ? (RegistryValue) new RegDWordValue(key, n, ((Integer) value).intValue())
                    : value instanceof byte[] ? (RegistryValue) new RegBinaryValue(key, n, (byte[]) value)
                    : new RegStringValue(key, n, (String) value));
            } catch (RegistryException e) {
                // The in-memory value has already been replaced when this is thrown.
                throw new IllegalStateException("unable to write " + path + "\\" + name, e);
            }
        }
        return old;
    }

    /**
     * Also true for subkey names, checked live in the registry, though get returns null for them.
     */
    public boolean containsKey(Object name) {
        if (super.containsKey(name))
            return true;
        try {
            Registry.HKEY_LOCAL_MACHINE.openSubKey(path + "\\" + name);
            return true;
        } catch (RegistryException e) {
            return false;
        }
    }
}
