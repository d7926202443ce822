package com.cisco.wf.media;

/**
 * This class provides a thread that writes the data from the DoubleBufferDatagramInputStream
 * into the buffers.
 *
 * @see ReadAheadBuffer
 */

public class RecordAheadThread
    extends ReadAheadThread
{

  DoubleBufferDatagramInputStream dbInputStream;
  boolean lastChunkDone = false;
  /**
   * Constructs a RecordAheadThread that fills the two given buffers
   * with data from the given stream.
   *
   * @param buf1 the ReadAheadBuffer for the first part of the media chunk.
   * @param buf2 the ReadAheadBuffer for the second part of the media chunk.
   * @param name the base name of the thread.
   * @param adbInputStream the stream delivering the recorded data.
   */
  public RecordAheadThread( ReadAheadBuffer buf1,
                          ReadAheadBuffer buf2,
                          String name,
			  DoubleBufferDatagramInputStream adbInputStream
    )
  {
    super(buf1, buf2, name);
    dbInputStream = adbInputStream;
  }

  /**
   * Runs the event loop of the driver stream.
   */
  public void run()
  {
    // This thread only runs the stream's event loop. The data reaches the buffers through
    // sendMoreData.
    traceLog.debug(">.>.>.> Start driver user stream and event loop");
    try
    {
      dbInputStream.startEventLoop();
    }
    catch(Exception e)
    {
      traceLog.log("start driver user stream and event loop failed", new Object[]
                 {e});
      // Only the message survives when the failure is rethrown as an Error, which ends this
      // thread.
      throw new Error(e.getMessage());
    }//try
    traceLog.debug(">.>.>.> Stop driver user stream and event loop");
  }//run

  /**
   * Pushes one recorded chunk into the current buffer and then switches to the other buffer,
   * waiting while that one still holds unconsumed data.
   */
  public void sendMoreData(byte[] data, int n)
  {
    if(!dbInputStream.doStartRecording())
    {
      traceLog.debug("========= do NOT StartRecording");
      return;
    }//if

    /*
     * Start the whole thing by filling one of the buffers.
     */
    while ( bufferToFill == 0 )
    {
      if ( buffer1.getSize() == 0 )
      {
        bufferToFill = 1;
        buffer = buffer1;
      }
      else if ( buffer2.getSize() == 0 )
      {
        bufferToFill = 2;
        buffer = buffer2;
      }// end if
    }//end while

    int cnt = 0;
    try
    {
      //get number of (audio data) bytes placed into buffer
      cnt = buffer.setData(data, n);
    }
    catch ( Error e )
    {
      throw e;
    }
    catch ( Throwable ex )
    {
      traceLog.log( "PROBLEM_FILL_BUFFER",
                    new Object[]
                    { "" +
                    "while playing prompt/recording name",
                    ex } );
    }
    // Set the mask to play the next buffer we receive.
    if ( bufferToFill == 1 )
    {
      bufferToFill = 2;
      buffer = buffer2;
    }
    else
    {
      bufferToFill = 1;
      buffer = buffer1;
    }// end if

    // Don't process another buffer until that one has been recorded.
    n = buffer.getSize();
    if(n>0)
    {
      buffer.waitForEmpty();
    }// end if

    // Tells shutdown() that at least one chunk was processed after the flag was cleared.
    lastChunkDone = true;
  }//sendMoreData


  /**
   * Lets the thread accept chunks again and makes the next sendMoreData choose an empty buffer
   * afresh.
   */
  public void reset()
  {
    inUse = true;
    lastChunkDone = false;
    bufferToFill = 0;
  }//reset

  /**
   * Terminates the thread.
   */
  public void shutdown()
  {
    if ( traceLog.isEnabled( DEBUG ) )
    {
      traceLog.debug( super.getName() + " in RecordAheadThread.shutdown()." );
    }
    lastChunkDone = false;
    // Asks the stream for the last data and then waits up to 3 × 300 ms for sendMoreData to signal
    // the last chunk.
    dbInputStream.getDataFromDriver();
    //wait
    int count = 0;
    while( lastChunkDone == false && count < 3)
    {
      if ( traceLog.isEnabled( DEBUG ) )
      {
        traceLog.debug( "["+ super.getName() +"] "
                        + "wait for last chunk of data in shut down. " + lastChunkDone );
      }// end if
      try
      {
        Thread.sleep(300);
        count++;
      }
      catch(InterruptedException e)
      {
        count++;
      }
      catch(Throwable t)
      {
        count++;
        // Any other throwable is rethrown at once, before the stream is muted.
        throw t;
      }
    }//while
    //terminate
    inUse = false;
    // Muting happens only after inUse is cleared, once the wait for the last chunk is over.
    dbInputStream.mute(true);
  }//end shutdown
}//end class recordAheadThread
