/*
 * Undefined-mnemonic definition that first tries to format through a resource bundle keyed by the
 * mnemonic. On MissingResourceException it falls back to the "Undefined mnemonic" description
 * followed by the Param_n listing.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.util.ResourceBundle;

import java.util.MissingResourceException;

class LogDefinitionImpl2 extends LogDefinitionImpl {

    private final ResourceBundle bundle;

    private LogDefinitionImpl2() {
        bundle = null;
    }

    public LogDefinitionImpl2(String mnemonic, ResourceBundle bundle) {
        super(mnemonic);
        this.bundle = bundle;
    }

    public String formatMessage(Object[] parms) {
        try {
            return bundle.format(this.getMnemonic(), parms);
        }
        catch (MissingResourceException e) {
            return super.formatMessage(parms);
        }
    }

}

// End of file
