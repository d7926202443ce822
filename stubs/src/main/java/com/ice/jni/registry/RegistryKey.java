/*
 * Stand-in for the Windows registry library: one key of the in-memory tree, with its subkeys and
 * named values. Paths separate subkeys by backslashes. The ODBC data sources, which Windows keeps
 * under HKEY_LOCAL_MACHINE\SOFTWARE\ODBC\ODBC.INI, are on this machine the sections of odbc.ini
 * (the JDBC-ODBC bridge's stand-in, sun.jdbc.odbc.JdbcOdbcDriver): that key shows them, read when
 * a path goes through it, and a string value set on a data source's key is written to odbc.ini.
 */
package com.ice.jni.registry;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import sun.jdbc.odbc.JdbcOdbcDriver;

public class RegistryKey {

    private final RegistryKey parent;
    private final String name;
    private final Map<String, RegistryKey> subKeys = new LinkedHashMap<>();
    private final Map<String, RegistryValue> values = new LinkedHashMap<>();

    RegistryKey(RegistryKey parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getFullName() {
        return parent == null ? name : parent.getFullName() + "\\" + name;
    }

    /**
     * @throws RegistryException if a key on the path does not exist
     */
    public synchronized RegistryKey openSubKey(String path) throws RegistryException {
        return walk(path, false);
    }

    /**
     * Opens the key, creating the missing keys on the path; the class name and access are not kept.
     */
    public synchronized RegistryKey createSubKey(String path, String className, int access) throws RegistryException {
        return walk(path, true);
    }

    private RegistryKey walk(String path, boolean create) throws RegistryException {
        RegistryKey key = this;
        for (String part : path.split("\\\\")) {
            if (part.isEmpty())
                continue;
            synchronized (key) {
                if (key.isOdbcIni())
                    key.readDataSources();
                RegistryKey sub = key.subKeys.get(part);
                if (sub == null) {
                    if (!create)
                        throw new RegistryException("key not found: " + key.getFullName() + "\\" + part);
                    key.subKeys.put(part, sub = new RegistryKey(key, part));
                }
                key = sub;
            }
        }
        return key;
    }

    public synchronized Enumeration valueElements() {
        return Collections.enumeration(new java.util.ArrayList<>(values.keySet()));
    }

    /**
     * @throws RegistryException if the key has no value of that name
     */
    public synchronized RegistryValue getValue(String valueName) throws RegistryException {
        RegistryValue value = values.get(valueName);
        if (value == null)
            throw new RegistryException("value not found: " + getFullName() + "\\" + valueName);
        return value;
    }

    public synchronized void setValue(String valueName, RegistryValue value) throws RegistryException {
        if (parent != null && parent.isOdbcIni() && value instanceof RegStringValue) {
            try {
                JdbcOdbcDriver.setDataSourceKey(name, valueName, ((RegStringValue) value).getData());
            } catch (IOException e) {
                throw new RegistryException("unable to write " + getFullName() + "\\" + valueName + ": " + e);
            }
        }
        values.put(valueName, value);
    }

    private boolean isOdbcIni() {
        return "HKEY_LOCAL_MACHINE\\SOFTWARE\\ODBC\\ODBC.INI".equalsIgnoreCase(getFullName());
    }

    /** One subkey per data source of odbc.ini, its keys as string values. */
    private void readDataSources() throws RegistryException {
        try {
            subKeys.clear();
            for (Map.Entry<String, Properties> ds : JdbcOdbcDriver.dataSources().entrySet()) {
                RegistryKey key = new RegistryKey(this, ds.getKey());
                for (String n : ds.getValue().stringPropertyNames())
                    key.values.put(n, new RegStringValue(key, n, ds.getValue().getProperty(n)));
                subKeys.put(ds.getKey(), key);
            }
        } catch (IOException e) {
            throw new RegistryException("unable to read odbc.ini: " + e);
        }
    }
}
