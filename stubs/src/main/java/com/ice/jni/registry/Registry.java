/*
 * Stand-in for the Windows registry library (this machine has no Windows registry): the
 * HKEY_LOCAL_MACHINE tree is kept in this process's memory. Only the members the project calls.
 */
package com.ice.jni.registry;

public class Registry {

    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(null, "HKEY_LOCAL_MACHINE");
}
