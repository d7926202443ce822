/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values (slot name to value). */
public class KVSet {
    private final Map values = new LinkedHashMap();

    public boolean keyExists(String key) { return values.containsKey(key); }
    public Object getObject(String key) { return values.get(key); }
    public String getString(String key) { Object v = values.get(key); return v == null ? null : v.toString(); }
    public void setString(String key, String value) { values.put(key, value); }
    public void setObject(String key, Object value) { values.put(key, value); }
    public String toString() { return values.toString(); }
}
