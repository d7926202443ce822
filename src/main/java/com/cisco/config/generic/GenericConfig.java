package com.cisco.config.generic;

import com.cisco.repository.ConfigObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A configuration of named attributes. An attribute is kept either in the repository
 * (IN_REPOSITORY) or only in the copy sent over RMI (RMI_SPECIFIC). Read from the repository, a
 * value is a String or an Object[] of Strings; the getters give it in the asked type.
 */
public class GenericConfig implements Serializable {

    /** Scope of an attribute stored in the repository. */
    public static final boolean IN_REPOSITORY = true;
    /** Scope of an attribute that is only sent over RMI. */
    public static final boolean RMI_SPECIFIC = false;

    /**
     * Only repository goes to the directory and into toString; rmiSpecific travels only in the
     * serialized copy. Both maps are serialized with the object, so their values must be
     * serializable.
     */
    private final Map repository = new HashMap();
    private final Map rmiSpecific = new HashMap();

    /** Takes the values of the object (a Map of key to value), if any. */
    public GenericConfig(ConfigObject cfgObj) {
        // Any other ConfigObject, or null, leaves the configuration empty. The entries are copied,
        // so later changes to the object do not show here.
        if (cfgObj instanceof Map) {
            repository.putAll((Map) cfgObj);
        }
    }

    /** The attributes kept in the repository. */
    public Map getRepositoryAttributes() {
        // Returns the live map, not a copy: changes made through it change this configuration.
        return repository;
    }

    private Map scope(boolean inRepository) {
        return inRepository ? repository : rmiSpecific;
    }

    /**
     * Wraps a single value as a one-element array so the array getters accept either stored form.
     */
    private Object[] values(String key, boolean inRepository) {
        Object v = scope(inRepository).get(key);
        if (v == null) {
            return null;
        }
        return v instanceof Object[] ? (Object[]) v : new Object[] {v};
    }

    public String getStringAttribute(String key, boolean inRepository) {
        Object v = scope(inRepository).get(key);
        // An array gives its first element, e.g. {"5", "6"} gives "5"; an empty array reads as
        // null.
        if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            v = a.length == 0 ? null : a[0];
        }
        // Any other value gives its toString, e.g. an Integer stored by setIntegerAttribute gives
        // "5".
        return v == null ? null : v.toString();
    }

    public void setStringAttribute(String key, String val, boolean inRepository) {
        scope(inRepository).put(key, val);
    }

    public Integer getIntegerAttribute(String key, boolean inRepository) {
        String s = getStringAttribute(key, inRepository);
        // An empty string gives null. Otherwise the text is trimmed, e.g. " 42 " gives 42. Other
        // text, including only spaces, throws NumberFormatException.
        return s == null || s.length() == 0 ? null : Integer.valueOf(s.trim());
    }

    public void setIntegerAttribute(String key, Integer val, boolean inRepository) {
        // Stored as an Integer, not a String; the getters turn it back through toString.
        scope(inRepository).put(key, val);
    }

    public String[] getStringArrayAttribute(String key, boolean inRepository) {
        Object[] v = values(key, inRepository);
        if (v == null) {
            return null;
        }
        String[] s = new String[v.length];
        for (int i = 0; i < v.length; i++) {
            // Null elements stay null.
            s[i] = v[i] == null ? null : v[i].toString();
        }
        return s;
    }

    public void setStringArrayAttribute(String key, String[] vals, boolean inRepository) {
        // The array is stored as passed, so later changes to it show here.
        scope(inRepository).put(key, vals);
    }

    public Integer[] getIntegerArrayAttribute(String key, boolean inRepository) {
        Object[] v = values(key, inRepository);
        if (v == null) {
            return null;
        }
        Integer[] n = new Integer[v.length];
        for (int i = 0; i < v.length; i++) {
            // Each element is trimmed and parsed, e.g. {"1", " 2"} gives {1, 2}. A null stays
            // null, and text that is not a number throws NumberFormatException.
            n[i] = v[i] == null ? null : Integer.valueOf(v[i].toString().trim());
        }
        return n;
    }

    public void setIntegerArrayAttribute(String key, Integer[] vals, boolean inRepository) {
        scope(inRepository).put(key, vals);
    }

    public String toString() {
        StringBuffer b = new StringBuffer(getClass().getName()).append('{');
        for (Iterator i = repository.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            Object v = e.getValue();
            // Arrays print their contents as a list, e.g. [a, b], rather than the array's
            // identity.
            b.append(e.getKey()).append('=')
                .append(v instanceof Object[] ? java.util.Arrays.asList((Object[]) v).toString() : String.valueOf(v));
            if (i.hasNext()) {
                b.append(", ");
            }
        }
        return b.append('}').toString();
    }
}
