/*
 * Stand-in for the Windows registry library (this machine has no Windows registry): the
 * HKEY_LOCAL_MACHINE tree is kept in this process's memory. Only the members the project calls.
 */
package com.ice.jni.registry;

public class Registry {

    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(null, "HKEY_LOCAL_MACHINE");

    static {
        try {
            HKEY_LOCAL_MACHINE.createSubKey("SOFTWARE\\ODBC\\ODBC.INI", "", 0); // the data sources of odbc.ini
        } catch (RegistryException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
