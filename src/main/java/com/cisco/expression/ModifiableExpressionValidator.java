package com.cisco.expression;

/**
 * Accepts a variable that can be assigned (see IdentifierExpressionValidator for the direction).
 */
public class ModifiableExpressionValidator extends IdentifierExpressionValidator {

    public ModifiableExpressionValidator() {
        // Any assignable variable, whatever its type.
        super();
    }

    public ModifiableExpressionValidator(Class type, int direction) {
        // readOnly is false, so a final variable is refused.
        super(type, direction, false);
    }
}
