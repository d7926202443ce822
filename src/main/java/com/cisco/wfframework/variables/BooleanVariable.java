package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

/**
 * BooleanVariable provides the way to pick up "Boolean" type of data.
 *
 *
 */
public class BooleanVariable extends WFVariable {

	private String name = "";
	private String typeName = "java.lang.Boolean";
	private String friendlyTypeName = "Boolean";
	private Object value = new Boolean(true);

	/**
	 * Creates a variable with the default value true.
	 */
	public BooleanVariable() {
		// The value held by the superclass starts as true.
		super("", "java.lang.Boolean", new Boolean(true));
	}

	/**
	 * @return java.lang.String
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name java.lang.String
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return java.lang.String
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @return java.lang.String
	 */
	public String getFriendlyTypeName() {
		return friendlyTypeName;
	}

	/**
	 * @return java.lang.Object
	 */
	public Object getValue() {
		return super.getValue();
	}

	/**
	 * 
	 * @param val java.lang.String
	 * @exception java.lang.Exception If the value is not a valid boolean.
	 */
	public void setValue(String val) throws Exception {
		Boolean tbool = null;
		// Only "t", "true", "f" and "false" are accepted, ignoring case. A null val throws
		// NullPointerException before the checks.
		if (val.equalsIgnoreCase("t") || val.equalsIgnoreCase("true")) {
			tbool = new Boolean("true");
		} else if (val.equalsIgnoreCase("f") || val.equalsIgnoreCase("false")) {
			tbool = new Boolean("false");
		} else {
			throw new Exception("Invalid variable value");
		}
		// On invalid input the stored value is left unchanged, because the exception is thrown
		// before this call.
		super.setValue(tbool);
	}

	/**
	 * 
	 * @return a new BooleanVariable
	 */
	public WFVariable newInstance() {
		return new BooleanVariable();
	}
}
