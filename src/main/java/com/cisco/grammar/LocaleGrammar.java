package com.cisco.grammar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one grammar per locale and resolves the one of the first context locale that has one
 * (a language-only entry matches every country of that language).
 */
public class LocaleGrammar implements Recognizable {
    private final List grammars = new ArrayList();
    private final List locales = new ArrayList();

    /**
     * Entries keep insertion order. When a locale is added twice, the first entry is the one
     * found.
     */
    public synchronized void add(Recognizable grammar, String locale) {
        grammars.add(grammar);
        locales.add(locale);
    }

    private synchronized Recognizable find(Locale locale) {
        for (int i = 0; i < locales.size(); i++) {
            // Exact matches such as "en_US" are tried over all entries before language matches
            // such as "en".
            if (locale.toString().equals(locales.get(i))) {
                return (Recognizable)grammars.get(i);
            }
        }
        for (int i = 0; i < locales.size(); i++) {
            if (locale.getLanguage().equals(locales.get(i))) {
                return (Recognizable)grammars.get(i);
            }
        }
        return null;
    }

    public Grammar resolve(Class toclass, GrammarContext context) throws GrammarException {
        Locale[] ls = context.getLocales();
        // Context locales are tried in order. A null array, or no match at all, throws.
        for (int i = 0; ls != null && i < ls.length; i++) {
            Recognizable r = find(ls[i]);
            if (r != null) {
                return r.resolve(toclass, context);
            }
        }
        throw new UndefinedGrammarException("no grammar for the locales of the context");
    }
}
