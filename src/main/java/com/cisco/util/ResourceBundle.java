package com.cisco.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A bundle of resources found by name and locale. A bundle found for a locale answers only when
 * its own locale is that locale or one of its parents; e.g. a bundle of locale <code>en</code>
 * answers for <code>en_US</code>, one of locale <code>en_US</code> not for <code>en_GB</code>.
 * Bundles are classes extending this one or <code>.properties</code> files on the class path.
 */
public abstract class ResourceBundle {

    /**
     * Cached for names without a bundle so failed lookups are not repeated; ConcurrentHashMap
     * takes no null values.
     */
    private static final Object MISSING = new Object();

    /**
     * Keyed by full bundle name, e.g. "Msgs_en_US"; entries are never removed.
     */
    private static final Map cache = new ConcurrentHashMap();

    /**
     * Set once by load; lookups and key listings walk up through it.
     */
    private ResourceBundle parent;

    /**
     * Null until load sets it to the locale the name was built from, unless the constructor gave
     * one.
     */
    private Locale locale;

    protected ResourceBundle() {
    }

    protected ResourceBundle(Locale locale) {
        this.locale = locale;
    }

    /**
     * Returns the object of the key in this bundle only, or null.
     */
    protected abstract Object handleGetObject(String key);

    /**
     * Returns the keys of this bundle only.
     */
    protected abstract Enumeration handleGetKeys();

    public Locale getLocale() {
        return locale;
    }

    public final Object getObject(String key) throws MissingResourceException {
        // The most specific bundle is asked first; the first non-null object wins.
        for (ResourceBundle b = this; b != null; b = b.parent) {
            Object o = b.handleGetObject(key);
            if (o != null)
                return o;
        }
        throw new MissingResourceException("Can't find resource for bundle " + getClass().getName()
            + ", key " + key, getClass().getName(), key);
    }

    public final String getString(String key) throws MissingResourceException {
        // A non-String object fails with ClassCastException.
        return (String) getObject(key);
    }

    /**
     * Returns the keys of this bundle and of its parents.
     */
    public Enumeration getKeys() {
        // Keeps first-seen order and drops keys repeated in parents.
        Set keys = new LinkedHashSet();
        for (ResourceBundle b = this; b != null; b = b.parent)
            keys.addAll(Collections.list(b.handleGetKeys()));
        return Collections.enumeration(keys);
    }

    /**
     * Returns this bundle, then its parents, most specific first.
     */
    public Enumeration getHierarchy() {
        Vector v = new Vector();
        for (ResourceBundle b = this; b != null; b = b.parent)
            v.addElement(b);
        return v.elements();
    }

    /**
     * Formats the message of the key (a <code>MessageFormat</code> pattern) with the arguments.
     */
    public String format(String key, Object[] args) throws MissingResourceException {
        return MessageFormat.format(getString(key), args);
    }

    public static ResourceBundle getBundle(String baseName) throws MissingResourceException {
        // Only this form falls back to the base bundle; the locale forms have no fallback.
        return getBundle(baseName, new Locale[] { Locale.getDefault() }, "*");
    }

    public static ResourceBundle getBundle(String baseName, Locale locale)
        throws MissingResourceException {
        return getBundle(baseName, new Locale[] { locale }, null);
    }

    public static ResourceBundle getBundle(String baseName, Locale[] locales)
        throws MissingResourceException {
        return getBundle(baseName, locales, null);
    }

    /**
     * Returns the bundle of the first locale that has one. When none has, the locale named by
     * <code>fallback</code> is tried; <code>"*"</code> takes the base bundle whatever its locale.
     */
    public static ResourceBundle getBundle(String baseName, Locale[] locales, String fallback)
        throws MissingResourceException {
        // Null locales count as none.
        for (int i = 0; locales != null && i < locales.length; i++) {
            ResourceBundle b = find(baseName, locales[i]);
            if (b != null)
                return b;
        }
        if ("*".equals(fallback)) {
            // The root locale's name is the base name itself, and its locale is not checked.
            ResourceBundle b = load(baseName, Locale.ROOT);
            if (b != null)
                return b;
        } else if (fallback != null) {
            // The fallback name is parsed into a locale and searched like any other.
            ResourceBundle b = find(baseName, com.cisco.text.LocaleFormat.parseLocale(fallback));
            if (b != null)
                return b;
        }
        throw new MissingResourceException("Can't find bundle for base name " + baseName,
            baseName, "");
    }

    private static ResourceBundle find(String baseName, Locale locale) {
        String[] parts = { locale.getLanguage(), locale.getCountry(), locale.getVariant() };
        // Tries language_country_variant down to the base: for en_US, "en_US", then "en", then the
        // base name.
        for (int n = 3; n >= 0; n--) {
            // Levels whose last part is empty are skipped, so "en" is not tried again as "en__".
            if (n > 0 && parts[n - 1].length() == 0)
                continue;
            Locale l = new Locale(n > 0 ? parts[0] : "", n > 1 ? parts[1] : "", n > 2 ? parts[2] : "");
            ResourceBundle b = load(baseName, l);
            // A class bundle may declare its own locale; one that does not fit the wanted locale
            // is passed over.
            if (b != null && answers(b.getLocale(), locale))
                return b;
        }
        return null;
    }

    private static boolean answers(Locale own, Locale wanted) {
        // A null locale fits any request, and an empty part fits any value of that part.
        return own == null
            || ((own.getLanguage().length() == 0 || own.getLanguage().equals(wanted.getLanguage()))
                && (own.getCountry().length() == 0 || own.getCountry().equals(wanted.getCountry()))
                && (own.getVariant().length() == 0 || own.getVariant().equals(wanted.getVariant())));
    }

    /**
     * Loads the bundle named after the locale (e.g. <code>Name_en_US</code>) with its parents.
     */
    private static ResourceBundle load(String baseName, Locale l) {
        // Locale.toString gives e.g. "en_US"; the root locale gives "", which maps to the base
        // name.
        String name = l.toString().length() == 0 ? baseName : baseName + "_" + l;
        Object o = cache.get(name);
        if (o == null) {
            ResourceBundle b = create(name);
            if (b != null) {
                // A bundle with no locale of its own takes the one its name was built from.
                if (b.locale == null)
                    b.locale = l;
                // Climbs until a parent bundle exists or the root has been tried, e.g. Name_en_US
                // gets Name as parent when Name_en is missing.
                for (Locale p = l; b.parent == null && p.toString().length() > 0;) {
                    // Drops the variant, then the country, then the language.
                    p = p.getVariant().length() > 0 ? new Locale(p.getLanguage(), p.getCountry())
                        : new Locale(p.getCountry().length() > 0 ? p.getLanguage() : "");
                    b.parent = load(baseName, p);
                }
            }
            cache.put(name, o = b == null ? MISSING : b);
        }
        return o == MISSING ? null : (ResourceBundle) o;
    }

    private static ResourceBundle create(String name) {
        // The context loader comes first, so bundles of the calling application are found.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
            cl = ResourceBundle.class.getClassLoader();
        try {
            Class c = Class.forName(name, true, cl);
            // A class that does not extend this one falls through to the properties file.
            if (ResourceBundle.class.isAssignableFrom(c))
                return (ResourceBundle) c.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
        } catch (ReflectiveOperationException e) {
            // A class that exists but cannot be created fails here instead of falling back to a
            // file.
            throw new MissingResourceException(e.toString(), name, "");
        }
        // Dots become slashes: com.x.Msgs_en becomes com/x/Msgs_en.properties.
        InputStream in = cl.getResourceAsStream(name.replace('.', '/') + ".properties");
        if (in == null)
            return null;
        final java.util.Properties p = new java.util.Properties();
        try {
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new MissingResourceException(e.toString(), name, "");
        }
        // Its locale stays null until load sets it from the name.
        return new ResourceBundle() {
            protected Object handleGetObject(String key) {
                return p.getProperty(key);
            }

            protected Enumeration handleGetKeys() {
                return p.propertyNames();
            }
        };
    }
}
