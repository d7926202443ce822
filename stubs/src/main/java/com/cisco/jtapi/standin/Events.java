/*
 * Part of the stand-in for the telephony client library (see StandInPeer): builds the event
 * objects the provider raises, each implementing exactly the event interface it is.
 */
package com.cisco.jtapi.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

final class Events {
    private Events() {
    }

    /** Makes an event of the interface with its ID constant; values are pairs getter name, value. */
    static Object make(final Class type, final int cause, Object... values) {
        final int id;
        try {
            id = type.getField("ID").getInt(null);
        } catch (Exception e) {
            throw new IllegalArgumentException(type + " has no ID");
        }
        return proxy(type, id, cause, pairs(values));
    }

    /** Makes a value object of the interface (e.g. RTP properties); values are pairs getter name, value. */
    static Object values(Class type, Object... values) {
        return proxy(type, 0, 0, pairs(values));
    }

    /** The getter names and values of pairs getter name, value. */
    private static Map pairs(Object[] values) {
        Map m = new HashMap();
        for (int i = 0; i + 1 < values.length; i += 2) {
            m.put(values[i], values[i + 1]);
        }
        return m;
    }

    private static Object proxy(final Class type, final int id, final int cause, final Map m) {
        return Proxy.newProxyInstance(Events.class.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String n = method.getName();
                if (n.equals("getID")) {
                    return Integer.valueOf(id);
                } else if (n.equals("getCause")) {
                    return Integer.valueOf(cause);
                } else if (n.equals("toString")) {
                    return type.getSimpleName() + m;
                } else if (n.equals("hashCode")) {
                    return Integer.valueOf(System.identityHashCode(proxy));
                } else if (n.equals("equals")) {
                    return Boolean.valueOf(proxy == args[0]);
                }
                // A getter not given in values answers null, 0, false or '\0' here, where the
                // library's events carry real values.
                Object v = m.get(n);
                if (v == null && method.getReturnType() == int.class) {
                    return Integer.valueOf(0);
                } else if (v == null && method.getReturnType() == boolean.class) {
                    return Boolean.FALSE;
                } else if (v == null && method.getReturnType() == char.class) {
                    return Character.valueOf('\0');
                }
                return v;
            }
        });
    }
}
