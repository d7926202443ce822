package com.cisco.wfapi.expression.parse;

import com.cisco.wfapi.expression.Constant;
import com.cisco.wfapi.expression.DateConstant;
import com.cisco.wfapi.expression.FloatConstant;
import com.cisco.wfapi.expression.Identifier;
import com.cisco.wfapi.expression.IntConstant;
import com.cisco.wfapi.expression.NewObject;
import com.cisco.wfapi.expression.StringConstant;
import com.cisco.wfapi.expression.TTS;
import com.cisco.wfapi.expression.TimeConstant;
import com.cisco.wfapi.expression.URLDoc;
import com.cisco.wfapi.expression.WFLexicalException;

import java.util.Locale;

/**
 * Splits a formula into the tokens of sym. A literal or a variable name comes out with its tree
 * node as value: numbers (12, 12L, 1.5, 1.5F, 1.5D, 1e3), "strings" and 'c'haracters with
 * Java escapes, true, false, null, D[date], T[time], L[locale], U[url formula], TTS[text or
 * formula], P[prompt], SP[system prompt], G[grammar], SG[system grammar] (P[] and G[] are the
 * empty prompt and grammar). N, #, $, S and DP right before '[' are the keywords of the
 * generated prompts.
 */
class Lexer {

    private static final String PROMPT = "com.cisco.prompt.Playable";
    private static final String GRAMMAR = "com.cisco.grammar.Recognizable";

    private final String s;
    /** The position after the last token read. */
    int p;

    Lexer(String s) {
	this.s = s;
    }

    /**
     * Past the end this gives '\0', so lookahead needs no bounds check.
     */
    private char at(int i) {
	return i < s.length() ? s.charAt(i) : '\0';
    }

    /**
     * A negative single marks a character that is illegal alone, such as a lone '=' or '&'.
     */
    private Symbol pair(char second, int both, int single, int start) throws WFLexicalException {
	if (at(p) == second) {
	    p++;
	    return new Symbol(both, null, start);
	}
	if (single < 0) {
	    throw new WFLexicalException("Illegal character '" + s.charAt(start) + "' at position " + start);
	}
	return new Symbol(single, null, start);
    }

    Symbol next() throws WFLexicalException {
	// Skips white space and comments in any mix; && binds before ||, and at() keeps the comment
	// test in range.
	while (p < s.length() && Character.isWhitespace(s.charAt(p)) || (at(p) == '/' && (at(p + 1) == '*' || at(p + 1) == '/'))) {
	    if (Character.isWhitespace(s.charAt(p))) {
		p++;
	    } else if (at(p + 1) == '/') {
		// a // comment runs to the end of the line
		while (p < s.length() && s.charAt(p) != '\n') {
		    // The '\n' itself is left to be skipped as white space.
		    p++;
		}
	    } else {
		int end = s.indexOf("*/", p + 2);
		if (end < 0) {
		    throw new WFLexicalException("Unterminated comment at position " + p);
		}
		p = end + 2;
	    }
	}
	int start = p;
	if (p >= s.length()) {
	    return new Symbol(sym.EOF, null, p);
	}
	char c = s.charAt(p++);
	switch (c) {
	case '+': return new Symbol(sym.PLUS, null, start);
	case '-': return new Symbol(sym.MINUS, null, start);
	case '*': return new Symbol(sym.MULTI, null, start);
	case '/': return new Symbol(sym.DIV, null, start);
	case '(': return new Symbol(sym.LPAREN, null, start);
	case ')': return new Symbol(sym.RPAREN, null, start);
	case '[': return new Symbol(sym.LBRACKET, null, start);
	case ']': return new Symbol(sym.RBRACKET, null, start);
	case '<': return pair('=', sym.LTE, sym.LT, start);
	case '>': return pair('=', sym.GTE, sym.GT, start);
	case '=': return pair('=', sym.EQ, -1, start);
	case '!': return pair('=', sym.NEQ, -1, start);
	case '&': return pair('&', sym.AND, -1, start);
	case '|': return pair('|', sym.OR, -1, start);
	case '#':
	case '$':
	    // These are tokens only right before '[', which is left unread for the parser; otherwise
	    // the break ends in the illegal-character error.
	    if (at(p) != '[') {
		break;
	    }
	    return new Symbol(c == '#' ? sym.ORD : sym.CURRENCY, null, start);
	case '"': return new Symbol(sym.STRINGCNST, new StringConstant(decode(quoted('"', start), start), true), start);
	case '\'':
	    // The empty literal '' gives '\0'; more than one character after decoding is rejected.
	    String v = decode(quoted('\'', start), start);
	    if (v.length() > 1) {
		throw new WFLexicalException("Invalid character constant at position " + start);
	    }
	    return new Symbol(sym.CHARCNST, new Constant(new Character(v.length() == 0 ? '\0' : v.charAt(0)),
		"java.lang.Character"), start);
	}
	// A leading dot starts a number only before a digit: ".5" is a number, "." alone is illegal.
	if (Character.isDigit(c) || (c == '.' && Character.isDigit(at(p)))) {
	    return number(start);
	}
	if (Character.isLetter(c) || c == '_') {
	    return word(start);
	}
	throw new WFLexicalException("Illegal character '" + c + "' at position " + start);
    }

    /**
     * @return the text between the quote at start and the closing one, escapes not decoded
     */
    private String quoted(char q, int start) throws WFLexicalException {
	int i = p;
	while (i < s.length() && s.charAt(i) != q) {
	    // Skipping two after a backslash keeps an escaped quote from closing the literal.
	    i += (s.charAt(i) == '\\') ? 2 : 1;
	}
	if (i >= s.length()) {
	    throw new WFLexicalException("Unterminated " + (q == '"' ? "string" : "character")
		+ " constant at position " + start);
	}
	String body = s.substring(p, i);
	p = i + 1;
	return body;
    }

    private static String decode(String body, int start) throws WFLexicalException {
	try {
	    return StringConstant.decode(body);
	} catch (IllegalArgumentException e) {
	    throw new WFLexicalException("Invalid constant at position " + start + ": " + e.getMessage());
	}
    }

    private Symbol number(int start) {
	// Rewinds to the first character, which next() already consumed.
	p = start;
	while (Character.isDigit(at(p))) {
	    p++;
	}
	boolean dec = at(p) == '.';
	if (dec) {
	    p++;
	    while (Character.isDigit(at(p))) {
		p++;
	    }
	}
	char e = at(p);
	char e1 = at(p + 1);
	// The exponent is taken only when digits follow: "2e+3" is one float, "2e" is 2 then the name
	// e.
	if ((e == 'e' || e == 'E') && (Character.isDigit(e1) || ((e1 == '+' || e1 == '-') && Character.isDigit(at(p + 2))))) {
	    dec = true;
	    p += 2;
	    while (Character.isDigit(at(p))) {
		p++;
	    }
	}
	char x = Character.toLowerCase(at(p));
	// An f or d suffix makes a float without a point: "3d" is a FLOATCNST.
	if (x == 'f' || x == 'd') {
	    dec = true;
	    p++;
	} else if (x == 'l' && !dec) {
	    p++;
	}
	String text = s.substring(start, p);
	if (dec) {
	    return new Symbol(sym.FLOATCNST, new FloatConstant(text), start);
	}
	return new Symbol(sym.INTEGERCNST, new IntConstant(text), start);
    }

    /**
     * @return the text up to the ']' that closes the '[' before p; brackets inside nest, and
     * brackets inside "strings" do not count
     */
    private String bracket(int start) throws WFLexicalException {
	int depth = 1;
	boolean quote = false;
	for (int i = p; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (quote && c == '\\') {
		i++;
	    } else if (c == '"') {
		// Only double quotes hide brackets; a ']' inside a 'c' literal still counts.
		quote = !quote;
	    } else if (!quote && c == '[') {
		depth++;
	    } else if (!quote && c == ']' && --depth == 0) {
		String text = s.substring(p, i);
		p = i + 1;
		return text;
	    }
	}
	throw new WFLexicalException("Missing ending square bracket at position " + start);
    }

    private Symbol word(int start) throws WFLexicalException {
	while (Character.isLetterOrDigit(at(p)) || at(p) == '_') {
	    p++;
	}
	String w = s.substring(start, p);
	// Keywords ignore case and need '[' right after them: "D [x]" is the name D followed by '['.
	if (at(p) == '[') {
	    String k = w.toUpperCase();
	    if (k.equals("N") || k.equals("S") || k.equals("DP")) {
		return new Symbol(k.equals("N") ? sym.NUMBER : k.equals("S") ? sym.SPELLING : sym.DELAY, null, start);
	    }
	    // The bars match whole keywords only: "TT" is not found inside "|TTS|".
	    if ("|D|T|L|U|TTS|P|SP|G|SG|".indexOf("|" + k + "|") >= 0) {
		p++;
		return literal(k, bracket(start), start);
	    }
	}
	// Boolean.valueOf ignores case, so "TRUE" is true; "null" below is case-sensitive.
	if (w.equalsIgnoreCase("true") || w.equalsIgnoreCase("false")) {
	    return new Symbol(sym.BOOLEANCNST, new Constant(Boolean.valueOf(w), "java.lang.Boolean"), start);
	}
	if (w.equals("null")) {
	    // the null literal has no type and no token of its own
	    return new Symbol(sym.IDENTIFIER, new Constant(null, null), start);
	}
	return new Symbol(sym.IDENTIFIER, new Identifier(w), start);
    }

    private Symbol literal(String k, String text, int start) {
	boolean empty = text.trim().length() == 0;
	if (k.equals("D")) {
	    // D and T text is trimmed; U and TTS text is passed with its spaces.
	    return new Symbol(sym.DATECNST, new DateConstant(text.trim()), start);
	} else if (k.equals("T")) {
	    return new Symbol(sym.TIMECNST, new TimeConstant(text.trim()), start);
	} else if (k.equals("L")) {
	    // At most three parts, so "en_US_x_y" gives variant "x_y"; an empty L[] gives a null
	    // Locale.
	    String[] a = text.trim().split("_", 3);
	    Locale l = empty ? null : new Locale(a[0], a.length > 1 ? a[1] : "", a.length > 2 ? a[2] : "");
	    return new Symbol(sym.LOCALECNST, new Constant(l, "java.util.Locale"), start);
	} else if (k.equals("U")) {
	    return new Symbol(sym.URLCNST, new URLDoc(text), start);
	} else if (k.equals("TTS")) {
	    return new Symbol(sym.TTSCNST, new TTS(text), start);
	} else if (k.endsWith("P")) {
	    return empty ? new Symbol(sym.EMPTYPROMPTCNST, new NewObject(PROMPT, "com.cisco.prompt.EmptyPrompt", null), start)
		: new Symbol(k.equals("P") ? sym.PROMPTCNST : sym.SYSPROMPTCNST, new NewObject(PROMPT,
		    k.equals("P") ? "com.cisco.prompt.UserPrompt" : "com.cisco.prompt.SystemPrompt", new StringConstant(text, true)), start);
	}
	// G and SG end here; the text is kept undecoded, and an empty G[] or SG[] gives the
	// multi-digit grammar.
	return empty ? new Symbol(sym.EMPTYGRAMMARCNST, new NewObject(GRAMMAR, "com.cisco.grammar.MultiDigitGrammar", null), start)
	    : new Symbol(k.equals("G") ? sym.GRAMMARCNST : sym.SYSGRAMMARCNST, new NewObject(GRAMMAR,
		k.equals("G") ? "com.cisco.grammar.UserGrammar" : "com.cisco.grammar.SystemGrammar", new StringConstant(text, true)), start);
    }
}
