package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

/**
 * DoubleVariable provides the way to pick up "Double" type of data.
 *
 *
 */
public class DoubleVariable extends WFVariable {

	private String name = "";
	private String typeName = "java.lang.Double";
	private String friendlyTypeName = "Double";
	private Object value = new Double(0);

	/**
	 * Creates a variable with the default value 0.
	 */
	public DoubleVariable() {
		// The superclass holds the actual value, starting at 0.0.
		super("", "java.lang.Double", new Double(0));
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
	 * @exception java.lang.Exception If the value is not a valid double.
	 */
	public void setValue(String val) throws Exception {
		try {
			// Accepts forms such as "1e3", "NaN" and surrounding whitespace. Only
			// NumberFormatException is rewrapped, so a null val escapes as NullPointerException.
			super.setValue(new Double(val));
		} catch (NumberFormatException e) {
			StringBuffer buf = new StringBuffer("The entered value ");
			buf.append(val);
			buf.append(" is not a valid double");
			// On failure the previous value is kept and the message quotes the rejected text.
			throw new Exception(new String(buf));
		}
	}

	/**
	 * 
	 * @return a new DoubleVariable
	 */
	public WFVariable newInstance() {
		return new DoubleVariable();
	}

}
