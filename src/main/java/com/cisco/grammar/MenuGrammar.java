package com.cisco.grammar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A menu: named choices, each recognized by its own grammar and reported by its tag.
 */
public class MenuGrammar extends Grammar {
    /** One choice of the menu. */
    public static class Item implements Serializable {
        private final String name;
        private final Recognizable grammar;
        private final String tag;

        Item(String name, Recognizable grammar, String tag) {
            this.name = name;
            this.grammar = grammar;
            this.tag = tag;
        }

        public String getName() {
            return name;
        }

        public Recognizable getGrammar() {
            return grammar;
        }

        public String getTag() {
            return tag;
        }
    }

    private final List items = new ArrayList();

    public MenuGrammar() {
    }

    public MenuGrammar(Locale locale) {
        super(locale);
    }

    public synchronized void add(String name, Recognizable grammar, String tag) {
        // Items keep the order they are added in, and a name may repeat.
        items.add(new Item(name, grammar, tag));
    }

    /** Adds a choice recognized by the GSL text. */
    public void add(String name, String gsl, String tag) {
        // The choice takes the menu's locale and reports its GSL values through the "tag" slot.
        add(name, new GSLTextGrammar("tag", gsl, getLocale()), tag);
    }

    /** Adds a choice made by pressing the key. */
    public void add(String name, char digit, String tag) {
        // The key's own tag and the choice's tag are the same value.
        add(name, new SingleDigitGrammar(digit, tag, getLocale()), tag);
    }

    public synchronized Iterator items() {
        // This iterates a snapshot, so items added meanwhile are not seen and the walk cannot fail
        // on them.
        return new ArrayList(items).iterator();
    }

    public Grammar resolve(Class toclass, GrammarContext context) throws GrammarException {
        // This always goes to the manager, even when toclass is MenuGrammar itself, unlike
        // Grammar.resolve.
        return manager().resolve(this, toclass, context);
    }
}
