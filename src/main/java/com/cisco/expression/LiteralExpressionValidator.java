package com.cisco.expression;

import com.cisco.wfapi.expression.StringConstant;

/**
 * Takes the text itself as the value, a string, without parsing it (a connection's name).
 */
public class LiteralExpressionValidator extends ExpressionValidator {

    public LiteralExpressionValidator(Class type) {
        super(type, false, false);
    }

    public Expression parse(String text) {
        // The text is used as it stands, with no quoting or escapes.
        Expression e = new Formula(new StringConstant(text, true));
        // The formula keeps the typed text.
        e.text = text;
        return e;
    }
}
