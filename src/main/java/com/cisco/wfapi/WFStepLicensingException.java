package com.cisco.wfapi;

/**
 * Thrown when no licence covers a step of the workflow.
 */
public class WFStepLicensingException extends WFPreprocessException
{
  /**
   * A preprocess failure, so it is caught as any WFPreprocessException.
   */
  public WFStepLicensingException(String message) { super(message); }

  public WFStepLicensingException(String message, Throwable cause) { super(message, cause); }
}
