package com.cisco.wf.dialog;

import com.cisco.prompt.PromptQueue;

/**
 * Prompt queue whose error handling on prompt failures can be switched.
 */
public interface DialogPromptQueue extends PromptQueue {
	
	void setContinueOnPromptErrors(boolean cont);
}
