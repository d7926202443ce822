package com.cisco.wfapi.step;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.Serializable;

/**
 * A step bean of a workflow: it is saved with the workflow, edited in the editor and run by the
 * engine, which follows the output whose index execute returns.
 */
public interface WFStep extends Serializable
{
  public String getCompanyName();

  public int getMajorVersion();

  public int getMinorVersion();

  /**
   * @return the name of this kind of step
   */
  public String getTypeName();

  public String getDescription();

  public void addDescriptionListener(WFTextListener l);

  public void removeDescriptionListener(WFTextListener l);

  public int getNumberOfOutputPoints();

  public String getOutputLabelAt(int index);

  public void setOutputLabelAt(int index, String label);

  public void setContainer(WFWorkflow container);

  public WFWorkflow getContainer();

  /**
   * @return the variables the step adds to the private context of its workflow, or null
   */
  public WFContextDefinition getContextDefinitionPrivate();

  /**
   * Checks the step and prepares it to run, once per loaded workflow.
   */
  public void preprocess() throws WFPreprocessException;

  /**
   * @return the index of the output to continue with
   */
  public int execute(WFWorkflowTask task) throws WFExecutionException;

  public void compile(CompilationReport report);

  /**
   * @return the resources the step uses, to show to the user, or null
   */
  public String[] getResourceDescriptions();
}
