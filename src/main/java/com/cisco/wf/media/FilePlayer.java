package com.cisco.wf.media;

import com.cisco.channel.ChannelExecutionException;
import com.cisco.wf.dialog.InvalidAudioFormatException;

/**
 * Defines services implemented by file players that play pre-recorded audio
 */
public interface FilePlayer {

  /**
   * Adds a <code>FilePlayerListener</code>.
   *
   * A <code>FilePlayerListener</code> registers interest in notification
   * of file playback events, including started, stopped, ready, and not ready.
   *
   * @param filePlayerListener The <code>FilePlayerListener</code> to add.
   */
  public void addFilePlayerListener(FilePlayerListener filePlayerListener);

  /**
   * Remove a <code>FilePlayerListener</code>.
   *
   * @param filePlayerListener The <code>FilePlayerListener</code> to remove.
   */
  public void removeFilePlayerListener(FilePlayerListener filePlayerListener);

  /**
   * Set the output format to the given audio format encoding.
   * Changing the format initializes the player to a not-ready state.
   *
   * @param formatEncoding The <code>AudioFormat</code> to use.
   */
  public void setOutputFormat(int formatEncoding);

  /**
   * Get this player's output format encoding.
   *
   * @return The current format encoding.
   */
  public int getOutputFormat();

  /**
   * Sets the gain.
   * Changing the gain while running is not allowed
   */
  public void setGain(float gain) ;

  /**
   * Gets the gain.
   * Changing the gain while running is not allowed
   */
  public float getGain() ;

  /**
   * Starts playing the current URL.
   *
   * @throws InvalidAudioFormatException The audio format of the source
   *         cannot be played.
   */
  public void play()
      throws InvalidAudioFormatException;

  /**
   * Stops playing any audio.
   *
   * @throws ChannelExecutionException The player is in an invalid state;
   *         probably thrown when the player is not ready for playing.
   */
  public void stop()
      throws ChannelExecutionException;

}
