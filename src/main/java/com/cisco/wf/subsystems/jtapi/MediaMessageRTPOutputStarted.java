package com.cisco.wf.subsystems.jtapi;

/**
 * Message of type 17 (MSG_MEDIA_RTP_OUTPUT_STARTED).
 */
public class MediaMessageRTPOutputStarted extends WFMessage {
  /**
   * Carries no call; the type number alone identifies the event.
   */
  public MediaMessageRTPOutputStarted() {
    super(17);
  }

  public String getDescription() {
    return "RTP output started";
  }
}
