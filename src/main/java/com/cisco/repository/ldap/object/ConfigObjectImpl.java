package com.cisco.repository.ldap.object;

import com.cisco.repository.ConfigObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A named map of values. LDAPConfigRepos keeps it in the directory as one serialized object;
 * LDAPRepository keeps each key as an attribute of the entry (an array value as a multi-valued
 * attribute).
 */
public class ConfigObjectImpl extends HashMap implements ConfigObject {

    /**
     * The name is not a key of the map, so it is neither among the values nor counted by size.
     */
    private String name;

    public ConfigObjectImpl(String name) {
        this.name = name;
    }

    /**
     * The entries of values are copied in; later changes to values do not reach this map.
     */
    public ConfigObjectImpl(String name, Map values) {
        super(values);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
