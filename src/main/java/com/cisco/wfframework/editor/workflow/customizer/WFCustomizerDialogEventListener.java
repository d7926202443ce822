package com.cisco.wfframework.editor.workflow.customizer;

import com.cisco.wfframework.obj.WFStep;

/**
 * The listener interface for receiving events from the WFCustomizerDialog
 *
 *
 */

public interface WFCustomizerDialogEventListener {

	/**
	 * Receives the step carrying the changes to apply.
	 */
	public void applyChanges(WFStep oStep);
	
}
