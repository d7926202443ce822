package com.cisco.wf.subsystems.jtapi;

/**
 * Message of type 18 (MSG_MEDIA_RTP_INPUT_STARTED).
 */
public class MediaMessageRTPInputStarted extends WFMessage {
  /**
   * Carries no call; the type number alone identifies the event.
   */
  public MediaMessageRTPInputStarted() {
    super(18);
  }

  public String getDescription() {
    return "RTP input started";
  }
}
