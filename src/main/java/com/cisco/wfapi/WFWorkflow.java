package com.cisco.wfapi;

/**
 * A workflow: its steps and the definitions of its variables.
 */
public interface WFWorkflow
{
  public String getName();

  public WFContextDefinition getContextDefinition();

  public WFContextDefinition getContextDefinitionPrivate();

  /**
   * @return the container that runs or edits the workflow, or null
   */
  public WFWorkflowContainer getContainer();

  /**
   * @return the labels of the label steps
   */
  public String[] getLabels();
}
