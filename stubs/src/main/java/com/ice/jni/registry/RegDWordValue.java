/*
 * Stand-in for the Windows registry library: a double-word value.
 */
package com.ice.jni.registry;

public class RegDWordValue extends RegistryValue {

    private final int data;

    public RegDWordValue(RegistryKey key, String name, int data) {
        super(key, name);
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
