package com.cisco.log;

import com.cisco.util.ResourceBundle;

import java.util.MissingResourceException;

/**
 * The messages of a facility and subfacility, found by mnemonic. A catalog class is named after
 * both, e.g. <code>MIVR_SS_TEL</code>.
 */
public abstract class LogCatalog extends ResourceBundle {

    private String facility;

    private String subfacility;

    /**
     * For subclasses; facility and subfacility stay null, and the getters return null.
     */
    protected LogCatalog() {
    }

    public LogCatalog(String facility, String subfacility) {
        this.facility = facility;
        this.subfacility = subfacility;
    }

    public final String getFacility() {
        return facility;
    }

    public final String getSubFacility() {
        return subfacility;
    }

    /**
     * Returns the definition of the mnemonic.
     *
     * @throws MissingResourceException if the catalog does not define it
     */
    public final LogDefinition getDefinition(String mnemonic) throws MissingResourceException {
        // A null from the subclass becomes MissingResourceException, naming the catalog class and
        // the mnemonic as key.
        LogDefinition def = handleGetDefinition(mnemonic);
        if (def == null) {
            throw new MissingResourceException("Undefined mnemonic '" + mnemonic + "'",
                    getClass().getName(), mnemonic);
        }
        return def;
    }

    /**
     * Returns the definition of the mnemonic, or null.
     */
    protected abstract LogDefinition handleGetDefinition(String mnemonic);

    /**
     * Formats the message of the mnemonic with its parameters.
     */
    public String format(String key, Object[] args) throws MissingResourceException {
        // Throws MissingResourceException for an undefined key before any formatting.
        return getDefinition(key).formatMessage(args);
    }
}
