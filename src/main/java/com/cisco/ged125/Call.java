package com.cisco.ged125;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A call as the ICM peer hands it over GED-125: the caller's ANI, call variables 1 to 10 and the
 * expanded call variables the ICM defines for it, scalar or array. Values are text; an expanded
 * call variable the call does not define cannot be read or written.
 */
public class Call implements Serializable {

    private final String ani;
    /**
     * Slot 0 holds call variable 1.
     */
    private final String[] variables = new String[10];
    /** Scalar expanded call variables by name. */
    private final Map expVariables = new HashMap();
    /** Array expanded call variables by name, each a String[] of its size. */
    private final Map expArrays = new HashMap();

    public Call(String ani) {
        this.ani = ani;
    }

    public String getANI() {
        return ani;
    }

    /** Call variable num, 1 to 10. */
    public String getVariable(int num) {
        // num outside 1 to 10 throws ArrayIndexOutOfBoundsException.
        return variables[num - 1];
    }

    public void setVariable(int num, String value) {
        variables[num - 1] = value;
    }

    /** Defines a scalar expanded call variable on this call, with no value. */
    public void defineExpVariable(String name) {
        // The null entry marks the name as defined. Defining it again clears its value.
        expVariables.put(name, null);
    }

    /** Defines an array expanded call variable of size elements on this call. */
    public void defineExpVariable(String name, int size) {
        // Elements start null, and defining it again replaces the array. Scalar and array names
        // are kept apart, so one name can be both.
        expArrays.put(name, new String[size]);
    }

    public String getExpVariable(String name) {
        // containsKey is used rather than a null test, because a defined variable may hold null.
        if (!expVariables.containsKey(name))
            throw undefined(name);
        return (String) expVariables.get(name);
    }

    public void setExpVariable(String name, String value) {
        if (!expVariables.containsKey(name))
            throw undefined(name);
        // Setting never defines: only a defined name reaches this put.
        expVariables.put(name, value);
    }

    public String getExpVariable(String name, int index) {
        return element(name, index)[index];
    }

    public void setExpVariable(String name, int index, String value) {
        element(name, index)[index] = value;
    }

    private String[] element(String name, int index) {
        String[] array = (String[]) expArrays.get(name);
        // The name in the message ends in [] to mark it as an array.
        if (array == null)
            throw undefined(name + "[]");
        // Valid indexes run from 0 to size - 1, so size 5 allows 0 to 4.
        if (index < 0 || index >= array.length)
            throw new IllegalArgumentException("Expanded call variable " + name + " has no element " + index);
        return array;
    }

    private static IllegalArgumentException undefined(String name) {
        return new IllegalArgumentException("Expanded call variable not defined for the call: " + name);
    }
}
