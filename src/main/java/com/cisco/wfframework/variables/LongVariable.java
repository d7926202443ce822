/*
 * Holds a Long workflow variable. setValue parses text with Long.valueOf and stores it through the
 * superclass, converting a NumberFormatException into an Exception naming the rejected text.
 * newInstance returns a new variable starting at 0L.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class LongVariable extends WFVariable
{
    private String name = "";
    private String typeName = "java.lang.Long";
    private String friendlyTypeName = "Long";
    private Object value = new Long(0);

    public LongVariable()
    {
	super("", "java.lang.Long", 0L);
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
	    // Text beyond the long range, such as "9223372036854775808", or a decimal like "1.5",
	    // raises NumberFormatException and is reported as not a valid long.
	    super.setValue(Long.valueOf(val));
	} catch(java.lang.NumberFormatException e) {

	    StringBuffer buf = new StringBuffer("The entered value ");
	    buf.append(val);
	    buf.append(" is not a valid long");
	    throw new Exception(new String(buf));
	}
    }

    public WFVariable newInstance()
    {
        return new LongVariable();
    }

} /*CLASS*/
