package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A variable of the context, named in the formula. Its type is the variable's declared type.
 */
public class Identifier extends ASTNode {

    static final long serialVersionUID = -3961233627400811376L;

    private String name;
    /**
     * The variable's index, found by preprocess; runtime contexts keep the definition's order.
     */
    private transient int index = -1;

    public Identifier(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    /**
     * Returns -1 when the name is not in the context.
     */
    public int getIdentifierIndex(WFContextDefinition context) {
	return context.indexOf(name);
    }

    public String typeCheck(WFContextDefinition context) throws WFSemanticException {
	int i = context.indexOf(name);
	if (i < 0) {
	    throw new WFSemanticException("Undefined variable: " + name);
	}
	// The node's type is the class name of the variable's declared type.
	type = context.getType(i).getName();
	return type;
    }

    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
	index = context.indexOf(name);
	if (index < 0) {
	    throw new WFPreprocessException("Undefined variable: " + name);
	}
    }

    public Object evaluate(WFContext context) throws WFEvaluationException {
	// Falls back to looking up the name when preprocess has not run on this instance.
	int i = (index >= 0) ? index : context.indexOf(name);
	if (i < 0) {
	    throw new WFEvaluationException("Undefined variable: " + name);
	}
	return context.getValue(i);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	in.defaultReadObject();
	// A transient int deserializes as 0, which would point at the first variable. -1 makes
	// evaluate look the name up again.
	index = -1;
    }
}
