/*
 * Holds a Float workflow variable. Text entered by a user is parsed with Float.valueOf and stored
 * through the superclass, and a parse failure is rethrown as a plain Exception with a readable
 * message. newInstance yields a fresh variable starting at 0.0f.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class FloatVariable extends WFVariable
{
    private String name = "";
    private String typeName = "java.lang.Float";
    private String friendlyTypeName = "Float";
    private Object value = new Float(0);

    public FloatVariable()
    {
	super("", "java.lang.Float", 0.0f);
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTypeName()
    {
	return typeName;
    }

    public String getFriendlyTypeName()
    {
	return friendlyTypeName;
    }

    public Object getValue()
    {
	return super.getValue();
    }

    public void setValue(String val) throws Exception
    {
	try {
	    // Float.valueOf also accepts forms such as "1e3", "NaN" or "2.5f"; text like "abc" raises
	    // NumberFormatException.
	    super.setValue(Float.valueOf(val));
	} catch(java.lang.NumberFormatException e) {

	    StringBuffer buf = new StringBuffer("The entered value ");
	    buf.append(val);
	    buf.append(" is not a valid float");
	    throw new Exception(new String(buf));
	}
    }

    public WFVariable newInstance()
    {
        return new FloatVariable();
    }

} /*CLASS*/
