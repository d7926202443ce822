package com.cisco.wf.media;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.UnsupportedPromptException;
import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.DriverStreamManager;
import com.cisco.wf.media.driver.TXUserStreamManager;
import com.cisco.wf.media.driver.UserStreamManager;

import java.io.File;

/**
 * this class is used to de funitlize the player when we introduce the usermode
 * druiver prompt player. We generalize the player's driver interface so that
 * the player can components can talk with driver directly without go through
 * the media level.
 */
public class DriverInputStream implements LogLevels, Mnemonics
{
    int packetSize;
    
	// this is a user mode tx steam inteferace provided by driver
    TXUserStreamManager userStream = null;
    
    // the prompt player using this class
    PromptPlayer player;
    
    // the party id of this stream in party
    int partyId;
    
    /**
     * Static and shared by all instances; each constructor reassigns it from RTPStreamManager.
     */
    protected static Log jtapiLog = null;
    
    /**
     * Constructor of the driver tx stream and create a driver tx stream object
     *
     * @param p A stream player
     * @param pId dar's external id
     */
    DriverInputStream(PromptPlayer p, int pId)
    {
        player = p;
        partyId = pId;
        jtapiLog = RTPStreamManager.getTracingLog();
        
        try
        {
           // If creation fails, userStream stays null and every method that checks for null
           // quietly does nothing.
           userStream = new TXUserStreamManager(player, RTPStreamManager.instance().getApplicationId(), 
                                                player.getConfId(), partyId);
        }
        catch(DriverException e)
        {
       	   jtapiLog.log("Error in start driver stream", new Object[]{
       	      "Failure in creating an native txdrivermanager object, exception: ", e});
           userStream = null;                       		
        }          
    }

	/**
	* mute or unmute the tx user stream
	*/
    public void mute(boolean muteOn)
    {
    	try
    	{
            // Mute failures are logged and not passed to the caller.
            if ( userStream != null) 
               ((DriverStreamManager)userStream).mute(muteOn);
    	}
    	catch(Exception e)
    	{
      	   jtapiLog.log("Error in mute user stream", new Object[]{
    		  "Failure in mute the tx user stream, exception: ", e});
    	}    	
    }
    
    /**
     * get the underline driver's user mode tx stream interface for able 
     * tx stream manipulation directly from the media layer such as play or
     * stop prompt 
     *
     * @return the driver tx user stream  instanceof the prompt input stream 
     */
    public TXUserStreamManager getUserTxStream()
    {
    	return userStream;
    }    

    /**
     * user called when app is getting down, release all resource
     */
    public void eraseSource()
    {
       try
       {
    	   // Unlike the other methods, this does not check for null, so it needs a live
    	   // userStream; driver errors are ignored.
    	   userStream.eraseSource();
       }
       catch(DriverException e)
       {
    	   // we are done, so no need to handle it
       }
    }
    
    /**
     * close the wav source, we need to dump all resource in driver this 
     * class on this stream is done
     */
    public synchronized void closeStream()
    {
    	// After closeStream() runs once, userStream is null and later calls return at once.
    	if ( userStream == null)
     	   return;
    
        try
        {
   	      ((DriverStreamManager)userStream).endStreaming();                    		
        }
        catch(DriverException e)
        {
     	   jtapiLog.log("Error in close driver stream and free related resource", new Object[]{
    		  "Failure in closing user mode tx stream and tx steam, freeing all resouces in the native code related to one txdriverstream object, exception: ", e});
    				
        }  
        finally
        {
     	    // Cleared even when endStreaming fails, so the native stream is never ended twice.
     	    userStream = null;
        }
    }

    /**
     * add a file source to the driver tx stream
     * 
     * @param source A file to be played 
     * @param audioFormat format of the audio data
     */
    public synchronized void addSource(File source, int audioFormat) 
                                       throws PromptException
    {
    	if ( userStream == null)
    	   return;
    	
    	// If getCanonicalPath() throws, the plain path still appears in the error message.
    	String path = source.toString();   // start with the file name
        try
        {
            path = source.getCanonicalPath();
        	// now call triger to send prompt
    		if(jtapiLog.isEnabled(DEBUG)) jtapiLog.debug("DriverInputStream.addSource " + path);
    		userStream.addSource(path, audioFormat); 
        }
        catch (Exception e)
        {
           // Every failure, including path resolution, becomes UnsupportedPromptException.
           throw new UnsupportedPromptException("Wrong audio file format : " + path, e);
        }
    }

	/**
	 * remove all the source and reset the prompt player to nothing played
	 * status for next play
	 */
    public synchronized void resetSources()
    {
    	if ( userStream == null)
    	  return;
    	
    	try
    	{
    		userStream.resetSource();
    	}
        catch (DriverException e)
        {
            // Reset failures are only logged; the player keeps going.
            jtapiLog.log("Error in DriverInputStream.stop", new Object[]{
            	    	   "Fail to reset the input source of the driver user mode stream", e});
        }
    }
    
    public void start()
    {
    }

    /**
     * trigger the prompt player to stop the current source play. Flush
     * the online data and do not wait export done
     */
    public synchronized void stop()
    {
    	if ( userStream == null)
    		return;
    	
        // Flushes the queued data without waiting for it to be sent.
        try
        {
        	((UserStreamManager)userStream).flush();
        }
        catch (DriverException e)
        {
            jtapiLog.log("Error in DriverInputStream.stop", new Object[]{
                   "Fail to flush the input source of the driver user mode stream", e});
        }
    }

    public void setPacketSize(int val){packetSize = val;}
    public int getPacketSize(){return packetSize;}
    
    /**
     * release the native resource if not clean up before
     *
     * @exception Throwable Any resource release with interrupt
     */
    protected void finalize() throws Throwable
    {
        // Calls closeStream() again if the stream was not closed earlier; this is harmless,
        // because userStream is null after the first close.
        closeStream();
    }

    /**
     * helper function to manually trigger the driver object to process driver 
     * event if needed.
     */
    public void processEvent()
    {
    	// Not guarded against a null userStream.
    	try
    	{
    		((UserStreamManager)userStream).processEvent();
    	}
        catch (DriverException e)
        {
        	// no need to throw exception here; driver problems are reported
        	// back to the app through the driver callbacks
        }
    }
}
