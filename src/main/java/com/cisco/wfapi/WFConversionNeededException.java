package com.cisco.wfapi;

import java.io.IOException;

/**
 * Thrown while reading a script saved in an older form that only the editor can convert. Once
 * the file is known its name ends the message.
 */
public class WFConversionNeededException extends IOException
{
  /**
   * Null until setFileName is called; after it the message becomes, e.g., "old form: x".
   */
  private String fileName;

  public WFConversionNeededException(String message) { super(message); }

  public void setFileName(String fileName) { this.fileName = fileName; }

  public String getMessage()
  {
    return fileName == null ? super.getMessage() : super.getMessage() + ": " + fileName;
  }
}
