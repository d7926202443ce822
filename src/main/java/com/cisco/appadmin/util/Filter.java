package com.cisco.appadmin.util;

import java.util.Hashtable;

/**
 * The find criteria of an admin list page over a table of entries (e.g. port number to device
 * name): findBy "dn" matches the entry's key, any other value its table value; match is one of
 * "begins with", "contains", "ends with", "is exactly". An empty pattern keeps every entry.
 */
public class Filter {
    private final Hashtable table;

    public Filter(Hashtable table) {
        this.table = table;
    }

    /** Tells whether the entry fails the criteria and is to be left out. */
    public boolean filterOut(String key, String findBy, String match, String pattern) {
        // An empty or missing pattern keeps every entry, whatever findBy and match say.
        if (pattern == null || pattern.length() == 0) {
            return false;
        }
        Object v = "dn".equalsIgnoreCase(findBy) ? key : table.get(key);
        // A key with no table value is matched as "". Both sides are lowercased, so matching
        // ignores case.
        String s = v == null ? "" : v.toString().toLowerCase();
        String p = pattern.toLowerCase();
        if ("begins with".equalsIgnoreCase(match)) {
            return !s.startsWith(p);
        } else if ("ends with".equalsIgnoreCase(match)) {
            return !s.endsWith(p);
        } else if ("is exactly".equalsIgnoreCase(match)) {
            return !s.equals(p);
        }
        // Any other match value, null included, means "contains".
        return s.indexOf(p) < 0;
    }
}
