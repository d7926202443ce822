package com.cisco.grammar;

import java.util.Locale;

/**
 * A grammar named in a grammar repository, found by the manager for the context's locales.
 */
public abstract class NameGrammar extends Grammar {
    private final String name;

    protected NameGrammar(String name, Locale locale) {
        super(locale);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Always handed to the manager, even when toclass matches, since this object holds only the
     * name.
     */
    public Grammar resolve(Class toclass, GrammarContext context) throws GrammarException {
        return manager().resolve(this, toclass, context);
    }

    public String toString() {
        String n = getClass().getName();
        // Uses the simple class name, for example "UserGrammar[menu]".
        return n.substring(n.lastIndexOf('.') + 1) + "[" + name + "]";
    }
}
