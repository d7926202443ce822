/*
 * Background thread that, once per configured interval, asks the IAQRealTimeDataManager singleton
 * to print its stats; it runs until stopWorking interrupts it, whether mid-sleep or between dumps.
 */
package com.cisco.wf.reporting;

import com.cisco.log.Log;
import com.cisco.wf.subsystems.rmcm.SubsystemRmCm;

public class ICDRealTimeStatsDumpThread extends Thread {
	 
	private static long statsDumpInterval= 5 * 60 * 1000; // every 5 mins

	private Log rtdmLog =null;
   
    public ICDRealTimeStatsDumpThread(){
        rtdmLog = IAQRealTimeDataManager.instance().getRtdmLog();
        // The interval is static, so each new instance overwrites it for all instances with the
        // subsystem's configured value.
        statsDumpInterval= SubsystemRmCm.instance().getICDStatsDumpInterval();
        rtdmLog.debug("Starting ICDRealTimeStatsDumpThread with interval: "+statsDumpInterval);
        this.setName("ICDRealTimeStatsDumpThread");
        
    }
   
   public void stopWorking() {
   	interrupt();
   	rtdmLog.debug("Stop ICDRealTimeStatsDumpThread");
   }
   
    public void run() {
	 
        // interrupted() clears the flag, so an interrupt that lands during printStats ends the
        // loop here.
        while( ! interrupted() ) {
			try {				
				sleep(statsDumpInterval);
			} catch (InterruptedException e) {
				rtdmLog.debug("ICDRealTimeStatsDumpThread interrupted:"+e);
				return;
			}
			
			try{								
	        	 IAQRealTimeDataManager.instance().printStats();
			}catch(Exception e){
				rtdmLog.debug("ICDRealTimeStatsDumpThread exception:"+e);
			}
		}
    }
}
