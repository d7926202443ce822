package com.cisco.expression;

/**
 * Accepts only a lone variable. Its type can be bound to a class: direction 1 for a variable
 * whose values the class holds, -1 for a variable that holds the class's values. Options let a
 * variable the context lacks pass (it is defined elsewhere), and a final one.
 */
public class IdentifierExpressionValidator extends ExpressionValidator {

    private final Class type;
    private final int direction;
    private final boolean undefined;
    private final boolean readOnly;

    /** Any variable of the context that can be assigned. */
    public IdentifierExpressionValidator() {
        this(null, -1, false, false);
    }

    /**
     * @param undefined true to accept a variable the context lacks
     * @param readOnly true to accept a final variable
     */
    public IdentifierExpressionValidator(boolean undefined, boolean readOnly) {
        this(null, -1, undefined, readOnly);
    }

    /** A variable that can be assigned values of the class. */
    public IdentifierExpressionValidator(Class type) {
        this(type, -1, false, false);
    }

    public IdentifierExpressionValidator(Class type, int direction, boolean readOnly) {
        this(type, direction, false, readOnly);
    }

    /**
     * A positive direction requires the class to accept the variable's type, a negative one the
     * reverse, and 0 an exact match. The shorter constructors use -1.
     */
    IdentifierExpressionValidator(Class type, int direction, boolean undefined, boolean readOnly) {
        super(Object.class, false, false);
        this.type = type;
        this.direction = direction;
        this.undefined = undefined;
        this.readOnly = readOnly;
    }

    public Class validate(Expression expression, ExpressionContext context) throws ExpressionException {
        if (!(expression instanceof Identifier)) {
            throw new ExpressionException("A variable is expected");
        }
        String key = ((Identifier) expression).getKey();
        // A missing variable passes only with the undefined option. It is then typed by the bound
        // class, or Object, and the final test is skipped.
        if (undefined && !context.containsKey(key)) {
            return type != null ? type : Object.class;
        }
        // check also caches the position and finality on the Identifier.
        Class t = expression.check(context);
        if (!readOnly && context.isFinal(key)) {
            throw new ExpressionException("Variable " + key + " is final");
        }
        // A variable of unknown (null) type always passes. For example, with Integer and -1, a
        // Number variable passes and a String one fails.
        if (type != null && t != null && !(direction > 0 ? type.isAssignableFrom(t) : direction < 0 ? t.isAssignableFrom(type) : t == type)) {
            throw new ExpressionException("Variable " + key + " of type " + context.compressType(t)
                    + " does not match type " + context.compressType(type));
        }
        return t;
    }
}
