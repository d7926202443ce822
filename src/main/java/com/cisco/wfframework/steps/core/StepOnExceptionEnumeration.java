package com.cisco.wfframework.steps.core;

import java.util.Enumeration;

/**
 * What the exception dialog picks from and reports back to: the exception classes and labels
 * of a step, and the row chosen.
 */
public interface StepOnExceptionEnumeration {
	public Enumeration enumerateExceptions();

	public String[] enumerateLabels();

	/**
	 * The row says which entry gets the chosen exception and label.
	 */
	public void setExceptionNameAndLabelName(String exception, String label, int row);
}
