/*
 * Describes a workflow variable holding a session object, starting with a null value and with the
 * session type name on both this class and its superclass. needsType reports false, so no type has
 * to be chosen, yet setTypeName still replaces the name that getTypeName returns. setValue(String)
 * ignores its text and canEditValue returns false.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class SessionVariable extends WFExtendedVariable
{
    private String name = "";
    private String typeName = "com.cisco.session.Session";
    private String friendlyTypeName = "Session";
    private Object value = null;

    public SessionVariable()
    {
	super("", "com.cisco.session.Session", null);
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
        return new SessionVariable();
    }

    public boolean needsType()
    {
        return false;
    }

    public void setTypeName(String tn) throws Exception
    {
        this.typeName = tn;
    }

    public boolean canEditValue() { return false; }

} /*CLASS*/
