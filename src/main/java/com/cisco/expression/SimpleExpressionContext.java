package com.cisco.expression;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Variables kept in a map, in the order they were first put; a variable takes the class of its
 * first value (Object for null). None is final.
 */
public class SimpleExpressionContext extends ExpressionContext {

    /**
     * Only types decides whether a key is defined, because values can hold null for a defined key.
     */
    private final Map types = new LinkedHashMap();
    private final Map values = new LinkedHashMap();

    protected Iterator keys0() {
        return types.keySet().iterator();
    }

    protected Class getType0(String key) {
        return (Class) types.get(key);
    }

    protected boolean isFinal0(String key) {
        return false;
    }

    protected Object get0(String key) {
        return values.get(key);
    }

    protected boolean containsKey0(String key) {
        return types.containsKey(key);
    }

    protected Object put0(String key, Object value) {
        if (!types.containsKey(key)) {
            // The type is fixed by the first put. A later value of another class does not change
            // it.
            types.put(key, value != null ? value.getClass() : Object.class);
        }
        return values.put(key, value);
    }
}
