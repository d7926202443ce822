package com.cisco.wf.steps.eMail;

import java.io.Serializable;

/**
 * One attachment of the Attach To eMail step: the local variable that holds it, that variable's
 * data type ("String": a file name, or "Document") and the file name the recipient sees (empty:
 * the document's own). Saved with the step; the variable's context index is set at preprocess.
 */
public class AttachmentMap implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String localVariable;
    private final String dataType;
    private final String friendlyName;
    /**
     * Transient, so a deserialized map holds 0 here, not -1, until preprocess sets the index
     * again.
     */
    private transient int localVariableIndex = -1;

    public AttachmentMap(String localVariable, String dataType, String friendlyName)
    {
        this.localVariable = localVariable;
        this.dataType = dataType;
        this.friendlyName = friendlyName;
    }

    public String getLocalVariable()
    {
        return localVariable;
    }

    public String getDataType()
    {
        return dataType;
    }

    public String getFriendlyName()
    {
        return friendlyName;
    }

    public int getLocalVariableIndex()
    {
        return localVariableIndex;
    }

    public void setLocalVariableIndex(int index)
    {
        localVariableIndex = index;
    }

    public String toString()
    {
        // This is the text of the customizer list, e.g. "doc (Document) as report.pdf". A null or
        // empty file name drops the " as" part.
        return localVariable + " (" + dataType + ")"
            + ((friendlyName == null || friendlyName.length() == 0) ? "" : " as " + friendlyName);
    }
}
