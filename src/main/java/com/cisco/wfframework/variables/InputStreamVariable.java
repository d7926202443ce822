/*
 * Describes a workflow variable whose value is an input stream object. The value can't be entered
 * as text: setValue(String) ignores its argument, canEditValue reports false, and needsType
 * reports true. getTypeName returns this class's own typeName field, which setTypeName replaces;
 * the superclass receives an empty type name.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class InputStreamVariable extends WFExtendedVariable
{
    private String name = "";
    private String typeName = "java.io.InputStream";
    private String friendlyTypeName = "InputStream";
    private Object value = null;

    public InputStreamVariable()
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
        return new InputStreamVariable();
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
