package com.cisco.expression;

import com.cisco.text.StringFormat;
import com.cisco.wfapi.expression.ASTNode;
import com.cisco.wfapi.expression.WFLexicalException;
import com.cisco.wfapi.expression.WFParseException;
import com.cisco.wfapi.expression.parse.WFparser;
import com.cisco.wfapi.expression.parse.parser;
import java.io.Serializable;
import java.sql.Time;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A parsed formula. Its tokens, grammar and operators are those of the workflow formula language
 * (com.cisco.wfapi.expression.parse): literals such as 3, 2.5F, "text", 'c', true, null, D[date],
 * T[time], L[en_US], P[prompt], U[url]; variables; + - * / with unary -, comparisons, &amp;&amp;
 * and ||; comments. A formula that is a single variable is an {@link Identifier}, which can be
 * assigned. Used in three steps: check against a context, preprocess, then evaluate.
 */
public abstract class Expression implements Serializable {

    static final long serialVersionUID = -4121373505441245710L;

    /** Reserved words; none can name a variable. */
    private static final String KEYWORDS = " abstract assert boolean break byte case catch char class const continue"
            + " default do double else enum extends false final finally float for goto if implements import"
            + " instanceof int interface long native new null package private protected public return short"
            + " static strictfp super switch synchronized this throw throws transient true try void volatile while ";

    private static final ExpressionContext DEFAULT_CONTEXT = new SimpleExpressionContext();

    /** The text parsed. */
    String text;

    /**
     * Type-checks the formula against the variables of the context.
     * @return the class of its value; null for the null literal
     */
    public abstract Class check(ExpressionContext context) throws ExpressionException;

    /** Makes ready for evaluations against contexts with the variables of this one. */
    public abstract void preprocess(ExpressionContext context) throws ExpressionException;

    public abstract Object evaluate(ExpressionContext context) throws ExpressionException;

    /** @return true when, as checked, the value names no variable */
    public abstract boolean isConstant();

    /** @return the context with no variables, used where a formula needs none */
    public static ExpressionContext getDefaultContext() {
        return DEFAULT_CONTEXT;
    }

    public static Expression parse(String text) throws ExpressionException {
        parser p = WFparser.instance();
        p.setFormula(text);
        ASTNode root;
        try {
            root = (ASTNode) p.parse().value;
        } catch (WFLexicalException e) {
            throw new ExpressionLexicalException(e.getMessage(), e);
        } catch (WFParseException e) {
            throw new ExpressionException(e.getMessage(), e);
        }
        Expression e = root instanceof com.cisco.wfapi.expression.Identifier
                ? new Identifier(((com.cisco.wfapi.expression.Identifier) root).getName()) : (Expression) new Formula(root);
        e.text = text;
        return e;
    }

    /** @return the text parsed */
    public String toString() {
        return text;
    }

    /**
     * @throws ExpressionLexicalException unless the name is an identifier (a letter or _, then
     * letters, digits and _) and no reserved word
     */
    public static void checkIdentifier(String name) throws ExpressionLexicalException {
        Expression e = null;
        try {
            e = parse(name);
        } catch (ExpressionException x) {
        }
        if (!(e instanceof Identifier) || !((Identifier) e).getKey().equals(name)
                || KEYWORDS.indexOf(" " + name + " ") >= 0) {
            throw new ExpressionLexicalException("invalid identifier: " + name);
        }
    }

    /** @return a formula whose value is the object, e.g. "a\"b", 'c', 5L, 2.5F, D[...], L[en_US] */
    public static String stringOf(Object o) {
        if (o == null) return "null";
        if (o instanceof String) return o.equals("") ? "\"\"" : StringFormat.encode((String) o);
        if (o instanceof Character) {
            String s = StringFormat.encode(o.toString());
            return "'" + s.substring(1, s.length() - 1) + "'";
        }
        if (o instanceof Long) return o + "L";
        if (o instanceof Float) return o + "F";
        if (o instanceof Double) return o + "D";
        if (o instanceof Time) return "T[" + DateFormat.getTimeInstance(DateFormat.MEDIUM).format((Date) o) + "]";
        if (o instanceof Date) return "D[" + DateFormat.getDateInstance(DateFormat.LONG).format((Date) o) + "]";
        if (o instanceof Locale) return "L[" + o + "]";
        return o.toString();
    }
}
