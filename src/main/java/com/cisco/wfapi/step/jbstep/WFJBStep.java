package com.cisco.wfapi.step.jbstep;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFTextValueChangedEvent;

import java.util.Vector;

/**
 * Base of the step beans: keeps the workflow, the outputs and their labels, and the description
 * listeners, which are not saved with the step.
 */
public abstract class WFJBStep implements WFStep
{
  /**
   * Keep fixed so the fields here still deserialize from saved workflows.
   */
  private static final long serialVersionUID = 1L;

  protected WFWorkflow container = null;
  private String[] outputLabels = new String[0];
  /**
   * Transient, so null after deserialization; the add method creates it on demand.
   */
  private transient Vector descriptionListeners = null;

  public WFWorkflow getContainer()
  {
    return container;
  }

  public void setContainer(WFWorkflow container)
  {
    this.container = container;
  }

  public int getNumberOfOutputPoints()
  {
    return outputLabels.length;
  }

  /**
   * Labels of the outputs kept are kept; new outputs have an empty label.
   */
  protected void setNumberOfOutputPoints(int outputs)
  {
    // Labels {"a", "b"} resized to 3 give {"a", "b", ""}, and resized to 1 give {"a"}. A negative
    // count throws.
    String[] labels = new String[outputs];
    for (int i = 0; i < outputs; i++)
      labels[i] = i < outputLabels.length ? outputLabels[i] : "";
    outputLabels = labels;
  }

  public String getOutputLabelAt(int index)
  {
    // index must be from 0 to getNumberOfOutputPoints() - 1, else the array access throws.
    return outputLabels[index];
  }

  public void setOutputLabelAt(int index, String label)
  {
    outputLabels[index] = label;
  }

  public WFContextDefinition getContextDefinitionPrivate()
  {
    return null;
  }

  public void preprocess() throws WFPreprocessException
  {
  }

  public void compile(CompilationReport report)
  {
  }

  public String[] getResourceDescriptions()
  {
    return null;
  }

  public synchronized void addDescriptionListener(WFTextListener l)
  {
    if (descriptionListeners == null)
      descriptionListeners = new Vector();
    if (!descriptionListeners.contains(l))
      descriptionListeners.addElement(l);
  }

  public synchronized void removeDescriptionListener(WFTextListener l)
  {
    if (descriptionListeners != null)
      descriptionListeners.removeElement(l);
  }

  /**
   * Tells the description listeners that getDescription() changed.
   */
  protected void informDescriptionListeners()
  {
    Object[] ls;
    synchronized (this) {
      if (descriptionListeners == null)
        return;
      // Copied under the lock and called outside it, so listeners may add or remove listeners, and
      // no lock is held while they run.
      ls = descriptionListeners.toArray();
    }
    WFTextValueChangedEvent e = new WFTextValueChangedEvent(this);
    for (int i = 0; i < ls.length; i++)
      ((WFTextListener) ls[i]).valueChanged(e);
  }
}
