/*
 * Catalog backed by a resource bundle. Whenever the bundle lacks a key, it falls back to the
 * LogCatalogImpl behaviour, so a missing entry still yields the key or a Param_n listing instead
 * of an exception.
 */
package com.cisco.log.impl;

import com.cisco.util.ResourceBundle;

import java.util.MissingResourceException;

class LogCatalogImpl2 extends LogCatalogImpl {

    private final ResourceBundle bundle;

    private LogCatalogImpl2() {
        bundle = null;
    }

    public LogCatalogImpl2(String facility, String subfacility,
        ResourceBundle bundle) {
        super(facility, subfacility);
        this.bundle = bundle;
    }

    protected Object handleGetObject(String key) {
        try {
            return bundle.getObject(key);
        }
        catch (MissingResourceException e) {
            return super.handleGetObject(key);
        }
    }

    /**
     * Only MissingResourceException triggers the fallback. Any other exception from the bundle
     * propagates to the caller.
     */
    public String format(String key, Object[] args)
        throws MissingResourceException {
        try {
            return bundle.format(key, args);
        }
        catch (MissingResourceException e) {
            return super.format(key, args);
        }
    }
}

// End of file
