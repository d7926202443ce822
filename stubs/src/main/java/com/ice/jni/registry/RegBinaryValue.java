/*
 * Stand-in for the Windows registry library: a binary value.
 */
package com.ice.jni.registry;

public class RegBinaryValue extends RegistryValue {

    private final byte[] data;

    public RegBinaryValue(RegistryKey key, String name, byte[] data) {
        super(key, name);
        this.data = data;
    }

    public byte[] getByteData() {
        return data;
    }
}
