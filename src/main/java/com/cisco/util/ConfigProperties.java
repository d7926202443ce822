package com.cisco.util;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;

/**
 * Typed access to properties backed by defaults. Values are read from the properties, then from
 * the defaults; changes go to the properties. Observers are told of the changes of the properties.
 * A missing or malformed value gives the default value and is reported to {@link #log}.
 */
public class ConfigProperties extends ObservableProperties {

    private final Properties props;

    private final Properties defaults;

    /**
     * This relays changes to the backing properties on to this object's observers.
     */
    private final PropertiesObserver forward = new PropertiesObserver() {
        public void update(ObservableProperties p) {
            fireUpdate();
        }

        public void failure(ObservableProperties p) {
            fireFailure();
        }
    };

    public ConfigProperties(Properties props) {
        this(props, null);
    }

    public ConfigProperties(Properties props, Properties defaults) {
        this.props = props;
        this.defaults = defaults;
    }

    /**
     * Reports a missing or malformed value of the key; does nothing here.
     */
    protected void log(Object key, String msg, Throwable t) {
    }

    public String getProperty(String key) {
        String value = props.getProperty(key);
        // Defaults are consulted only when the key is absent, so an empty value in props wins.
        return (value == null && defaults != null) ? defaults.getProperty(key) : value;
    }

    public Object setProperty(String key, String value) {
        // Writes go only to props, never to the defaults.
        return props.setProperty(key, value);
    }

    public Enumeration propertyNames() {
        // The sorted set orders the names and merges keys found in both props and defaults.
        TreeSet names = new TreeSet(Collections.list(props.propertyNames()));
        if (defaults != null)
            names.addAll(Collections.list(defaults.propertyNames()));
        return Collections.enumeration(names);
    }

    public void list(PrintWriter out) {
        for (Enumeration e = propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            out.println(key + "=" + getProperty(key));
        }
    }

    public synchronized void addObserver(PropertiesObserver observer)
        throws MonitoringNotSupportedException {
        // This fails before anything is registered.
        if (!(props instanceof ObservableProperties))
            throw new MonitoringNotSupportedException("properties of "
                + props.getClass().getName() + " cannot be observed");
        // The forwarder is attached once, when the first observer arrives.
        if (!hasObservers())
            ((ObservableProperties) props).addObserver(forward);
        super.addObserver(observer);
    }

    public synchronized void removeObserver(PropertiesObserver observer) {
        super.removeObserver(observer);
        // The forwarder is detached when the last observer leaves, keeping it registered at most
        // once.
        if (!hasObservers() && props instanceof ObservableProperties)
            ((ObservableProperties) props).removeObserver(forward);
    }

    private String value(Object key) {
        String value = getProperty((String) key);
        if (value == null)
            log(key, "missing property: " + key, null);
        // Values are trimmed, so " true " reads as true.
        return value == null ? null : value.trim();
    }

    public boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, false);
    }

    public boolean getBooleanProperty(String key, boolean def) {
        String value = value(key);
        // Case is ignored. Any other text is logged and gives the default.
        if ("true".equalsIgnoreCase(value))
            return true;
        if ("false".equalsIgnoreCase(value))
            return false;
        if (value != null)
            log(key, "invalid boolean property: " + key + "=" + value, null);
        return def;
    }

    public int getIntProperty(String key) {
        return getIntProperty(key, 0);
    }

    public int getIntProperty(String key, int def) {
        // The value is parsed as a long and then narrowed. "3000000000" fits a long but not an
        // int, so it is logged and gives def.
        long value = getLongProperty(key, def);
        if (value == (int) value)
            return (int) value;
        log(key, "invalid int property: " + key + "=" + value, null);
        return def;
    }

    public long getLongProperty(String key) {
        return getLongProperty(key, 0);
    }

    private long getLongProperty(String key, long def) {
        String value = value(key);
        try {
            // A missing value gives def without a log here, because value() already logged it.
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            log(key, "invalid number property: " + key + "=" + value, e);
            return def;
        }
    }

    public Color getColorProperty(String key, Color def) {
        String value = value(key);
        try {
            // Color.decode takes "#ff0000", "0xff0000" or a decimal number.
            return value == null ? def : Color.decode(value);
        } catch (NumberFormatException e) {
            log(key, "invalid color property: " + key + "=" + value, e);
            return def;
        }
    }

    public Currency getCurrencyProperty(String key, Currency def) {
        String value = value(key);
        // An empty value counts as missing. The code is not checked.
        return value == null || value.length() == 0 ? def : new Currency(value);
    }

    public void setBooleanProperty(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    public void setIntProperty(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    public void setColorProperty(String key, Color value) {
        // Alpha is dropped, and the 0x1000000 bit forces seven digits before the first is cut, so
        // blue gives "#0000ff" with the leading zeros kept.
        setProperty(key, "#" + Integer.toHexString(value.getRGB() & 0xffffff | 0x1000000).substring(1));
    }
}
