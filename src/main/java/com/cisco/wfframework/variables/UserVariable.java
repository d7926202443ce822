/*
 * Describes a workflow variable holding a user object. It is created with a null value and an
 * empty superclass type name, while getTypeName reports this class's own typeName field. needsType
 * returns true and setTypeName replaces that field; setValue(String) ignores the text passed to
 * it, and canEditValue returns false.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class UserVariable extends WFExtendedVariable
{
    private String name = "";
    private String typeName = "com.cisco.user.User";
    private String friendlyTypeName = "User";
    private Object value = null;

    public UserVariable()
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
        return new UserVariable();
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
