package com.cisco.grammar;

import java.util.Locale;

/**
 * The context grammars are resolved in: the locales to try, first one first.
 */
public interface GrammarContext {
    /**
     * Returns the locales in preference order; callers try index 0 first.
     */
    Locale[] getLocales();
}
