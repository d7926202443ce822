package com.cisco.expression;

import java.io.Serializable;

/**
 * What a place accepts from a formula: the types of its value, whether a number of another class
 * is accepted and converted (coerced) to a number type, and whether null is accepted.
 */
public class ExpressionValidator implements Serializable {

    private Class[] types;
    private final boolean coerce;
    private final boolean supportsNull;
    private ExpressionEncoder encoder;

    /** Accepts any value. */
    public ExpressionValidator() {
        // Object with null allowed accepts every value, so coercion is not needed.
        this(Object.class, false, true);
    }

    public ExpressionValidator(Class type, boolean coerce, boolean supportsNull) {
        this(new Class[] { type }, coerce, supportsNull);
    }

    public ExpressionValidator(Class[] types, boolean coerce, boolean supportsNull) {
        this.types = types;
        this.coerce = coerce;
        this.supportsNull = supportsNull;
    }

    public ExpressionValidator(ExpressionEncoder encoder) {
        this(encoder, true);
    }

    /** Accepts the values the encoder's type can hold, numbers converted. */
    public ExpressionValidator(ExpressionEncoder encoder, boolean supportsNull) {
        // Coercion is on, so numbers of other classes are accepted and converted. setEncoder then
        // sets the type.
        this(Object.class, true, supportsNull);
        setEncoder(encoder);
    }

    public ExpressionEncoder getEncoder() {
        return encoder;
    }

    public void setEncoder(ExpressionEncoder encoder) {
        this.encoder = encoder;
        // A null encoder, or one with no type, accepts any value. types always has exactly one
        // entry afterwards.
        types = new Class[] { encoder != null && encoder.getType() != null ? encoder.getType() : Object.class };
    }

    /** @return the formula the text stands for */
    public Expression parse(String text) throws ExpressionException {
        return Expression.parse(text);
    }

    /**
     * Checks the formula against the context.
     * @return the class of the values it gives here: its own, or the number class it is converted to
     */
    public Class validate(Expression expression, ExpressionContext context) throws ExpressionException {
        Class type = expression.check(context);
        if (type == null) {
            if (!supportsNull) {
                throw new ExpressionException("null is not allowed here");
            }
            // null fits any type, so the first accepted type is reported.
            return types[0];
        }
        for (int i = 0; i < types.length; i++) {
            // An accepted or wider type wins before coercion, so an Integer checked against Number
            // stays Integer.
            if (types[i].isAssignableFrom(type)) {
                return type;
            }
        }
        // Coerced to the first number type listed: a Double checked against {Integer, Long}
        // becomes Integer.
        for (int i = 0; coerce && i < types.length; i++) {
            if (Number.class.isAssignableFrom(type) && Number.class.isAssignableFrom(types[i])) {
                return types[i];
            }
        }
        StringBuffer b = new StringBuffer("Expected ");
        for (int i = 0; i < types.length; i++) {
            // Gives, for two types, "Expected A or B while actual type is: C".
            b.append(i == 0 ? "" : " or ").append(context.compressType(types[i]));
        }
        throw new ExpressionException(b.append(" while actual type is: ").append(context.compressType(type)).toString());
    }

    /** @return the value as the class validate gave */
    public Object convert(Object value, Class type) {
        return ExpressionEncoder.convert(value, type);
    }
}
