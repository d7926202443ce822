package com.cisco.wf.media;

import com.cisco.contact.Contact;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.UserStreamManager;

/**
 * Sends prompts through the driver's user mode tx stream.
 */

public class RTPDriverSender
    implements Runnable, LogLevels, Mnemonics
{
   static Log traceLog = RTPStreamManager.getTracingLog();
   protected boolean txstarted = false; // only start stream once
   protected boolean failOpen = false;
   
   protected DriverInputStream driverStream = null;
   protected PromptPlayer player;
   protected Contact contactCallObserver;
   protected int msPacketSize = 30;
    
   private int payload = 0;
 
   /**
    * Creates a new <code>RTPDriverSender</code> instance.
    *
    *
    * @param callObserver the contact observed by this sender
    * @param player the prompt player using this sender
    */
  public RTPDriverSender(Contact callObserver, PromptPlayer player)
  {
       contactCallObserver = callObserver;
       this.player = player;
  }
    
  /**
   * @return a <code>boolean</code> value - true once the tx stream has
   *         been started by open().
   */
  public boolean streamStartOk()
  {
      return txstarted;
  }

  /**
   * start the driver tx stream once; later calls do nothing. A failed
   * start makes every further call fail.
   */
  public void open() throws Exception
  {
    if(traceLog.isEnabled(DEBUG)) traceLog.debug("RTPDriverSender.open  ");
    // With no driver stream, open() does nothing and txstarted stays false.
    if (driverStream.getUserTxStream() == null) 
            return;
    // make sure we only start one stream
    if (txstarted == false)
    {
   	   // After one failed start, every later call signals send done and throws without trying
   	   // again.
   	   if (failOpen)
   	   {
   		  player.fileSendDone();
   		  throw new Exception("open stream is failed form " +
   			"previous run already, we will stop all stream actions");
   	   }
   	   
   	   // Registered with the manager before the driver stream starts.
   	   RTPStreamManager.instance().startStream(this);
       try
       {
           ((UserStreamManager) driverStream.getUserTxStream()).startUserStream(
                  msPacketSize,8*1024, 0.2, 1, payload);
           // Set only after a successful start, so a failure leaves the next open() to take the
           // failOpen path.
           txstarted =true;
       }
       catch(Exception e)
       {
    	   player.fileSendDone();
    	   failOpen = true;
    	   throw e;
       }
    }
  }
    

  /**
   * Flushes and resumes the tx stream if it has been started.
   */
  public void startPlay() throws Exception
  {
      // Does nothing until open() has succeeded.
      if (txstarted)
      {
          if(traceLog.isEnabled(DEBUG))
        	  traceLog.debug("RTPDriverSender.startPlay ---no creation of new tx--");
          try	
          {
        	   driverStream.getUserTxStream().flushAndResume();
          }
          catch(DriverException e)
          {
        	  traceLog.log(UNABLE_START_PROMPT, new Object []
        	         {"Failure in triger driver tx event, exception: ", e});
        	  throw e;
          }
      }
  }

  /**
   * Runs the driver event loop of the tx stream.
   *
   */
  public void run() 
  {
      try
      {
 	     // now start driver thread to do the real work
 	     ((UserStreamManager) driverStream.getUserTxStream()).startEventLoop();
      }
      catch (Exception e)
      {
         // raise exception
         traceLog.log(UNABLE_START_PROMPT, new Object []
             {"Failure in creating tx, user mode rx and start event loop, exception: ", e});
         // Wrapped in an Error so the failure ends the thread; the finally block still signals
         // send done.
         throw new Error(e.getMessage());
      }
      finally
      {
         if (traceLog.isEnabled(DEBUG))
                traceLog.debug("RTPDriverSender.run done!!!");
        // Runs on every exit, so the player is always told that sending ended.
        player.fileSendDone();
      }
   }

  public void setOutputLocator(String locator){}

  /**
   * Sets the source stream; only the first one set is kept.
   *
   * @param source a <code>DriverInputStream</code> value
   */
  public void setSource(DriverInputStream source)
  {
      // Keeps the first stream; later calls are ignored.
      if (driverStream == null)
          driverStream = source;
  }
    
  public void addStopEventListener(StopEventListener sel) {}

  public void setPacketSize(int packetSize)
	{
	    // Values of zero or less keep the current size, 30 ms by default.
	    if (packetSize > 0) 
	    	msPacketSize = packetSize;
	}
    
  public void setPayload(int newPayload) {
    payload = newPayload;
  }
    
}
