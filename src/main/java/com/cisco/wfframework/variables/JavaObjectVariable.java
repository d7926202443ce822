/*
 * Describes a workflow variable holding an arbitrary Java object. Its type name starts empty and
 * is supplied through setTypeName, and needsType reports that a type is required. setValue(String)
 * ignores text input and canEditValue returns false, so the value isn't edited as text;
 * getTypeName reads this class's own field.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class JavaObjectVariable extends WFExtendedVariable
{
    private String name = "";
    private String typeName = "";
    private String friendlyTypeName = "Java Type";
    private Object value = null;

    public JavaObjectVariable()
    {
	super("", "", null);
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
    }

    public WFVariable newInstance()
    {
        return new JavaObjectVariable();
    }

    public boolean needsType()
    {
        return true;
    }

    public void setTypeName(String tn) throws Exception
    {
        this.typeName = tn;
    }

    public boolean canEditValue() { return false; }

} /*CLASS*/
