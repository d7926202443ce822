/*
 * Stand-in for the Windows registry library: a string value.
 */
package com.ice.jni.registry;

public class RegStringValue extends RegistryValue {

    private final String data;

    public RegStringValue(RegistryKey key, String name, String data) {
        super(key, name);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
