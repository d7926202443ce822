package com.cisco.wfframework.obj;

import java.util.Hashtable;

/**
 * The memory image of a loaded jar: its entries by name.
 */
public class WFJarInfo {
    /**
     * Maps an entry name to its byte[] contents. It is filled by WFJarLoader, and getEntry returns
     * null for unknown names.
     */
    protected Hashtable entries = new Hashtable();

    public byte[] getEntry(String name) {
        return (byte[]) entries.get(name);
    }

    public java.util.Enumeration getEntryNames() {
        return entries.keys();
    }
}
