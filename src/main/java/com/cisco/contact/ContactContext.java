package com.cisco.contact;

import com.cisco.app.ApplicationException;

import java.util.Iterator;
import java.util.Locale;

/**
 * The values and locales of a contact, shared by the channels and steps that serve it; a stack
 * of locale overrides comes before the contact's own locales.
 */
public interface ContactContext {
    /** One value of the context. */
    interface Entry {
        String getKey();

        Object getValue();
    }

    Locale getLocale();

    Locale[] getLocales();

    void setLocale(Locale locale);

    void setLocales(Locale[] locales);

    /**
     * Pushes a locale on the override stack, which takes precedence over the contact's own
     * locales.
     */
    void addOverride(Locale locale);

    /**
     * Pops the latest override.
     */
    void removeOverride();

    Object get(String key);

    Object put(String key, Object value);

    Object remove(String key);

    boolean containsKey(String key);

    boolean isEmpty();

    Iterator keys();

    Iterator iterator();

    int getId();

    Object getImplId();

    boolean isHandled();

    /**
     * Marks the contact handled without running an action.
     */
    void setHandled();

    /** Runs the action and marks the contact handled. */
    Object setHandled(ContactAction action) throws ApplicationException;
}
