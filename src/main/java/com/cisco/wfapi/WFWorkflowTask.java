package com.cisco.wfapi;

/**
 * A task that runs a workflow.
 */
public interface WFWorkflowTask extends WFTask
{
  /**
   * @return the name of the workflow the task started with
   */
  public String getWorkflowName();

  public int getNumExecutedSteps();

  /**
   * @return the context of the workflow now running
   */
  public WFContext getContext();

  public WFContext getContextPrivate();

  /**
   * Makes the workflow continue at the labelled step when an exception of the class is raised;
   * the exception is stored in the holder variable when one is named.
   */
  public void setExceptionHandler(String exceptionClass, String label, String holder)
    throws WFRuntimeException;

  public void clearExceptionHandler(String exceptionClass) throws WFRuntimeException;
}
