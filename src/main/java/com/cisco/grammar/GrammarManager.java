package com.cisco.grammar;

/**
 * Loads the named grammars and converts grammars between kinds. One manager is installed; it
 * gets the {@link GrammarBridge}.
 */
public abstract class GrammarManager {
    private static GrammarManager manager;

    protected GrammarManager() {
    }

    /**
     * The first call wins and later calls throw, so only that manager gets a bridge. A call with
     * null installs nothing, and a later call can still succeed.
     */
    public static synchronized GrammarBridge setManager(GrammarManager m) throws SecurityException {
        if (manager != null) {
            throw new SecurityException("grammar manager is already defined");
        }
        manager = m;
        return new GrammarBridge();
    }

    public static synchronized GrammarManager getManager() {
        return manager;
    }

    public abstract Grammar resolve(Grammar grammar, Class toclass, GrammarContext context) throws GrammarException;

    public abstract Grammar resolve(NameGrammar grammar, Class toclass, GrammarContext context) throws GrammarException;

    public abstract Grammar resolve(MenuGrammar grammar, Class toclass, GrammarContext context) throws GrammarException;
}
