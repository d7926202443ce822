package com.cisco.wf.media;

/**
 * The <code>FilePlayerListener</code>
 * is notified of status changes in a <code>FilePlayer</code>
 */
public interface FilePlayerListener{

  /**
   * The <code>NotReadyEvent</code> is delivered when the player
   * enters a state from which it cannot play data.
   * This should be almost immediately after the player is started, and
   * will occur once each time the player is played.
   * Though delivery of all events is not guaranteed, this event is explicitly
   * an exception to this rule and will definitely be delivered to any objects
   * listening for it on this controller.  It is possible that another event
   * will be delivered before this one due to the lack of guaranteed ordering,
   * but if so, that event will be delivered very quickly.
   * <p>
   * Note: this event is not necessarily surrounded by other FilePlayerEvents;
   * it may be delivered at any time while in queue and it may be up to a minute
   * after the play request was made before it is actually delivered.
   *
   * @param filePlayerEvent The <code>FilePlayerEvent</code> indicating that the
   *        player received an <code>EndOfMediaEvent</code>
   */
  public void notReady(FilePlayerEvent filePlayerEvent);

  /**
   * The <code>ReadyEvent</code> is delivered when the player
   * enters a state from which it can play data.
   * <p>
   * Note: this event is not necessarily near other FilePlayerEvents;
   * it may be delivered at any time while in queue and it may be up to a minute
   * after the play request was made before it is actually delivered.
   *
   * @param filePlayerEvent The <code>FilePlayerEvent</code> indicating that the
   *        player received the <code>ReadyEvent</code>
   */
  public void ready(FilePlayerEvent filePlayerEvent);

  /**
   * The <code>StartedEvent</code> is delivered when the player sends
   * the first media packet of a stream.  It will occur once each time
   * the player is played, and is guaranteed to be delivered if the player
   * can play any data at all.
   * <p>
   * Note: this event is not necessarily surrounded by other FilePlayerEvents;
   * it may be delivered at any time while in queue and it may be up to a minute
   * after the play request was made before it is actually delivered.
   *
   * @param filePlayerEvent The <code>FilePlayerEvent</code> indicating that the
   *        player received a <code>StartedEvent</code>
   */
  public void started(FilePlayerEvent filePlayerEvent);

  /**
   * The <code>StoppedEvent</code> is delivered when the player
   * sends the entire stream, either because it played the entire stream,
   * or because stop() was called.
   * It will occur once each time the player is played.
   * This is not the same as the <code>EndOfMediaEvent</code> which occurs
   * when all the data in the stream enters the device;
   * in general, this will occur after that event.
   * <p>
   * Implementors of this interface should ensure that <code>stopped()</code>
   * and <code>started()</code> events are delivered in pairs, even if stop()
   * is given before the stream starts playing or is not playing at all.
   * <p>
   * Note: this event is not necessarily surrounded by other FilePlayerEvents;
   * it may be delivered at any time while in queue and it may be up to a minute
   * after the play request was made before it is actually delivered.
   *
   * @param filePlayerEvent The <code>FilePlayerEvent</code> indicating that the
   *        player received a <code>StoppedEvent</code>
   */
  public void stopped(FilePlayerEvent filePlayerEvent);

}
