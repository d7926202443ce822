package com.cisco.wfframework.editor.workflow;

/**
 * Indicates that the implementing class supports
 * cut, copy and paste.
 */

public interface ClipboardSupport {

	public boolean canCut();
	public boolean canCopy();
	public boolean canPaste();

	public void cut();
	public void copy();
	public void paste();
}
