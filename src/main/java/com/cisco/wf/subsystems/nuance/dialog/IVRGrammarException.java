/*
 * Signals a failure to build a grammar for a dialog object. The no-argument form supplies a fixed
 * default message, and the other forms pass a message and an optional cause to IVRException.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.wf.subsystems.nuance.IVRException;

public class IVRGrammarException extends IVRException {
	public IVRGrammarException() {
		super("Unable to create Grammar for this dialog object");
	}

	public IVRGrammarException(String description) {
		super(description);
	}

	public IVRGrammarException(String description, Throwable ex) {
		super(description, ex);
	}
}
