package com.cisco.expression;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Locale;

/**
 * The variables a formula can name: their types, whether they are final, and their values.
 * Subclasses give the storage through the methods ending in 0.
 */
public abstract class ExpressionContext implements Serializable {

    protected abstract Iterator keys0();

    protected abstract Class getType0(String key);

    protected abstract boolean isFinal0(String key);

    protected abstract Object get0(String key);

    protected abstract boolean containsKey0(String key);

    protected abstract Object put0(String key, Object value);

    /** @return the names of the variables */
    public Iterator keys() {
        return keys0();
    }

    /** @return the type of the variable, or null when there is none */
    public Class getType(String key) {
        // getType0 is called only for a key that is present. A missing key gives null without
        // calling it.
        return containsKey0(key) ? getType0(key) : null;
    }

    public boolean isFinal(String key) {
        return isFinal0(key);
    }

    public Object get(String key) {
        return get0(key);
    }

    public boolean containsKey(String key) {
        return containsKey0(key);
    }

    public Object put(String key, Object value) {
        return put0(key, value);
    }

    /** @return the position of the variable in the context, or -1 when it has none */
    public int indexOf(String key) {
        // Counts from 0 in keys() order and walks the keys on every call.
        int i = 0;
        for (Iterator it = keys0(); it.hasNext(); i++) {
            if (it.next().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** @return the class loader for the types the formulas name */
    public ClassLoader getClassLoader() {
        // The thread's context loader comes first. This class's loader is used when the thread has
        // none.
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : ExpressionContext.class.getClassLoader();
    }

    /**
     * @return the value a new variable of the type starts with: zero, the empty string, false,
     * the default locale, or null
     */
    public Object getDefaultResult(Class type) {
        // Each number type gets a new zero object on every call. BigInteger and Boolean return
        // shared constants.
        if (type == Integer.class) return new Integer(0);
        if (type == Long.class) return new Long(0);
        if (type == Float.class) return new Float(0);
        if (type == Double.class) return new Double(0);
        if (type == Short.class) return new Short((short) 0);
        if (type == Byte.class) return new Byte((byte) 0);
        if (type == BigInteger.class) return BigInteger.ZERO;
        if (type == BigDecimal.class) return new BigDecimal(0);
        if (type == Boolean.class) return Boolean.FALSE;
        if (type == Character.class) return new Character('\0');
        if (type == String.class) return "";
        // The default locale at the time of the call, not at construction.
        if (type == Locale.class) return Locale.getDefault();
        return null;
    }

    /** @return the short name of a type, as users see it: Integer, Prompt, java.net.URL, ... */
    public String compressType(Class type) {
        if (type == null) return "null";
        // Arrays recurse on the element type, so String[][] gives String[][].
        if (type.isArray()) return compressType(type.getComponentType()) + "[]";
        String n = type.getName();
        if (n.equals("com.cisco.prompt.Playable")) return "Prompt";
        if (n.equals("com.cisco.grammar.Recognizable")) return "Grammar";
        if (n.equals("com.cisco.doc.Document")) return "Document";
        if (n.equals("com.cisco.util.Currency")) return "Currency";
        // The package is the text before the last dot. With no dot, max(-1, 0) = 0 gives an empty
        // package and the whole name is kept. For example, java.util.Date gives Date, while
        // java.net.URL stays whole.
        String p = n.substring(0, Math.max(n.lastIndexOf('.'), 0));
        return (p.equals("java.lang") || p.equals("java.util") || p.equals("java.math") || p.equals("java.sql"))
                ? n.substring(p.length() + 1) : n;
    }
}
