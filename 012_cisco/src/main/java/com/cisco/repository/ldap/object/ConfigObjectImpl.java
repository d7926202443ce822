package com.cisco.repository.ldap.object;

import com.cisco.repository.ConfigObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A named map of values, kept in the directory as one serialized object.
 */
public class ConfigObjectImpl extends HashMap implements ConfigObject {

    private final String name;

    public ConfigObjectImpl(String name, Map values) {
        super(values);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
