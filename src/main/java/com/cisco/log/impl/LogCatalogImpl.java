/*
 * Fallback log catalog for when no real message catalog exists. Every mnemonic resolves to a new
 * generic ERROR-level definition, every object lookup returns the key itself, no keys are
 * enumerated, and formatting lists the arguments after the key.
 */
package com.cisco.log.impl;

import com.cisco.log.LogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.util.EmptyEnumerator;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;

class LogCatalogImpl extends LogCatalog {

    protected LogCatalogImpl() {
    }

    public LogCatalogImpl(String facility, String subfacility) {
        super(facility, subfacility);
    }

    protected LogDefinition handleGetDefinition(String mnemonic) {
        return new LogDefinitionImpl(mnemonic);
    }

    protected Enumeration handleGetKeys() {
        return EmptyEnumerator.enumeration;
    }

    protected Object handleGetObject(String key) {
        return key;
    }

    /**
     * Example: key "X" with args {a, b} yields "X: Param_0=a,Param_1=b". Null args yield just "X",
     * and an empty array yields "X: ".
     */
    public String format(String key, Object[] args)
        throws MissingResourceException {
        StringBuffer buf = new StringBuffer(key);
        if (args != null) {
            buf.append(": ");
            for (int i = 0; i < args.length; ++i) {
                if (i > 0)
                    buf.append(',');
                buf.append("Param_").append(i).append("=").append(args[i]);
            }
        }
        return buf.toString();
    }

    public Locale getLocale() {
        return Locale.US;
    }
}

// End of file
