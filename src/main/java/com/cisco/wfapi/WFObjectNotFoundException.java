package com.cisco.wfapi;

/**
 * Thrown when a step names a variable that the workflow context does not hold.
 */
public class WFObjectNotFoundException extends WFPreprocessException
{
  public WFObjectNotFoundException() { super("object not found"); }

  /**
   * The message ends with the name, e.g. "object not found: x".
   */
  public WFObjectNotFoundException(String name) { super("object not found: " + name); }
}
