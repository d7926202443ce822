package com.cisco.grammar;

import java.util.Locale;

/**
 * A grammar, for a locale or (null) for the context's; the installed {@link GrammarManager}
 * turns it into the kind a channel asks for.
 */
public abstract class Grammar implements Recognizable {
    static final long serialVersionUID = 1L;

    private final Locale locale;

    protected Grammar() {
        this(null);
    }

    protected Grammar(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public Grammar resolve(Class toclass, GrammarContext context) throws GrammarException {
        if (toclass.isInstance(this)) {
            return this;
        }
        return manager().resolve(this, toclass, context);
    }

    static GrammarManager manager() throws GrammarException {
        GrammarManager m = GrammarManager.getManager();
        if (m == null) {
            throw new UnsupportedGrammarException("no grammar manager");
        }
        return m;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Grammar)) {
            return false;
        }
        // Only the locale is known here, so a grammar whose class does not override equals to
        // compare its own content (name, keys or text) is equal only to itself.
        try {
            if (o != this && getClass().getMethod("equals", Object.class).getDeclaringClass() == Grammar.class) {
                return false;
            }
        } catch (NoSuchMethodException e) {
            // not reached: equals is public in Object
        }
        Locale l = ((Grammar)o).locale;
        return (locale == null) ? l == null : locale.equals(l);
    }

    public int hashCode() {
        return (locale == null) ? 0 : locale.hashCode();
    }
}
