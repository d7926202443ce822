/*
 * Holds an Integer workflow variable. setValue parses text with Integer.valueOf and stores the
 * result through the superclass, turning a NumberFormatException into an Exception whose message
 * names the rejected text. newInstance returns a new variable starting at 0.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class IntegerVariable extends WFVariable
{
    private String name = "";
    private String typeName = "java.lang.Integer";
    private String friendlyTypeName = "Integer";
    private Object value = new Integer(0);

    public IntegerVariable()
    {
	super("", "java.lang.Integer", 0);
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
	    // Out-of-range text such as "2147483648", and a null argument, both raise
	    // NumberFormatException here, so both get the "not a valid integer" message.
	    super.setValue(Integer.valueOf(val));
	} catch(java.lang.NumberFormatException e) {

	    StringBuffer buf = new StringBuffer("The entered value ");
	    buf.append(val);
	    buf.append(" is not a valid integer");
	    throw new Exception(new String(buf));
	}
    }

    public WFVariable newInstance()
    {
        return new IntegerVariable();
    }

} /*CLASS*/
