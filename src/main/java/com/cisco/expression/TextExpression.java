package com.cisco.expression;

import java.io.Serializable;
import java.util.Vector;

/**
 * A formula as typed, and once parsed against a context and a validator, its parsed form. Only
 * the text (and the vetoers) are saved; a loaded one is parsed again before use, or when first
 * evaluated.
 */
public class TextExpression implements Serializable {

    static final long serialVersionUID = 5209870245127404436L;

    private final String text;
    private Vector vetoers;
    /**
     * These fields are rebuilt only by parse. A loaded instance has result null, so evaluate
     * parses it again.
     */
    private transient Expression result;
    private transient Class resultType;
    private transient ExpressionValidator validator;
    private transient boolean constant;
    private transient Object value;

    /**
     * @param text the formula; an object other than a String stands for the formula of its
     * value, null for the empty one
     */
    public TextExpression(Object text) {
        // The text is never null, so isEmpty and getDisplayableText need no null test.
        this.text = text == null ? "" : text instanceof String ? (String) text : Expression.stringOf(text);
    }

    public String getText() {
        return text;
    }

    /** @return the text on one line */
    public String getDisplayableText() {
        return text.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').trim();
    }

    public String toString() {
        return getDisplayableText();
    }

    public boolean isEmpty() {
        return text.trim().length() == 0;
    }

    public synchronized boolean isParsed() {
        return result != null;
    }

    public synchronized void addVetoer(ExpressionVetoer vetoer) {
        if (vetoers == null) {
            vetoers = new Vector();
        }
        // A vetoer already held (by equals) is not added again, so it runs once.
        if (!vetoers.contains(vetoer)) {
            vetoers.addElement(vetoer);
        }
    }

    public synchronized void removeAllVetoers() {
        vetoers = null;
    }

    /**
     * Parses and type-checks the text; a constant is evaluated now and shown to the vetoers.
     * @return the parsed formula
     */
    public synchronized Object parse(ExpressionContext context, ExpressionValidator validator) throws ExpressionException {
        // The result is cleared first, so a failed parse leaves this unparsed rather than holding
        // the previous formula.
        result = null;
        Expression e = validator.parse(text);
        Class t = validator.validate(e, context);
        // A constant is evaluated once here and converted to the validated type. A non-constant
        // gives null, and that null is what the vetoers get below.
        Object v = e.isConstant() ? validator.convert(e.evaluate(context), t) : null;
        veto(e, v);
        // State is stored only after validation and the vetoes have passed.
        this.validator = validator;
        resultType = t;
        constant = e.isConstant();
        value = v;
        result = e;
        return e;
    }

    public Object parse(ExpressionContext context, Class[] types, boolean coerce, boolean supportsNull)
            throws ExpressionException {
        return parse(context, new ExpressionValidator(types, coerce, supportsNull));
    }

    /**
     * Parses, and makes ready for evaluations in contexts with the variables of this one.
     * @return the value of a constant, else the parsed formula
     */
    public synchronized Object preprocess(ExpressionContext context, ExpressionValidator validator)
            throws ExpressionException {
        parse(context, validator);
        if (constant) {
            return value;
        }
        // Only a non-constant needs preprocessing; a constant already holds its value.
        result.preprocess(context);
        return result;
    }

    public Object preprocess(ExpressionContext context, Class[] types, boolean coerce, boolean supportsNull)
            throws ExpressionException {
        return preprocess(context, new ExpressionValidator(types, coerce, supportsNull));
    }

    /** @return the value in the context, as the type the validator gave; parses first if needed */
    public Object evaluate(ExpressionContext context) throws ExpressionException {
        Expression e;
        Class t;
        ExpressionValidator v;
        // The lock covers only reading a consistent snapshot. Evaluation and vetoes run outside
        // it, so other threads are not held up.
        synchronized (this) {
            if (result == null) {
                // The last validator is reused. A loaded instance has none, since the field is
                // transient, so a default one is used.
                parse(context, validator != null ? validator : new ExpressionValidator());
            }
            if (constant) {
                return value;
            }
            e = result;
            t = resultType;
            v = validator;
        }
        // Every value, not just a constant, is converted to the validated type and shown to the
        // vetoers.
        Object o = v.convert(e.evaluate(context), t);
        veto(e, o);
        return o;
    }

    private void veto(Expression e, Object v) throws ExpressionVetoException {
        for (int i = 0; vetoers != null && i < vetoers.size(); i++) {
            ((ExpressionVetoer) vetoers.elementAt(i)).veto(e, v);
        }
    }

    /** @return the value of a constant (e.g. a connection name), else the parsed formula, e.g. an Identifier */
    public synchronized Object getResult() {
        // Throws IllegalStateException when not parsed.
        getFormula();
        return constant ? value : result;
    }

    /** @return the parsed formula */
    synchronized Expression getFormula() {
        if (result == null) {
            throw new IllegalStateException("not parsed: " + getDisplayableText());
        }
        return result;
    }

    /** @return the class of the values, as the validator gave it */
    public synchronized Class getResultType() {
        getFormula();
        return resultType;
    }

    /** @return a new expression of the text, with this one's vetoers */
    TextExpression withText(String text) {
        TextExpression e = new TextExpression(text);
        // The list is cloned so that vetoers added to either instance stay apart; the vetoers
        // themselves are shared.
        e.vetoers = vetoers == null ? null : (Vector) vetoers.clone();
        return e;
    }

    /** @return the value when parsed as a constant, else null */
    synchronized Object getConstant() {
        // Null both for a non-constant and for a constant whose value is null.
        return constant ? value : null;
    }

    public synchronized boolean isInstanceOf(Class type) {
        // False while not parsed.
        return result != null && resultType != null && type.isAssignableFrom(resultType);
    }
}
