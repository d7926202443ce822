package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;

/**
 * A prompt or grammar literal: P[name], SP[name], G[name], SG[name] give the object made from the
 * name, P[] and G[] the empty one, and N[expr], #[expr], $[expr], S[expr], DP[expr] the generated
 * prompt made from the value of expr. As in Add, the class is loaded by reflection, so the media
 * classes may be absent. The object comes from the class's public one-argument constructor that
 * takes the value (a long one takes any number); with no argument, from its static field
 * "prompt" or its no-argument constructor. Literal arguments build the object once, in
 * preprocess.
 */
public class NewObject extends ASTNode {

    static final long serialVersionUID = -7031845577239930154L;

    private String objectType;
    private String className;
    private ASTNode arg;

    private transient boolean bPrecomputed = false;
    private transient Object objPrecomputed = null;

    /**
     * @param objectType the type of this node, such as com.cisco.prompt.Playable
     * @param className the class of the object made
     * @param arg the argument of the constructor, or null
     */
    public NewObject(String objectType, String className, ASTNode arg) {
	this.objectType = objectType;
	this.className = className;
	this.arg = arg;
    }

    static Constructor constructor(Class c, Class argClass) {
	Constructor[] all = c.getConstructors();
	// The first pass accepts only a parameter the value's class can be assigned to. The second
	// accepts a long parameter for any Number. So an exact or wider match wins over numeric
	// narrowing, and within a pass the first match in getConstructors order is taken.
	for (int pass = 0; pass < 2; pass++) {
	    for (int i = 0; i < all.length; i++) {
		Class[] p = all[i].getParameterTypes();
		if (p.length == 1 && (pass == 0 ? p[0].isAssignableFrom(argClass)
		    : p[0] == long.class && Number.class.isAssignableFrom(argClass))) {
		    return all[i];
		}
	    }
	}
	return null;
    }

    private Object newObject(Object value) throws Exception {
	Class c = Class.forName(className);
	if (arg == null) {
	    try {
		// The field must be static because it is read with a null receiver.
		return c.getField("prompt").get(null);
	    } catch (NoSuchFieldException e) {
		// Without a "prompt" field, the class needs an accessible no-argument constructor.
		return c.newInstance();
	    }
	}
	// A null value finds no constructor and ends in the IllegalArgumentException below.
	Constructor k = (value == null) ? null : constructor(c, value.getClass());
	if (k == null) {
	    throw new IllegalArgumentException("invalid argument: " + value);
	}
	if (k.getParameterTypes()[0] == long.class) {
	    // Reflection does not narrow a BigInteger or Double to long, so every Number is converted
	    // first. For example, Double 2.9 becomes 2.
	    value = new Long(((Number) value).longValue());
	}
	return k.newInstance(new Object[] { value });
    }

    public String typeCheck(WFContextDefinition context) throws WFSemanticException {
	String argType = (arg == null) ? null : arg.typeCheck(context);
	Class c;
	try {
	    c = Class.forName(className);
	} catch (ClassNotFoundException | LinkageError e) {
	    throw new WFSemanticException(className + " is unavailable", e);
	}
	try {
	    // A null-typed argument, such as a null literal, is rejected because no constructor can be
	    // matched for it.
	    if (arg != null && (argType == null || constructor(c, Class.forName(argType)) == null)) {
		throw new WFSemanticException("Type Mismatch");
	    }
	} catch (ClassNotFoundException e) {
	    throw new WFSemanticException("unable to determine type", e);
	}
	type = objectType;
	return type;
    }

    public void preprocess(WFContextDefinition context) throws WFPreprocessException {
	if (arg != null) {
	    arg.preprocess(context);
	}
	// With no argument or a literal one, the object does not depend on the context, so it is built
	// once here and shared by every evaluate.
	if (arg == null || arg instanceof Constant) {
	    try {
		objPrecomputed = newObject(arg == null ? null : ((Constant) arg).value);
		bPrecomputed = true;
	    } catch (Exception e) {
		throw new WFPreprocessException("unable to create " + className, e);
	    }
	}
    }

    public Object evaluate(WFContext context) throws WFEvaluationException {
	// bPrecomputed is transient, so after deserialization the object is rebuilt on each call until
	// preprocess runs again.
	if (bPrecomputed) {
	    return objPrecomputed;
	}
	Object value = (arg == null) ? null : arg.evaluate(context);
	try {
	    return newObject(value);
	} catch (Exception e) {
	    throw new WFEvaluationException("unable to create " + className, e);
	}
    }
}
