package com.cisco.wfapi.expression.parse;

import com.cisco.wfapi.expression.AND;
import com.cisco.wfapi.expression.ASTNode;
import com.cisco.wfapi.expression.Add;
import com.cisco.wfapi.expression.Div;
import com.cisco.wfapi.expression.EQ;
import com.cisco.wfapi.expression.GT;
import com.cisco.wfapi.expression.GTE;
import com.cisco.wfapi.expression.LT;
import com.cisco.wfapi.expression.LTE;
import com.cisco.wfapi.expression.Mul;
import com.cisco.wfapi.expression.NEQ;
import com.cisco.wfapi.expression.NewObject;
import com.cisco.wfapi.expression.OR;
import com.cisco.wfapi.expression.Sub;
import com.cisco.wfapi.expression.UMinus;
import com.cisco.wfapi.expression.WFLexicalException;
import com.cisco.wfapi.expression.WFParseException;

/**
 * Parser of the formula language, by recursive descent. From the loosest to the tightest:
 * ||, &amp;&amp;, == !=, &lt; &gt; &lt;= &gt;=, + -, * /, unary -, then the operands: literals
 * and variables (see Lexer), ( expr ), and the generated prompts N[expr] (number), #[expr]
 * (ordinal), $[expr] (currency), S[expr] (spelling), DP[expr] (silence of expr milliseconds).
 * Binary operators group to the left. Comments (from /&#42; to &#42;/, and from // to the end of
 * the line) count as white space.
 */
public class parser {

    /**
     * Row order is precedence, loosest first; expr(i) parses row i and leaves tighter operators to
     * row i + 1.
     */
    private static final int[][] LEVELS = {
	{ sym.OR }, { sym.AND }, { sym.EQ, sym.NEQ }, { sym.LT, sym.GT, sym.LTE, sym.GTE },
	{ sym.PLUS, sym.MINUS }, { sym.MULTI, sym.DIV } };

    private String formula = "";
    private Lexer lexer;
    private Symbol token;

    public void setFormula(String formula) {
	// A null formula parses as empty, which fails with "unexpected end of formula".
	this.formula = (formula == null) ? "" : formula;
    }

    /**
     * @return a symbol whose value is the root ASTNode of the formula
     */
    public Symbol parse() throws WFLexicalException, WFParseException {
	lexer = new Lexer(formula);
	token = lexer.next();
	ASTNode root = expr(0);
	// Leftover tokens are an error: "1 2" fails at the 2.
	if (token.sym != sym.EOF) {
	    throw unexpected();
	}
	return new Symbol(sym.EOF, root, 0);
    }

    private ASTNode expr(int level) throws WFLexicalException, WFParseException {
	if (level == LEVELS.length) {
	    return unary();
	}
	ASTNode left = expr(level + 1);
	// Folding into left makes operators group to the left: a - b - c is Sub(Sub(a, b), c).
	for (boolean more = true; more; ) {
	    more = false;
	    for (int i = 0; i < LEVELS[level].length; i++) {
		int op = LEVELS[level][i];
		if (token.sym == op) {
		    token = lexer.next();
		    left = node(op, left, expr(level + 1));
		    more = true;
		}
	    }
	}
	return left;
    }

    private static ASTNode node(int op, ASTNode l, ASTNode r) {
	switch (op) {
	case sym.OR: return new OR(l, r);
	case sym.AND: return new AND(l, r);
	case sym.EQ: return new EQ(l, r);
	case sym.NEQ: return new NEQ(l, r);
	case sym.LT: return new LT(l, r);
	case sym.GT: return new GT(l, r);
	case sym.LTE: return new LTE(l, r);
	case sym.GTE: return new GTE(l, r);
	case sym.PLUS: return new Add(l, r);
	case sym.MINUS: return new Sub(l, r);
	case sym.MULTI: return new Mul(l, r);
	default: return new Div(l, r);
	}
    }

    private ASTNode unary() throws WFLexicalException, WFParseException {
	// Unary minus binds tighter than '*': -a * b is Mul(UMinus(a), b), and "--a" nests.
	if (token.sym == sym.MINUS) {
	    token = lexer.next();
	    return new UMinus(unary());
	}
	Symbol t = token;
	// Literals and names carry their node; operators and brackets carry null.
	if (t.value instanceof ASTNode) {
	    token = lexer.next();
	    return (ASTNode) t.value;
	}
	String generated = t.sym == sym.NUMBER ? "GeneratedNumber" : t.sym == sym.ORD ? "GeneratedOrdinal"
	    : t.sym == sym.CURRENCY ? "GeneratedCurrency" : t.sym == sym.SPELLING ? "GeneratedSpelling"
	    : t.sym == sym.DELAY ? "SilencePrompt" : null;
	if (t.sym != sym.LPAREN && generated == null) {
	    throw unexpected();
	}
	// For generated prompts the lexer left the '[' unread, so it must come next.
	token = lexer.next();
	if (generated != null) {
	    expect(sym.LBRACKET);
	}
	ASTNode e = expr(0);
	expect(generated == null ? sym.RPAREN : sym.RBRACKET);
	return generated == null ? e : new NewObject("com.cisco.prompt.Playable", "com.cisco.prompt." + generated, e);
    }

    private void expect(int s) throws WFLexicalException, WFParseException {
	if (token.sym != s) {
	    throw unexpected();
	}
	token = lexer.next();
    }

    private WFParseException unexpected() {
	if (token.sym == sym.EOF) {
	    return new WFParseException("Syntax error: unexpected end of formula");
	}
	// lexer.p is just past this token, so the quote is its exact text.
	return new WFParseException("Syntax error at position " + token.pos + ": unexpected '"
	    + formula.substring(token.pos, lexer.p) + "'");
    }
}
