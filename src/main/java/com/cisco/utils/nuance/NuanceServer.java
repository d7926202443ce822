package com.cisco.utils.nuance;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import nop.backend.Host;

/**
 * This class defines a class of servers where Nuance processes could be run.  It
 * performs general operations on these servers, such as checking for IP existence,
 * quiescing all processes from the server, etc.
 *
 * The Nuance processes of a server are kept in a list and are started, checked
 * and quiesced together through the Watcher Daemon of that server.
 */
public class NuanceServer implements Mnemonics, LogLevels
{
   /**
    * Groups the Nuance processes of one server, reached through the Watcher Daemon at its IP
    * address.
    */
   protected Log log;

   // this is the Watcher Daemon listener port on the actual Nuance server
   private int port;
   /**
    * Shared by all servers, guarding the static host map of WatcherNetwork.
    */
   private static Object lock = new Object();

   private String ipAddress;
   private boolean bIsValidServer;
   private List nuanceProcesses;
   protected boolean bIsAlive = true;
   private boolean isTTS = false;
   private String serverType;
   private boolean bRestartMutex=false;
   protected WatcherNetwork watcherNetwork = null;
   
   protected void setWatcherNetwork(WatcherNetwork watcherNetwork){
       this.watcherNetwork = watcherNetwork ;
   }
   /**
    * Constructor for server types which will always use the default Watcher Daemon port,
    * logging to the subsystem's tracing log.
    *
    * @param inetAddress IP address of the server this object represents
    * @param type        String name of the server type (NMSP, ASR)
    */
   protected NuanceServer(String inetAddress, String type) throws
      WFSubsystemException
   {
      // Port 0 means the default Watcher Daemon port and keeps toString to the bare IP.
      this(inetAddress, 0, null, type);
   }

   /**
    * Constructor for server types which will always use the default Watcher Daemon port,
    * logging to the given log.
    *
    * @param inetAddress IP address of the server this object represents
    * @param trace       A Log object into which all this objects will be written
    * @param type        String name of the server type (NMSP, ASR)
    */
   protected NuanceServer(String inetAddress, Log trace, String type) throws
      WFSubsystemException
   {
      this(inetAddress, 0, trace, type);
   }

   /**
    * Constructor for server types which will use custom Watcher Daemon ports
    * (e.g., TTS).
    *
    * @param inetAddress IP address of the server this object represents
    * @param portNumber  Port number of the WD listening port for that IP address
    * @param trace       A Log object into which all this objects will be written
    * @param type        String name of the server type (NMSP, ASR)
    */ 
   protected NuanceServer(String inetAddress, int portNumber, Log trace, String type) throws
      WFSubsystemException
   {
      ipAddress = inetAddress.trim();
      nuanceProcesses = new ArrayList();
      bIsValidServer = false;
      serverType = type;

      if (trace == null)
         log = SubsystemNuance.getTracingLog();
      else
      {
         // A log passed in marks the server as TTS.
         System.out.println("NuanceServer: added Log");
         log = trace;
         isTTS = true;
      }

      // Now check for DNS and general liveness
      this.port = portNumber;
      // A host that cannot be resolved does not fail construction; it is left invalid and tried
      // again by isAlive.
      checkIP(true);

   }

   /**
    * Check that the IP given resolves in the DNS lookup, and whether the
    * Watcher Daemon of the server is reachable
    * 
    * @param bOnStartup boolean that tells us whether this is the first attempt
    * at checking the IP; only then are the results logged
    */
   private void checkIP(boolean bOnStartup)
   {
      Host host = null;
      
      // The 127.0.0.1 must be resolved to the local host address
        try {
            // First, resolve the IP address
            if (ipAddress.equals("127.0.0.1") || ipAddress.equals("localhost"))
            {
                ipAddress = InetAddress.getLocalHost().getHostAddress();
            }
            else 
            {
                // Replaces the name with its resolved textual address, which is then the key in
                // the host map.
                ipAddress = InetAddress.getByName(ipAddress).getHostAddress();
            }

            host = getHost();
               // Valid means only that the name resolved; the Watcher Daemon may still be down.
               bIsValidServer = true;
               if (bOnStartup)
               {
                  if (host.watcherDaemonConnectionIsUp())
                  {
                     log.debug("Server " + ipAddress + " of type " + serverType + " is valid and Watcher Daemon is running.");
                  }
                  else
                  {
                     log.log("SUBSYSTEM_NUAN_ASR_WN_WATCHER_NOT_RUNNING", new Object[]{ipAddress, serverType});
                  }
               }
            
        } catch (UnknownHostException e) {
           if (bOnStartup)
              log.log("SUBSYSTEM_NUAN_ASR_WN_HOST_NOT_FOUND", new Object[]{ipAddress, serverType});
        }
   }

   /**
    * Add a Nuance process to the list. No process will be launched (started yet)
    * at this time. There is no guard to prevent duplicate instances.
    *
    * @param nuanceProcess All the information about the process is contained in the object
    */
   protected synchronized void addNuanceProcess(NuanceProcess nuanceProcess)
   {
      nuanceProcesses.add(nuanceProcess);
      log.debug("Process \'" + nuanceProcess + "\' added to server \'"+ ipAddress + "\'");
   }

   /**
    * Start any Nuance processes on this server
    */
   protected void startNuanceProcesses(boolean bSync) throws WFSubsystemException
   {
   	startNuanceProcesses(nuanceProcesses, bSync);
   }

   /**
    * Stops at the first process whose start throws; processes later in the list are not started.
    */
   public void startNuanceProcesses(List nuanceProcesses, boolean bSync)
        throws WFSubsystemException
   {
      try
      {
         NuanceProcess nuanceProcess;
         Iterator it = nuanceProcesses.iterator();
         while (it.hasNext())
         {
            nuanceProcess = (NuanceProcess) it.next();
           	nuanceProcess.start(bSync);
         }
      }
      catch (NoSuchElementException e)
      {
         // Since we're iterating over a list, and we're not changing the list
         // this should never happen
         log.debug("NoSuchElementException", e);
      }
   }

   /**
    * Use the Watcher Network to quiesce all the processes associated with this server
    */
   protected void quiesceNuanceProcesses(boolean bSync)
   {
      String cmd;
      
      // The "sync " prefix asks the Watcher Daemon to block until all processes are quiesced.
      if (bSync)
         cmd = "sync ";
      else
         cmd = "";
      cmd = cmd + "quiesceall";
      runCommand(cmd);
   }

   /**
    * Assume that only NuanceProcess object will be in this list
    */
   protected boolean isAlive()
   {
      NuanceProcess nuanceProcess;
      boolean bIsAlive = true;
      try
      {
         // Maybe it was invalid because the Host was down when we started...go
         // ahead and try again
         if (!bIsValidServer)
            checkIP(false);

		 // A server with no processes counts as not alive.
		 if ((bIsValidServer) && (0 != nuanceProcesses.size())) 
		 {
	         Iterator it = nuanceProcesses.iterator();

	         while (it.hasNext())
	         {
	            // A null entry counts as a dead process.
	            if (null != (nuanceProcess = (NuanceProcess) it.next()))
	            {
	               // Each check may block for minutes through isDeadForSure and can restart the
	               // processes.
	               if (!nuanceProcess.isAlive())
	               {
	                  bIsAlive = false;
	                  break;
	               }
	            }
	            else
	            {
	               bIsAlive = false;
	               break;
	            }

	         }
		 } 
		 else 
		 { 
         	bIsAlive = false;			
		 }
      }
      catch (NoSuchElementException e)
      {
         // Since we're iterating over a list, and we're not changing the list
         // this should never happen
         log.debug("NoSuchElementException", e);
      }
      return bIsAlive;
   }

   /**
    * Return the first Nuance process of the type (class) specified
    *
    * @param clazz type of Nuance process requested (e.g., ASRNuanceProcess
    *              or TTSNuanceProcess)
    * @return NuanceProcess object matching that type
    */
   public NuanceProcess getNuanceProcessOfType(Class clazz)
   {
      // Returns null when no process matches.
      NuanceProcess nuanceProcess = null;

      try
      {
         NuanceProcess testProcess;
         Iterator it = nuanceProcesses.iterator();
         while (it.hasNext())
         {
            testProcess = (NuanceProcess) it.next();
            if (clazz.isInstance(testProcess))
            {
               nuanceProcess = testProcess;
               break;
            }
         }
      }
      catch (NoSuchElementException e)
      {
         // Since we're iterating over a list, and we're not changing the list
         // this should never happen
         log.debug("NoSuchElementException", e);
      }
      return nuanceProcess;


   }

   /**
    * Return the Nuance processes of the type (class) specified
    *
    * @param clazz type of Nuance process requested (e.g., ASRNuanceProcess
    *              or TTSNuanceProcess)
    * @return NuanceProcess objectS matching that type
    */
   public List getNuanceProcessesOfType(Class clazz)
   {
      NuanceProcess nuanceProcess;
      // A new list, empty when nothing matches; the field of the same name is read through this.
      List nuanceProcesses = new ArrayList();
      try
      {
         Iterator it = this.nuanceProcesses.iterator();
         while (it.hasNext())
         {
            nuanceProcess = (NuanceProcess) it.next();
            if (clazz.isInstance(nuanceProcess))
            {
               nuanceProcesses.add(nuanceProcess);
            }
         }
      }
      catch (NoSuchElementException e)
      {
         // Since we're iterating over a list, and we're not changing the list
         // this should never happen
         log.debug("NoSuchElementException", e);
      }
      return nuanceProcesses;
   }
   
   /**
    * Returns the live list, not a copy.
    */
   protected List getNuanceProcesses() {
       return nuanceProcesses;
   }

   protected boolean isValidServer()
   {
      return bIsValidServer;
   }

   protected String getIPAddress()
   {
      return ipAddress;
   }

   /**
    * @return Port number of the WD listening port for that IP address
    */
   public int getPort()
   {
      return port;
   }
   
   /**
    * Returns the Host object for this server's ipAddress.  If one does not exist then one is created
    * @return host for this server
    */
   protected Host getHost(){
		Host host;
        // Servers on the same IP share one Host, whatever their port.
        synchronized(lock)
		{
			host = (Host) WatcherNetwork.hosts.get(ipAddress);
		   	if (null == host)
			{
				log.debug("New Host created on ipAddress: \"" + ipAddress + "\"");
				host = new Host(ipAddress, log);	
				WatcherNetwork.hosts.put(ipAddress, host);
			}
		}
		return host;
   }
   
   /**
    * Quiesces the processes and releases the Host of this server, if its
    * Watcher Daemon is reachable.
    */
   protected synchronized void preFinalize() {
       Host host = (Host) WatcherNetwork.hosts.get(ipAddress);
       try {
           if(null != host) {
               log.debug("About to prefinalize Host on ipAddress: " + ipAddress); 
                if (host.watcherDaemonConnectionIsUp())
                {
                    // Runs before removing the Host, since quiescing goes through it.
                    quiesceNuanceProcesses(true);
                    host.preFinalize();
                    // With the daemon down the Host stays in the map, so a later call can retry.
                    WatcherNetwork.hosts.remove(ipAddress);
                }
                else {
                  log.debug("Not prefinalizing Host on ipAddress (Watcher Daemon not running): " + ipAddress); 
                }
           }
           else {
                log.debug("Host already prefinalized on ipAddress: " +  ipAddress);                
            }
        }
        catch (Exception e) {
            log.debug("Exception while prefinalizing Host on ipAddress: " +  ipAddress, e); 
       } 
   }
   
   /**
    * Sends a command to the Watcher Daemon of this server.
    * @param cmd String command to be sent to the Watcher Daemon.
    */
   public synchronized void runCommand(String cmd){
       Host host = getHost();
   		try
   		{
   			// When the daemon is down the command is dropped and only logged; exceptions are
   			// logged and not thrown.
   			if (host.watcherDaemonConnectionIsUp())
   			{
	            log.debug("SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND",
   					new Object[]{ipAddress, cmd});
                host.sendWatcherDaemonCommand(cmd);
   			}
   			else
            {
               log.debug("SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_WN_NOT_RUNNING",
   				new Object[]{ipAddress, cmd});
            }   	
  		}
		catch (Exception e)
		{
			log.debug("SUBSYSTEM_NUAN_ASR_WN_RUNNING_COMMAND_EX",
				new Object[]{ipAddress, cmd, e});
		}
   }

   /**
    * Two NuanceServers are equal when they have the same IP, class and port number
    */
   public boolean equals(Object nuanceServer)
   {
      // Throws ClassCastException for a non-NuanceServer argument and NullPointerException for
      // null; hashCode is not overridden to match.
      boolean bReturn = (this.getIPAddress().equals(((NuanceServer)nuanceServer).getIPAddress()) &&
                            this.getClass().getName().equals(nuanceServer.getClass().getName()) &&
                            this.getPort() == ((NuanceServer)nuanceServer).getPort());
      log.debug("This Server IP=" + this.getIPAddress() +
      				", port= " + this.getPort() +
                        ", type=" + this.getClass().getName() +
                        " equivalent to " +
                        "Server IP=" + ((NuanceServer)nuanceServer).getIPAddress() +
                        ", type=" + nuanceServer.getClass().getName() + ": Result=" + bReturn);

      return bReturn;
   }

   public String toString()
   {
      if (port == 0)
         return ipAddress;
      else
         return this.getIPAddress() +
      				":" + this.getPort();
   }
   protected boolean getRestartMutex() {
	   return bRestartMutex;
   }

   protected void setRestartMutex(boolean resm) {
        bRestartMutex = resm;
   }
   
   /**
    * Only call when watcherNetwork is set, since it is used without a null check.
    */
   void setMutexOnServersWithSameIP(NuanceServer nServer)
   {
       watcherNetwork.setMutexOnServersWithSameIP(nServer);
   }
}
