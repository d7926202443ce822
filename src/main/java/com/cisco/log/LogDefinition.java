package com.cisco.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a message of a catalog: its mnemonic, level, text, the action recommended to the
 * administrator and the parameters it is logged with.
 */
public class LogDefinition {

    private String mnemonic;

    private Level level;

    private String description;

    private String action;

    private LogParameter[] parameters;

    private Map properties;

    /**
     * For subclasses; every field stays null, including parameters.
     */
    protected LogDefinition() {
    }

    public LogDefinition(String mnemonic, Level level, String description) {
        // The cast selects the array overload; null fits both a single LogParameter and an array.
        this(mnemonic, level, description, null, null, (LogParameter[]) null);
    }

    public LogDefinition(String mnemonic, Level level, String description, String action,
            LogParameter parameter) {
        // The null explanation routes this to the single-parameter constructor, which wraps the
        // parameter in a one-element array.
        this(mnemonic, level, description, action, null, parameter);
    }

    public LogDefinition(String mnemonic, Level level, String description, String action,
            LogParameter[] parameters) {
        this(mnemonic, level, description, action, null, parameters);
    }

    public LogDefinition(String mnemonic, Level level, String description, String action,
            String explanation) {
        this(mnemonic, level, description, action, explanation, (LogParameter[]) null);
    }

    public LogDefinition(String mnemonic, Level level, String description, String action,
            String explanation, LogParameter parameter) {
        this(mnemonic, level, description, action, explanation, new LogParameter[] { parameter });
    }

    /**
     * The explanation documents the message where the catalog defines it; it is not printed.
     */
    public LogDefinition(String mnemonic, Level level, String description, String action,
            String explanation, LogParameter[] parameters) {
        this.mnemonic = mnemonic;
        this.level = level;
        this.description = description;
        this.action = action;
        // A null array becomes empty, so size is 0 and formatMessage names every value Param_n.
        this.parameters = parameters == null ? new LogParameter[0] : parameters;
    }

    /**
     * Sets a property of the definition, e.g. "ListedOnly" with the routes an alarm is limited to.
     */
    public LogDefinition set(String key, Object value) {
        // The map is made on the first set. The same key replaces its value, and returning this
        // allows chained calls.
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(key, value);
        return this;
    }

    public Object get(String key) {
        // Null when nothing was set or the key is absent.
        return properties == null ? null : properties.get(key);
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public Level getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns the number of parameters.
     */
    public int size() {
        // Parameters is null only after the protected constructor, and then counts as zero.
        return parameters == null ? 0 : parameters.length;
    }

    public LogParameter getParameter(int id) {
        // Throws ArrayIndexOutOfBoundsException for an id outside 0 to size() - 1.
        return parameters[id];
    }

    /**
     * Formats the message: with parameters (a, b) for "X" and "Y", the description followed by
     * ": X=a,Y=b"; values beyond the parameters are named Param_n.
     */
    public String formatMessage(Object[] parms) {
        StringBuffer buf = new StringBuffer(description);
        // With null or empty parms, only the description is returned.
        if (parms != null && parms.length > 0) {
            buf.append(": ");
            for (int i = 0; i < parms.length; ++i) {
                if (i > 0)
                    buf.append(',');
                // Values past the defined parameters are named by position. With parameter Code
                // and parms {5, "x"}, "Call failed" becomes "Call failed: Code=5,Param_1=x".
                if (i < size())
                    buf.append(getParameter(i).getName());
                else
                    buf.append("Param_").append(i);
                buf.append('=').append(parms[i]);
            }
        }
        return buf.toString();
    }
}
