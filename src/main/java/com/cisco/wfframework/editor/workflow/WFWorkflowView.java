package com.cisco.wfframework.editor.workflow;

import com.cisco.wfframework.obj.WFWorkflow;

/**
 * A view that shows one workflow and lets callers set or read its selection.
 */
public interface WFWorkflowView
{
	public WFWorkflow getWorkflow();

	/** select obj in tree view */
	public void selectObjects(Object obj);

	/** select and show obj in tree view */
	public void selectObjectsAndScrollToVisible(Object obj);

	public Object getSelectedObjects();

}
