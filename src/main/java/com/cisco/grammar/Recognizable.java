package com.cisco.grammar;

import java.io.Serializable;

/**
 * What a caller's answer can be recognized against: a grammar, or something that resolves to
 * one of the kind a channel understands.
 */
public interface Recognizable extends Serializable {
    /** Returns a grammar of the given class (e.g. GSLGrammar.class) for the context. */
    Grammar resolve(Class toclass, GrammarContext context) throws GrammarException;
}
