/*
 * Describes a workflow variable holding a DOM Document. Its value can't be typed in, because
 * setValue(String) discards the text and canEditValue returns false. needsType reports true, and
 * getTypeName returns the local field that setTypeName overwrites, not the empty name handed to
 * the superclass constructor.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class XMLDocumentVariable extends WFExtendedVariable
{
    private String name = "";
    private String typeName = "org.w3c.dom.Document";
    private String friendlyTypeName = "XML Document";
    private Object value = null;

    public XMLDocumentVariable()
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
        return new XMLDocumentVariable();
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
