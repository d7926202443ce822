package com.cisco.grammar;

import java.util.Locale;

/**
 * A grammar of the user grammar repository.
 */
public class UserGrammar extends NameGrammar {
    public UserGrammar(String name) {
        this(name, null);
    }

    /**
     * The manager looks these up only in the user grammar directory.
     */
    public UserGrammar(String name, Locale locale) {
        super(name, locale);
    }
}
