/*
 * Channel execution exception whose no-argument, message and message-with-cause constructors pass
 * straight to the superclass.
 */
package com.cisco.wf.dialog;

import com.cisco.channel.ChannelExecutionException;

public class InvalidAudioFormatException extends ChannelExecutionException {

	public InvalidAudioFormatException() {
		super();
	}

	public InvalidAudioFormatException(String reason) {
		super(reason);
	}

	public InvalidAudioFormatException(String reason, Throwable t) {
		super(reason, t);
	}

}
