package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

/**
 * Contact variable (a call, e-mail or HTTP contact) with a fixed type. needsType is false and
 * setValue ignores text, so the value can only be assigned as an object.
 */
public class ContactVariable extends WFExtendedVariable
{
    private String name = "";
    private String typeName = "com.cisco.contact.Contact";
    private String friendlyTypeName = "Contact";
    private Object value = null;

    public ContactVariable()
    {
	// Starts with an empty name and a null value; the type passed matches the initial typeName
	// field.
	super("", "com.cisco.contact.Contact", null);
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
	// Reads the value held by the superclass.
	return super.getValue();
    }

    /**
     * Does nothing, so text can never replace the contact.
     */
    public void setValue(String val) throws Exception
    {
    }

    public WFVariable newInstance()
    {
        return new ContactVariable();
    }

    public boolean needsType()
    {
        return false;
    }

    public void setTypeName(String tn) throws Exception
    {
        // Only this class's typeName changes; no superclass setter is called, so the type given to
        // the superclass constructor is left as it was.
        this.typeName = tn;
    }

    /**
     * False, matching setValue, which ignores text input.
     */
    public boolean canEditValue() { return false; }

} /*CLASS*/
