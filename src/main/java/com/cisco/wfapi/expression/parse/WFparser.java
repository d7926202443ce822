package com.cisco.wfapi.expression.parse;

/**
 * Gives the parser Expression uses. Each call gives a parser of its own, so formulas may be
 * parsed on several threads at once.
 */
public final class WFparser {

    private WFparser() {
    }

    /**
     * A fresh parser per call, as a parser keeps its parse state in fields.
     */
    public static parser instance() {
	return new parser();
    }
}
