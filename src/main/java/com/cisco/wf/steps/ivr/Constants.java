package com.cisco.wf.steps.ivr;

/**
 * Constants shared by the IVR steps and their log catalogs, which implement this interface
 * beside Mnemonics. No constant is used by them yet.
 */
public interface Constants
{
}
