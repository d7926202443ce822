/*
 * Stand-in for the Windows registry library: a named value of a key.
 */
package com.ice.jni.registry;

public abstract class RegistryValue {

    protected final RegistryKey key;
    protected final String name;

    protected RegistryValue(RegistryKey key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
