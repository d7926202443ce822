package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.dialog.RTPInputStream;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.AudioDocument;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.wf.media.PromptPlayer;
import com.cisco.wf.media.RTPRecorder;

import java.io.Serializable;

/**
 * Media manager for dialogs: prompt playing, recording and media streams.
 */
public interface MediaManager extends Serializable
{

     /**
      * Returns the context stack used when prompts are appended to a queue.
      */
     PromptContext getPromptContext() throws ChannelExecutionException;
    /**
     * Returns Prompt List
     * @return the prompt queue
     * @throws ChannelExecutionException
     */
     DialogPromptQueue getPromptQueue() throws ChannelExecutionException;

    /**
     * Play prompt list from Prompt List
     * @param abort Should be set to true, if former dialog
     * is terminated and we are starting a new dialog.
     * @param sync wait until play is finished
     * @throws ApplicationException
     */
    public void playPromptQueue(boolean abort, boolean sync)
        throws ApplicationException;


    /**
     * Play the actually enqueued prompts.
     */
     void play(boolean abort) throws PromptException;

    /**
     * Start play the actually enqueued prompts, but don't wait for signal END_PLAY
     */
     void startPlay(boolean abort) throws PromptException;

    /**
     * Stop immediately and reset playing. This does not affect the
     * playing queue.
     */
     void stopPlay();

     /**
      * prevents the outgoing stream from media activities
      *
      */
     void muteDestination();

     /**
      * set rtp port destination for recording
      * @param destination address and port
      */
     void setTxDestination(RTPProperties.Output destination);

     /**
      * set rtp port source for recording
      * @param source address and port
      */
     void setRxSource(RTPProperties.Input source);

     /**
      * stops media rx and tx streams
      */
     void stopSource();

     /**
      * Return the prompt player
      * @return the prompt player
      */
     PromptPlayer getPromptPlayer();

     /**
      * return the rtp recorder
      * @return the rtprecorder
      */
     RTPRecorder getRTPRecorder();

     /**
      * reset the media manager (queue, destination, ...).
      */
     void reset();

     /**
      * Initialize the voice recording.
      * @throws ApplicationException
      */
     void initRecording()
             throws ApplicationException;

     /**
      * Record from the RX Stream to a destination defined by the audio document
      */
     void record(AudioDocument doc)
             throws ChannelExecutionException;

     /**
      * Stops the transfering of media stream and writing the bytes into the audio document
      */
     void stopRecorder();
     /**
      * Creates an RTPInputStream for the given properties.
      * @param properties The given network properties
      * @exception ApplicationException When an error occurs during creation
      * @return The created RTPInputStream
      */
     RTPInputStream createStream(RTPProperties.Input properties)
         throws ApplicationException;

}
