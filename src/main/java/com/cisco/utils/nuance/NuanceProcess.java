package com.cisco.utils.nuance;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.File;

import nop.backend.Host;
import nop.backend.NProcess;

/**
 * This is the base class for the various types of Nuance processes.
 *
 * Most of the properties of a Nuance process are defined in this base class.
 * The derived classes build the parameters of their process and pass them to this
 * class. The nuanceServer class uses this class's public methods to start and stop
 * all of its server's processes.
 */
public abstract class NuanceProcess implements Constants, WatcherNetworkConstants, Mnemonics, LogLevels
{
   protected Log log;

   private NuanceServer nuanceServer;
   private String process;
   private String inetAddress;
   protected String workingDir;

   private NProcess nProcess;
   private String params;
   private String xmlParams;

   private boolean bIsAlive = true;
   
   /**
    * Create an instance of this class.
    *
    * @param nuanceServer  Nuance server running this process
    * @param process       program to be run
    */
   public NuanceProcess(NuanceServer nuanceServer, String process)
   {
      this.nuanceServer = nuanceServer;
      this.process = process;

      log = SubsystemNuance.getTracingLog();

      inetAddress = this.nuanceServer.toString();
      
      workingDir = File.separator + File.separator + inetAddress +
         File.separator + "wfnuance" + File.separator + "logs";

   }

   /**
    * This form builds the working directory from the raw IP address, so it never carries a port.
    */
   public NuanceProcess(NuanceServer nuanceServer, Log trace, String process)
   {
      this.nuanceServer = nuanceServer;
      this.process = process;

      log = trace;

      inetAddress = this.nuanceServer.toString();
      
      workingDir = File.separator + File.separator + nuanceServer.getIPAddress()+
         File.separator + "wfnuance" + File.separator + "logs";

   }

   /**
    * Start the process through the Watcher Daemon of its server.
    */
   protected void start(boolean bSync, int numPolls) throws WFSubsystemException
   {      
      Host host = nuanceServer.getHost();
      
      // A process still running is left alone and only logged.
      if ( !isDead())
      {
       	log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_STARTED",
  			new Object[]{inetAddress, process, xmlParams, new Integer(hashCode())});
      }
      else
      {
         log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTING",
  			new Object[]{inetAddress, process, xmlParams, new Integer(hashCode())});

         try
         {
            // With the Watcher Daemon down nothing is started and no exception is thrown; a
            // blocking caller then hits the timeout below.
            if (host.watcherDaemonConnectionIsUp())
            {
            	//trigger start of the process
            	nProcess = host.startNProcess(process, params); 
            }
            else 
            {
               log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_WD_NOT_RUNNING",
  					new Object[]{inetAddress, process, xmlParams, new Integer(hashCode())});
            }

         } catch (Exception e) {

            log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_EX",
  				new Object[]{inetAddress, process, xmlParams,
               new Integer(this.hashCode()), e});

            throw new WFSubsystemException("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_EX", e);
         }

         if (bSync)
         {            
        	 //
        	 // Check if process was started
        	 //
   			for (int i=0; i < numPolls && isDead(); i++)
            {
               WatcherNetworkUtils.sleep(1000);
            }	
            if (isDead())
            {
            	log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_TIMEOUT",
            			new Object[]{inetAddress, process, xmlParams, new Integer(numPolls), new Integer(this.hashCode())});
   			throw new WFSubsystemException("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_STARTED_TIMEOUT");
   		}
   		else
            {
   			log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_STARTED",
   				   new Object[]{inetAddress, process, getVpid(), xmlParams,
                  new Integer(this.hashCode())});
            }
         }
      }
   }
   /**
    * Start the process; implemented by the derived classes.
    *
    * @param bSync Blocking if True, non-blocking if False
    */
   public abstract void start(boolean bSync) throws WFSubsystemException;

   /**
    * Quiesce the process using the NProcess API.
    *
    * @param bSync    Blocking if True, non-blocking if False
    * @param numPolls number of one-second checks before giving up when blocking
    */
   protected void quiesce(boolean bSync, int numPolls) throws WFSubsystemException
   {
		// Nothing was ever started, so there is nothing to quiesce.
		if (null == nProcess) 
		{
			log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_NULL",
				new Object[]{inetAddress, process});
		}	
		else if (isDead())
		{
        	log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_ALREADY_QUIESCED",
  				new Object[]{inetAddress, process, new Integer(hashCode())});
		}
      else
      {
          log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_QUIESCING",
              new Object[]{inetAddress, process, getVpid(),
              new Integer(hashCode())});
		  try {
              nProcess.quiesce();
		  }
		  catch (Exception e) {		
		  	  log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_EX",
			  	 new Object[]{inetAddress, process, new Integer(this.hashCode()), e});
              
          throw new WFSubsystemException("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED_EX",e);
		  }
		 
		  if (bSync)
		  {
   			// Waits up to numPolls seconds for the process to stop reporting running.
   			for (int i=0; i < numPolls && !isDead(); i++)
            {
               WatcherNetworkUtils.sleep(1000);
            }	
   		if (!isDead())
   		{
   			log.debug("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED", new Object[]{inetAddress, process, new Integer(this.hashCode()), new Integer(numPolls)});
   			throw new WFSubsystemException("SUBSYSTEM_NUAN_ASR_WN_PROCESS_NOT_QUIESCED");
   		}
		  }
      }
   }
   
   /*
    * The process counts as dead unless it exists and reports the running
    * status (36192345); an exception while checking also counts as dead.
    */
   private boolean	isDead(){
       // No process object means it was never started or the start failed.
       if ( nProcess == null ) {
           return true;
       }
       try {
           int iStatus = nProcess.getUpToDateStatus();
           if ( iStatus == 36192345 ) {
               return false;	
           }  
       }       
       catch(Exception e) {
                    
                  log.debug(XDEBUG2, "NuanceProcess nopException while checking if alive", e);
           }
       return true;
   }

   /**
    * Checks up to SubsystemNuance.getRetries() times, or 4 when that is 0 or less, waiting 20
    * seconds between checks; with 4 tries a dead process takes about 60 seconds to confirm.
    */
   private synchronized boolean isDeadForSure(){
       boolean bIsDead = true;
       int maxRetries =  0 < SubsystemNuance.getRetries()?SubsystemNuance.getRetries():4;
       // A null process skips the loop and counts as dead at once.
       for (int retries=1; retries<=maxRetries && nProcess!=null;retries++){
           if (!isDead()) {
               bIsDead = false;
               break;
           }
           if (retries <= maxRetries){
               log.debug(XDEBUG2,"isAlive count: "+retries+"/"+maxRetries+". IP Address="+inetAddress+", Process="+process+", VPID="+getVpid());
               if (retries < maxRetries){
                  try {
	                     // Holds this object's monitor only while waiting, so other synchronized
	                     // calls can run between checks; an interrupt just moves on to the next
	                     // check.
	                     wait(20000);
                  } catch (InterruptedException ie) {
            }
               }
           }
           
       }
       return bIsDead;
   }
   /**
    * Quiesce the process; implemented by the derived classes.
    *
    * @param bSync Blocking if True, non-blocking if False
    */
   public abstract void quiesce(boolean bSync) throws WFSubsystemException;

   /**
    * Determine if this server/process is "alive"
    *
    * @return boolean indication if alive or not
    */
   public synchronized boolean isAlive()
   {
        String status = "\'" + this + "\' with vpid \'" + getVpid() +
              "\' on \'"+ inetAddress + "\'";
	  
      	// A living process clears the server's restart mutex.
      	boolean bIsAlive = !isDeadForSure();

		if (bIsAlive) {
			nuanceServer.setRestartMutex(false);
		}
		else {
			// With the Watcher Daemon unreachable the mutex is set, also on other servers with the
			// same IP, so that a restart is tried once it comes back.
			if (!nuanceServer.getHost().watcherDaemonConnectionIsUp()) {
				log.debug(XDEBUG2, "Host or Watcher daemon on Host " + inetAddress + " not reachable");
            nuanceServer.setRestartMutex(true);
            if (nuanceServer.watcherNetwork != null) {
                nuanceServer.setMutexOnServersWithSameIP(nuanceServer);
            }
			}
            else if ( nuanceServer.getRestartMutex()) {
                log.debug("Restart mutex found to be true");
               try {
            	    
                    //Set mutex before starting
                    nuanceServer.setRestartMutex(false);
               		// Restarts all processes of the server without waiting.
               		nuanceServer.startNuanceProcesses(nuanceServer.getNuanceProcesses(), false);
				} catch (Exception e) {
					log.debug(XDEBUG2, "Exception while trying to restart Nuance process", e);
				} 
            } 
		}
      
      status += (bIsAlive ? " is running." : " is not running.");
      // Logs only when the state changes, to avoid a log line on every check.
      if (bIsAlive != this.bIsAlive)
      	log.debug(status);

      this.bIsAlive = bIsAlive; 
      return bIsAlive;
   }
   public NProcess getNPRocess(){
		   return nProcess;
   }   

   /**
    * Set the "fully baked" start command build by the derived classes
    *
    * @param params command line for the process to be run
    */
   public void setParams(String params)
   {
      this.params = params;
      // Double quotes are swapped for '^' in the copy used in log messages; params itself is sent
      // as is.
      this.xmlParams = params.replace('"','^');
   }

   /**
    * Available in case it's needed
    */
   public String getParams() { return params; }

   /**
    * Get the VPID of the process
    *
    * @return the VPID, or "Unknown" if there is no process
    */
   public String getVpid()
   {
      return (null == nProcess ? "Unknown" : nProcess.getVpid() +"");
   }
   /**
    * Returns the process name
    */
   public String toString()
   {
      return process;
   }

}
