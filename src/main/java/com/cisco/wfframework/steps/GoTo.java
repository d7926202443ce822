package com.cisco.wfframework.steps;

/**
 * Label access for steps that can be the target of a jump, or that name one.
 */
public interface GoTo
{
    /**
     * This method returns the label that is associated with the step.  Normally
     * this is used for Jump (Goto Step) also
     * @return  The label for the step
     */
    String getLabel();

    /**
     * This method sets the label for the step.  Normally
     * this is used for jump (goto) steps.
     * @param label the label for the step
     */
    void setLabel( String label );
}
