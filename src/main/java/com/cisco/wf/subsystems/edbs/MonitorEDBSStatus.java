package com.cisco.wf.subsystems.edbs;

import com.cisco.wfapi.WFTracingLog;

// This class sits and watches to see if the EDBS subsystem is 
// up and running.  It's used only when the subsystem starts.

public class MonitorEDBSStatus implements Runnable
    {
    private int pollInterval = 60000;

	// Tracing logger
	
	private static WFTracingLog tLog = null;

    private Thread    monitorThread		= null;

    public MonitorEDBSStatus(int pollInterval)
	{
	// The subsystem poll interval is multiplied by a factor of four.
	
	this.pollInterval = pollInterval * 4;
	
	// Link to the tracing log
	
	SubsystemEDBS.instance();
	tLog = SubsystemEDBS.getTracingLog();
	}

    public synchronized void stopThread()
	{
	tLog.trace("MonitorEDBSStatus thread received notification to terminate.");
	// Clearing monitorThread ends the run loop; notifyAll wakes the thread from its wait so it
	// stops without waiting out the poll interval.
	monitorThread = null;
	notifyAll();
	}

    public void start()
    	{
	if (monitorThread == null)
	    {
	    monitorThread = new Thread(this, "MonitorEDBSStatus");
	    monitorThread.start();
	    }
    	}

    public synchronized void run()
    	{
		tLog.trace("MonitorEDBSStatus thread started successfully at database subsystem start.");
		Thread myThread = Thread.currentThread();
	
		// The loop runs only while this thread is still the registered monitor, so a stop or
		// replacement ends it.
		while(monitorThread == myThread)
			{
			try
				{
				SubsystemEDBS.instance().checkConnectivity();
				// The wait releases the monitor, letting stopThread acquire it and notify.
				wait(pollInterval);
				}
		    catch (InterruptedException e)
				{
				tLog.trace("MonitorEDBSStatus thread interrupted in its wait state.");
				break;
				}
			}

    	tLog.trace("MonitorEDBSStatus thread terminating. Received subsystem shutdown notification.");
    	}
    }
