package com.cisco.wfapi.step;

/**
 * What the editor asks of a step customizer besides java.beans.Customizer.
 */
public interface ExtendedCustomizerUI
{
  /**
   * Stores the edited values in the step.
   *
   * @return false to keep the dialog open, the values not being valid
   */
  public boolean canClose();

  /**
   * @return the help topic of the customizer
   */
  public String getHelpTag();
}
