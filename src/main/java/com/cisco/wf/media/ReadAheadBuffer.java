package com.cisco.wf.media;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

/**
 * This class is double buffer implementation to be used in media playback. <br> 
 * After a prompt had started playing the prompt will be predicted with size of the buffer, 
 * in case the prompt is longer than the size of the buffer twice the size of the buffer,
 * each buffer will be filled with data from the audio file.
 * Meanwhile in the background the consumer will consume the prompt, if both of the buffers
 * are filled the producer will wait for the next buffer to become empty.
 *
 * @see DoubleBufferStream
 * @see ReadAheadThread
 */

public class ReadAheadBuffer implements LogLevels, Mnemonics
{
  /**
   * Class-wide counter that nothing in this class reads or updates.
   */
  static int total = 0;

  /**
   * This buffers name.
   */
  String name = null;

  /**
   * Tracing and event logging for this class.
   */
  Log traceLog = null;

  /**
   * The actual buffer of bytes.
   */
  byte[] buffer = null;

  /**
   * The size of the buffer.
   */
  int bufferSize = 0;

  /**
   * Current buffer size.
   */
  int bytesInBuffer = 0;

  /**
   * Buffer read position.
   */
  int readPosition = 0;

  /**
   * The stream which fills the buffer with data.
   */
  DoubleBufferStream inputStream = null;

  /**
   * Flag to indicate if the end of file has been reached.
   */
  boolean endOfFile = false;

  /**
   * Is the buffer full (ready to be consumed)?
   */
  boolean bufferFull = false;

  /**
   * Whether the buffer is in use; cleared by close() and reset().
   */
  boolean inUse = false;

  /**
   * Reset called.
   */
  boolean resetCalled = false;

  /**
   * Creates a ReadAheadBuffer with specified name, input stream
   *  and buffer size.
   *
   * @param aName the name of tha calling component.
   * @param is the stream the buffer is filled from.
   * @param bufSize the size of the buffer.
   */
  public ReadAheadBuffer(String aName, DoubleBufferStream is, int bufSize)
  {
    // The creating thread's name goes into the buffer name, so trace lines show which thread built
    // the buffer.
    name = aName + "@" + Thread.currentThread().getName();
    buffer = new byte[bufSize];
    bufferSize = bufSize;
    inputStream = is;
    traceLog = RTPStreamManager.getTracingLog();
    inUse = true;
    // Starts empty, not at end of file and not full, with inUse already set to true.
    init();
  }

  /**
   * Returns the size of the buffer.
   * @return size the size of the buffer.
   */
  public int getCapacity()
  {
    return bufferSize;
  }

  /**
   * Returns the data amount currently in the buffer.
   * @return size the size of data in the buffer.
   */
  public synchronized int getSize()
  {
    return bytesInBuffer;
  }

  /**
   * Return this buffers name.
   * @return the name of the buffer.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Hands a chunk that is already in memory to the consumer, with no stream read. Returns -11
   * after close or reset, -22 after end of file, otherwise n. The buffer must be empty, and n must
   * not exceed the capacity.
   */
  public synchronized int setData(byte[] data, int n)
    throws Exception
  {
    // check the StopStream status
    if ( false == inUse )  return -11;

    if ( endOfFile )  return -22;

    if ( bytesInBuffer != 0 )
    {
      throw new Exception(
        "RAB.setData() called when buffer is not empty");
    }// end if

    // Both fields go back to zero before the copy so that a partial copy never leaves stale counts
    // behind.
    readPosition = 0;
    bytesInBuffer = 0;
    
    System.arraycopy(data,0,buffer,0,n);

    bufferFull = true;

    // The waiting readers cannot run until this monitor is released, so setting bytesInBuffer
    // after notifyAll is still seen before any reader wakes up.
    notifyAll();    // notify we filled the buffer.

    bytesInBuffer = n;

    return n;
  }//setData

  /**
   * Write data into this buffer. It will repeat the fill until the buffer is filled completely.
   * @exception Exception if error occur
   */
  public synchronized int writeToBuffer()
    throws Exception
  { 
    // Returns -1 both after close or reset and after end of file. Callers cannot tell these cases
    // apart from the return value.
    if ( false == inUse ) return -1;

    if ( endOfFile ) 
      return -1; // EOF

    int bytesRead = 0;

    // The producer may only refill a buffer that the consumer has fully drained. Otherwise unread
    // data would be overwritten.
    if ( bytesInBuffer != 0 )
    {
      throw new Exception(
        "RAB.writeToBuffer() called when buffer is not empty");
    }// end if

    readPosition = 0;
    bytesInBuffer = 0;

    int n = 0;

    // Keeps reading until the buffer is full or the stream ends. A read of 0 bytes does not end
    // the loop.
    while ( true )
    {
      // check the StopStream status
      if ( false == inUse )  return -1;

       // Read data from the inputStream.
      n = inputStream.read( buffer, bytesRead, 
                            bufferSize - bytesRead );

      // Set EOF and exit loop if there is not more data.
      if ( n < 0 )
      {
        // Once set, end of file stays set until init() is called. Every later write returns -1 at
        // once.
        endOfFile = true;
        break;
      }// end if
      // no need to exceed the buffer size.
      bytesRead += n;
      // break if the buffer is filled up completely
      if ( bytesRead >= bufferSize )  break;
    }// end while

    // The buffer is marked full even when it is partially filled or empty at end of file, so the
    // reader is released and learns of end of file through eof.
    bufferFull = true;

    // finish all writes to buffer, then notifyAll reading
    if ( traceLog.isEnabled( DEBUG ) )
    {
      traceLog.debug( "["+ Thread.currentThread().getName() +"] "
                      + "writeToBuffer, name=" + name 
                      +", size=" + bytesRead );
    }// end if

    notifyAll();    // notify we filled the buffer.

    // Example: with a 4000-byte buffer and 1500 bytes left in the stream, this returns 1500. The
    // thread then sees 1500 < 4000 and stops.
    bytesInBuffer = bytesRead;

    return bytesRead;
  }// end writeToBuffer


  /**
   * The read method which will be repeated by the consumer until EOF.
   * @param buf the buffer to be filled with the media data.
   * @param numBytes the maximum number of bytes to read.
   * @param eof set to the end of file state when the buffer has been emptied.
   * @param eob set to true when the buffer has been emptied.
   * @return bytesRead number of bytes that have been read
   */
  public synchronized int readFromBuffer( byte[] buf,
                                          int numBytes,
                                          boolean[] eof,
                                          boolean[] eob )
  {
    // Polls every 100 ms instead of waiting forever, so a close(), which does not notify, still
    // lets the reader out. An interrupt simply continues and reads whatever is there.
    try
    {
      /*
       * this is needed if readFromBuffer gets called before the writing
       * thread has actually filled the buffer for the first time.
       */
      while ( !bufferFull && inUse )
        wait( 100 );
    }
    catch ( InterruptedException ie )
    {}

    // A request for at least the remaining bytes drains the buffer. Example: with 300 bytes left
    // and 1000 asked, 300 are copied and eob is set.
    if ( bytesInBuffer <= numBytes )
    {
      numBytes = bytesInBuffer;
      // Notify when buffer is empty and will be filled again.
      eof[0] = endOfFile;
      eob[0] = true;
      // Clearing this flag is what makes waitForEmpty return for the producer.
      bufferFull = false; // buffer is empty
      // Don't set bytesInBuffer to zero, since we do a copy.
    }
    // Fill the buffer with data.
    System.arraycopy( buffer, readPosition, buf, 0,
                      numBytes );
    // Set new position and size after copy of data.
    readPosition += numBytes;
    // On a drain this reaches zero, which the producer needs before its next writeToBuffer.
    bytesInBuffer -= numBytes;
    // We emptied the buffer thus notify the waiting producer
    if ( eob[0] == true ) 
      notifyAll();

    return numBytes;
  }// end readFromBuffer

  /**
   * This method is not synchronized and sends no notify. Waiting threads notice within one poll
   * interval, which is 100 ms or 250 ms.
   */
  public void close()
  {
    inUse = false;
  }

  /**
   * Blocks the producer until the consumer has drained the buffer or it is closed. It polls every
   * 250 ms, so close() is noticed without a notify.
   */
  public synchronized void waitForEmpty()
  {
    try
    {
      while ( inUse && bufferFull )
        wait( 250 );
    }
    catch ( InterruptedException e )
    {
      if ( traceLog.isEnabled( DEBUG ) )
      {
        traceLog.debug( "["+ Thread.currentThread().getName() +"] "
                        + "waitForEmpty: wait for consumer to clean double buffer." );
      }// end if
      return;
    }
    catch ( Throwable ex )
    {
      if ( traceLog.isEnabled( DEBUG ) )
      {
        traceLog.debug( "["+ Thread.currentThread().getName() +"] "
                        + "waitForEmpty: wait for consumer to clean double buffer." );
      }// end if
      return;
    }//end try/catch

    if ( traceLog.isEnabled( DEBUG ) )
    {
      traceLog.debug( "["+ Thread.currentThread().getName() +"] "
                      + "waitForEmpty: wait for consumer to clean double buffer." );
    }// end if
  }// end waitEmpty

  /**
   * Works like readFromBuffer but copies nothing. A skip past the end of this buffer stops at the
   * buffer's end, and the rest is not carried over into the other buffer.
   */
  public synchronized long skip( long numBytes,
                                 boolean[] eof,
                                 boolean[] eob )
  {
    long bytesSkipped = 0;

    try
    {
      /*
       * this is needed if readFromBuffer gets called before the writing
       * thread has actually filled the buffer for the first time.
       */
      while ( !bufferFull && inUse )
        wait( 100 );
    }
    catch ( InterruptedException ie )
    {}

    // Example: with 200 bytes left and 500 to skip, this returns 200, sets eob and wakes the
    // producer.
    if ( bytesInBuffer <= numBytes )
    {
      if ( traceLog.isEnabled( DEBUG ) )
        traceLog.debug(
          "ReadAheadBuffer: Not enough bytes to skip in buffer skipping to the end of the buffer " );

      bytesSkipped = bytesInBuffer;
      // Notify when buffer is empty and will be filled again.
      eof[0] = endOfFile;
      eob[0] = true;
      bufferFull = false; // buffer is empty
      // Set new position and size after copy of data.
      readPosition += bytesInBuffer;
      bytesInBuffer = 0;
      notifyAll();
    }//if
    else
    {
      bytesSkipped = numBytes;
      // Set new position and size after copy of data.
      readPosition += numBytes;
      bytesInBuffer -= numBytes;

      if ( traceLog.isEnabled( DEBUG ) )
      {
        traceLog.debug(
          "ReadAhead Buffer: skipping  " + numBytes +
          " bytes" );
      }// end if
    }//else

    return bytesSkipped;
  }//end skip

  /**
   * Marks the buffer as unused so that waiting readers and writers get out, and clears its state.
   * start() makes it usable again.
   */
  public synchronized void reset()
  {
    inUse = false;
    init();
    resetCalled = true;
  }//end reset

  /**
   * init() runs before inUse is set to true, so no thread ever sees a usable buffer that still has
   * stale counts.
   */
  public synchronized void start()
  {
    init();
    inUse = true;
    resetCalled = false;
  }

  /**
   * This does not clear the buffer's contents. Only the counts and flags are reset.
   */
  public synchronized void init()
  {
    bytesInBuffer = 0;
    readPosition = 0;
    endOfFile = false;
    bufferFull = false;
  }//end init

  public boolean hasResetBeenCalled()
  {
    return resetCalled;
  }//end hasResetBeenCalled
}
