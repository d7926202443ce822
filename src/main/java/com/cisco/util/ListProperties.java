package com.cisco.util;

import java.util.Enumeration;

/**
 * Fixed properties given as {key, value} pairs, read on first use.
 */
public abstract class ListProperties extends Properties {

    private boolean loaded;

    protected abstract Object[][] getContents();

    /**
     * Only getProperty and propertyNames trigger this; get and other Hashtable methods see nothing
     * until one of them has run.
     */
    private synchronized void load() {
        if (!loaded) {
            loaded = true;
            Object[][] c = getContents();
            for (int i = 0; i < c.length; i++)
                put(c[i][0], c[i][1]);
        }
    }

    public String getProperty(String key) {
        load();
        return super.getProperty(key);
    }

    public Enumeration propertyNames() {
        load();
        return super.propertyNames();
    }
}
