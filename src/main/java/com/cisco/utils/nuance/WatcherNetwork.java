package com.cisco.utils.nuance;

import com.cisco.config.generic.GenericConfig;
import com.cisco.log.Log;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * WatcherNetwork
 * 
 * A Watcher consists of distributed resources to be monitored 
 * (ie. this would be Nuance servers, an arrangement of distributed computers, etc...),
 * and a WatcherNetworkMonitor, which does the actual monitoring.
 * 
 * Each WatcherNetwork keeps its configuration in its own 
 * com.cisco.config.generic.GenericConfig instance. 
 * 
 * See WatcherNetwork methods quiesceAll() and preFinalize()
 * for default quiescing behavior of servers.
 */
public abstract class WatcherNetwork 
implements WatcherNetworkConstants, 
  Constants, 
  Mnemonics
{
  
  /**
   * Instance log for subclasses to use.
   */
  protected Log log = SubsystemNuance.getTracingLog();

  /**
   * WatcherNetworkMonitor is the class that does the actual monitoring
   * work for this WatcherNetwork.
   */
  protected WatcherNetworkMonitor watcherNetworkMonitor;

  /**
   * The GenericConfig for a WatcherNetwork contains the configuration
   * for itself and its resources.
   */
  protected GenericConfig genericConfig;

  /**
   * A WatcherNetwork may have more than one NuanceServer.
   * Each of these represents a real, physical computer 
   * upon which a Nuance Component is installed.
   */
  Set nuanceServers = new HashSet();
  
  /**
   * Used for demarcating a "global" state of WatcherNetworks that
   * have been quiesced, so that a quiescing request won't 
   * result in re-quiescing servers that already have been quiesced.
   * 
   * See quiesceAll for details.
   * 
   * Keeping this static matters when a TWAA configuration has multiple
   * Nuance resources which use the same IP addresses and/or same host names.
   * For instance, if an ASR server were on 10.112.1.19 and a TTS server
   * were at 10.112.1.19, the Nuance Processes on 10.112.1.19 would
   * otherwise be quiesced twice. 
   */
  protected static boolean quiescedOnStartup = false;
  protected static boolean quiescedOnShutdown = false;


  /**
   * IP addresses of the servers already quiesced; read comments at
   * static quiescedOnStartup for what this does
   */
  protected static Set quiescedServers;
  
  /**
   * Hash of hosts that WatcherNetworks may need to procces.
   */
  protected static Map hosts = new HashMap();

  /**
   * Constructor
   */
  protected WatcherNetwork()
  {
  }

  /**
   * Starts Nuance Processes on Nuance Servers
   * For convention, none of the Nuance Processes will be started
   * at the WatcherNetwork level
   */
  protected void startSet(Set nuanceServers, boolean bSync) throws WFSubsystemException
  {
    try
    {
      // Servers are started one after another in set order; with bSync each start finishes before
      // the next begins.
      Iterator it = nuanceServers.iterator();
      while(it.hasNext())
      {
        NuanceServer nuanceServer = (NuanceServer)it.next();
        nuanceServer.startNuanceProcesses(bSync);
      }
    }
    catch(NoSuchElementException e)
    {
      log.debug("NoSuchElementException", e);
    }
  }
  
  
  /**
   * Wrapper for quiesceAll(boolean bSync)
   */
  public void quiesceAll()
  {
    quiesceAll(false); 
  }
  
  /**
   * This method determines if the NuanceServers need to be quiesced,
   * or if it's been done already.
   * 
   * A quiescing request can be synchronous or asynchronous. 
   * 
   * Exceptions are not thrown from quiesceAll() itself. 
   * Note at the WatcherNetwork level, none of the Nuance Process
   * level commands called by quiesceAll are guaranteed to return quickly.
   * So method quiesceAll should probably be invoked asynchronously unless
   * it can be determined that the method will return quickly.
   */
  public void quiesceAll(boolean bSync)
  {
    // The lock is static, so quiescing is serialized across every WatcherNetwork instance,
    // matching the static quiesce state.
    synchronized(lock)
    { 
      if (!quiescedOnStartup)
      {
        // The set of quiesced hosts is reset only on the first quiesce, so later calls from any
        // network skip hosts already done.
        quiescedServers = new HashSet();
        log.debug("Quiescing has not been done: Do it here.");
        quiesceServersNotAlreadyQuiesced(bSync, /* not preTerminating */ false);
        quiescedOnStartup = true;
      }
      else
      {
        log.debug("Quiescing has been done once: Only quiesce servers which haven't been quiesced.");
        quiesceServersNotAlreadyQuiesced(bSync, /* not preTerminating */ false);
      }
    } //synchronized(lock)
  }
  
  /**
   * Requires quiescedServers to be set first by quiesceAll or preFinalize; bFinalize selects
   * preFinalize on each server instead of quiescing.
   */
  protected void quiesceServersNotAlreadyQuiesced(boolean bSync, boolean bFinalize)
  {
    try
    {
      Iterator it = getNuanceServers().iterator();
      while(it.hasNext())
      {
        NuanceServer nuanceServer = (NuanceServer)it.next();
        int portDelim; //index of ':' in string
        
        String strNuanceIP = nuanceServer.toString();
        
        if (-1 != (portDelim = strNuanceIP.lastIndexOf(':')))
        {
          strNuanceIP = strNuanceIP.substring(0, portDelim);
        }

        //if this server hasn't been quiesced yet then 
        if (!quiescedServers.contains(strNuanceIP))
        {
          //do it
          log.debug("Quiescing server not already quiesced: " + nuanceServer.toString());
          
          if (bFinalize)
          {
            nuanceServer.preFinalize();
          }
          else
          {
            nuanceServer.quiesceNuanceProcesses(bSync);
          }
  
          //add it to the list of already quiesced servers
          quiescedServers.add(strNuanceIP);
        } //endif if server hasn't been quiesced yet
        else
        {
          //else, don't quiesce what's already been quiesced
          log.debug("Not quiescing server already quiesced: " + nuanceServer.toString());
        }
      }
    }
    catch(NoSuchElementException e)
    {
      log.debug("NoSuchElementException", e);
    }
  }
  
  /**
   * Quieces Nuance Processes on Nuance Servers
   * For convention, none of the Nuance Processes will be quiesced
   * at the WatcherNetwork level
   */
  protected void quiesceSet(Set nuanceServers, boolean bSync)
  {
    // Unlike quiesceServersNotAlreadyQuiesced, this list is local and keyed by the full name
    // including port, so it only drops exact duplicates within this set.
    List quiescedServers = new ArrayList();
    
    try
    {
      Iterator it = nuanceServers.iterator();
      while(it.hasNext())
      {
        NuanceServer nuanceServer = (NuanceServer)it.next();
        if(!quiescedServers.contains(nuanceServer.toString()))
        {
          nuanceServer.quiesceNuanceProcesses(bSync);
          quiescedServers.add(nuanceServer.toString());
        }
      }
    }
    catch(NoSuchElementException e)
    {
      log.debug("NoSuchElementException", e);
    }
  }
  
  /**
   * Updates a set of NuanceServers.
   */
  protected void updateNuanceServerSet(String[] hostNames, Class clazz) throws WFSubsystemException
  {
    String serverType = "";
    // Blank and unresolvable names come back unchanged, so the checks below compare against them
    // as given.
    String[] ipAddresses = toIPs(hostNames);
    NuanceServer nuanceServer;

    //Add new nuanceServers that have not already been added 
    for(int i=0; i < ipAddresses.length; i++)
    {
      // Blank entries are skipped here; they also match no server in the removal pass, so they
      // never keep one alive.
      if (ipAddresses[i].trim().equals(""))
      {
        log.debug(
          new StringBuffer()
          .append("Server(s) of type ")
          .append(clazz.toString())
          .append(" not added to WatcherNetwork (IP address not specified).")
          .toString());
        continue;
      }
      
      nuanceServer = getNuanceServerByType(ipAddresses[i], clazz);
      // A server is created when none of this type has the address.
      if(null == nuanceServer)
      {
        try
        {
          // The server class must declare a constructor taking a single String; without it
          // NoSuchMethodException is only logged and the server is not added.
          Constructor constructor = clazz.getDeclaredConstructor(
            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass );
          addNuanceServer((NuanceServer)constructor.newInstance(new Object[] {ipAddresses[i]}));
        }
        catch(InvocationTargetException e)
        {
          // Only failures raised inside the constructor propagate; reflection failures fall to the
          // catch below and are just logged.
          Throwable ex = e.getTargetException();
          //The constructor was called through reflection; rethrow
          //runtime and WFSubsystem exceptions as they are.
          if (ex instanceof RuntimeException)
          {
            throw (RuntimeException)ex;
          }
          if (ex instanceof WFSubsystemException)
          {
            throw (WFSubsystemException)ex;
          }
          //Any other exception from the constructor is wrapped in an
          //UndeclaredThrowableException.
          throw new UndeclaredThrowableException(ex);
        }
        catch(Exception e)
        {
          serverType = WatcherNetworkUtils.getServerType(clazz);
          if (e instanceof java.lang.NoSuchMethodException)
          {
            log.debug(
              "SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_ADDED_INV_METHOD",
              new Object [] {ipAddresses[i], serverType, e});
          }
          else
          {
            log.debug(
              "SUBSYSTEM_NUAN_ASR_WN_SERVER_ADDED_INST_EX",
              new Object [] {ipAddresses[i], serverType, e});
          }
        }
      }
    }

    //Remove old nuanceServers whose IP addresses are no longer given
    Set nuanceServers = getServersOfType(clazz);
    // getServersOfType returns a new set, so removing from nuanceServers does not disturb this
    // iteration.
    try
    {
      Iterator it = nuanceServers.iterator();
      while(it.hasNext())
      {
        boolean bRemove = true;
        nuanceServer = (NuanceServer)it.next();
        for(int i=0; i < ipAddresses.length; i++)
        {
          // Matching is by exact string equality, so a server named with a port or with an
          // unresolved name is removed unless an entry matches it exactly.
          if(nuanceServer.toString().equals(ipAddresses[i]))
          {
            bRemove = false;
            break;
          }
        }
        if(bRemove)
        {
          removeNuanceServer(nuanceServer);
        }
      }
    }
    catch(NoSuchElementException e)
    {
      log.debug("NoSuchElementException", e);
    }
  }
  
  
  /**
   * Static, so all instances share one lock for adding, removing and quiescing servers.
   */
  private static Object lock = new Object();

  protected void addNuanceServer(NuanceServer nuanceServer)
  {
    synchronized(lock)
    {
      String serverType = WatcherNetworkUtils.getServerType(nuanceServer.getClass());
      log.debug("SUBSYSTEM_NUAN_ASR_WN_SERVER_ADDED", new Object[] {nuanceServer.toString(), serverType});
      nuanceServers.add(nuanceServer);
    }
  }

  protected void removeNuanceServer(NuanceServer nuanceServer) 
  {
    synchronized(lock)
    {
      try
      {
        if(null != nuanceServer)
        {
          // A removed server's processes are quiesced asynchronously before it leaves the set, so
          // removal does not wait for them to stop.
          nuanceServer.quiesceNuanceProcesses( /* do it asynchronously */ false);
          nuanceServers.remove(nuanceServer);
          log.debug("SUBSYSTEM_NUAN_ASR_WN_SERVER_REMOVED", new Object[] {nuanceServer.toString()});
        }
        else
        {
          log.debug("SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED", new Object[] {String.valueOf(nuanceServer)});
        }
      }
      catch(NoSuchElementException e)
      {
        log.debug("SUBSYSTEM_NUAN_ASR_WN_SERVER_NOT_REMOVED_NULL", new Object[] {nuanceServer.toString()});
      }
    }
  }

  /**
   * Returns NuanceServers by name with regard to their type
   */
  public NuanceServer getNuanceServerByType(String hostName, Class clazz) 
  {
    NuanceServer nuanceServer = null;
    String ipAddress;
    try {ipAddress = InetAddress.getByName(hostName).getHostAddress();}
    catch (UnknownHostException e)
      {
        //fall back to the host name
        ipAddress = hostName;
      } 
    
    try
    {
      Iterator it = nuanceServers.iterator();
      while(it.hasNext())
      {
        NuanceServer testServer = (NuanceServer)it.next();
        // Matching compares the host name exactly as passed against each server's name.
        if(hostName.equals(testServer.toString())
            && (null == clazz || clazz.isInstance(testServer)))
        {
          nuanceServer = testServer;
          break;
        }
      }
    }
    catch(NoSuchElementException e)
    {log.debug("NoSuchElementException", e);}
    
    //if we can't find the nuance server, return null;
    return nuanceServer;
  }
  
  /**
   * Returns all Nuance Servers, regardless of their type
   */
  public Set getNuanceServers()
  {
    // This is the live set itself, so callers see and can alter later changes.
    return nuanceServers;
  }

  /**
   * Returns all Nuance Servers, of a specified type.
   */
  protected Set getServersOfType(Class clazz)
  {
    Set nuanceServers = new HashSet();
    
    try
    {
      Iterator it = this.nuanceServers.iterator();
      while(it.hasNext())
      {
        NuanceServer nuanceServer = (NuanceServer)it.next();
        if(clazz.isInstance(nuanceServer))
        {
          nuanceServers.add(nuanceServer);
        }
      }
    }
    catch(NoSuchElementException e)
    {log.debug("NoSuchElementException", e);}
    
    return nuanceServers;
  }

  public GenericConfig getGenericConfig()
  {
    return genericConfig;
  }

  /**
   * This and getStatus(Set nuanceServers) are kept as separate methods
   * so that a subclass WatcherNetwork doesn't have to imitate the 
   * inner functionality of what WatcherNetwork does.
   */
  protected abstract int getStatus();
  
  /**
   * Returns component status
   */
  protected int getStatus(Set nuanceServers)
  {
    // The combined status is built from each server's liveness: all alive gives in service, none
    // alive out of service, a mix partial service.
    boolean bEmptySet = true;
    int status = WN_UNKNOWN;

    Iterator it = nuanceServers.iterator();
    while(it.hasNext())
    {
      if (it.hasNext())
      {
        bEmptySet = false;
      }
      
      NuanceServer nuanceServer = (NuanceServer)it.next();
      if(nuanceServer.isAlive())
      {
        if(WN_UNKNOWN == status)
        {
          status = WN_IN_SERVICE;
          continue;
        }
        else if(WN_OUT_OF_SERVICE == status)
        {
          status = WN_PARTIAL_SERVICE;
          continue;
        }
      }
      else
      {
        if(WN_UNKNOWN == status)
        {
          status = WN_OUT_OF_SERVICE;
          continue;
        }
        else if(WN_IN_SERVICE == status)
        {
          status = WN_PARTIAL_SERVICE;
          continue;
        }
      }
    }

    //When we have no NuanceServers, Nuance is considered out of service.
    if (bEmptySet)
    {
      status = WN_OUT_OF_SERVICE;
    }

    return status;
  }

  protected String[] toIPs(String[] hostNames)
  {
    String[] ipAddresses = new String[hostNames.length];
    for(int i=0; i < hostNames.length; i++)
    {
      //Blank entries are kept as they are.
      //Use InetAddress.getLocalHost for machines specified by
      //either 127.0.0.1 or localhost.
      //A host name that cannot be resolved is kept as it is.
      ipAddresses[i] = hostNames[i];
      try
      {
        if(!ipAddresses[i].trim().equals(""))
        {
          // Loopback names are mapped to the local host's address so they match servers registered
          // under that address.
          if ( hostNames[i].equals("127.0.0.1") || hostNames[i].equals("localhost") )
          {
            ipAddresses[i] = InetAddress.getLocalHost().getHostAddress(); 
          }
          else
          {
            ipAddresses[i] = InetAddress.getByName(hostNames[i]).getHostAddress();
          }
        }
      }
      catch(UnknownHostException e) {}
    }

    return ipAddresses;
  }

  /**
   * Returns a list of nuanceServers
   */
  protected String getNuanceServerList(java.util.Set nuanceServers)
  {
    String cmd = "";
    	//method to get a list of comma separated hosts on which all processes
    	//of a certain type are running
      //used as the -host argument for nspeech client commands
        
    try
    {
      Iterator it = nuanceServers.iterator();
      while(it.hasNext())
      {
        NuanceServer nuanceServer = (NuanceServer)it.next();
        cmd += 
          new StringBuffer()
            .append(nuanceServer.toString())
            .append(",")
            .toString();
      }
      
      // Drops the trailing comma, e.g. "a:1,b:2," becomes "a:1,b:2"; an empty set yields "".
      if(cmd.length() > 0)
        cmd = cmd.substring(0, cmd.length() - 1);
    }
    catch(NoSuchElementException e)
    {log.debug("NoSuchElementException", e);}

    return cmd;
  }
  
  /**
   * Returns WatcherNetworkMonitor
   */
  public WatcherNetworkMonitor getWatcherNetworkMonitor()
  {
    return watcherNetworkMonitor;
  }
  
  /**
   * Pre-finalizes all Nuance servers and their Nuance Processes
   * so that the genericConfig can be finalized.
   */
	public void preFinalize()
  {
    synchronized(lock)
    {
      //Make sure that the WatcherNetworkMonitor is shut down
      //before continuing with the finalization process.
      watcherNetworkMonitor.destroy();
      
      //Do the same process of quiescing used in quiesceAll(),
      //synchronously so that when we get beyond this
      //point, all Nuance services have terminated.
      if (!quiescedOnShutdown)
      {
        // Shutdown keeps its own flag, separate from the startup one, so servers quiesced at
        // startup are visited once more at shutdown.
        quiescedServers = new HashSet();
        log.debug("Quiescing has not been done: Do it here.");
        quiesceServersNotAlreadyQuiesced(/* bSync */ true, /* preTerminating */ true);
        quiescedOnShutdown = true;
      }
      else
      {
        log.debug("Quiescing has been done once: Only quiesce servers which haven't been quiesced.");
        quiesceServersNotAlreadyQuiesced(/* bSync */ true, /* preTerminating */ true);
      }
    } //synchronized(lock)
  }
  
  /**
   * Loops over all servers in the Watcher Network
   * looking for servers which contain the same
   * IP address as nServer, and sets their restartMutex.
   * This is intended to set restartMutex's in Nuance Processes which have the same
   * IP address during shutdown, so that restartNuanceProcess
   * won't get invoked without the Watcher Network's
   * knowledge because there are two shutdowns occuring at the same time.
   * 
   * Example:
   * A computer supports an ASR and a TTS server at the same time.
   * If the TTS's ResourceManager is shut down while the ASR's Components
   * run on the same machine, the ASR's Components could otherwise try to
   * bring themselves back up.
   * 
   * Only the IP address of the server passed in is used; its type
   * is not considered.
   * 
   * @param nServer the server whose IP address is matched (port ignored)
   */
  void setMutexOnServersWithSameIP(NuanceServer nServer)
  {
    String strIPforServerArg = nServer.toString();
    int portDelim; //index of ':' in string

    if (-1 != (portDelim = strIPforServerArg.lastIndexOf(':')))
    {
      strIPforServerArg = strIPforServerArg.substring(0, portDelim);
    }
    
    Iterator it = getNuanceServers().iterator();
    while(it.hasNext())
    {
      NuanceServer nuanceServer = (NuanceServer)it.next();
      String strNuanceIP = nuanceServer.toString();
      
      if (-1 != (portDelim = strNuanceIP.lastIndexOf(':')))
      {
        strNuanceIP = strNuanceIP.substring(0, portDelim);
      }
      
      //if the IP address of the server passed into this method is the same
      //as the IP address of this NuanceServer under the Watcher Network.
      if (strNuanceIP.equals(strIPforServerArg))
      {
        log.debug("WatcherNetwork: Found nuanceServer with identical IP address. Setting restartMutex on ... " + nuanceServer.toString());
        // The argument server itself is included, since it also matches its own address.
        nuanceServer.setRestartMutex(true);
      }
    }
  }

	/**
	 * Filled lazily by updateNuanceServerSet and reused afterward.
	 */
	static Class stringClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} 
		catch(ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so callers cannot catch it as a checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
