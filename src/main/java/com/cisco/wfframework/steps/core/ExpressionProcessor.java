package com.cisco.wfframework.steps.core;

import java.awt.Dialog;

/**
 * Receives the expression entered in a value dialog.
 *
 * @see StepInputValueDlg
 */
public interface ExpressionProcessor {
	/**
	 * @param data tells which value the expression is for
	 */
	public void processExpression(Dialog source, Object expression, int data);
}
