package com.cisco.wf.steps.eMail;

/**
 * Constants of the e-mail steps: the data types an attachment variable may have.
 */
public interface Constants
{
    /** The variable holds the name of the file to attach. */
    String ATTACH_TYPE_STRING = "String";
    /** The variable holds the document to attach. */
    String ATTACH_TYPE_DOCUMENT = "Document";
}
