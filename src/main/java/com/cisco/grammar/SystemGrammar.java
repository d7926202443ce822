package com.cisco.grammar;

import java.util.Locale;

/**
 * A grammar of the system grammar repository.
 */
public class SystemGrammar extends NameGrammar {
    public SystemGrammar(String name) {
        this(name, null);
    }

    /**
     * The manager looks these up only in the system grammar directory.
     */
    public SystemGrammar(String name, Locale locale) {
        super(name, locale);
    }
}
