package com.cisco.wf.media;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * This class provides a thread that continuously fills up the ReadAheadBuffers
 *
 * @see ReadAheadBuffer
 */

public class ReadAheadThread
  extends Thread
  implements LogLevels, Mnemonics
{
  /**
   * Declared, but never used by the code shown here.
   */
  protected Integer mutex;

  /**
   * The buffers from which media is played back.
   */
  protected ReadAheadBuffer buffer1 = null;
  protected ReadAheadBuffer buffer2 = null;

  /**
   * reference to the particular buffer that should be filled.
   */
  protected ReadAheadBuffer buffer = null;
  /**
   * 0 means no buffer has been chosen yet. 1 and 2 name buffer1 and buffer2.
   */
  protected int bufferToFill = 0;

  /**
   * Whether the thread keeps running; cleared by shutdown().
   */
  protected boolean inUse = true;
  /**
   * Declared, but not read in this class.
   */
  protected boolean threadQuit = false;

  /**
   * Trace log.
   */
  protected Log traceLog = null;

  /**
   * A instance counter which will be appended to the thread's name.
   */
  private static int instanceNo = 0;

  /**
   * Constructs a ReadAheadThread that fills the two given buffers.
   *
   * @param buf1 the ReadAheadBuffer for the first part of the media chunk.
   * @param buf2 the ReadAheadBuffer for the second part of the media chunk.
   * @param name the base name of the thread.
   */
  public ReadAheadThread( ReadAheadBuffer buf1,
                          ReadAheadBuffer buf2,
                          String name
    )
  {
    // The counter is not synchronized, so threads constructed at the same time may get the same
    // suffix.
    super.setName( name + "-" + (instanceNo++) );
    buffer1 = buf1;
    buffer2 = buf2;
    traceLog = RTPStreamManager.getTracingLog();
  }

  /**
   * Fills the buffers alternately until a buffer is not filled completely
   * or shutdown is called.
   */
  public void run()
  {
    /*
     * Start the whole thing by filling one of the buffers.
     */
    while ( bufferToFill == 0 && inUse )
    {
      // Busy-spins until one of the two buffers is empty or the thread is shut down.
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

    while ( true  && inUse )
    {
      int n = 0;

      try
      {
        //get number of (audio data) bytes placed into buffer
        n = buffer.writeToBuffer();
      }
      catch ( Error e )
      {
        // Errors are passed on. Other failures are only logged, and n stays 0, so the size check
        // below ends the thread.
        throw e;
      }
      catch ( Throwable ex )
      {
        traceLog.log( "PROBLEM_FILL_BUFFER",
                      new Object[]
                      { "" +
                      "while playing prompt/recording name",
                      ex
        } );
      }//end try/catch

      // A buffer that was not filled completely means the data has ended.
      if ( n < buffer.getCapacity() )
      {
        // A short fill, or -1 from writeToBuffer, means end of data. Example: capacity 4000 with 0
        // bytes read means the thread stops.
        if ( traceLog.isEnabled( DEBUG ) )
          traceLog.debug( "["+ super.getName() +"] "
                          + "ReadAheadThread terminated." );

        return;
      }// end if

      // Set the mask to play the next buffer we receive.
      if ( bufferToFill == 1 )
      {
        // Alternates between the two buffers, so one is filled while the other is being played.
        bufferToFill = 2;
        buffer = buffer2;
      }
      else
      {
        bufferToFill = 1;
        buffer = buffer1;
      }// end if

      // Don't send another buffer until that one has been played.
      while ( inUse )
      {
        // Waits until the consumer has drained the buffer that is about to be refilled, because
        // writeToBuffer throws on a non-empty buffer.
        n = buffer.getSize();
        if ( n > 0 )
        {
          // synchronized need to wait for n to be zero.
          buffer.waitForEmpty();
        }// end if
        else
        {
          break;
        }//end if/else
      }// end while
    }// end while true

    if ( traceLog.isEnabled( DEBUG ) )
      traceLog.debug( "["+ super.getName() +"] "
                      + "ReadAheadThread terminated." );
  }

  /**
   * Terminates the thread.
   */
  public void shutdown()
  {
    if ( traceLog.isEnabled( DEBUG ) )
    {
      traceLog.debug( super.getName() + " in RAT.shutdown()." );
    }
    // Not volatile, and it is read inside loops on another thread, so the stop may be seen late.
    inUse = false;
  }//end shutdown
}
