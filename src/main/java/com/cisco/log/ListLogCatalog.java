package com.cisco.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * A catalog whose definitions are listed by <code>getContents</code>.
 */
public abstract class ListLogCatalog extends LogCatalog {

    private final Locale locale;

    private Hashtable definitions;

    public ListLogCatalog(String facility, String subfacility, Locale locale) {
        super(facility, subfacility);
        this.locale = locale;
    }

    protected abstract LogDefinition[] getContents();

    /**
     * The table is built on first use, not in the constructor, so a subclass's getContents runs
     * after its fields are set. It is synchronized so the table is built once.
     */
    private synchronized Hashtable definitions() {
        if (definitions == null) {
            LogDefinition[] contents = getContents();
            definitions = new Hashtable();
            for (int i = 0; i < contents.length; ++i) {
                // A mnemonic listed twice keeps its later definition. Hashtable rejects a null
                // mnemonic.
                definitions.put(contents[i].getMnemonic(), contents[i]);
            }
        }
        return definitions;
    }

    protected LogDefinition handleGetDefinition(String mnemonic) {
        // Null for an undefined mnemonic. Hashtable.get throws on a null mnemonic.
        return (LogDefinition) definitions().get(mnemonic);
    }

    protected Enumeration handleGetKeys() {
        return definitions().keys();
    }

    /**
     * The object of a mnemonic is the text of its message.
     */
    protected Object handleGetObject(String key) {
        LogDefinition def = handleGetDefinition(key);
        return def == null ? null : def.getDescription();
    }

    public Locale getLocale() {
        return locale;
    }
}
