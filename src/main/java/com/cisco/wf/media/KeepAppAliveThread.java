/*
 * Repeatedly queries the driver peg count for an application id on its own thread. run() calls
 * DriverStreamManager.getPegCount, then waits on this object's monitor for up to waitTime ms, and
 * repeats while appId stays positive. setAppIdAndNotify changes the id and wakes the waiting loop,
 * so passing an id of zero or less makes run() exit promptly.
 */
package com.cisco.wf.media;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.DriverStreamManager;

/**
 * thread to keep app alive
 */
public class KeepAppAliveThread implements Runnable, LogLevels, Mnemonics
{
    protected long waitTime = 10; //10 hrs 
    protected Log mediaLog;
    protected int appId;
    
    KeepAppAliveThread(Log theLog, int id)
    { 
 	   appId = id;
 	   mediaLog = theLog;
       // Converts the hours to milliseconds: 10 * 60 * 60 * 1000 = 36,000,000 ms, the timeout that
       // run() passes to wait().
       waitTime = waitTime*60*60*1000; //10 hrs
    }
        
    public synchronized void setAppIdAndNotify(int id)
    {
 	   appId = id;
       // notify() runs inside this synchronized method, so a run() loop waiting on the same
       // monitor wakes at once and rechecks appId instead of sleeping out the full wait.
       notify();  // notfy app may need the thread to stop
    }
    
    /** 
     * run the thread
     */
    public void run()
    {
    	while (true)
    	{
    		// roop until something happens to change the app id either 
    		// before or during waiting
    		synchronized(this)
    		{
    			// The id is read inside the monitor, so a value set before the wait begins is seen
    			// here; any value of 0 or below leads to the break.
    			if (appId > 0)
    			{
    			    try
                    {
                        DriverStreamManager.getPegCount(appId);
                    }
                    catch (DriverException e)
                    {
                    	mediaLog.log(MEDIA_STRM_NOT_STARTED, new Object[]{e});
                    }    				
    				
                    try 
                    {
                       if (mediaLog.isEnabled(LogLevels.DEBUG))
                    	  mediaLog.debug( "KeepAppAliveThread::run begine in wait KeepAppAliveThread appId=" + appId);
                       // wait() releases the monitor, which lets setAppIdAndNotify run meanwhile;
                       // an interrupt is only logged, and the loop goes on.
                       wait(waitTime); 
                    }
                    catch (InterruptedException e) 
                    {
            		   mediaLog.log(MEDIA_STRM_NOT_STARTED, new Object[]{e});
                    }
    			}
    			else
    			{
                   if (mediaLog.isEnabled(LogLevels.DEBUG))
                      mediaLog.debug( "KeepAppAliveThread::run notfied with appid=-1 exist the keep alive thread");
    			   break;
    			}
    		}
    	}
    	
        if (mediaLog.isEnabled(LogLevels.DEBUG))
           mediaLog.debug( "KeepAppAliveThread::run keep alive thread done");
    }
}
