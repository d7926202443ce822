package com.cisco.wfframework.repository.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * One configuration entry of the directory: its name (the cn), its object class and the values
 * of its data attributes. A multi-valued attribute holds an Object[] of its values.
 */
public class ConfigurationObject {

    /** Attribute types of getAttribute. */
    public static final int BOOLEAN = 1, INTEGER = 2, STRING = 3;

    /**
     * Not final: setting the cn attribute renames the object, which changes the entry that is
     * loaded and saved.
     */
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

    /** The attribute that names the entry; setting it sets the name. */
    public String getObjectNameAttribute() { return "cn"; }

    public void setAttribute(String attName, Object value) {
        // cn is matched ignoring case and never goes into values, so it is saved only as the entry
        // name.
        if (attName.equalsIgnoreCase(getObjectNameAttribute()))
            name = value == null ? null : value.toString();
        else
            values.put(attName, value);
    }

    /** Sets all values of a multi-valued attribute; an empty array clears it. */
    public void setAttributeMulti(String attName, String[] values) {
        this.values.put(attName, values);
    }

    /**
     * Returns the values as the given type, null when not set.
     */
    public Object[] getAttributeMulti(String attName, int type) {
        Object v = values.get(attName);
        if (v == null) return null;
        // A single value counts as one element.
        Object[] all = v instanceof Object[] ? (Object[]) v : new Object[] {v};
        Object[] r = new Object[all.length];
        for (int i = 0; i < all.length; i++)
            r[i] = convert(all[i], type);
        return r;
    }

    /**
     * Returns the value as the given type (BOOLEAN, INTEGER or STRING), null when not set; of a
     * multi-valued attribute the first value.
     */
    public Object getAttribute(String attName, int type) {
        Object v = values.get(attName);
        // An empty array reads as not set.
        if (v instanceof Object[]) v = ((Object[]) v).length == 0 ? null : ((Object[]) v)[0];
        return v == null ? null : convert(v, type);
    }

    private static Object convert(Object v, int type) {
        if (type == STRING) return v.toString();
        // Only "true" in any case gives true. The repository writes "TRUE", which reads back as
        // true.
        if (type == BOOLEAN) return v instanceof Boolean ? v : Boolean.valueOf(v.toString());
        // Surrounding blanks are allowed; other non-numeric text throws NumberFormatException.
        if (type == INTEGER) return v instanceof Integer ? v : Integer.valueOf(v.toString().trim());
        throw new IllegalArgumentException("attribute type " + type);
    }

    /**
     * The live map, which the repository reads when writing; changes made through it show up in
     * this object.
     */
    Map<String, Object> values() { return values; }
}
