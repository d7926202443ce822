/*
 * Copies received RTP audio into an AudioDocument on its own thread. The source, document and
 * audio format must all be set before run(). run() initializes the document with the format, then
 * repeatedly reads a Buffer from the DoubleBufferDatagramInputStream and appends any bytes to the
 * document. It stops when the buffer is marked end-of-message or the stop flag is set, and it
 * clears the document reference on exit.
 */
package com.cisco.wf.media;

import com.cisco.audio.AudioFormat;
import com.cisco.doc.AudioDocument;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;

/**
 * RTPReceiver is a class that creates RTP receivers threaded like. 
 */
public class RTPReceiver  implements Runnable, LogLevels, Mnemonics
{

  private DoubleBufferDatagramInputStream dataSource;
  private AudioDocument audioDocumentObj = null;
  private AudioFormat audioFormat = null;
  /**
   * Checked only after each read returns, so stop() takes effect once the current read finishes.
   */
  private boolean stop = false;
  private Log traceLog = null;
  private int cnt = 0;
    	
  public void run()
  {
      //double bufferedInputStream.read() values
      Buffer buffer = new Buffer();
	
      byte[] bufData = new byte[8162];
      int offSet = 0;
      int size = 0;
      cnt++;
      
      // get tracin log in the thread
      traceLog = RTPStreamManager.getTracingLog();
      
      if (traceLog.isEnabled(DEBUG))
          traceLog.debug("[" + Thread.currentThread().getName() + "] RTPReceiver::run started" + cnt);
      // With no source set, run() logs the problem and returns before initializing the document.
      if (dataSource==null)
      {
          traceLog.log("Internal error in RTPReceiver");
          return;
      }

      try
      {
          audioDocumentObj.initialize(audioFormat);
          do
          {
              // write the RTP data to the document
              buffer.setData(bufData);
              dataSource.read(buffer);
          
              // all the data to process is in buffer.
              byte[] buff = (byte[]) buffer.getData();
              // The bytes are taken from the buffer's own data, offset and length after the read,
              // rather than assumed to start at bufData[0].
              offSet = buffer.getOffset();
              size = buffer.getLength();
              
              // A read can yield zero bytes, for example together with end-of-message; the append
              // is then skipped, and isEOM still ends the loop.
              if (size > 0)
                  audioDocumentObj.append(buff, offSet, size);
          } while (! buffer.isEOM() && ! stop);
      } 
      catch(IOException e)
      {
          // An IOException is reported as a disk-write problem, while any other exception is
          // reported as an append problem. Both are rethrown unchecked, which ends the thread.
          traceLog.log(PROB_WRITE_DATA_TO_DISK, new Object[]{e});
          throw new MediaRuntimeException(PROB_WRITE_DATA_TO_DISK, e);
      }
      catch(Exception e)
      {
          traceLog.log(PROB_APPEND_STREAM_DATA,  new Object[]{e});
          throw new MediaRuntimeException(PROB_APPEND_STREAM_DATA, e);
      }
      finally
      {
          // The reference is cleared on every exit, so setDocument must be called again before
          // this receiver is run again.
          audioDocumentObj = null;
          if (traceLog.isEnabled(DEBUG)) 
          {
             traceLog.debug("[" + Thread.currentThread().getName() + 
	                        "] RTPReceiver terminated." + cnt );	 
          }
      }	
  }
    
  /**
   * set the stop flag to quit from the append data loop
   */
  public void stop()
  {
     stop = true;
  }
    
    
  public void setDocument(AudioDocument aDocObj)
  {
      audioDocumentObj = aDocObj;
  }

  public void setSource (DoubleBufferDatagramInputStream aDataSource)
  {
      dataSource = aDataSource;
  }

  public void setAudioFormat ( AudioFormat aAudioFormat )
  {
      audioFormat = aAudioFormat;
  }

  public void setStop ( boolean aStop )
  {
      // Unlike stop(), this can also clear the flag, so that a later run() keeps reading past its
      // first buffer.
      stop = aStop;
  }


}
