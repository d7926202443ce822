package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;

/**
 * A literal whose value is known once the formula is parsed: a boolean, a character, a locale or
 * the null literal, whose type is null so that it compares with any type.
 */
public class Constant extends ASTNode {

    static final long serialVersionUID = 3016447305166328845L;

    Object value;
    private String valueType;

    public Constant(Object value, String valueType) {
	// value and valueType are not checked against each other, and typeCheck reports valueType
	// whatever value holds.
	this.value = value;
	this.valueType = valueType;
    }

    public String typeCheck(WFContextDefinition context) {
	type = valueType;
	return type;
    }

    /**
     * A literal has no children, so there is nothing to prepare.
     */
    public void preprocess(WFContextDefinition context) {
    }

    public Object evaluate(WFContext context) {
	return value;
    }
}
