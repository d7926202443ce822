package com.cisco.wfframework.repository.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * One configuration entry of the directory: its name (the cn), its object class and the values
 * of its data attributes.
 */
public class ConfigurationObject {

    /** Attribute types of getAttribute. */
    public static final int BOOLEAN = 1, INTEGER = 2, STRING = 3;

    private String name;
    private final String objectClass;
    private final String[] attrNames;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public ConfigurationObject(String name, String objectClass, String[] attrNames) {
        this.name = name;
        this.objectClass = objectClass;
        this.attrNames = attrNames;
    }

    public String getName() { return name; }
    public String getObjectClass() { return objectClass; }
    public String[] getAttributeNames() { return attrNames; }

    public void setAttribute(String attName, Object value) {
        values.put(attName, value);
    }

    /**
     * Returns the value as the given type (BOOLEAN, INTEGER or STRING), null when not set.
     */
    public Object getAttribute(String attName, int type) {
        Object v = values.get(attName);
        if (v == null || type == STRING) return v == null ? null : v.toString();
        if (type == BOOLEAN) return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
        if (type == INTEGER) return v instanceof Integer ? v : Integer.valueOf(v.toString().trim());
        throw new IllegalArgumentException("attribute type " + type);
    }

    Map<String, Object> values() { return values; }
}
