package com.cisco.expression;

/**
 * Accepts only a constant of the type, one that names no variable.
 */
public class ConstantExpressionValidator extends ExpressionValidator {

    public ConstantExpressionValidator(Class type) {
        super(type, false, false);
    }

    public Class validate(Expression expression, ExpressionContext context) throws ExpressionException {
        // The type is checked first, so a type error is reported before a non-constant one.
        Class type = super.validate(expression, context);
        if (!expression.isConstant()) {
            throw new ExpressionException("A constant value is expected");
        }
        return type;
    }
}
