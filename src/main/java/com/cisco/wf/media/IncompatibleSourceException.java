package com.cisco.wf.media;

/**
 * Thrown when the audio source is unsupported (cannot be played by this
 * player)
 */
public class IncompatibleSourceException extends Exception {

  /**
   * Construct an IncompatibleSourceException with an empty message.
   */
  public IncompatibleSourceException() {
    // getMessage() returns null in this case.
    super();
  }

  /**
   * Construct an IncompatibleSourceException with the given message.
   */
  public IncompatibleSourceException(String message) {
    super(message);
  }

}
