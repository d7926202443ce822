package com.cisco.contact.impl;

import com.cisco.app.ApplicationException;
import com.cisco.contact.ContactAction;
import com.cisco.contact.ContactContext;
import com.cisco.util.Collections;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;
import com.cisco.util.SerializableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All locale state, including the plain overrideLocales list, is guarded by the fallbackLocales
 * monitor. Any new code touching either list must lock fallbackLocales as well.
 */
public abstract class ContactContextImpl implements ContactContext {

    /**
     * List of locales used to override the first locale
     * used by this contact.
     */
    private final List overrideLocales = new ArrayList();

    /**
     * List of locales used by the contact.  The first
     * element is used when no override is present.
     */
    private final List fallbackLocales = Collections.synchronizedList(new ArrayList(4));

    private Map values = Collections.synchronizedMap(new HashMap(25));

    /**
     * Constructor to intialize the locale
     */
    ContactContextImpl() {
        // fallbackLocales is never empty: it starts with the default locale, and every setter
        // refills it. getLocale relies on this when it reads element 0.
        fallbackLocales.add(Locale.getDefault());
    }

    /**
     * Returns the locale for this Contact
     */
    public Locale getLocale() {
        synchronized (fallbackLocales) {
            // The most recently added override wins over all fallbacks.
            if (!overrideLocales.isEmpty()) return (Locale) overrideLocales.get(0);
            return (Locale) fallbackLocales.get(0);
        }
    }

    /**
     * Gets an array of Locales in order.  The Locales
     * for this Contact.
     */
    public Locale[] getLocales() {
        synchronized (fallbackLocales) {
            if (overrideLocales.isEmpty()) {
                Locale l[] = new Locale[fallbackLocales.size()];
                fallbackLocales.toArray(l);
                return l;
            } else {
                // Overrides come first, newest first, followed by the fallbacks. For example, 2
                // overrides and 1 fallback give an array of 3 with the fallback at index 2.
                int       fs = 0;
                int       os = 0;
                Locale    l[] = null;

                fs = fallbackLocales.size();
                os = overrideLocales.size();
                l = new Locale[ fs + os ];
                // The array is larger than the list, so toArray fills only indexes 0 to os-1 and
                // the loop below fills the rest.
                overrideLocales.toArray(l);
                for (int i = 0; i < fs; ++i) l[ i + os ] = (Locale) fallbackLocales.get(i);
                return l;
            }
        }
    }

    /**
     * Sets the locale to be used by this Contact.
     */
    public void setLocale(Locale locale) {
        synchronized (fallbackLocales) {
            fallbackLocales.clear();
            if (locale != null) {
                fallbackLocales.add(locale);
            } else {
                // A null locale resets the list to the default rather than leaving it empty.
                fallbackLocales.add(Locale.getDefault());
            }
        }
    }


    /**
     * Sets the locales to be used by this Contact.
     */
    public void setLocales(Locale[] locales) {
        synchronized (fallbackLocales) {
            fallbackLocales.clear();
            if (locales != null) {
                for (int i = 0; i < locales.length; ++i) {
                    // Null and duplicate locales are dropped, and the order of first occurrence is
                    // kept.
                    if (locales[i] != null && !fallbackLocales.contains(locales[i])) {
                        fallbackLocales.add(locales[i]);
                    }
                }
            }
            // Null input, an empty array, or an all-null array all fall back to the default
            // locale.
            if (fallbackLocales.isEmpty()) fallbackLocales.add(Locale.getDefault());
        }
    }


    /**
     * Adds a locale on to the top of the locale override list
     * for looking up a locale specific resource.
     */
    public void addOverride(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("Invalid null locale");
        }
        synchronized (fallbackLocales) {
            // Inserting at the front gives stack order, so removeOverride undoes the latest
            // addOverride.
            overrideLocales.add(0, locale);
        }
    }
    /**
     * Removes the first override locale, if any.
     */
    public void removeOverride() {
        synchronized (fallbackLocales) {
            // This does nothing when no override is present.
            if (!overrideLocales.isEmpty()) overrideLocales.remove(0);
        }
    }

    //
    // HashMap Implementations
    //
    /**
     * Finds the value, if any, associated with a particular key.
     *
     * @param key the key
     * @return the value associated with the key
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Puts a key-value pair into this map, replacing any previously associated value.
     *
     * @param key the key
     * @param value the value
     * @return the previous value, or null if there were none
     */
    public Object put(String key, Object value) {
        return values.put(key, value);
    }

    /**
     * Removes a key-value pair from this map.
     *
     * @param key the key
     * @return the previous value associated with the key
     */
    public Object remove(String key) {
        return values.remove(key);
    }

    /**
     * Checks whether a particular key is present in this map.
     *
     * @param key the key to check
     * @return true if the key is present
     */
    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Checks whether this map is empty.
     *
     * @return true if the map contains no keys
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Returns a serializable iterator over the keys in this map.
     */
    public Iterator keys() {
        // The iterator is created while the map's lock is held, but iterating it later happens
        // outside that lock.
        synchronized (values) {
            return new SerializableIterator(values.keySet().iterator());
        }
    }

    public Iterator iterator() {
        synchronized (values) {
            return new SerializableIterator(
                    new FilterIterator(values.entrySet().iterator(),
                    new Filter() {
                        public Object filter(Object o) {
                            final Map.Entry e = (Map.Entry)o;
                            // Entries are wrapped one at a time as the iterator advances, exposing
                            // only the key and the value.
                            return new ContactContext.Entry() {
                                public String getKey() { return (String)e.getKey(); }
                                public Object getValue() { return e.getValue(); }
                            };
                        }
                    }));
        }
    }

    public abstract Object getImplId();
    public abstract int getId();
    public abstract Object setHandled(ContactAction contactAction) throws ApplicationException;
    public abstract void setHandled();
    public abstract boolean isHandled();
}
