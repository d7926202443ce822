package com.cisco.wfapi.expression.parse;

/**
 * A token of a formula, or the result of a parse: its number in sym, its value and its position
 * in the formula.
 */
public class Symbol {

    public final int sym;
    public final Object value;
    /**
     * pos is the index of the token's first character; 0 for a parse result.
     */
    public final int pos;

    public Symbol(int sym, Object value, int pos) {
	this.sym = sym;
	this.value = value;
	this.pos = pos;
    }
}
