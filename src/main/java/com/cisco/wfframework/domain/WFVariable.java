package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFNameValuePair;

/**
 * This class represents a variable as a NameValuePair
 * as it will be perceived by a Domain during the Scripts
 * execution.
 */
public abstract class WFVariable extends WFNameValuePair {

	static final long serialVersionUID = -2383745449732601028L;

	/**
     * Simply call constructor of WFNameValuePair()
     * 
     * @param  strName The WFNameValuePair name.
     * @param  typeName The WFNameValuePair type name.
     * @param  objValue value of this NameValuePair
     */
    public WFVariable(String strName, String typeName, Object objValue) {
        super(strName, typeName, objValue);
    }

    /**
     * Sets the variable name
     * 
     * @param  name The name.
     */
    public abstract void setName(String name);

    /**
     * Returns the variable value as String, it's display representation
     * 
     * @return String Represented as string value of this variable.
     */
    public String getDisplayString() {
        // Null values give a null display string instead of the text "null".
        Object value=getValue();
        return value==null? null : value.toString();
    }

    /**
     * Returns the variable value as String, it's representation specific for
     * editor
     * 
     * @return String Represented as string value of this variable.
     */
    public String getEditString() {
        // Subclasses that override getDisplayString change this too unless they override it as
        // well.
        return getDisplayString();
    }

    /**
     * Returns the variable friendly type name
     * 
     * @return String Represented as friendly type name of this variable.
     */
    public abstract String getFriendlyTypeName();

    /**
     * Sets the new value for the variable
     * 
     * @param  value a string representing the new value.
     */
    public abstract void setValue(String value) throws Exception;

    /**
     * Creates a copy of this WFVariable - variable with the same type and 
     * initial value.
     * 
     * @return the new instance of this variable.
     */
    public abstract WFVariable newInstance();
}
